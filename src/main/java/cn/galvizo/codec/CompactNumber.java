package cn.galvizo.codec;

/**
 * The name CBlockPicHis uses for Counter.
 */
public final class CompactNumber extends Counter {

	public CompactNumber() {
	}

	public CompactNumber(long value) {
		super(value);
	}
}
