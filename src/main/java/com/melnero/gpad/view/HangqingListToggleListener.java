/*
 * On each click, shows the market list screen's category tree, always passing true to
 * setTreeVisible, and then has the screen update its tree toggle control.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 
 * 分类树 显示隐藏
 */
final class HangqingListToggleListener implements OnClickListener {
    final HangqingListScreen screen;

    HangqingListToggleListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        screen.setTreeVisible( true );
        screen.updateTreeToggle();
    }
}
