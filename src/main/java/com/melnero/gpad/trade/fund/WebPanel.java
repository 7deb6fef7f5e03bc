/*
 * Hosts a WebView inside a trade page. The constructor replaces the given layout's children with
 * an inflated web container and a progress bar. It also clears the cache and history, enables
 * JavaScript and attaches the page and progress clients. loadView and loadUrl load the stored URL,
 * which WebPageClient also updates when a link is tapped.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.ui.component.ProgressBarView;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

public final class WebPanel extends TradePage
{

    public WebPanel(LinearLayout panel, TradeBaseActivity activity, String url)
    {
        super(panel, activity);
        this.url = url;
        // The progress bar spans the content width, at the height given by the progress dimension
        // resource.
        progressView = new ProgressBarView(this.activity, new Region(0, 0, getContentWidth(), CommonUtils.getDimensionPixels(this.activity, R.dimen.progress_ctrl_height)));
        container = (RelativeLayout)UiHelper.inflateView(R.layout.webview_normal_layout, this.activity);
        webView = (WebView)container.findViewById(R.id.my_webView);
        // The passed layout is emptied and stacked vertically, with the web container first and
        // the progress bar below it.
        panel.removeAllViews();
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        panel.addView(container, lp);
        panel.addView(progressView);
        webView.setBackgroundColor(0xff000000);
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.clearCache(true);
        webView.clearHistory();
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebProgressClient(this));
    }

    @Override
    public final void loadView()
    {
        webView.loadUrl(url);
    }

    @Override
    public final void handleMessage(Message msg)
    {
    }

    @Override
    public final void refreshTable()
    {
    }

    public final void loadUrl(String url)
    {
        // A null argument reloads the last stored URL instead.
        if(url != null)
            this.url = url;
        webView.loadUrl(this.url);
    }

    ProgressBarView progressView;
    private WebView webView;
    private RelativeLayout container;
    protected String url;
}
