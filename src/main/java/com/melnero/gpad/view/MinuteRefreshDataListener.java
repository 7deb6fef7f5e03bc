package com.melnero.gpad.view;

import android.view.View;

/**
 * Title item 1 (refresh): requests the minute data again for the points the chart holds.
 */
final class MinuteRefreshDataListener implements View.OnClickListener {
    final MinuteScreen screen;

    MinuteRefreshDataListener(MinuteScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        MinuteScreen.requestMinuteData(this.screen, this.screen.minuteChart.getDataCount());
    }
}
