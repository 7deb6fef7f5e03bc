/*
 * Passes the WebView's loading progress from onProgressChanged to WebPanel's progress bar each
 * time it changes, keeping the bar in step with the page.
 */
package com.melnero.gpad.trade.fund;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melnero.gpad.util.Logger;

final class WebProgressClient extends WebChromeClient
{

    public final void onProgressChanged(WebView view, int newProgress)
    {
        String message = "main progress= " + newProgress;
        Logger.releaseResources();
        panel.progressView.setProgress(newProgress);
    }

    WebProgressClient(WebPanel panel)
    {
       super();
       this.panel = panel;
    }
    
    final WebPanel panel;
}
