/*
 * Ordered string parameters, rendered either as a URL query string for GET or as name-value pairs
 * for form bodies and headers. Values are kept as their toString text in a TreeMap, so output
 * follows key order and a repeated key keeps only the last value.
 */
package cn.galvizo.request.http;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数
 */
public final class RequestParams {
	private Map values = new TreeMap();

	/**
	 * Null values are ignored, leaving any earlier value for that key in place; returns this for
	 * chaining.
	 */
	public final RequestParams put(String key, Object value) {
		if(value != null) {
			String v = value.toString();
			if(v != null) {
				this.values.put(key, v);
			}
		}
		return this;
	}
	
	//拼接GET请求的query串
	public final String toQueryString() {
		// Only values are URL-encoded, using the platform default charset of the one-argument
		// URLEncoder.encode. For example, {b="x y", a="1"} yields "?a=1&b=x+y", and no parameters
		// yield an empty string.
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		Iterator iterator = this.values.entrySet().iterator();

		while(iterator.hasNext()) {
			Entry entry = (Entry)iterator.next();
			if(first) {
				first = false;
				sb.append('?');
			} else {
				sb.append('&');
			}

			sb.append((String)entry.getKey());
			sb.append('=');
			sb.append(URLEncoder.encode((String)entry.getValue()));
		}

		return sb.toString();
	}

	/**
	 * Same pairs as toPairList; run sends these as the POST form body.
	 */
	public final List toNameValuePairs() {
		ArrayList list = new ArrayList();
        Iterator iterator = this.values.entrySet().iterator();
        
        while(iterator.hasNext()) {            
            Entry entry = (Entry)iterator.next();
            list.add(new BasicNameValuePair((String)entry.getKey(), (String)entry.getValue()));
        }

		return list;
	}
	
	/**
	 * doGet sends these as request headers.
	 */
	public final List toPairList() {
        ArrayList list = new ArrayList();
        
        Iterator iterator = this.values.entrySet().iterator();
        
        while(iterator.hasNext()) {            
            Entry entry = (Entry)iterator.next();
            list.add(new BasicNameValuePair((String)entry.getKey(), (String)entry.getValue()));
        }

        return list;
    } //- toPairList
	
}  //- RequestParams
