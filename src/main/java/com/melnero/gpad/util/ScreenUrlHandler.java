/*
 * Callback that encrypts a fetched URL with the subscriber name and opens BrowserScreen with it
 * under nexturl, together with this handler's screenId.
 */
package com.melnero.gpad.util;

import android.os.Bundle;
import android.webkit.WebView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.view.BrowserScreen;

final class ScreenUrlHandler implements ResultCallback {
	private final int screenId;
	private final WindowActivity activity;
	private final WebView webView;

	ScreenUrlHandler(int screenId, WindowActivity activity) {
		// webView is always null here, so onResult always takes the openScreen branch and the
		// loadUrl branch is never reached.
		this.webView = null;
		this.screenId = screenId;
		this.activity = activity;
	}

	@Override
	public final void onResult(String url) {
	    String encryptedUrl = StringEncryptor.encrypt(GlobalState.subscriberName, url);
		if (webView == null) {
		    Bundle bundle = new Bundle();
		    bundle.putString("nexturl", encryptedUrl);
		    bundle.putInt("screenId", screenId);
			activity.openScreen(BrowserScreen.class, bundle);
		} else {
			webView.loadUrl(encryptedUrl);
		}
	}
}
