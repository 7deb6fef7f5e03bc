/*
 * When the owner's popup is dismissed, it always refreshes the activity's menu, and it also
 * recalculates screen metrics when the activity implements ScrollListener.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

import com.melnero.gpad.ui.component.listener.ScrollListener;

final class DropdownDismissListener implements PopupWindow.OnDismissListener {
    final SettingPopup owner;

    DropdownDismissListener(SettingPopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onDismiss() {
        // Unlike the menu dismiss listeners, this one checks no selection flag before refreshing.
        this.owner.activity.getContentPanel().refreshMenu();
        if ((this.owner.activity instanceof ScrollListener) && (this.owner.activity instanceof ScrollListener)) {
            ((ScrollListener) this.owner.activity).updateScreenMetrics();
        }
    }
}
