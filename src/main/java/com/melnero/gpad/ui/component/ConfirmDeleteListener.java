/*
 * Confirm handler of the delete-all dialog; it empties the delete window's list and then closes
 * that window.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteAllClickListener owner;

    ConfirmDeleteListener(DeleteAllClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.owner.owner.adapter != null) {
            this.owner.owner.adapter.clear();
            // Dismissing runs the window's dismiss listener, which passes the emptied list to the
            // host.
            this.owner.owner.popup.dismiss();
        }
    }

}
