/*
 * Records that the first warning was acknowledged, then enters the main screen.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;

final class NoticeFirstWarnListener implements DialogInterface.OnClickListener {
    final NoticeScreen screen;

    NoticeFirstWarnListener(NoticeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A fresh key-value store is opened, gets FIRST_WARN = 1, and is closed before navigating
        // away.
        com.melnero.gpad.db.KeyValueDbHelper store = new com.melnero.gpad.db.KeyValueDbHelper(this.screen);
        store.putInt("FIRST_WARN", 1);
        store.close();
        NoticeScreen.enterMainScreen(this.screen);
    }
}
