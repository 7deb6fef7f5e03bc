/*
 * Acts only for the multi-choice type 1. It adds each checked code to GlobalState's free list,
 * saving the list after every addition. It then opens the market list screen with screenId 1100
 * and finishes this screen. For other types a click does nothing.
 */
package com.melnero.gpad.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.melnero.gpad.GlobalState;

final class InquireListConfirmListener implements OnClickListener {
    final InquireListScreen screen;

    InquireListConfirmListener( InquireListScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        if ( this.screen.type == 1 ) {
            for ( int count = 0; count < this.screen.adapter.checked.length; count++ ) {
                if ( this.screen.adapter.checked[count] ) {
                    GlobalState.addToFreeList( this.screen.adapter.getCode( count ) );
                    GlobalState.saveFreeList();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putInt( "screenId", 1100 );
            this.screen.openScreen( HangqingListScreen.class, bundle );
            this.screen.finish();
        }
    }
}
