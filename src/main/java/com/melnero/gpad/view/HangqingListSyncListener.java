package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

final class HangqingListSyncListener implements OnClickListener {
    final HangqingListScreen screen;

    private HangqingListSyncListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    /**
     * The byte argument is unused; this is the only non-private way to build the listener.
     */
    HangqingListSyncListener( HangqingListScreen _screen, byte b ) {
        this( _screen );
    }

    public final void onClick( View v ) {
        this.screen.onSync();
    }
}
