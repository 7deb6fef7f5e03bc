/*
 * Web client for the news WebView in KlineInfoPanel. It keeps link navigation inside the view and,
 * in landscape, shows the panel's shared loading dialog while a page loads. It hides that dialog
 * when the page finishes.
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
 * 右侧资讯webview客户端
 *
 */
final class KlineRightWebViewClient extends WebViewClient {

	final KlineInfoPanel panel;
	
	KlineRightWebViewClient(KlineInfoPanel panel){
		this.panel = panel;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads the link in the same view; returning true stops the system from handing the link
		// elsewhere.
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		if(CommonUtils.isLandscape(this.panel.activity)){
			if (this.panel.loadingDialog != null && !this.panel.loadingDialog.isShowing()) {
				// 加载进度框直接show
				this.panel.loadingDialog.show();
			} else if (this.panel.loadingDialog == null) {
				// On the first load the dialog is created once and stored on the panel, where the
				// financial-page client reuses it; x and y place it by dimension resources.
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
}
