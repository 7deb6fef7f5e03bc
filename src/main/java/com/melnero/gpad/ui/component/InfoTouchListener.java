/*
 * Forwards every touch on the fund info scroll pane to the info table.
 */
package com.melnero.gpad.ui.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * 信息表的触摸事件监听.
 */
final class InfoTouchListener implements View.OnTouchListener {

    final FundInfoPanel outer;

    InfoTouchListener(FundInfoPanel panel) {
        outer = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        outer.infoTable.handleTouch(event);
        // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
        return false;
    }
}
