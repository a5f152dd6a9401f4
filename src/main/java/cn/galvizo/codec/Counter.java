package cn.galvizo.codec;

import java.io.Serializable;

/**
 * A number packed into 32 bits: raw = (mantissa << 3) | exponent, value = mantissa * 10^exponent,
 * with a signed 29-bit mantissa and an exponent of 0..7. The raw form is what the caches and the
 * byte-aligned parts of the quote replies hold.
 */
public class Counter implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final long MANTISSA_MAX = (1L << 28) - 1;

	private static final long MANTISSA_MIN = -(1L << 28);

	private int raw;

	public Counter() {
	}

	public Counter(long value) {
		setValue(value);
	}

	public int rawValue() {
		return raw;
	}

	public void set(int raw) {
		this.raw = raw;
	}

	public long value() {
		long value = raw >> 3;
		for (int e = raw & 7; e > 0; e--) {
			value *= 10;
		}
		return value;
	}

	public long getValue() {
		return value();
	}

	public long toLong() {
		return value();
	}

	public int toInt() {
		return rawValue();
	}

	public long longValue() {
		return value();
	}

	public int intValue() {
		return rawValue();
	}

	public void setValue(long value) {
		int e = 0;
		while (value > MANTISSA_MAX || value < MANTISSA_MIN) {
			value = value >= 0 ? (value + 5) / 10 : (value - 5) / 10;
			e++;
		}
		raw = (int) (value << 3) | e;
	}

	public Counter copy() {
		Counter counter = new Counter();
		counter.raw = raw;
		return counter;
	}

	public String toString() {
		return String.valueOf(value());
	}
}
