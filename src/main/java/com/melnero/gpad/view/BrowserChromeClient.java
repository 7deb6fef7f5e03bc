/*
 * Relays each page-load progress value from the WebView to the owning browser screen's progress
 * view, after a call into Logger.
 */
package com.melnero.gpad.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melnero.gpad.util.Logger;

final class BrowserChromeClient extends WebChromeClient {

	final BrowserScreen screen;

	BrowserChromeClient(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		String info = "Brow web progress= " + newProgress;
		Logger.releaseResources();
		screen.progressView.setProgress(newProgress);
	}
}
