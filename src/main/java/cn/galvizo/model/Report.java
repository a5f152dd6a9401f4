/*
 * News item carrying text, its source, a summary, timing and weight. The main constructor trims a
 * trailing bracketed date from the content and strips carriage returns. It stores its source
 * argument in summary, not in source. copy rebuilds an item through that constructor and then
 * restores level and source.
 */
package cn.galvizo.model;

import java.io.Serializable;

/**
 * 资讯对象；<br>
 */
public final class Report implements Serializable {

    public int id;
    public long time;

    public int level;// 权重级
    public String content = "";// 内容（文字）

    public String source = "";// 源（文字）

    public String summary = "";// 文摘（文字）
    public String detail;

    public short kind;

    public int flags;

    /**
     * level is set after the chained constructor, which always leaves it at 0.
     */
    public Report(int nId, long nTime, int weight, String strContent, String strSource) {
        this(nId, nTime, strContent, strSource);
        level = weight;
    }

    /**
     * Fills in kind 500, flags 0 and split true for the shorter constructors.
     */
    private Report(int nId, long nTime, String strContent, String strSource) {
        this(//
                (short) 500,
                nId, nTime, //
                0, strContent, strSource,//
                true);
    }

    public Report(short kind, int id, long time, int flags, String content, String source, //
            boolean split) {
        this.level = 0;// 权重级

        // 去掉内容末尾括号中含“月”的部分
        if (content != null && content.length() > 0 && split) {
            // Looks for "月" only in the last 15 characters; a negative start index is treated as 0
            // for short content.
            int nIndexOfMonth = content.indexOf("月", content.length() - 15);
            // Handles a one-digit month: in "AB (3月)" 月 is at 5 and '(' at 3, so the index drops
            // to 2 and the content becomes "AB".
            if (nIndexOfMonth - 2 > 0 && content.charAt(nIndexOfMonth - 2) == '(') {
                nIndexOfMonth--;
                nIndexOfMonth--;
                nIndexOfMonth--;

                String temp = content.substring(0, nIndexOfMonth);
                content = temp;
            } else if (nIndexOfMonth - 3 > 0 && content.charAt(nIndexOfMonth - 3) == '(') {
                nIndexOfMonth--;
                nIndexOfMonth--;
                nIndexOfMonth--;
                nIndexOfMonth--;

                String temp = content.substring(0, nIndexOfMonth);
                content = temp;
            }
        }

        this.kind = kind;
        this.id = id;
        this.time = time;
        this.flags = flags;

        this.content = content.replace("\r", "");
        // The source argument ends up in summary; the source field keeps its default.
        this.summary = source.replace("\r", "");
    }

    /**
     * Passes summary as the source argument, so summary carries over, and because split is true
     * the content is trimmed again; level and source are then set by hand.
     */
    public final Report copy() {
        Report obj = new Report(kind, id, time, flags, content, summary, true);
        obj.level = level;
        obj.source = source;

        return obj;
    }
}
