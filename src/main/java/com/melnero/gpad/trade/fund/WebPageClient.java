/*
 * WebViewClient for WebPanel. Page start and finish drive its progress bar. Every link is
 * intercepted, recorded in panel.url and passed to UrlNavigator with the base of the view's
 * original URL.
 */
package com.melnero.gpad.trade.fund;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.wml.UrlUtil;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UrlNavigator;

final class WebPageClient extends WebViewClient
{

    public final void onPageFinished(WebView view, String url)
    {
        Logger.releaseResources();
        panel.progressView.stopLoading();
    }

    public final void onPageStarted(WebView view, String url, Bitmap bitmap)
    {
        Logger.releaseResources();
        panel.progressView.startLoading();
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // The URL is stored before navigating, so a later loadUrl(null) reloads this link.
        panel.url = url;
        String orgUrl = UrlUtil.baseUrl(view.getOriginalUrl());
        UrlNavigator.navigateWithScreenId(panel.activity, url, orgUrl, 0);
        // Returning true stops the WebView from loading the link itself.
        return true;
    }

    WebPageClient(WebPanel panel)
    {
       super();
       this.panel = panel;
    }
    
    final WebPanel panel;
}
