package cn.galvizo.codec;

import java.io.DataInputStream;

/**
 * The name CBlockPicHis uses for BitStreamReader; its Counter reads come back as CompactNumber.
 */
public final class BitReader extends BitStreamReader {

	public BitReader(DataInputStream in) {
		super(in);
	}

	public CompactNumber readValue(Codec codec, Counter prev) {
		return new CompactNumber(readCounter(codec, prev).value());
	}
}
