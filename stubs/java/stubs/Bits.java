package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the bit-coded sections of the stub quote server's replies (stubs/, a stand-in replacement
 * for the app's servers, for local runs and tests), in the layout that cn.galvizo.codec
 * (BitStreamReader, Counter) decodes: bits most significant first; a number is a prefix (i one-bits
 * and a zero pick bucket i, the last bucket has no zero) and then the bucket's width of payload
 * bits (two's complement for the signed tables).
 */
final class Bits {

	/** The four tables of BitStreamReader: unsigned small, signed small, prices, and counters. */
	static final int[] U = { 0, 4, 8, 16, 32 }, S = U, P = { 8, 16, 24, 32 }, L = { 0, 8, 16, 32, 48, 64 };

	private final DataOutputStream out;
	private int current, used;

	Bits(DataOutputStream out) {
		this.out = out;
	}

	void bits(int n, long value) throws IOException {
		for (int i = n - 1; i >= 0; i--) {
			current = (current << 1) | (int) ((value >>> i) & 1);
			if (++used == 8) {
				out.write(current);
				current = used = 0;
			}
		}
	}

	void flag(boolean b) throws IOException {
		bits(1, b ? 1 : 0);
	}

	/** One number in an unsigned table (U). */
	void unsigned(int[] widths, long v) throws IOException {
		number(widths, false, v);
	}

	/** One number in a signed table (S, P, L); the reader adds its predictor, so pass value - prev. */
	void signed(int[] widths, long v) throws IOException {
		number(widths, true, v);
	}

	private void number(int[] widths, boolean signed, long v) throws IOException {
		int last = widths.length - 1;
		for (int b = 0; b <= last; b++) {
			int w = widths[b];
			boolean fits;
			if (w == 0) {
				fits = v == 0;
			} else if (w == 64) {
				fits = true;
			} else if (signed) {
				fits = v >= -(1L << (w - 1)) && v < (1L << (w - 1));
			} else {
				fits = v >= 0 && v < (1L << w);
			}
			if (fits || b == last) {
				for (int i = 0; i < b; i++) bits(1, 1);
				if (b < last) bits(1, 0);
				bits(w, v);
				return;
			}
		}
	}

	/** A counter as readCounter reads it (it adds prev, the value the app holds). */
	void counter(long value, long prev) throws IOException {
		signed(L, value - prev);
	}

	/** A string as the grid reads it: length (U), then 16 bits a char. */
	void text(String s) throws IOException {
		unsigned(U, s.length());
		for (int i = 0; i < s.length(); i++) bits(16, s.charAt(i));
	}

	/** Pads the last byte with zero bits; byte reads go on after it. */
	void flush() throws IOException {
		if (used > 0) bits(8 - used, 0);
	}

	/** The packed number of cn.galvizo.codec.Counter: raw = (m << 3) | e, value = m * 10^e. */
	static final class Counter {
		static int raw(long value) {
			int e = 0;
			while (value > (1L << 28) - 1 || value < -(1L << 28)) {
				value = value >= 0 ? (value + 5) / 10 : (value - 5) / 10;
				e++;
			}
			return (int) (value << 3) | e;
		}

		static long value(int raw) {
			long v = raw >> 3;
			for (int e = raw & 7; e > 0; e--) v *= 10;
			return v;
		}
	}

	/** A reply body built with a DataOutputStream. */
	static final class Body {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		void string(String s) throws IOException {
			out.writeShort(s.length());
			out.writeChars(s);
		}
	}
}
