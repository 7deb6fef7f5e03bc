/*
 * Dialog button listener that forwards any click to the owning ConfirmDialog's onConfirm, which
 * calls the activity's onLoad.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    ConfirmClickListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.onConfirm();
    }
}
