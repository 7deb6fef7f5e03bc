/*
 * Mirrors web page loading progress on the progress view of PadCustomServicePage.
 */
package com.melnero.gpad.trade;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melnero.gpad.util.Logger;

final class ServiceWebChromeClient extends WebChromeClient {

	ServiceWebChromeClient(PadCustomServicePage padcustomservicepage) {
		page = padcustomservicepage;
	}

	public final void onProgressChanged(WebView webview, int i) {
		String s = "Brow web progress= " + i;
		Logger.releaseResources();
		// The WebView reports progress from 0 to 100 and it is passed on unchanged, so 45 sets the
		// view to 45.
		page.progressView.setProgress(i);
	}

	final PadCustomServicePage page;
}
