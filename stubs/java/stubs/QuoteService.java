package stubs;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The quote server part of the stub servers (stubs/, a stand-in replacement for the app's servers,
 * for local runs and tests). A request frame is short 0x3122, short type, int session, int length
 * and the body; the reply frame is short 0x3122, short type + 1, int session, int length and the
 * body that the block's parser reads. Answers are computed from the request and the data files.
 * Login is a plain stand-in: any user logs in with unpaid rights unless a test set the user paid.
 */
final class QuoteService {

	/** The rights of a paid user (AppConfig.hasAccessFlag needs 0x10 and one of the low bits). */
	static final int PAID_RIGHTS = 0x11;

	private final Data data;
	private final Set<String> paidUsers = Collections.synchronizedSet(new HashSet<String>());
	private final Map<String, List<Integer>> watchLists = new HashMap<String, List<Integer>>();
	private final Map<String, Integer> watchVersions = new HashMap<String, Integer>();
	private final long startTime = System.currentTimeMillis();

	QuoteService(Data data) {
		this.data = data;
	}

	void setUserPaid(String phone) {
		paidUsers.add(phone);
	}

	List<Integer> watchList(String user) {
		synchronized (watchLists) {
			List<Integer> list = watchLists.get(user);
			return list == null ? new ArrayList<Integer>() : new ArrayList<Integer>(list);
		}
	}

	byte[] answer(byte[] request, String host) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
		if (request.length < 12 || in.readShort() != 0x3122) {
			return new byte[0];
		}
		short type = in.readShort();
		int session = in.readInt();
		int length = in.readInt();
		Bits.Body reply = new Bits.Body();
		switch (type) {
		case 115: login(in, session, host, reply); break;
		case 2303: notices(in, reply); break;
		case 1503: popup(in, reply); break;
		case 3101: adImage(in, reply); break;
		case 1101: text(in, reply); break;
		case 201: appInfo(reply); break;
		case 1301: expiry(in, session, length, reply); break;
		case 3301: sms(in, reply); break;
		case 9901: service(in, reply); break;
		case 24001: upgrade(reply); break;
		case 2905: readWatchList(in, session, reply); break;
		case 3005: updateWatchList(in, session, reply); break;
		case 21415: case 22009: grid(in, type == 22009, reply); break;
		case 21111: quote(in, reply); break;
		case 21311: intraday(in, reply); break;
		case 21209: kline(in, reply); break;
		default: break;
		}
		reply.out.flush();
		byte[] body = reply.bytes.toByteArray();
		Bits.Body frame = new Bits.Body();
		frame.out.writeShort(0x3122);
		frame.out.writeShort(type + 1);
		frame.out.writeInt(session);
		frame.out.writeInt(body.length);
		frame.out.write(body);
		return frame.bytes.toByteArray();
	}

	private static String readString(DataInputStream in) throws IOException {
		int n = in.readShort();
		char[] chars = new char[Math.max(n, 0)];
		for (int i = 0; i < chars.length; i++) chars[i] = in.readChar();
		return new String(chars);
	}

	/**
	 * A phone number or device id as cn.galvizo.crypto.StringCipher wrote it: each char XORed with
	 * the key char at its position, the key being the rights in decimal, which the frame's session
	 * field carries. XOR again gives the text back.
	 */
	private static String readEncoded(DataInputStream in, int session) throws IOException {
		char[] chars = readString(in).toCharArray();
		String key = "" + session;
		for (int i = 0; i < chars.length; i++) chars[i] = (char) (chars[i] ^ key.charAt(i % key.length()));
		return new String(chars);
	}

	private String text(String tag, String code) {
		String[] r = data.find(tag, 2, 0, code);
		return r == null ? "" : r[1].replace("\\n", "\n");
	}

	// ---- login, notices, popup, ad ----

	/** 115: short level, int rights, str uid, enc mobile, str password, int version, str os, 4 ints, str channel, int product. */
	private void login(DataInputStream in, int session, String host, Bits.Body r) throws IOException {
		in.readShort();
		in.readInt();
		String uid = readString(in);
		String mobile = readEncoded(in, session);
		String user = mobile.length() > 0 ? mobile : uid;
		String[] v = data.rows("version", 4).get(0);
		r.out.writeShort(0);
		// A non-empty message is what makes the app run its after-login task (CBlockLoginSuccessTask).
		r.string(text("text", "115"));
		r.out.writeShort(0);
		r.string(user);
		r.out.writeInt(paidUsers.contains(user) ? PAID_RIGHTS : 0);
		r.string(host);
		r.string(host);
		r.out.writeInt((int) (startTime / 1000));
		r.out.writeInt(Integer.parseInt(v[0]));
		r.out.writeInt(Integer.parseInt(v[1]));
		r.out.writeInt(Integer.parseInt(v[2]));
		r.string(uid);
		r.out.writeInt(0);
		StringBuilder groups = new StringBuilder();
		for (String[] g : data.rows("group", 2)) {
			if (groups.length() > 0) groups.append(',');
			groups.append(g[0]).append('=').append(g[1]).append("=1");
		}
		r.string(groups.toString());
	}

	/** 2303: int version, byte font flag, int session tag; an unchanged version gets flag 0. */
	private void notices(DataInputStream in, Bits.Body r) throws IOException {
		int version = in.readInt();
		List<String[]> rows = data.rows("notice", 5);
		int newest = 0;
		for (String[] n : rows) newest = Math.max(newest, Integer.parseInt(n[0]));
		r.out.writeShort(0);
		r.out.writeByte(version == newest ? 0 : 1);
		if (version == newest) return;
		r.out.writeInt(newest);
		r.out.writeShort(rows.size());
		for (String[] n : rows) {
			r.out.writeLong(Long.parseLong(n[0]));
			r.out.writeInt((int) (startTime / 1000 - Long.parseLong(n[1]) * 60));
			r.string(n[2]);
			r.string(n[3]);
			r.string(n[4]);
		}
	}

	/** 1503: int the last popup id; then the newest popup if it is another, the count and the market date. */
	private void popup(DataInputStream in, Bits.Body r) throws IOException {
		int last = in.readInt();
		String[] newest = null;
		List<String[]> rows = data.rows("popup", 3);
		for (String[] p : rows) {
			if (newest == null || Integer.parseInt(p[0]) > Integer.parseInt(newest[0])) newest = p;
		}
		boolean fresh = newest != null && Integer.parseInt(newest[0]) != last;
		r.out.writeByte(fresh ? 1 : 0);
		if (fresh) {
			r.out.writeInt(Integer.parseInt(newest[0]));
			r.out.writeInt(rows.size());
			r.string(newest[2]);
			r.string(newest[1]);
			r.out.writeInt(0);
		}
		r.out.writeInt(rows.size());
		// The market date: before 20110307 the app keeps the 240-minute day.
		r.out.writeInt(0);
	}

	/** 3101: short 0, int version, short w, short h, id; a placeholder picture, sent when the version differs. */
	private void adImage(DataInputStream in, Bits.Body r) throws IOException {
		in.readShort();
		int version = in.readInt();
		byte[] png = version == 1 ? new byte[0] : StubServer.png("ad");
		r.out.writeInt(1);
		r.out.writeShort(64);
		r.out.writeShort(32);
		r.out.writeInt(png.length);
		r.out.write(png);
	}

	// ---- texts ----

	/** 1101: int code, int sub; the reply repeats the code and gives its text. */
	private void text(DataInputStream in, Bits.Body r) throws IOException {
		int code = in.readInt();
		r.out.writeInt(code);
		r.string(text("text", String.valueOf(code)));
	}

	/** 201: short 0 (ready) and the app text. */
	private void appInfo(Bits.Body r) throws IOException {
		r.out.writeShort(0);
		r.string(text("text", "201"));
	}

	/**
	 * 1301: int 600/601 and the encoded mobile or device id (600 before a login sends the int 0,
	 * which reads as an empty id); the expiry text follows the user's rights. A frame whose length
	 * is not its body's is refused, as a server reading the body by that length would fail.
	 */
	private void expiry(DataInputStream in, int session, int length, Bits.Body r) throws IOException {
		if (in.available() != length) {
			throw new EOFException("1301: length " + length + ", body " + in.available());
		}
		int code = in.readInt();
		String user = readEncoded(in, session);
		r.out.writeInt(code);
		r.out.writeInt(0);
		r.string(text("text", paidUsers.contains(user) ? "600" : "6000"));
	}

	/** 3301: int 207/208, int 0; the two SMS numbers. */
	private void sms(DataInputStream in, Bits.Body r) throws IOException {
		int code = in.readInt();
		String[] s = data.find("sms", 3, 0, String.valueOf(code));
		r.out.writeInt(code);
		r.string(s == null ? "" : s[1]);
		r.string(s == null ? "" : s[2]);
	}

	/** 9901: int version, int code; short sub code, the number and the text. */
	private void service(DataInputStream in, Bits.Body r) throws IOException {
		in.readInt();
		int code = in.readInt();
		String[] s = data.find("service", 3, 0, String.valueOf(code));
		r.out.writeShort(s == null ? 0 : code);
		r.string(s == null ? "" : s[1]);
		r.string(s == null ? "" : s[2]);
	}

	/** 24001: the version of lists.txt. */
	private void upgrade(Bits.Body r) throws IOException {
		String[] v = data.rows("version", 4).get(0);
		r.out.writeByte(1);
		r.out.writeShort(Integer.parseInt(v[0]));
		r.out.writeShort(Integer.parseInt(v[1]));
		r.out.writeShort(Integer.parseInt(v[2]));
		r.string("");
		r.string(v[3]);
	}

	// ---- the watch list, kept per user ----

	/** 2905: enc id, short level; int 0, str msg, int count, int version, int n, n x (int code, str name, byte 0). */
	private void readWatchList(DataInputStream in, int session, Bits.Body r) throws IOException {
		String user = readEncoded(in, session);
		synchronized (watchLists) {
			List<Integer> list = watchList(user);
			r.out.writeInt(0);
			r.string("");
			r.out.writeInt(list.size());
			r.out.writeInt(version(user));
			r.out.writeInt(list.size());
			for (int code : list) {
				Data.Stock s = data.stock(code);
				r.out.writeInt(code);
				r.string(s == null ? "" : s.name);
				r.out.writeByte(0);
			}
		}
	}

	/**
	 * 3005: short level, enc id, int 0, int 0, short op (0 replace, 1 add, 2 delete), int n, n codes.
	 * Reply int 0, str msg, int count, int version, int errors, errors x (int code, int 1, str msg);
	 * a code that the market data does not hold is an error.
	 */
	private void updateWatchList(DataInputStream in, int session, Bits.Body r) throws IOException {
		in.readShort();
		String user = readEncoded(in, session);
		in.readInt();
		in.readInt();
		int op = in.readShort();
		int n = in.readInt();
		List<Integer> codes = new ArrayList<Integer>();
		List<Integer> errors = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			int code = in.readInt();
			if (data.stock(code) == null) errors.add(code);
			else codes.add(code);
		}
		synchronized (watchLists) {
			List<Integer> list = watchList(user);
			if (op == 0) list.clear();
			for (int code : codes) {
				list.remove(Integer.valueOf(code));
				if (op != 2) list.add(code);
			}
			watchLists.put(user, list);
			watchVersions.put(user, version(user) + 1);
			r.out.writeInt(0);
			r.string("");
			r.out.writeInt(list.size());
			r.out.writeInt(version(user));
		}
		r.out.writeInt(errors.size());
		for (int code : errors) {
			r.out.writeInt(code);
			r.out.writeInt(1);
			r.string("");
		}
	}

	private int version(String user) {
		Integer v = watchVersions.get(user);
		return v == null ? 0 : v;
	}

	// ---- prices ----

	/** A price in the app's unit (a thousandth). */
	static int price(double p) {
		return (int) Math.round(p * 1000);
	}

	/** A price in the unit of the code's market: a ten-thousandth in markets 8 to 11 (foreign futures, exchange rates), else a thousandth. */
	static int price(double p, int code) {
		return code / 1000000 >= 8 ? (int) Math.round(p * 10000) : price(p);
	}

	/** A sector's quote: 1000 points at the previous close, moved by its members' average change. */
	private Data.Stock sector(String[] row) {
		Data.Stock s = new Data.Stock();
		s.code = Integer.parseInt(row[0]);
		s.name = row[1];
		s.type = 2;
		double open = 0, high = 0, low = 0, price = 0;
		String[] members = row[2].split(",");
		for (String c : members) {
			Data.Stock m = data.stock(Integer.parseInt(c));
			open += m.open / m.prevClose;
			high += m.high / m.prevClose;
			low += m.low / m.prevClose;
			price += m.price / m.prevClose;
			s.volume += m.volume;
			s.amount += m.amount;
		}
		s.prevClose = 1000;
		s.open = 1000 * open / members.length;
		s.price = 1000 * price / members.length;
		s.high = Math.max(1000 * high / members.length, Math.max(s.open, s.price));
		s.low = Math.min(1000 * low / members.length, Math.min(s.open, s.price));
		return s;
	}

	/** A stock, index or sector by code, or null. */
	private Data.Stock any(int code) {
		Data.Stock s = data.stock(code);
		if (s != null) return s;
		String[] row = data.find("sector", 3, 0, String.valueOf(code));
		return row == null ? null : sector(row);
	}

	/** The minute of the last intraday point (or 15:00), as HHMM. */
	static int minuteTime(int index) {
		int m = index <= 120 ? 9 * 60 + 30 + index : 13 * 60 + index - 120;
		return m / 60 * 100 + m % 60;
	}

	private int quoteTime(Data.Stock s) {
		int n = s.minutePrices.length;
		return n == 0 ? 150000 : minuteTime(n - 1) * 100;
	}

	// ---- grids ----

	/**
	 * 21415 / 22009: int request id, byte block type, [str title when negative], byte sort index,
	 * byte sort field, byte page size, short offset, short n, n codes, byte m, m codes. The list
	 * follows the block type (a market, the indices, the given codes, the sectors, one sector's
	 * members or a global group), sorted by the field (negative = ascending, 0 = as listed) and cut to the page.
	 */
	private void grid(DataInputStream in, boolean funds, Bits.Body r) throws IOException {
		int requestId = in.readInt();
		int blockType = in.readByte();
		String title = blockType < 0 ? readString(in) : "";
		in.readByte();
		int field = in.readByte();
		int pageSize = in.readByte() & 0xff;
		int offset = in.readShort();
		int n = in.readShort();
		List<Integer> codes = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) codes.add(in.readInt());

		List<Data.Stock> list = new ArrayList<Data.Stock>();
		int kind = Math.abs(blockType);
		if (blockType < 0) {
			for (String[] row : data.rows("sector", 3)) {
				if (row[1].equals(title)) {
					for (String c : row[2].split(",")) list.add(data.stock(Integer.parseInt(c)));
				}
			}
			// -41 (环球) names one of its groups (常用, 大宗商品, ...)
			String[] group = data.find("global", 2, 0, title);
			if (group != null) {
				for (String c : group[1].split(",")) list.add(data.stock(Integer.parseInt(c)));
			}
		} else if (kind == 12 || kind == 13 || kind == 23) {
			for (int c : codes) {
				Data.Stock s = any(c);
				if (s != null) list.add(s);
			}
		} else if (kind == 14 || kind == 15 || kind == 16 || kind == 18 || kind == 26) {
			// 26 (hot concepts) lists the concept boards (14)
			for (String[] row : data.rows("sector", 3)) {
				int group = Integer.parseInt(row[0]) % 1000000 / 1000 + 13;
				if (kind == 18 || group == (kind == 26 ? 14 : kind)) list.add(sector(row));
			}
		} else {
			for (Data.Stock s : data.stocks.values()) {
				int market = s.code / 1000000;
				boolean in0 = s.type == 1 && (kind == 0 || kind == 1 && market == 0 || kind == 3 && market == 1
						|| kind == 9 && s.code >= 1002000 && s.code < 1003000);
				if (in0 || s.type == 0 && (kind == 11 || kind == 22 || kind == 30)) list.add(s);
			}
		}
		sort(list, field);
		if (pageSize == 0) pageSize = 20;
		if (offset < 0 || offset >= list.size()) offset = 0;
		List<Data.Stock> page = list.subList(offset, Math.min(list.size(), offset + pageSize));

		r.out.writeByte(1);
		Bits b = new Bits(r.out);
		b.bits(funds ? 2 : 4, 0);
		b.bits(18, Math.max(1, (requestId + 1) & 0x3ffff));
		b.unsigned(Bits.U, list.size());
		b.unsigned(Bits.U, page.size());
		for (Data.Stock s : page) {
			int prev = price(s.prevClose, s.code), cur = price(s.price, s.code);
			b.bits(32, s.code);
			if (kind == 14 || kind == 15 || kind == 16) b.flag(s.type != 2);
			b.counter(0, 0);
			if (blockType == 18) b.bits(16, 0);
			b.flag(false);
			b.flag(true);
			b.signed(Bits.P, prev);
			b.signed(Bits.S, price(s.open, s.code) - prev);
			b.text(s.name);
			b.text(s.type == 2 ? "" : Data.displayCode(s.code));
			b.signed(Bits.S, 0);
			b.signed(Bits.S, cur - prev);
			if (!funds) {
				b.counter(s.volume, 0);
				b.counter(s.amount, 0);
				b.unsigned(Bits.U, 0);
				b.unsigned(Bits.U, 0);
				b.unsigned(Bits.U, volumeRatio(s));
				b.unsigned(Bits.U, lastVolume(s));
				b.bits(32, s.volume);
				int high = price(s.high, s.code), low = price(s.low, s.code);
				b.signed(Bits.S, high - prev);
				b.signed(Bits.S, low - high);
				b.signed(Bits.S, (s.type != 1 || s.volume == 0 ? cur : (int) Math.round(s.amount * 1000.0 / s.volume)) - prev);
				b.counter(0, 0);
				b.counter(s.volume / 2, 0);
				b.counter(s.volume - s.volume / 2, 0);
				b.signed(Bits.S, 0);
				b.counter(0, 0);
				b.signed(Bits.S, 0);
				b.counter(0, 0);
				b.counter(0, 0);
				String[] symbol = data.find("symbol", 2, 0, String.valueOf(s.code));
				b.text(symbol == null ? "" : symbol[1]);
				b.signed(Bits.S, 0);
				b.counter(0, 0);
				b.flag(true);
			} else {
				b.unsigned(Bits.U, lastVolume(s));
				long inflow = Math.round(s.amount * (s.price - s.open) / s.open);
				b.counter(inflow, 0);
				b.counter(inflow, 0);
				b.counter(0, 0);
				b.counter(0, 0);
				b.counter(Math.round(rise(s, 10) * 100), 0);
				b.counter(Math.round(rise(s, 20) * 100), 0);
			}
		}
		b.flush();
	}

	private static long lastVolume(Data.Stock s) {
		return s.minuteVolumes.length == 0 ? 0 : s.minuteVolumes[s.minuteVolumes.length - 1];
	}

	/** 量比 in hundredths (as StockSnapshot.getValue(40) projects it): today's volume against the mean of the previous five days' volumes; 0 without five day bars. */
	private static long volumeRatio(Data.Stock s) {
		if (s.days.size() < 5) return 0;
		double sum = 0;
		for (double[] day : s.days.subList(s.days.size() - 5, s.days.size())) sum += day[5];
		return Math.round(s.volume * 500.0 / sum);
	}

	/** The rise in percent over the last days bars up to today's price, or today's change without bars. */
	private static double rise(Data.Stock s, int days) {
		if (s.days.isEmpty()) return (s.price - s.prevClose) * 100 / s.prevClose;
		double[] from = s.days.get(Math.max(0, s.days.size() - days));
		return (s.price - from[4]) * 100 / from[4];
	}

	private static void sort(List<Data.Stock> list, int field) {
		if (field == 0) return;
		final int f = Math.abs(field);
		Comparator<Data.Stock> c = Comparator.comparingDouble(s -> {
			switch (f) {
			case 2: return s.price;
			case 41: return s.price - s.prevClose;
			case 5: return s.volume;
			case 6: return s.amount;
			case 46: return (s.high - s.low) / s.prevClose;
			case 93: return rise(s, 5);
			case 20: case 21: return s.amount * (s.price - s.open) / s.open;
			case 24: return rise(s, 10);
			case 25: return rise(s, 20);
			default: return (s.price - s.prevClose) / s.prevClose;
			}
		});
		list.sort(field > 0 ? c.reversed() : c);
	}

	// ---- the quote page ----

	/**
	 * 21111: int code, int time, int ticks, byte 2. The reply: int code, byte flags 6, the header
	 * (time, previous close, name, label, counters, rank, note, two ints), int ticks, and the bit
	 * section in the full form with five levels a side (see depth()).
	 */
	private void quote(DataInputStream in, Bits.Body r) throws IOException {
		int code = in.readInt();
		Data.Stock s = any(code);
		r.out.writeInt(code);
		if (s == null) {
			r.out.writeByte(0);
			return;
		}
		int prev = price(s.prevClose, code), open = price(s.open, code), high = price(s.high, code), low = price(s.low, code), cur = price(s.price, code);
		r.out.writeByte(0x06);
		r.out.writeInt(quoteTime(s));
		r.out.writeInt(prev);
		r.string(s.name);
		r.string(s.type == 2 ? "" : Data.displayCode(s.code));
		r.out.writeInt(Bits.Counter.raw(0));
		r.out.writeInt(Bits.Counter.raw(0));
		r.out.writeInt(Bits.Counter.raw(0));
		r.string("");
		r.out.writeByte(0);
		r.out.writeInt(0);
		r.out.writeInt(0);
		r.out.writeInt(s.minutePrices.length);
		Bits b = new Bits(r.out);
		b.counter(s.amount, 0);
		b.counter(0, 0);
		b.counter(0, 0);
		b.flag(false);
		b.flag(false);
		b.flag(false);
		b.bits(18, quoteTime(s));
		b.signed(Bits.S, open - prev);
		b.signed(Bits.S, high - open);
		b.signed(Bits.S, open - low);
		b.signed(Bits.S, cur - low);
		b.flag(false);
		b.counter(s.volume, 0);
		// volumeDetail is the amount in yuan, as the intraday reply sends it; the reader predicts it as (high + low) / 2 * volume.
		b.counter(s.amount, Bits.Counter.value(Bits.Counter.raw((high + low) / 2 * s.volume)));
		b.flag(s.type == 1);
		if (s.type == 1) {
			b.flag(false);
			depth(b, s);
		}
		b.counter(lastVolume(s), 0);
		b.counter(s.volume, 0);
		b.bits(2, cur >= open ? 2 : 0);
		b.flush();
	}

	/**
	 * The long depth form that CBlockQuote leaves to BitStreamReader.readDepth(stock, mode): five
	 * sell levels (best first, prices a tick apart above the last price) and
	 * then five buy levels below it, each a price (S, from the level before, the first from the last
	 * price) and a volume counter (L). Sell level k goes to depth index 9 + k, buy level k to 10 - k.
	 */
	private static void depth(Bits b, Data.Stock s) throws IOException {
		int cur = price(s.price), tick = 10;
		int prevPrice = cur;
		for (int k = 1; k <= 5; k++) {
			int p = cur + k * tick;
			b.signed(Bits.S, p - prevPrice);
			b.counter(s.volume / (200 + 37 * k) / 100 * 100, 0);
			prevPrice = p;
		}
		prevPrice = cur;
		for (int k = 1; k <= 5; k++) {
			int p = cur - (k - 1) * tick;
			b.signed(Bits.S, p - prevPrice);
			b.counter(s.volume / (210 + 41 * k) / 100 * 100, 0);
			prevPrice = p;
		}
	}

	// ---- the intraday chart ----

	/**
	 * 21311: int 0, int code, byte kind, byte order, int high, int low, int volume, int amount (the
	 * two Counter raws), int volume, short n (points the app holds). The reply: int code, byte 0 (no
	 * warning), byte flags (4 body, 8 header, 16 complete, 64 no fund flow), int previous close,
	 * str name, and the bit section: unit, high, low, volume and amount (from the app's values),
	 * then the points from the last one the app holds, each time (minutes, from the one before),
	 * price and average price, and the volume.
	 */
	private void intraday(DataInputStream in, Bits.Body r) throws IOException {
		in.readInt();
		int code = in.readInt();
		in.readByte();
		in.readByte();
		in.readInt();
		in.readInt();
		long volume = Bits.Counter.value(in.readInt());
		long amount = Bits.Counter.value(in.readInt());
		in.readInt();
		int have = in.readShort();
		Data.Stock s = any(code);
		r.out.writeInt(code);
		r.out.writeByte(0);
		if (s == null) {
			r.out.writeByte(0);
			return;
		}
		r.out.writeByte(4 | 8 | 16 | 64);
		int prev = price(s.prevClose, code);
		r.out.writeInt(prev);
		r.string(s.name);
		Bits b = new Bits(r.out);
		b.flag(false);
		b.flag(true);
		b.signed(Bits.P, price(s.high, code) - prev);
		b.flag(true);
		b.signed(Bits.P, price(s.low, code) - prev);
		b.flag(true);
		b.counter(s.volume, volume);
		b.counter(s.amount, amount);
		int from = Math.max(0, Math.min(have - 1, s.minutePrices.length));
		b.unsigned(Bits.U, s.minutePrices.length - from);
		b.flag(false);
		int lastTime = 0, lastPrice = 0, lastAvg = 0;
		double sumAmount = 0;
		long sumVolume = 0;
		for (int i = 0; i < s.minutePrices.length; i++) {
			sumAmount += s.minutePrices[i] * s.minuteVolumes[i];
			sumVolume += s.minuteVolumes[i];
			if (i < from) continue;
			int t = minuteTime(i);
			int p = price(s.minutePrices[i], code), avg = price(sumAmount / sumVolume, code);
			b.signed(Bits.S, t / 100 * 60 + t % 100 - (lastTime / 100 * 60 + lastTime % 100));
			if (i == from) {
				b.signed(Bits.P, p);
				b.signed(Bits.S, avg - p);
			} else {
				b.signed(Bits.S, p - lastPrice);
				b.signed(Bits.S, avg - lastAvg);
			}
			b.counter(s.minuteVolumes[i], 0);
			lastTime = t;
			lastPrice = p;
			lastAvg = avg;
		}
		b.flush();
	}

	// ---- the K-line chart ----

	/**
	 * 21209: int code, byte reset, byte mode, int volume, int amount, byte view, byte period, short
	 * bars wanted, int first, int last, byte 0; in view 0 also the MA periods (byte n, n shorts), the
	 * volume MA periods (the same), byte type, the sub-indicator's periods (when it has one) and
	 * int min, int max. The reply: int code, byte period, byte flags 4|8 (and 0x20 outside view 0:
	 * closes only), int previous close, str name, int 0 notes, and the bit section: no volume, no
	 * line starts, the sub-indicator (its type, its line count less one, no line starts; type 0 for
	 * a type that subIndicator does not compute), then the bars (day: date as days since 1980-01-01;
	 * week and month bars built from the days; 5 to 60 minutes built from today's points), each with
	 * close, rise flag, high, low, open, the MA values, the volume with its MAs and the
	 * sub-indicator's lines.
	 */
	private void kline(DataInputStream in, Bits.Body r) throws IOException {
		int code = in.readInt();
		in.readByte();
		in.readByte();
		in.readInt();
		in.readInt();
		int view = in.readByte();
		int period = in.readByte();
		int wanted = in.readShort();
		in.readInt();
		in.readInt();
		in.readByte();
		int[] ma = new int[0], volumeMa = new int[0];
		int subType = 0;
		int[] subParams = new int[0];
		if (view == 0) {
			ma = shorts(in);
			volumeMa = shorts(in);
			subType = in.readByte();
			// The sub-indicator's periods come only when the app has one; int min and int max follow.
			if (in.available() > 8) subParams = shorts(in);
		}
		Data.Stock s = any(code);
		r.out.writeInt(code);
		r.out.writeByte(period);
		if (s == null) {
			r.out.writeByte(0);
			return;
		}
		boolean detail = view == 0;
		r.out.writeByte(4 | 8 | (detail ? 0 : 0x20));
		r.out.writeInt(price(s.prevClose, code));
		r.string(s.name);
		r.out.writeInt(0);

		List<double[]> bars = bars(s, period);
		if (wanted <= 0) wanted = 60;
		int first = Math.max(0, bars.size() - wanted);
		long[][] sub = subIndicator(subType, subParams, bars, code);
		Bits b = new Bits(r.out);
		b.flag(false);
		if (detail) {
			for (int i = 0; i < ma.length; i++) b.flag(false);
			for (int i = 0; i <= volumeMa.length; i++) b.flag(false);
			b.bits(5, sub.length == 0 ? 0 : subType);
			if (sub.length > 0) {
				b.bits(3, sub.length - 1);
				for (int k = 0; k < sub.length; k++) b.flag(false);
			}
		}
		b.unsigned(Bits.U, bars.size() - first);
		b.flag(false);
		int lastDay = 0, lastMinutes = 0, lastClose = 0;
		int[] lastMa = new int[ma.length];
		long[] lastVol = new long[volumeMa.length + 1];
		for (int i = first; i < bars.size(); i++) {
			double[] bar = bars.get(i);
			int day = days((int) bar[0]);
			if (period < 100) {
				b.signed(Bits.S, day - lastDay);
			} else {
				b.signed(Bits.S, day - lastDay);
				if (day != lastDay) lastMinutes = 0;
				int minutes = (int) bar[6] / 100 * 60 + (int) bar[6] % 100;
				int step = period == 100 ? 5 : period == 101 ? 15 : period == 102 ? 30 : 60;
				b.flag(minutes - lastMinutes != step);
				if (minutes - lastMinutes != step) b.unsigned(Bits.U, minutes - lastMinutes);
				lastMinutes = minutes;
			}
			lastDay = day;
			int open = price(bar[1], code), high = price(bar[2], code), low = price(bar[3], code), close = price(bar[4], code);
			b.flag(false);
			b.signed(i == first ? Bits.P : Bits.S, i == first ? close : close - lastClose);
			b.flag(close >= open);
			b.flag(true);
			if (!detail) {
				lastClose = close;
				continue;
			}
			b.flag(true);
			b.signed(Bits.S, high - close);
			b.signed(Bits.S, close - low);
			b.signed(Bits.S, open - low);
			for (int k = 0; k < ma.length; k++) {
				int v = price(average(bars, i, ma[k], 4), code);
				b.signed(Bits.S, v - (i == first ? close : lastMa[k]));
				lastMa[k] = v;
			}
			for (int k = 0; k <= volumeMa.length; k++) {
				long v = Math.round(k == 0 ? bar[5] : average(bars, i, volumeMa[k - 1], 5));
				b.counter(v, i == first ? 0 : lastVol[k]);
				lastVol[k] = Bits.Counter.value(Bits.Counter.raw(v));
			}
			for (int k = 0; k < sub.length; k++) b.counter(sub[k][i], i == first ? 0 : sub[k][i - 1]);
			lastClose = close;
		}
		b.flush();
	}

	/**
	 * The lines of the sub-indicator the app asks for (CBlockHisChart.setChartType's types), one
	 * value a bar: 2 VOL (the volume and its MAs), 3 MACD (DIF and DEA; the app adds the bars), 4 KDJ
	 * (K and D; the app adds J), 5 RSI (one a period), 6 WR. MACD in the unit of prices, the others in
	 * thousandths. Other types: none.
	 */
	private static long[][] subIndicator(int type, int[] p, List<double[]> bars, int code) {
		int n = bars.size();
		if (type == 2) {
			long[][] v = new long[p.length + 1][n];
			for (int i = 0; i < n; i++) {
				v[0][i] = Math.round(bars.get(i)[5]);
				for (int k = 0; k < p.length; k++) v[k + 1][i] = Math.round(average(bars, i, p[k], 5));
			}
			return v;
		}
		if (type == 3 && p.length == 3) {
			// DIF: the short EMA of the closes less the long one; DEA: the EMA of DIF.
			long[][] v = new long[2][n];
			double fast = 0, slow = 0, dea = 0;
			for (int i = 0; i < n; i++) {
				double c = bars.get(i)[4];
				fast = i == 0 ? c : fast + (c - fast) * 2 / (Math.min(p[0], p[1]) + 1);
				slow = i == 0 ? c : slow + (c - slow) * 2 / (Math.max(p[0], p[1]) + 1);
				dea = i == 0 ? 0 : dea + (fast - slow - dea) * 2 / (p[2] + 1);
				v[0][i] = price(fast - slow, code);
				v[1][i] = price(dea, code);
			}
			return v;
		}
		if (type == 4 && p.length == 3) {
			// RSV of the last p[0] bars; K and D smoothed by p[1] and p[2], starting from 50.
			long[][] v = new long[2][n];
			double k = 50, d = 50;
			for (int i = 0; i < n; i++) {
				double hi = Double.MIN_VALUE, lo = Double.MAX_VALUE;
				for (int j = Math.max(0, i - p[0] + 1); j <= i; j++) {
					hi = Math.max(hi, bars.get(j)[2]);
					lo = Math.min(lo, bars.get(j)[3]);
				}
				double rsv = hi > lo ? (bars.get(i)[4] - lo) * 100 / (hi - lo) : 50;
				k = (k * (p[1] - 1) + rsv) / p[1];
				d = (d * (p[2] - 1) + k) / p[2];
				v[0][i] = Math.round(k * 1000);
				v[1][i] = Math.round(d * 1000);
			}
			return v;
		}
		if (type == 5) {
			// Each period's RSI: the share of the rises in the smoothed moves of the closes.
			long[][] v = new long[p.length][n];
			for (int k = 0; k < p.length; k++) {
				double up = 0, all = 0;
				for (int i = 1; i < n; i++) {
					double move = bars.get(i)[4] - bars.get(i - 1)[4];
					up = (up * (p[k] - 1) + Math.max(move, 0)) / p[k];
					all = (all * (p[k] - 1) + Math.abs(move)) / p[k];
					v[k][i] = all > 0 ? Math.round(up * 100000 / all) : 50000;
				}
				v[k][0] = 50000;
			}
			return v;
		}
		if (type == 6 && p.length > 0) {
			// WR: how far the close stands below the highest high of the last p[0] bars, in that range.
			long[][] v = new long[1][n];
			for (int i = 0; i < n; i++) {
				double hi = Double.MIN_VALUE, lo = Double.MAX_VALUE;
				for (int j = Math.max(0, i - p[0] + 1); j <= i; j++) {
					hi = Math.max(hi, bars.get(j)[2]);
					lo = Math.min(lo, bars.get(j)[3]);
				}
				v[0][i] = hi > lo ? Math.round((hi - bars.get(i)[4]) * 100000 / (hi - lo)) : 50000;
			}
			return v;
		}
		return new long[0][];
	}

	private static int[] shorts(DataInputStream in) throws IOException {
		int[] v = new int[in.readByte() & 0xff];
		for (int i = 0; i < v.length; i++) v[i] = in.readShort();
		return v;
	}

	/** The mean of field over the n bars ending at i (fewer at the start). */
	private static double average(List<double[]> bars, int i, int n, int field) {
		double sum = 0;
		int count = 0;
		for (int j = Math.max(0, i - Math.max(n, 1) + 1); j <= i; j++, count++) sum += bars.get(j)[field];
		return sum / count;
	}

	/** Days since 1980-01-01 of a yyyymmdd date (AppConfig.decodeDate's inverse). */
	static int days(int yyyymmdd) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
		Calendar base = Calendar.getInstance();
		base.clear();
		base.set(1980, 0, 1);
		return (int) Math.round((c.getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);
	}

	/** The bars of a period: {date, open, high, low, close, volume[, HHMM]}; today's day bar comes from the quote. */
	private List<double[]> bars(Data.Stock s, int period) {
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		List<double[]> result = new ArrayList<double[]>();
		if (period >= 100) {
			int step = period == 100 ? 5 : period == 101 ? 15 : period == 102 ? 30 : 60;
			// Bar k runs from point k * step (its open) to point (k + 1) * step, and is named by its end.
			for (int start = 0; start + 1 < s.minutePrices.length; start += step) {
				int end = Math.min(s.minutePrices.length - 1, start + step);
				double open = s.minutePrices[start], high = open, low = open, vol = 0;
				for (int j = start + 1; j <= end; j++) {
					high = Math.max(high, s.minutePrices[j]);
					low = Math.min(low, s.minutePrices[j]);
					vol += s.minuteVolumes[j];
				}
				result.add(new double[] { today, open, high, low, s.minutePrices[end], vol, minuteTime(start + step) });
			}
			return result;
		}
		List<double[]> days = new ArrayList<double[]>(s.days);
		days.add(new double[] { today, s.open, s.high, s.low, s.price, s.volume });
		if (period == 0) return days;
		Calendar c = Calendar.getInstance();
		double[] cur = null;
		int key = -1;
		for (double[] d : days) {
			int date = (int) d[0];
			c.clear();
			c.set(date / 10000, date / 100 % 100 - 1, date % 100);
			int k = period == 1 ? c.get(Calendar.YEAR) * 100 + c.get(Calendar.WEEK_OF_YEAR) : date / 100;
			if (k != key) {
				cur = d.clone();
				result.add(cur);
				key = k;
			} else {
				cur[0] = d[0];
				cur[2] = Math.max(cur[2], d[2]);
				cur[3] = Math.min(cur[3], d[3]);
				cur[4] = d[4];
				cur[5] += d[5];
			}
		}
		return result;
	}
}
