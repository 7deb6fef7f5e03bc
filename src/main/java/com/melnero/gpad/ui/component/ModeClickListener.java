/*
 * Dialog click handler bound to a fixed mode: only mode 2 acts, starting an APK download with
 * GlobalState.searchFilter as the argument, and every other mode does nothing.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.util.ApkUpdater;

final class ModeClickListener implements DialogInterface.OnClickListener {
    private final int mode;
    final SettingPopup owner;

    ModeClickListener(SettingPopup popup, int mode) {
        this.owner = popup;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode == 2) {
            new ApkUpdater(this.owner.activity).startDownload(GlobalState.searchFilter);
        }
    }
}
