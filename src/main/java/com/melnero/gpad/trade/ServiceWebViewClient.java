/*
 * Ties the service page's WebView to its progress view: loading starts in onPageStarted and stops
 * in onPageFinished.
 */
package com.melnero.gpad.trade;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.util.Logger;
import com.melnero.gpad.wml.UrlUtil;

final class ServiceWebViewClient extends WebViewClient {

	ServiceWebViewClient(PadCustomServicePage padcustomservicepage) {
		page = padcustomservicepage;
	}

	public final void onPageFinished(WebView webview, String s) {
		Logger.releaseResources();
		page.progressView.stopLoading();
	}

	public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		Logger.releaseResources();
		page.progressView.startLoading();
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		UrlUtil.baseUrl(webview.getOriginalUrl());
		// Each link is loaded again through page.webView. Returning true tells the WebView the
		// host has handled it, so the WebView does not follow the link itself.
		page.webView.loadUrl(s);
		return true;
	}

	final PadCustomServicePage page;
}
