/*
 * Button handler for the minute screen that keeps only a screen reference and opens that screen's
 * symbol search popup when clicked.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

final class KlineScreenRefreshListener implements OnClickListener {
    final MinuteScreen screen;

    KlineScreenRefreshListener( MinuteScreen _screen ) {
        this.screen = _screen;
    }

    /**
     * Each tap shows the symbol search popup.
     */
    public final void onClick( View v ) {
        this.screen.symbolSearchPopup.show();
    }
}
