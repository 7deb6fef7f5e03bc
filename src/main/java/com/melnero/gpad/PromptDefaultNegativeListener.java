/*
 * Negative ("放弃") handler of PromptDialog's default branch; it only dismisses, so none of
 * RegisterOrLoginListener's clearing happens.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class PromptDefaultNegativeListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    PromptDefaultNegativeListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.dialog.dismiss();
    }
}
