/*
 * Passes the tapped row's position to the menu's select listener, if one is set, and then closes
 * the popup, so any tap closes the menu.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.AdapterView;

final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    final DropdownMenu menu;

    DropdownItemClickListener(DropdownMenu menu) {
		this.menu = menu;
	}

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (menu.listener != null) {
            menu.listener.onDropdownSelect(position);
        }
        menu.popupWindow.dismiss();
    }
}
