package com.melnero.gpad.view;

import android.view.View;

/**
 * Title button 0 of the K-line screen: back to the minute screen.
 */
final class KlineScreenBackListener implements View.OnClickListener {
    final KlineScreen screen;

    KlineScreenBackListener(KlineScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.backToMinute();
    }
}
