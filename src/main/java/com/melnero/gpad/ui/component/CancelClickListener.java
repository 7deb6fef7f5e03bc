/*
 * Dialog click handler that takes no action, so pressing its button changes no setting or state.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final SettingPopup owner;

    CancelClickListener(SettingPopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
