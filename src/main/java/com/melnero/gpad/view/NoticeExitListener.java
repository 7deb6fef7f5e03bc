/*
 * Dialog button handler that only calls NoticeScreen.persistState; it does not navigate anywhere
 * itself.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;

final class NoticeExitListener implements DialogInterface.OnClickListener {
    final NoticeScreen screen;

    NoticeExitListener(NoticeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NoticeScreen.persistState();
    }
}
