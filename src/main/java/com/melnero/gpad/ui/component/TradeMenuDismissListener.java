/*
 * Refreshes the activity's menu when the trade menu closes without a choice;
 * TradeMenuClickListener sets selectionMade before dismissing.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

final class TradeMenuDismissListener implements PopupWindow.OnDismissListener {
    final TradeMenuPopup owner;

    TradeMenuDismissListener(TradeMenuPopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onDismiss() {
        if (!this.owner.selectionMade) {
            this.owner.activity.getContentPanel().refreshMenu();
        }
    }
}
