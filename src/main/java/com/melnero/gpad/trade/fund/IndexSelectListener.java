package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class IndexSelectListener implements AdapterView.OnItemSelectedListener {

    final BuySellPage owner;

    IndexSelectListener(BuySellPage page) {
        owner = page;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        // Stores the spinner position. When nothing is selected it resets to the first item.
        owner.selectedIndex = i;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
        owner.selectedIndex = 0;
    }
}
