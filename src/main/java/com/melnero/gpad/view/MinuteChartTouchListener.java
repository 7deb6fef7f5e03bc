package com.melnero.gpad.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the detail scroll view reach the table in it (row clicks, drags).
 */
final class MinuteChartTouchListener implements View.OnTouchListener {
    final MinuteScreen screen;

    MinuteChartTouchListener(MinuteScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.screen.symbolTable.handleTouch(event);
        // Returning false lets the ScrollView still handle the event and scroll.
        return false;
    }
}
