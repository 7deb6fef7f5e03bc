package com.melnero.gpad.view;

import com.melnero.gpad.ui.component.IndexSelectListener;

/**
 * The minute / K-line switch in the title: side 1 opens the K-line screen.
 */
final class MinuteTabChangeListener implements IndexSelectListener {
    final MinuteScreen screen;

    MinuteTabChangeListener(MinuteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onIndexSelect(int index) {
        if (index == 1) {
            MinuteScreen.openKlineScreen(this.screen);
        }
    }
}
