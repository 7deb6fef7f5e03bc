/*
 * Web view client for the fund info panel. It keeps link navigation inside the panel's web view
 * and shows the panel's shared loading dialog in landscape while a page loads. The dialog is
 * hidden when the page finishes or fails.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * 页面加载信息监听类.
 */
final class InfoWebViewClient extends WebViewClient {

    final FundInfoPanel outer;

    InfoWebViewClient(FundInfoPanel panel) {
        outer = panel;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links load into the same view, and returning true stops the system from handing them to
        // another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The dialog is shown only in landscape; in portrait nothing is shown.
        if (CommonUtils.isLandscape(outer.owner)) {
            // An existing hidden dialog is reused; one is built and stored only when there is
            // none.
            if (outer.loadingDialog != null && !outer.loadingDialog.isShowing()) {
                outer.loadingDialog.show();
            } else if (outer.loadingDialog == null) {
                outer.loadingDialog = new Dialog(outer.owner, R.style.laoding_progress_dialog_style);
                outer.loadingDialog.setContentView(R.layout.loading_progress_small_bar_layout);
                outer.loadingDialog.setCancelable(true);
                // The dialog's window is moved to the position given by two dimension resources
                // before it is first shown.
                WindowManager.LayoutParams layoutParams = outer.loadingDialog.getWindow().getAttributes();
                // 把进度条放在合适的位置
                layoutParams.x = CommonUtils.getDimensionPixels(outer.owner, R.dimen.minuteScreenInfoDialogPositionX);
                layoutParams.y = CommonUtils.getDimensionPixels(outer.owner, R.dimen.minuteScreenInfoDialogPositionY);
                outer.loadingDialog.onWindowAttributesChanged(layoutParams);
                outer.loadingDialog.show();
            }
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The web view's layout params are reset only when a dialog was showing. In portrait,
        // where no dialog is shown, they stay unchanged.
        if (outer.loadingDialog != null && outer.loadingDialog.isShowing()) {
            outer.loadingDialog.dismiss();
            outer.webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A failed load also closes the dialog, so it does not stay on screen.
        if (outer.loadingDialog != null && outer.loadingDialog.isShowing()) {
            outer.loadingDialog.dismiss();
        }
    }
}
