/*
 * On a dialog button click, finishes the init screen and then ends the whole process with
 * System.exit(0), whichever button was pressed.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class InitScreenExitListener implements OnClickListener {
    final InitScreen screen;

    InitScreenExitListener( InitScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( DialogInterface dialog, int which ) {
        this.screen.finish();
        System.exit( 0 );
    }
}
