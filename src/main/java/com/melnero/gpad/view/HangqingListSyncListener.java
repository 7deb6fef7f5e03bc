/*
 * On each click, calls the market list screen's static showRegisterPopup with the screen this
 * listener was built with. It holds no other state.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

final class HangqingListSyncListener implements OnClickListener {
    final HangqingListScreen screen;

    HangqingListSyncListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    /**
     * The byte argument is unused.
     */
    HangqingListSyncListener( HangqingListScreen _screen, byte b ) {
        this( _screen );
    }

    public final void onClick( View v ) {
        HangqingListScreen.showRegisterPopup(this.screen);
    }
}
