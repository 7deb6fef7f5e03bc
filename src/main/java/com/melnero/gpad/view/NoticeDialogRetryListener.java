/*
 * Dialog button handler that enters the main screen through NoticeScreen.enterMainScreen, the same
 * action as the OK handler.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;

final class NoticeDialogRetryListener implements DialogInterface.OnClickListener {
    final NoticeScreen screen;

    NoticeDialogRetryListener(NoticeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NoticeScreen.enterMainScreen(this.screen);
    }
}
