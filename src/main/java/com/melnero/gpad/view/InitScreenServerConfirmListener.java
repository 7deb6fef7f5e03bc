/*
 * Confirms the server choice. It writes GlobalState.retryCount under SERVER_CHOICE in the settings
 * database and closes it, then opens the dzh class and finishes the init screen.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.melnero.gpad.GlobalState;
import com.brameria.gpad.dzh;

final class InitScreenServerConfirmListener implements OnClickListener {
    final InitScreen screen;

    InitScreenServerConfirmListener( InitScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( DialogInterface dialog, int which ) {
        InitScreen.settingsDb.putInt( "SERVER_CHOICE", GlobalState.retryCount );
        InitScreen.settingsDb.close();
        this.screen.openScreen( dzh.class );
        this.screen.finish();
    }
}
