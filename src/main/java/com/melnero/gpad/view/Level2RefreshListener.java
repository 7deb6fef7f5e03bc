package com.melnero.gpad.view;

import android.view.View;

/**
 * Title option 0: shows the symbol search popup.
 */
final class Level2RefreshListener implements View.OnClickListener {
    final Level2RankingScreen screen;

    Level2RefreshListener(Level2RankingScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.symbolSearchPopup.show();
    }
}
