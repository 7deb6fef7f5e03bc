package com.melnero.gpad.view;

import android.view.View;

/**
 * Title option 1: the cached list request is sent again on the next tick.
 */
final class Level2ResetListener implements View.OnClickListener {
    final Level2RankingScreen screen;

    Level2ResetListener(Level2RankingScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.computeLastPageIndex();
    }
}
