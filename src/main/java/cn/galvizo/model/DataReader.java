/*
 * Reads big-endian primitives and strings from an in-memory byte array through a DataInputStream.
 * It mirrors DataWriter, so bytes from DataWriter.getBytes can be read back if the read calls
 * follow the same order as the writes. After close the stream is gone: available returns 0 and
 * every read throws NullPointerException.
 */
package cn.galvizo.model;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 读取基本封装；<br>
 */
public final class DataReader {

    protected String name = null;
    protected DataInputStream input = null;

    public DataReader(String strName, byte[] bytes) {
        name = null;
        name = strName;

        // The bytes are wrapped, not copied here, so the reader sees the caller's array.
        ByteArrayInputStream dis = new ByteArrayInputStream(bytes);
        input = null;
        input = new DataInputStream(dis);
    }

    /**
     * Drops the name and the stream; any exception from closing is ignored.
     */
    public final void close() {
        name = null;
        try {
            if (input != null) {
                input.close();
            }
            input = null;
        } catch (Exception e) {
        }
    }

    /**
     * Returns how many unread bytes remain, or 0 once closed or on an I/O error.
     */
    public final int available() {
        if (input != null) {
            try {
                return input.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Reads 4 bytes, high byte first; EOFException if fewer remain.
     */
    public final int readInt() throws IOException {
        if (input == null) {
            throw new java.lang.NullPointerException("readInt error.");
        }

        return input.readInt();
    }

    public final byte readByte() throws IOException {
        if (input == null) {
            throw new java.lang.NullPointerException("readByte error.");
        }

        return input.readByte();
    }

    public final short readShort() throws IOException {
        if (input == null) {
            throw new java.lang.NullPointerException("readShort error.");
        }

        return input.readShort();
    }

    /**
     * Reads a 2-byte length prefix followed by modified UTF-8, the format DataWriter.writeString
     * produces.
     */
    public final String readString() throws IOException {
        if (input == null) {
            throw new java.lang.NullPointerException("readString error.");
        }

        return input.readUTF();
    }

}
