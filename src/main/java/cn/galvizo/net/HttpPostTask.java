/*
 * Sends an HTTP POST of form fields on a background thread and returns the reply body to a
 * callback on the main thread. doInBackground builds the form, registers the http and https
 * schemes, runs the request, and shuts the connection manager down. onPostExecute then passes the
 * body, or null, to the callback.
 */
package cn.galvizo.net;

import cn.galvizo.AppConfig;
import android.os.AsyncTask;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts a form to url and hands the reply body, decoded with charset, to the callback (null on
 * failure). execute takes alternating names and values.
 */
public final class HttpPostTask extends AsyncTask<String, Void, String> {
	private final String url;
	private final StringResultCallback callback;
	private final String charset;

	public HttpPostTask(String url, StringResultCallback callback, String charset) {
		this.url = url;
		this.callback = callback;
		this.charset = charset;
	}

	@Override
	protected final String doInBackground(String... params) {
		ClientConnectionManager manager = null;
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The parameters pair up in order as name then value, and a trailing name without a
			// value is dropped. For example ("a", "1", "b") sends only a=1.
			for (int i = 0; i + 1 < params.length; i += 2) {
				pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
			}
			HttpPost post = new HttpPost(AppConfig.localUrl(url));
			// The same charset encodes the form and later decodes the reply.
			post.setEntity(new UrlEncodedFormEntity(pairs, charset));

			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new TlsSocketFactory(trustStore), 443));
			HttpParams httpParams = new BasicHttpParams();
			// Each call makes its own connection manager. The finally block shuts it down after
			// both success and failure.
			manager = new ThreadSafeClientConnManager(httpParams, registry);
			DefaultHttpClient client = new DefaultHttpClient(manager, httpParams);

			HttpResponse response = client.execute(post);
			// Any status other than 200, and any exception, ends in the null return.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), charset);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (manager != null) {
				manager.shutdown();
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(String result) {
		if (callback != null) {
			// The callback may get null and must handle it.
			callback.onResult(result);
		}
	}
}
