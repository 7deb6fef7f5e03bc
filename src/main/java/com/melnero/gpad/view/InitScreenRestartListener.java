/*
 * Dialog click handler that asks the init screen to restart the app, whichever button index it
 * receives.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class InitScreenRestartListener implements OnClickListener {
    final InitScreen screen;

    InitScreenRestartListener( InitScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( DialogInterface dialog, int which ) {
        this.screen.restartApp();
    }
}
