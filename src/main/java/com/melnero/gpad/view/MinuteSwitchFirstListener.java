package com.melnero.gpad.view;

import android.view.View;

/**
 * Title button 1: the previous stock of the current list.
 */
final class MinuteSwitchFirstListener implements View.OnClickListener {
    final MinuteScreen screen;

    MinuteSwitchFirstListener(MinuteScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        MinuteScreen.switchStock(this.screen, 0);
    }
}
