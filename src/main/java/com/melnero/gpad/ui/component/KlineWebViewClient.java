/*
 * Web client for KlineInfoPanel's financial-data WebView. Links load in the same view. In
 * landscape, the panel's shared loading dialog is shown when a page starts, and it is dismissed
 * when the page finishes or fails.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * 财务数据
 *
 */
final class KlineWebViewClient extends WebViewClient {
	
	final KlineInfoPanel panel;
	
	KlineWebViewClient(KlineInfoPanel panel){
		this.panel = panel;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		// In portrait no dialog is shown, but the finish and error handlers still hide one that is
		// left showing.
		if(CommonUtils.isLandscape(this.panel.activity)){
			if (this.panel.loadingDialog != null && !this.panel.loadingDialog.isShowing()) {
				// 加载进度框直接show
				this.panel.loadingDialog.show();
			} else if (this.panel.loadingDialog == null) {
				// The dialog is built only when the panel has none yet; later loads just call show
				// on the stored one. It is cancelable, so back dismisses it.
				this.panel.loadingDialog = new Dialog(this.panel.activity, R.style.laoding_progress_dialog_style);
				this.panel.loadingDialog.setContentView(R.layout.loading_progress_small_bar_layout);
				this.panel.loadingDialog.setCancelable(true);
				WindowManager.LayoutParams lp = this.panel.loadingDialog.getWindow().getAttributes();
				lp.x = CommonUtils.getDimensionPixels(this.panel.activity, R.dimen.minuteScreenInfoDialogPositionX);
				lp.y = CommonUtils.getDimensionPixels(this.panel.activity, R.dimen.minuteScreenInfoDialogPositionY);
				this.panel.loadingDialog.onWindowAttributesChanged(lp);
				this.panel.loadingDialog.show();
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (this.panel.loadingDialog != null && this.panel.loadingDialog.isShowing()) {
			// 隐藏加载进度框
			this.panel.loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// Hides the dialog on a load error as well as on finish.
		if (this.panel.loadingDialog != null && this.panel.loadingDialog.isShowing()) {
			// 隐藏加载进度框
			this.panel.loadingDialog.dismiss();
		}
	}
}
