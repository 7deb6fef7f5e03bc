/*
 * Cancel handler for the delete-all confirmation dialog; its click does nothing, so the list stays
 * unchanged.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteAllClickListener owner;

    CancelDeleteListener(DeleteAllClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
