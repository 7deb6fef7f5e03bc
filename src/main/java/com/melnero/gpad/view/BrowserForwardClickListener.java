/*
 * Click handler that moves the browser screen's WebView forward one history entry. It does nothing
 * when there is no forward entry.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserForwardClickListener implements View.OnClickListener {

	final BrowserScreen screen;

	BrowserForwardClickListener(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	public void onClick(View v) {
		if (screen.webView.canGoForward()) {
			screen.webView.goForward();
		}
	}
}
