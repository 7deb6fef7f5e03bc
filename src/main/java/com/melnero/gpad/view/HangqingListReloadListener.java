package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

final class HangqingListReloadListener implements OnClickListener {
    final HangqingListScreen screen;

    HangqingListReloadListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    /**
     * Does the same as the other option 0 button: it shows the symbol search popup.
     */
    public final void onClick( View v ) {
        this.screen.symbolSearchPopup.show();
    }
}
