/*
 * Stores the decoded response body as its text result; both results start as empty strings, so
 * getResult returns a string before any response arrives.
 */
package cn.galvizo.request;

import org.apache.http.HttpResponse;

public class TextRequest extends CacheableRequest {
	public TextRequest() {
		this.result = "";
		this.cachedResult = "";
	}

	@Override
	protected void parseResponse(HttpResponse response) {
		this.result = this.decodeResponse(response);
		this.getClass().getSimpleName();
		this.getResult();
	}
}
