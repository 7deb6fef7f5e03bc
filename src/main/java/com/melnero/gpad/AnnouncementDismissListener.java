/*
 * Button handler for PromptDialog's announcement dialog (type 100); it only dismisses the owner's
 * AlertDialog.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class AnnouncementDismissListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    AnnouncementDismissListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.dialog.dismiss();
    }
}
