/*
 * On every progress change of the home page web view, makes a Logger call and then passes the
 * percentage straight to the screen's progress view.
 */
package com.melnero.gpad.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melnero.gpad.util.Logger;

final class HomePageWebChromeClient extends WebChromeClient {
    final HomePageScreen screen;

    HomePageWebChromeClient( HomePageScreen _screen ) {
        this.screen = _screen;
    }

    public final void onProgressChanged( WebView view, int percent ) {
        String text = "Home web main progress= " + percent;
        Logger.releaseResources();
        this.screen.progressView.setProgress( percent );
    }
}
