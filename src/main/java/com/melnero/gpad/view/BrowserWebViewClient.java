/*
 * Tracks page loads of the browser screen's WebView and starts and stops its progress view. It
 * also takes over every link navigation, so the app decides what happens with each URL.
 */
package com.melnero.gpad.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.wml.UrlUtil;

final class BrowserWebViewClient extends WebViewClient {

	final BrowserScreen screen;

	BrowserWebViewClient(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	public void onPageFinished(WebView webView, String url) {
		Logger.releaseResources();
		screen.progressView.stopLoading();
	}

	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		Logger.releaseResources();
		screen.progressView.startLoading();
	}

	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// nextUrl is recorded for every URL, tel: links included.
		screen.nextUrl = url;
		if (!url.startsWith("tel:")) {
			// Links other than tel: go to UrlNavigator, together with a base URL derived from the
			// page's original URL.
			UrlNavigator.navigate(screen, screen.webView,
					url, UrlUtil.baseUrl(webView
							.getOriginalUrl()));
		}
		// Returning true stops the WebView from loading the URL itself, so tel: links are never
		// loaded at all.
		return true;
	}
}
