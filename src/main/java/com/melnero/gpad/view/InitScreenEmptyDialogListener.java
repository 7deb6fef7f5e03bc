/*
 * Dialog click handler whose body is empty, so a click runs no app code beyond what the dialog
 * itself does.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class InitScreenEmptyDialogListener implements OnClickListener {
    final InitScreen screen;

    InitScreenEmptyDialogListener( InitScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( DialogInterface dialog, int which ) {
    }
}
