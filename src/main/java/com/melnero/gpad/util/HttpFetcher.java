/*
 * Performs a blocking HTTP GET and returns the response body as a string, or null on a non-200
 * status or any exception. fetch can be called directly on a worker thread, while fetchAsync runs
 * it through HttpFetchTask and delivers the result to the ResultCallback. Each call builds a new
 * client and request, optionally routed through a proxy taken from RequestManager's static fields.
 */
package com.melnero.gpad.util;

import com.melnero.gpad.net.RequestManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class HttpFetcher {
	private DefaultHttpClient client = null;
	private HttpGet request = null;
	ResultCallback callback;
	private String url = "";

	public HttpFetcher(ResultCallback callback) {
		this.callback = callback;
	}

	public final String fetch(String url) {
		String content = null;
		try {
			request = new HttpGet(url);
			BasicHttpParams params = new BasicHttpParams();
			// 19 seconds, used both for connecting and for waiting on socket reads.
			int timeoutMs = 19000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
			HttpConnectionParams.setSoTimeout(params, timeoutMs);
			client = new DefaultHttpClient(params);
			
			if (RequestManager.token != null
					&& RequestManager.token.length() > 0) {
				// A port of zero or less defaults to 80 and is written back to the shared static
				// field, so later calls also see 80.
				if (RequestManager.networkType <= 0) {
					RequestManager.networkType = 80;
				}
				HttpHost proxy = new HttpHost(RequestManager.token,
						RequestManager.networkType);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}

			HttpResponse response = client.execute(request);
			byte[] entity = null;
			if (response.getStatusLine().getStatusCode() == 200) {
				entity = EntityUtils.toByteArray(response.getEntity());
			}
			// The body has already been read fully into memory by toByteArray, so the request and
			// connection manager are released before it is decoded.
			try {
				if (request != null) {
					request.abort();
					request = null;
				}
				if (client != null) {
					client.getConnectionManager().shutdown();
					client = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (entity != null) {
				// Decoded with the platform default charset.
				content = new String(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	public final void fetchAsync(String url) {
		this.url = url;
		HttpFetchTask task = new HttpFetchTask(this, (byte) 0);
		task.execute(new String[] { this.url});
	}
}
