/*
 * Runs one HTTP attempt in the race that NetworkClient.startConnections starts, on a pool thread.
 * On the main thread it then hands a non-null Response to the owner's screen and stops all other
 * attempts, unless another attempt has already set the owner's cancelled flag.
 */
package com.melnero.gpad.net;

import android.os.AsyncTask;

import com.melnero.gpad.util.Logger;

final class HttpFetchTask extends AsyncTask {
	final NetworkClient owner;

	private HttpFetchTask(NetworkClient owner) {
		this.owner = owner;
	}

	HttpFetchTask(NetworkClient owner, byte ignored) {
		this(owner);
	}

	/**
	 * Any exception from fetchHttp becomes null, which onPostExecute ignores, so the other
	 * attempts keep running.
	 */
	private Response fetchInfo(String[] params) {
		try {
			Response response = owner.fetchHttp(params[0]);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final Object doInBackground(Object[] parameters) {
		return fetchInfo((String[]) parameters);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Response response = (Response) result;
		if (response != null) {
			// onPostExecute runs on the main thread, so this check cannot interleave with another
			// task's onPostExecute.
			if (!this.owner.cancelled) {
				RequestManager.tradeMode = 2;
				String TAG = "GprsChoice Select Done " + RequestManager.tradeMode ;
				Logger.releaseResources();

				if (owner.screen != null) {
					owner.screen.onResponse(response);
				}
				owner.stopAll();
			}
			this.owner.cancelled = true;
		}
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
	}
}
