/*
 * Drives the owning WebDialog's shared loading dialog from WebView page events. It shows the
 * dialog when a page starts loading and closes it when the page finishes or a load error is
 * reported. The dialog is created on first use and reused afterwards.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * 页面加载期间显示加载进度框
 */
final class LoadingWebViewClient extends WebViewClient{
	final WebDialog owner;

	LoadingWebViewClient(WebDialog webDialog) {
		this.owner = webDialog;
	}

    @Override
    public void onPageFinished(WebView view, String url) {
        if (owner.loadingDialog != null) {
            if (owner.loadingDialog.isShowing()) {
                owner.loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The loading dialog is shown or created only in landscape; in portrait no dialog opens,
        // but finish and error events still close one that is already showing.
        if (CommonUtils.isLandscape(owner.activity)) {
            if (owner.loadingDialog != null) {
                if (!owner.loadingDialog.isShowing()) {
                    owner.loadingDialog.show();
                }
            } else {
                // It is created lazily with the small progress layout, centered in its window and
                // cancelable, so the back key can close it.
                owner.loadingDialog = new Dialog(owner.activity, R.style.laoding_progress_dialog_style);
                owner.loadingDialog.setContentView(R.layout.loading_progress_small_bar_layout);
                owner.loadingDialog.setCancelable(true);
                owner.loadingDialog.getWindow().setGravity(Gravity.CENTER);
                owner.loadingDialog.show();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (owner.loadingDialog != null) {
            if (owner.loadingDialog.isShowing()) {
                owner.loadingDialog.dismiss();
            }
        }
    }
}
