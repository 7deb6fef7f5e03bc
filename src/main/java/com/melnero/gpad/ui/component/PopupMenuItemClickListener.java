/*
 * Handles taps in the base PopupMenu: positions 0 and 1 each finish the other activities and open
 * a screen, but only when the current activity isn't already that screen. Every tap ends by
 * closing the menu.
 */
package com.melnero.gpad.ui.component;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.ActivityStack;
import com.melnero.gpad.view.PartstaticScreen;
import com.melnero.gpad.view.StockRegionListScreen;

final class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {
    final PopupMenu owner;

    PopupMenuItemClickListener(PopupMenu menu) {
        this.owner = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Bundle bundle;
        if (position == 0) {
            if (!(this.owner.activity instanceof PartstaticScreen)) {
                ActivityStack.finishOthers(this.owner.activity);
                bundle = new Bundle();
                bundle.putInt("screenId", 4601);
                this.owner.activity.openScreen(PartstaticScreen.class, bundle, true);
            }
        } else if (position == 1 && (!(this.owner.activity instanceof StockRegionListScreen) || ((this.owner.activity instanceof StockRegionListScreen) && ((StockRegionListScreen) this.owner.activity).getRegionType() != 4500))) {
            ActivityStack.finishOthers(this.owner.activity);
            bundle = new Bundle();
            bundle.putInt("type", 4500);
            this.owner.activity.openScreen(StockRegionListScreen.class, bundle, true);
        }
        // Set before dismiss so MenuDismissListener does not refresh the menu.
        this.owner.selectionMade = true;
        this.owner.popup.dismiss();
    }
}
