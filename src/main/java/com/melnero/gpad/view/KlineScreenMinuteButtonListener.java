/*
 * Switches the minute screen's chart to type 1, showing the pankou button pressed and the dadan
 * button in its normal state, then updates the layout. Nothing happens when screenType2 is 7, 8 or
 * 17, or when the chart is already type 1, so repeat taps skip the layout update.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.brameria.gpad.R;

final class KlineScreenMinuteButtonListener implements OnClickListener {
    final MinuteScreen screen;

    KlineScreenMinuteButtonListener( MinuteScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        if ( this.screen.screenType2 != 7 && this.screen.screenType2 != 8 && this.screen.screenType2 != 17 ) {
            if ( this.screen.minuteChart.getChartType() == 1 ) {
                return;
            }
            this.screen.pankouButton.setBackgroundResource( R.drawable.minute_words_button_press );
            this.screen.dadanButton.setBackgroundResource( R.drawable.minute_words_button_bg );

            this.screen.minuteChart.setChartType( 1 );
            this.screen.updateLayout();
        }
    }
}
