/*
 * Finishes the owning dzh activity when the dialog it is attached to is cancelled rather than
 * answered.
 */
package com.brameria.gpad;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    final dzh owner;

    CancelFinishListener(dzh owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.finish();
    }
}
