package com.melnero.gpad.view;

import android.view.View;

/**
 * Title button 0: opens the account login popup.
 */
final class Level2ReloadListener implements View.OnClickListener {
    final Level2RankingScreen screen;

    Level2ReloadListener(Level2RankingScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        Level2RankingScreen.showRegisterPopup(this.screen);
    }
}
