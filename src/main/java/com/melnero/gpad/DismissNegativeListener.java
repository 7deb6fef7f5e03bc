/*
 * Negative ("放弃") handler for PromptDialog type 14; it only dismisses the owner's dialog.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class DismissNegativeListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    DismissNegativeListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.dialog.dismiss();
    }
}
