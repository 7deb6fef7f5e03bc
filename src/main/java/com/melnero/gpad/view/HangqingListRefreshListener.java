package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 刷新按钮点击事件
 * 
 */
final class HangqingListRefreshListener implements OnClickListener {
    /**
     * Each tap shows the symbol search popup; this listener keeps no state.
     */
    final HangqingListScreen screen;

    HangqingListRefreshListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        this.screen.symbolSearchPopup.show();
    }
}
