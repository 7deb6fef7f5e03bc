/*
 * Flips GlobalState.loadState between 1 and 0 on each click, with any value other than 1 becoming
 * 1. It then updates the home screen's arrow icon, makes the panel visible and updates the layout
 * height.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melnero.gpad.GlobalState;

/**
 * 行情切换
 * 
 */
final class HomePageToggleModeListener implements OnClickListener {
    final HomePageScreen screen;

    HomePageToggleModeListener( HomePageScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        GlobalState.loadState = GlobalState.loadState == 1 ? 0 : 1;
        this.screen.updateArrowIcon();
        this.screen.setPanelVisible(true);
        this.screen.updateLayoutHeight();
        // Quotes are requested only when the new state is 1.
        if ( GlobalState.loadState == 1 ) {
            this.screen.requestQuotes();
        }
    }
}
