/*
 * Positive ("重新登录") handler for PromptDialog type 14; it only dismisses the owner's dialog and
 * starts no login itself.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class DismissPositiveListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    DismissPositiveListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.dialog.dismiss();
    }
}
