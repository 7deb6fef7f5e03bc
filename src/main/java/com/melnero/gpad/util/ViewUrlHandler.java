/*
 * Callback that encrypts a fetched URL with the subscriber name and loads it in the given WebView;
 * when constructed with a null WebView, it opens BrowserScreen with the result under nexturl
 * instead.
 */
package com.melnero.gpad.util;

import android.os.Bundle;
import android.webkit.WebView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.view.BrowserScreen;

final class ViewUrlHandler implements ResultCallback {
    private final WebView webView;
    private final WindowActivity activity;

    ViewUrlHandler(WebView webView, WindowActivity currentActivity) {
        this.webView = webView;
        this.activity = currentActivity;
    }

    @Override
    public final void onResult(String rawUrl) {
        String url = StringEncryptor.encrypt(GlobalState.subscriberName, rawUrl);
        // Unlike ScreenUrlHandler, this puts no screenId in the bundle.
        if (this.webView == null) {
            Bundle extras = new Bundle();
            extras.putString("nexturl", url);
            activity.openScreen(BrowserScreen.class, extras);
        } else {
            webView.loadUrl(url);
        }
    }
}
