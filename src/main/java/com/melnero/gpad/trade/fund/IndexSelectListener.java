/*
 * Stores the position chosen in a spinner as the owning BuySellPage's selectedIndex, and resets it
 * to 0 when the selection is cleared.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class IndexSelectListener implements AdapterView.OnItemSelectedListener {

    final BuySellPage owner;

    IndexSelectListener(BuySellPage page) {
        owner = page;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        owner.selectedIndex = position;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        owner.selectedIndex = 0;
    }
}
