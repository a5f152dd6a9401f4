package cn.galvizo.search.log;

import android.content.Context;

import java.util.Vector;

/**
 * Keeps the request logs of this run in memory.
 */
public class RequestLogStore {
	private final Vector logs = new Vector();

	public RequestLogStore(Context context) {
	}

	public void addLog(RequestLog log) {
		logs.addElement(log);
	}

	public void pushRequestInfo(RequestLog log) {
		addLog(log);
	}
}
