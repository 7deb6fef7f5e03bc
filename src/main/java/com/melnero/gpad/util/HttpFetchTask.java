/*
 * Runs HttpFetcher.fetch off the UI thread through AsyncTask, then hands the resulting string,
 * which may be null, to the fetcher's callback in onPostExecute on the UI thread.
 */
package com.melnero.gpad.util;

import android.os.AsyncTask;

final class HttpFetchTask extends AsyncTask {
	final HttpFetcher owner;

	private HttpFetchTask(HttpFetcher owner) {
		this.owner = owner;
	}

	HttpFetchTask(HttpFetcher owner, byte ignored) {
		this(owner);
	}

	protected final void onPreExecute() {
	}

	protected final Object doInBackground(Object... params) {
		// The cast holds because fetchAsync passes a String[] as the whole varargs array; only the
		// first URL is fetched.
		String[] urls = (String[]) params;
		return this.owner.fetch(urls[0]);
	}

	protected final void onProgressUpdate(Object... values) {
	}

	protected final void onCancelled() { super.onCancelled();
	}

	protected final void onPostExecute(Object result) {
		String content = (String) result;
		this.owner.callback.onResult(content);
	}
}
