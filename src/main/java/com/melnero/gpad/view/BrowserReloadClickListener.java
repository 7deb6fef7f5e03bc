/*
 * Click handler that reloads the browser screen's current page. The call is skipped while the
 * screen has no WebView.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserReloadClickListener implements View.OnClickListener {

	final BrowserScreen screen;

	BrowserReloadClickListener(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	public void onClick(View v) {
		if (screen.webView != null) {
			screen.webView.reload();
		}
	}
}
