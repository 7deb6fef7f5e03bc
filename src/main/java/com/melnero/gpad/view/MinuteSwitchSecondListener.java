package com.melnero.gpad.view;

import android.view.View;

/**
 * Title button 2: the next stock of the current list.
 */
final class MinuteSwitchSecondListener implements View.OnClickListener {
    final MinuteScreen screen;

    MinuteSwitchSecondListener(MinuteScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        MinuteScreen.switchStock(this.screen, 1);
    }
}
