/*
 * Record header with two short and two int fields; LIMIT is a mutable static shared by every
 * instance.
 */
package cn.galvizo.model;

/**
 * 记录头；<br>
 */
public final class RecordHeader {
    public static int LIMIT = 12;

    public short left;
    public short right;
    public int top;
    public int bottom;
}
