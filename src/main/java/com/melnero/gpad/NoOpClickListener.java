/*
 * Click handler whose onClick does nothing, so its button only gets AlertDialog's default
 * dismissal.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final WindowActivity activity;

    NoOpClickListener(WindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
