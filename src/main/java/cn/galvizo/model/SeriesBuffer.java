/*
 * Market-data series unit with seven-slot count, volume and amount arrays, one Report head, and
 * position, price and kind fields. The constructor resets every slot to zero.
 */
package cn.galvizo.model;

import java.io.Serializable;

/**
 * 行情数据序列存储单元；
 */
public final class SeriesBuffer implements Serializable {

    public int[] counts = new int[7];
    public long[] volumes = new long[7];
    public long[] amounts = new long[7];
    public Report head = null;
    public int pos = 0;
    public int open = 0,
    high = 0,
    low = 0;
    public int close = 0;
    public byte kind = 0;

    public SeriesBuffer() {
        // The loop runs to the longer of counts and amounts; the index checks keep each array
        // within its own length.
        int size = (counts.length > amounts.length) ? counts.length : amounts.length;
        for (int i = 0; i < size; i++){
            if (i < counts.length)
                counts[i] = 0;
            if (i < volumes.length)
                volumes[i] = 0;
            if (i < amounts.length)
                amounts[i] = 0;
        }
    }
}
