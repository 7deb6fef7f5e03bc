package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

final class HangqingListReloadListener implements OnClickListener {
    final HangqingListScreen screen;

    HangqingListReloadListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    /**
     * Does the same as the refresh button: it reruns the screen's data refresher.
     */
    public final void onClick( View v ) {
        this.screen.dataRefresher.refresh();
    }
}
