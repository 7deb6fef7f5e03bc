/*
 * Handles a tap on one menu button: it selects that button's fixed index on the control, then
 * passes the control's static selectedIndex to the listener, if one is set.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

final class MenuItemClickListener implements View.OnClickListener {
    final MainMenuCtrl menuCtrl;
    private final int index;

    MenuItemClickListener(MainMenuCtrl menuCtrl, int index) {
        this.menuCtrl = menuCtrl;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        this.menuCtrl.setSelectedIndex(index);
        if (this.menuCtrl.listener != null) {
            this.menuCtrl.listener.onMenuSelect(MainMenuCtrl.selectedIndex);
        }
    }
}
