/*
 * On each click, asks its market list screen to compute its last page index. It keeps no state
 * besides that screen reference.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

final class HangqingListUpdateListener implements OnClickListener {
    final HangqingListScreen screen;

    HangqingListUpdateListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    /**
     * The byte argument is unused.
     */
    HangqingListUpdateListener( HangqingListScreen _screen, byte b ) {
        this( _screen );
    }

    public final void onClick( View v ) {
        this.screen.computeLastPageIndex();
    }
}
