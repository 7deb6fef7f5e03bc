/*
 * Tapping a row stores its code, name and position in GlobalState as lastInput, lastSearch and
 * pendingAction. It then builds the table rows, opens the minute screen and finishes this one.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.melnero.gpad.GlobalState;

/**
 * 查询内容列表
 * 
 */
final class InquireListItemClickListener implements OnItemClickListener {
    final InquireListScreen screen;

    InquireListItemClickListener( InquireListScreen _screen ) {
        this.screen = _screen;
    }

    public final void onItemClick( AdapterView<?> adapterView, View v, int i, long id ) {
        GlobalState.lastInput = this.screen.adapter.getCode( i );
        GlobalState.lastSearch = this.screen.adapter.getName( i );
        GlobalState.pendingAction = i;
        // Row 0 gets a copy of the screen's whole codes array, and row 1 is left as nulls of the
        // same length.
        GlobalState.tableRows = new String[2][this.screen.codes.length];
        System.arraycopy( this.screen.codes, 0, GlobalState.tableRows[0], 0,
                GlobalState.tableRows[0].length );
        this.screen.openScreen( MinuteScreen.class );
        this.screen.finish();
    }
}
