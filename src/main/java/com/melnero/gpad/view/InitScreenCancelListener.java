/*
 * When the init screen's dialog is cancelled, finishes the screen and then ends the whole process
 * with System.exit(0).
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class InitScreenCancelListener implements OnCancelListener {
    final InitScreen screen;

    InitScreenCancelListener( InitScreen _screen ) {
        this.screen = _screen;
    }

    public final void onCancel( DialogInterface dialog ) {
        this.screen.finish();
        System.exit( 0 );
    }
}
