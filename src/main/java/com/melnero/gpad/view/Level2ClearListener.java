package com.melnero.gpad.view;

import android.view.View;

import java.util.Vector;

import com.melnero.gpad.GlobalState;

/**
 * Title option 2: empties and saves the recently viewed list, then empties the table.
 */
final class Level2ClearListener implements View.OnClickListener {
    final Level2RankingScreen screen;

    Level2ClearListener(Level2RankingScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        GlobalState.laterStockList = new Vector();
        GlobalState.saveLaterList();
        this.screen._listView.clearData();
    }
}
