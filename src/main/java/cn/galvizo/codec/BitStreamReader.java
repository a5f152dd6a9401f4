package cn.galvizo.codec;

import cn.galvizo.model.StockSnapshot;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the bit-coded sections of the quote server's replies. Bits are taken most significant
 * first from bytes that are read from the stream one at a time, only when the next bit is needed.
 * A number is a prefix (i one-bits and a zero select bucket i; the last bucket has no zero)
 * followed by the bucket's width of payload bits.
 */
public class BitStreamReader {

	public static final class Codec {
		final boolean signed;
		final int[] widths;

		Codec(boolean signed, int[] widths) {
			this.signed = signed;
			this.widths = widths;
		}
	}

	private static final int[] SMALL = { 0, 4, 8, 16, 32 };
	private static final int[] WIDE = { 8, 16, 24, 32 };
	private static final int[] LONG = { 0, 8, 16, 32, 48, 64 };

	// Counts, lengths and other values that are never negative.
	public static final Codec COUNT = new Codec(false, SMALL);
	public static final Codec LENGTH = new Codec(false, SMALL);
	public static final Codec QUANTITY = new Codec(false, SMALL);
	public static final Codec STAT = new Codec(false, SMALL);
	public static final Codec RATE = new Codec(false, SMALL);
	public static final Codec RATIO = new Codec(false, SMALL);
	public static final Codec SLOT_VALUE = new Codec(false, SMALL);
	public static final Codec FIELD_S = new Codec(false, SMALL);
	public static final Codec MINUTE_DELTA = new Codec(false, SMALL);

	// Differences to a previous value, and other small signed values.
	public static final Codec PRICE_DELTA = new Codec(true, SMALL);
	public static final Codec DELTA = new Codec(true, SMALL);
	public static final Codec TIME_DELTA = new Codec(true, SMALL);
	public static final Codec DATE_DELTA = new Codec(true, SMALL);
	public static final Codec FLAG_FIRST = new Codec(true, SMALL);
	public static final Codec FLAG_DELTA = new Codec(true, SMALL);
	public static final Codec FIELD_H = new Codec(true, SMALL);
	public static final Codec FIELD_I = new Codec(true, SMALL);
	public static final Codec CODECS = new Codec(true, SMALL);
	public static final Codec VOLUME_DELTA = new Codec(true, SMALL);

	// Whole prices.
	public static final Codec PRICE = new Codec(true, WIDE);
	public static final Codec PRICE_FIRST = new Codec(true, WIDE);
	public static final Codec FIRST_PRICE = new Codec(true, WIDE);

	// Volumes, amounts and flows (read as Counter, or as int).
	public static final Codec VOLUME = new Codec(true, LONG);
	public static final Codec AMOUNT = new Codec(true, LONG);
	public static final Codec FLOW = new Codec(true, LONG);
	public static final Codec WIDE_FLOW = new Codec(true, LONG);
	public static final Codec LONG_VALUE = new Codec(true, LONG);
	public static final Codec LONG_DELTA = new Codec(true, LONG);
	public static final Codec LONG_TOTAL = new Codec(true, LONG);
	public static final Codec INFLOW_COUNTER = new Codec(true, LONG);
	public static final Codec VOLUME_COUNTER = new Codec(true, LONG);
	public static final Codec COUNTER_BASIC = new Codec(true, LONG);
	public static final Codec COUNTER_PAIR = new Codec(true, LONG);
	public static final Codec COUNTER_FIRST = new Codec(true, LONG);
	public static final Codec COUNTER_DELTA = new Codec(true, LONG);
	public static final Codec COUNTER_ALT_FIRST = new Codec(true, LONG);
	public static final Codec COUNTER_ALT_DELTA = new Codec(true, LONG);
	public static final Codec COUNTER_FLOW_FIRST = new Codec(true, LONG);
	public static final Codec COUNTER_FLOW_DELTA = new Codec(true, LONG);
	public static final Codec FIELD_N = new Codec(true, LONG);
	public static final Codec FIELD_K = new Codec(true, LONG);
	public static final Codec FIELD_L = new Codec(true, LONG);
	public static final Codec FIELD_O = new Codec(true, LONG);
	public static final Codec FIELD_AE = new Codec(true, LONG);

	// CBlockPicHis's names for the codecs of the same K-line reply (CBlockHisChart's names).
	public static final Codec DATE = DATE_DELTA;
	public static final Codec DATE_TIME = TIME_DELTA;
	public static final Codec MINUTE_STEP = MINUTE_DELTA;
	public static final Codec PRICE_OFFSET = VOLUME_DELTA;
	public static final Codec VOLUME_SERIES = COUNTER_BASIC;
	public static final Codec MACD_SERIES = COUNTER_PAIR;
	public static final Codec LINE7_FIRST = COUNTER_ALT_FIRST;
	public static final Codec LINE7_DELTA = COUNTER_ALT_DELTA;
	public static final Codec FUND_FIRST = COUNTER_FLOW_FIRST;
	public static final Codec FUND_DELTA = COUNTER_FLOW_DELTA;
	public static final Codec INDICATOR_FIRST = COUNTER_FIRST;
	public static final Codec INDICATOR_DELTA = COUNTER_DELTA;

	private final DataInputStream in;

	private int current;

	private int bitsLeft;

	public BitStreamReader(DataInputStream in) {
		this.in = in;
	}

	public int readBits(int n, boolean unsigned) {
		long v = readLong(n);
		if (!unsigned && n > 0 && n < 32 && (v & (1L << (n - 1))) != 0) {
			v -= 1L << n;
		}
		return (int) v;
	}

	public int readValue(Codec codec, Number prev, boolean negate) {
		long d = decode(codec);
		if (negate) {
			d = -d;
		}
		return (int) (d + (prev == null ? 0 : prev.longValue()));
	}

	public int readCodec(Codec codec, Number prev, boolean negate) {
		return readValue(codec, prev, negate);
	}

	public int readInt(Codec codec, Number prev, boolean negate) {
		return readValue(codec, prev, negate);
	}

	public Counter readField(Codec codec, Counter prev) {
		return readCounter(codec, prev);
	}

	public Counter readValue(Codec codec, Counter prev) {
		return readCounter(codec, prev);
	}

	public Counter readCounter(Codec codec, Counter prev) {
		long d = decode(codec);
		return new Counter(d + (prev == null ? 0 : prev.value()));
	}

	/**
	 * Full depth: depthMode 0 gives 5 levels a side, otherwise 10. The ask levels come first, from
	 * the best (slot 10, which CBlockQuote shows as 卖一) outward (11, 12, ...), then the bid levels
	 * from the best (slot 9, 买一) outward (8, 7, ...).
	 * Each price is coded in priceUnit steps against the previous level of its side (the current
	 * price for the best one), each volume whole; slots beyond the levels are cleared.
	 */
	public void readDepth(StockSnapshot stock, byte depthMode) {
		int levels = depthMode == 0 ? 5 : 10;
		for (int side = 0; side < 2; side++) {
			int ref = stock.currentPrice / stock.priceUnit;
			for (int k = 0; k < 10; k++) {
				int slot = side == 0 ? 10 + k : 9 - k;
				if (k < levels) {
					ref = readValue(CODECS, ref, false);
					stock.depthPrices[slot] = ref * stock.priceUnit;
					stock.depthVolumes[slot] = readCounter(FIELD_K, null);
				} else {
					stock.depthPrices[slot] = 0;
					stock.depthVolumes[slot] = new Counter();
				}
			}
		}
	}

	/**
	 * Depth as changes: the same slots in the same order as readDepth, each price coded against
	 * the slot's old price and each volume against the slot's old volume in old.
	 */
	public void readDepthDelta(StockSnapshot stock, StockSnapshot old, byte depthMode) {
		int levels = depthMode == 0 ? 5 : 10;
		for (int side = 0; side < 2; side++) {
			for (int k = 0; k < levels; k++) {
				int slot = side == 0 ? 10 + k : 9 - k;
				stock.depthPrices[slot] = readValue(CODECS, old.depthPrices[slot] / stock.priceUnit, false) * stock.priceUnit;
				stock.depthVolumes[slot] = readCounter(FIELD_L, old.depthVolumes[slot]);
			}
		}
	}

	private long decode(Codec codec) {
		int last = codec.widths.length - 1;
		int bucket = 0;
		while (bucket < last && readLong(1) == 1) {
			bucket++;
		}
		int width = codec.widths[bucket];
		long v = readLong(width);
		if (codec.signed && width > 0 && width < 64 && (v & (1L << (width - 1))) != 0) {
			v -= 1L << width;
		}
		return v;
	}

	// Reads n (0..64) bits, most significant first.
	private long readLong(int n) {
		long v = 0;
		for (int i = 0; i < n; i++) {
			if (bitsLeft == 0) {
				try {
					current = in.readUnsignedByte();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				bitsLeft = 8;
			}
			bitsLeft--;
			v = (v << 1) | ((current >> bitsLeft) & 1);
		}
		return v;
	}
}
