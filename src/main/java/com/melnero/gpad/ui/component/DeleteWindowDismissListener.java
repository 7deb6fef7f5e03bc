/*
 * When the window is dismissed, passes its names list, with any reorders and removals applied, to
 * the host's updateStockList; the codes list is not passed.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

/**
 * 窗口关闭时把调整后的列表交回
 */
final class DeleteWindowDismissListener implements PopupWindow.OnDismissListener {
	final DeleteSelectWindow owner;

	DeleteWindowDismissListener(DeleteSelectWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss() {
        this.owner.host.updateStockList(this.owner.names);
    }
}
