/*
 * Receives the string produced by an HttpFetcher fetch, which may be null.
 */
package com.melnero.gpad.util;

public interface ResultCallback {
	abstract void onResult(String result);
}
