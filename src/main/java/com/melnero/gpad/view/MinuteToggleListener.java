package com.melnero.gpad.view;

import android.view.View;

/**
 * Switches the minute screen between full-screen and normal layout.
 */
final class MinuteToggleListener implements View.OnClickListener {
    final MinuteScreen screen;

    MinuteToggleListener(MinuteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.inFullScreen = !this.screen.inFullScreen;
        this.screen.updateLayout();
    }
}
