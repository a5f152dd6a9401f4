/*
 * Collects big-endian primitives and strings into a growing in-memory byte buffer through a
 * DataOutputStream. Callers make a series of write calls and then take the bytes with getBytes.
 * DataReader reads them back when its reads follow the same order. After close every write throws
 * NullPointerException and getBytes returns an empty array.
 */
package cn.galvizo.model;

/**
 * 写入基本封装；<br>
 */
public final class DataWriter {
	
	protected String name = null;
	/**
	 * Public so callers can reach the raw buffer; it is null after close.
	 */
	public java.io.ByteArrayOutputStream buffer = null;
	protected java.io.DataOutputStream out;
	
	public DataWriter() {
		buffer = null;
		buffer = new java.io.ByteArrayOutputStream();
		out = null;
		out = new java.io.DataOutputStream(buffer);
	}
	
	/**
	 * Closes both streams and nulls them; exceptions from closing are ignored.
	 */
	public final void close() {
		try {
			buffer.close();
			out.close();
		} catch (Exception e) {
			
		}
		name = null;
		buffer = null;
		out = null;
	}
	
	public final void writeByte(byte b) throws java.io.IOException {
		if (out == null) {
			throw new java.lang.NullPointerException("{DataWriter} writeInt error, Stream is null");
		}
		
		out.writeByte(b);
	}
	
	public final void writeInt(int value) throws java.io.IOException {
		if (out == null) {
			throw new java.lang.NullPointerException("{DataWriter} writeInt error, Stream is null");
		}
		
		out.writeInt(value);
	}
	
	public final void writeString(String value) throws java.io.IOException {
		if (out == null) {
			throw new java.lang.NullPointerException("{DataWriter} writeInt error, Stream is null");
		}
		
		// Writes a 2-byte length and then the string in modified UTF-8; over 65535 encoded bytes
		// throws UTFDataFormatException.
		out.writeUTF(value);
	}
	
	public final void writeShort(short value) throws java.io.IOException {
		if (out == null) {
			throw new java.lang.NullPointerException("{DataWriter} writeInt error, Stream is null");
		}
		
		out.writeShort(value);
	}
	
	/**
	 * Writes the raw bytes with no length prefix, so a reader must already know how many to read.
	 */
	public final void writeBytes(byte[] arrData) throws java.io.IOException {
		if (out != null)
			out.write(arrData);
		else {
			throw new java.lang.NullPointerException("{DataWriter} writeBytes error.");
		}
	}
	
	/**
	 * Returns a fresh copy of everything written so far.
	 */
	public final byte[] getBytes() {
		if (buffer == null) {
			return new byte[0];
		} else {
			byte[] bufRet = buffer.toByteArray();
			
			if (bufRet == null)
				bufRet = new byte[0];
			return bufRet;
		}
	}

}
