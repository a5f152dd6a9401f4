package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of the stub servers (stubs/, a stand-in replacement for the app's servers, for local
 * runs and tests), read from the *.txt files of one folder. Each line is "tag|field|field...";
 * blank lines and lines starting with '#' are skipped.
 */
final class Data {

	/** One stock or index of market.txt, with its daily bars and intraday points when it has them. */
	static final class Stock {
		int code;
		String name;
		int type;
		double prevClose, open, high, low, price;
		long volume, amount;
		/** Daily bars before today: {yyyymmdd, open, high, low, close, volume}. */
		final List<double[]> days = new ArrayList<double[]>();
		/** Today's points from 09:30, one a minute. */
		double[] minutePrices = new double[0];
		long[] minuteVolumes = new long[0];
	}

	private final Map<String, List<String>> lines = new HashMap<String, List<String>>();
	final Map<Integer, Stock> stocks = new LinkedHashMap<Integer, Stock>();

	Data(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("no data folder " + dir.getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().endsWith(".txt")) continue;
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (line.trim().length() == 0 || line.startsWith("#")) continue;
				int bar = line.indexOf('|');
				String tag = bar < 0 ? line : line.substring(0, bar);
				List<String> list = lines.get(tag);
				if (list == null) lines.put(tag, list = new ArrayList<String>());
				list.add(bar < 0 ? "" : line.substring(bar + 1));
			}
		}
		for (String[] r : rows("stock", 10)) {
			Stock s = new Stock();
			s.code = Integer.parseInt(r[0]);
			s.name = r[1];
			s.type = Integer.parseInt(r[2]);
			s.prevClose = Double.parseDouble(r[3]);
			s.open = Double.parseDouble(r[4]);
			s.high = Double.parseDouble(r[5]);
			s.low = Double.parseDouble(r[6]);
			s.price = Double.parseDouble(r[7]);
			s.volume = Long.parseLong(r[8]);
			s.amount = Long.parseLong(r[9]);
			stocks.put(s.code, s);
		}
		for (String[] r : rows("day", 7)) {
			Stock s = stocks.get(Integer.parseInt(r[0]));
			double[] bar = new double[6];
			for (int i = 0; i < 6; i++) bar[i] = Double.parseDouble(r[i + 1]);
			s.days.add(bar);
		}
		for (String[] r : rows("mins", 3)) {
			Stock s = stocks.get(Integer.parseInt(r[0]));
			String[] p = r[1].split(","), v = r[2].split(",");
			s.minutePrices = new double[p.length];
			s.minuteVolumes = new long[p.length];
			for (int i = 0; i < p.length; i++) {
				s.minutePrices[i] = Double.parseDouble(p[i]);
				s.minuteVolumes[i] = Long.parseLong(v[i]);
			}
		}
	}

	/** The rows of one tag, each split into exactly n fields (the last one keeps any '|'). */
	List<String[]> rows(String tag, int n) {
		List<String[]> result = new ArrayList<String[]>();
		List<String> list = lines.get(tag);
		if (list == null) return result;
		for (String line : list) {
			result.add(Arrays.copyOf(line.split("\\|", n), n));
		}
		for (String[] r : result) {
			for (int i = 0; i < n; i++) if (r[i] == null) r[i] = "";
		}
		return result;
	}

	/** The first row of a tag whose field at index key equals value, or null. */
	String[] find(String tag, int n, int key, String value) {
		for (String[] r : rows(tag, n)) {
			if (r[key].equals(value)) return r;
		}
		return null;
	}

	Stock stock(int code) {
		return stocks.get(code);
	}

	/** The six-digit code the v2 services show: 600000 stays, 1000001 gives "000001". */
	static String displayCode(int code) {
		return String.format("%06d", code % 1000000);
	}
}
