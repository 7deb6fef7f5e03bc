/*
 * Dialog button listener that forwards any click to the owning ConfirmDialog's onConfirm, ignoring
 * the button and dialog passed in.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    CancelClickListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.onConfirm();
    }
}
