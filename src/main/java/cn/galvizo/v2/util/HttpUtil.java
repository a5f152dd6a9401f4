/*
 * Issues HTTP GET requests with the Apache HttpClient and returns the response body as text.
 * httpGet builds the query string from params, passes the URL through AppConfig.localUrl, runs the
 * request on a new client, and reads the entity with readStream. Unknown-host and socket failures
 * become ApiException. Other protocol or IO errors are printed and give null. request is a plain
 * delegate to httpGet.
 */
package cn.galvizo.v2.util;

import cn.galvizo.AppConfig;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpUtil {
	/**
	 * Reads line by line and adds "\n" after every line, including the last. An IO error stops the
	 * read but still returns the text read so far, and the stream is closed in every case.
	 */
	private static String readStream(InputStream is) {
		BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			while ((line = bReader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/*
	 * 以HttpCore方式提交请求
	 */
	public static String httpGet(String url, HashMap<String, String> params) throws ApiException {
		// Returns the body, or null when there is no entity or a protocol or IO error occurs.
		// Unknown host and socket errors are thrown as ApiException.
		try {
			// Keys and values are appended as given, without encoding, in HashMap iteration order;
			// "&" goes only between entries, e.g. {a=1,b=2} may give "url?a=1&b=2".
			if (params != null && params.size() > 0) {
				String str = url + "?";
				Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					if (iter.hasNext()) {
						str += entry.getKey() + "=" + entry.getValue() + "&";
					} else {
						str += entry.getKey() + "=" + entry.getValue();
					}
				}
				url = str;
			}

			System.out.println("Caller----------------------get地址：" + url);
			url = AppConfig.localUrl(url);
			HttpGet req = null;
			try {
				URI uri = new URI(url);
				req = new HttpGet(uri);
			} catch (URISyntaxException e) {
				// When the URL is not a valid URI, spaces are replaced with '+' and the raw string
				// is passed to HttpGet instead.
				String str = url.replace(' ', '+');
				req = new HttpGet(str);
				e.printStackTrace();
			}

			// A new client is created on each call and its connection manager is shut down in
			// finally; readStream runs before the return completes, so the body is fully read
			// before shutdown.
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = null;
			try {
				try {
					response = client.execute(req);
				} catch (UnknownHostException e) {
					throw new ApiException("Unable to access "
							+ e.getLocalizedMessage());
				} catch (SocketException e) {
					throw new ApiException(e.getLocalizedMessage());
				}
				HttpEntity entity = response.getEntity();
				if (null != entity) {
					InputStream is = entity.getContent();
					return readStream(is);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			return null;
		} catch (Throwable t) {
			// rethrow unchanged (an ApiException or an unchecked error)
			throw HttpUtil.<RuntimeException>sneakyThrow(t);
		}
	}

	/** The name the v2 tasks use for httpGet. */
	public static String request(String url, HashMap<String, String> params) throws ApiException {
		return httpGet(url, params);
	}

	/**
	 * Generics are erased, so the cast is never checked at runtime: the original throwable,
	 * checked or not, propagates unwrapped, and the RuntimeException return type lets callers
	 * write "throw".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
