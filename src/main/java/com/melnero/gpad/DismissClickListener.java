/*
 * Dialog button listener that hands the clicked dialog to the owning ConfirmDialog's onCancel,
 * which refreshes the activity and then dismisses it.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    DismissClickListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.onCancel(dialog);
    }
}
