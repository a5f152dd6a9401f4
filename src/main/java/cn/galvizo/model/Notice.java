/*
 * Result object for a news detail request. The constructor sets code and title and starts ok as
 * false and detail as an empty string.
 */
package cn.galvizo.model;

import java.io.Serializable;

/**
 * 新闻资讯详细的返回；<br>
 * 成功或失败标记缺省初始化为False、短信息缺省初始化为空字符串；
 */
public final class Notice implements Serializable {

    public int code;
    public String title;
    public boolean ok = false;
    public String detail;


    public Notice(int code, String title) {
        this.code = code;
        this.title = title;
        ok = false;
        detail = "";

    }
}
