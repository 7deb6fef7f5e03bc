/*
 * Web client for MinuteInfoPanel's web page. Tapped links open in a WebDialog instead of in the
 * view. In landscape, the panel's loading dialog is shown when a page starts, and it is hidden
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
 * 右侧webview客户端
 *
 */
final class MinuteWebViewClient extends WebViewClient {

	final MinuteInfoPanel panel;
	
	MinuteWebViewClient(MinuteInfoPanel panel){
		this.panel = panel;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 链接在网页对话框中打开
		this.panel.externalHandler = new WebDialog(this.panel.activity, url);
		this.panel.externalHandler.show(this.panel.activity.getContentPanel().getContainer());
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
				// Created once on the first landscape load and kept on the panel; later loads
				// reuse it, placed at the x and y dimension offsets.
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
		// Also hides the dialog when a load fails.
		if (this.panel.loadingDialog != null && this.panel.loadingDialog.isShowing()) {
			// 隐藏加载进度框
			this.panel.loadingDialog.dismiss();
		}
	}
}
