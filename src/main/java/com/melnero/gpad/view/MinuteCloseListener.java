package com.melnero.gpad.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Title button 0 (back): does what the back key does on the minute screen.
 */
final class MinuteCloseListener implements View.OnClickListener {
    final MinuteScreen screen;

    MinuteCloseListener(MinuteScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
}
