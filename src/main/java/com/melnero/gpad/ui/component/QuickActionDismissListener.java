/*
 * Refreshes the activity's menu when the quick action popup closes, unless selectionMade is true;
 * QuickActionClickListener leaves it true only for taps outside a MinuteScreen.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

final class QuickActionDismissListener implements PopupWindow.OnDismissListener {
    final QuickActionMenu owner;

    QuickActionDismissListener(QuickActionMenu menu) {
        this.owner = menu;
    }

    @Override
    public final void onDismiss() {
        if (!this.owner.selectionMade) {
            this.owner.activity.getContentPanel().refreshMenu();
        }
    }
}
