package com.melnero.gpad.view;

import android.view.View;

import com.brameria.gpad.R;

/**
 * The big-order button, the counterpart of the pankou button (KlineScreenMinuteButtonListener):
 * chart type 0 with this button pressed.
 */
final class MinuteWordsAltListener implements View.OnClickListener {
    final MinuteScreen screen;

    MinuteWordsAltListener(MinuteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        if (this.screen.screenType2 != 7 && this.screen.screenType2 != 8 && this.screen.screenType2 != 17) {
            if (this.screen.minuteChart.getChartType() == 0) {
                return;
            }
            this.screen.dadanButton.setBackgroundResource(R.drawable.minute_words_button_press);
            this.screen.pankouButton.setBackgroundResource(R.drawable.minute_words_button_bg);
            this.screen.minuteChart.setChartType(0);
            this.screen.updateLayout();
        }
    }
}
