/*
 * Refreshes the activity's menu when the PopupMenu closes without an item chosen; PopupMenu.show
 * clears selectionMade and the item handlers set it.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

final class MenuDismissListener implements PopupWindow.OnDismissListener {
    final PopupMenu owner;

    MenuDismissListener(PopupMenu menu) {
        this.owner = menu;
    }

    @Override
    public final void onDismiss() {
        if (!this.owner.selectionMade) {
            this.owner.activity.getContentPanel().refreshMenu();
        }
    }
}
