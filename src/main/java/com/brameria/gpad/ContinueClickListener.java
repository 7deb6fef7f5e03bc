/*
 * Button listener that moves the owning dzh activity on to its main screen when the dialog button
 * is clicked.
 */
package com.brameria.gpad;

import android.content.DialogInterface;

final class ContinueClickListener implements DialogInterface.OnClickListener {

    final dzh owner;

    ContinueClickListener(dzh owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.enterMainScreen();
    }
}
