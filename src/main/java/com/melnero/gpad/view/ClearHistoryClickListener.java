/*
 * Empties the saved later stock list and persists the empty list through GlobalState, then clears
 * the table so the display matches the stored data.
 */
package com.melnero.gpad.view;

import android.view.View;

import java.util.Vector;

final class ClearHistoryClickListener implements View.OnClickListener {
    final PartstaticScreen screen;

    ClearHistoryClickListener(PartstaticScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        com.melnero.gpad.GlobalState.laterStockList = new Vector<>();
        com.melnero.gpad.GlobalState.saveLaterList();
        this.screen.table.clearData();
    }
}
