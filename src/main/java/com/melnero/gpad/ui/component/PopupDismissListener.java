/*
 * When the search popup closes, asks its activity to update its screen metrics, but only if that
 * activity implements ScrollListener; other activities get no call.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

import com.melnero.gpad.ui.component.listener.ScrollListener;

/**
 * 弹出窗口关闭时通知所属界面
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final SymbolSearchPopup owner;

    PopupDismissListener(SymbolSearchPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        if (this.owner.activity instanceof ScrollListener)
            ((ScrollListener) this.owner.activity).updateScreenMetrics();
    }
}
