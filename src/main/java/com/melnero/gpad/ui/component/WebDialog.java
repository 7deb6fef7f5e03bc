/*
 * Shows a web page in a fixed-size, focusable popup centered over an anchor's window. The
 * constructor enables JavaScript, attaches LoadingWebViewClient and starts loading the URL before
 * the popup is shown, so a loading dialog can appear early. That client shares this class's
 * activity and loadingDialog fields. dismissAll acts only after show has displayed the popup and
 * set the anchor.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

public final class WebDialog {
    public WebDialog(WindowActivity activity, String url) {
        this.activity = activity;
        inflater = this.activity.getLayoutInflater();

        this.width = CommonUtils.getDimensionPixels(this.activity,
                R.dimen.setting_view_width);
        this.height = CommonUtils.getDimensionPixels(this.activity, R.dimen.setting_view_height);

        contentView = inflater.inflate(R.layout.dialog_web_window_layout, null);
        webView = (WebView) contentView.findViewById(R.id.dialog_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        CommonUtils.setZoomDensity(webView);
        webView.setWebViewClient(new LoadingWebViewClient(this));
        webView.loadUrl(url);

        popup = new PopupWindow(contentView, this.width, this.height);

        popup.setFocusable(true);
        popup.setTouchable(true);

        // Transparent background.
        popup.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(
                R.color.touming_color)));

        popup.update();
    }

    private View contentView;

    WindowActivity activity;

    private View anchorView;

    private LayoutInflater inflater;

    private final int height;

    private final int width;

    private PopupWindow popup;

    /**
     * Null until LoadingWebViewClient first creates it; both classes read and write it.
     */
    Dialog loadingDialog;

    private WebView webView;

    private void showPopup() {
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    // 正在显示时关闭加载框并重新显示窗口
    public void dismissAll() {
        // The reshow uses the anchor stored by the last call to show.
        if (popup.isShowing()) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            popup.dismiss();
            showPopup();
        }
    }

    public void show(View view) {
        // The anchor is kept so dismissAll can show the popup again at the same place.
        anchorView = view;
        showPopup();
    }
}
