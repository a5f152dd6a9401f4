package cn.galvizo.search.log;

/**
 * One quote-server or HTTP request: network type, kind of request, its name (or the error),
 * when it ran, how long it took and how many bytes (or the status code) came back.
 */
public class RequestLog {
	public String networkType;
	public String category;
	public String detail;
	public String time;
	public int costMillis;
	public int amount;
}
