/*
 * Each click on this home screen button makes the screen show its zixuan panel.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

final class HomePageRefreshListener implements OnClickListener {
    final HomePageScreen screen;

    HomePageRefreshListener( HomePageScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        this.screen.showZixuanPanel();
    }
}
