package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

final class KlineScreenRefreshListener implements OnClickListener {
    final KlineScreen screen;

    KlineScreenRefreshListener( KlineScreen _screen ) {
        this.screen = _screen;
    }

    /**
     * Each tap asks the K-line screen's data refresher to fetch again.
     */
    public final void onClick( View v ) {
        this.screen.dataRefresher.refresh();
    }
}
