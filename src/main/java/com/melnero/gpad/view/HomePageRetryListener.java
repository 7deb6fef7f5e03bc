/*
 * Home screen button handler that keeps only a screen reference and opens that screen's symbol
 * search popup on every tap.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

final class HomePageRetryListener implements OnClickListener {
    final HomePageScreen screen;

    HomePageRetryListener( HomePageScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        // Option 0 shows the symbol search popup.
        this.screen.symbolSearchPopup.show();
    }
}
