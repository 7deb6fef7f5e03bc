/*
 * Links the home page web view's events to the screen. Page start puts the progress view into its
 * loading state, and page finish or a load error takes it out. Clicked links are never loaded by
 * the web view itself. Each is saved as the screen's webUrl and passed to UrlNavigator with the
 * base of the original URL and the screen's id.
 */
package com.melnero.gpad.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.DeviceInfo;
import com.melnero.gpad.wml.UrlUtil;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UrlNavigator;

final class HomePageWebViewClient extends WebViewClient {
    final HomePageScreen screen;

    HomePageWebViewClient( HomePageScreen _screen ) {
        this.screen = _screen;
    }

    public final void onPageFinished( WebView view, String url ) {
        Logger.releaseResources();
        this.screen.progressView.stopLoading();
    }

    public final void onPageStarted( WebView view, String url, Bitmap favicon ) {
        Logger.releaseResources();
        this.screen.progressView.startLoading();
    }

    public final void onReceivedError( WebView view, int errorCode, String description,
            String failingUrl ) {
        Logger.releaseResources();
        this.screen.progressView.stopLoading();
    }

    public final boolean shouldOverrideUrlLoading( WebView view, String url ) {
        // One specific news link is replaced by a different page on devices older than Honeycomb;
        // every other URL passes through unchanged.
        if ( url.equals( "http://news.vendor.example/wap/news/news/ipad/gncj/1.html" ) ) {
            if ( !DeviceInfo.isHoneycombOrLater() ) {
                url = "http://news.vendor.example/wap/news/news/gaoduan/index.html";
            }
        }

        this.screen.webUrl = url;

        String originalUrl = UrlUtil.baseUrl( view.getOriginalUrl() );
        UrlNavigator.navigateWithScreenId( this.screen, url, originalUrl, this.screen.screenId );
        // Returning true tells the WebView the click is handled here, so it does not load the URL
        // itself.
        return true;
    }
}
