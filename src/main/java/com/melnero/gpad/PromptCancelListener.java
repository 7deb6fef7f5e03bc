/*
 * Cancel listener attached to every PromptDialog. On cancellation it dismisses the owner's dialog,
 * which also runs its dismiss listener.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class PromptCancelListener implements DialogInterface.OnCancelListener {
    final PromptDialog owner;

    PromptCancelListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.dialog.dismiss();
    }
}
