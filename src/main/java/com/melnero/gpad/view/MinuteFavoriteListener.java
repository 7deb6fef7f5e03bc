package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;

/**
 * The add/remove button and its tip: removes the current stock from the watchlist when it is
 * there, adds it otherwise, then updates the button and the bottom watchlist panel.
 */
final class MinuteFavoriteListener implements View.OnClickListener {
    final MinuteScreen screen;

    MinuteFavoriteListener(MinuteScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        if (GlobalState.containsFreeStock(GlobalState.lastInput)) {
            MinuteScreen.persistCurrentStock();
        } else {
            this.screen.isTitleHidden();
        }
        this.screen.updateScreenMetrics();
    }
}
