/*
 * Stock record whose identity is only its short code. equals and hashCode both use code alone, so
 * in hash-based collections two records with the same code count as one, whatever their other
 * fields hold.
 */
package cn.galvizo.model;

import java.io.Serializable;

/**
 * 股票记录；
 */
public final class StockRecord implements Serializable {

    public short code;///< 代码
    public long[] bits = new long[4];
    public int flag;///< 标记
    public int count;///< 数量
    public long stamp;///< 时间戳
    public long total;///< 合计
    public int index;///< 顺序
    public Report detail = null;///< 资讯

    /*
     * 仅按代码比较是否相等
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj instanceof StockRecord) {
            StockRecord sr = (StockRecord) obj;
            if (code == sr.code)
                return true;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals: equal codes give equal hashes, e.g. code 5 hashes to 5.
        return code;
    }
}
