/*
 * Negative ("退出") handler of the first-run dialog (type 102). It sets GlobalState.errorCode to 0,
 * stores FIRST_WARN = 0 and finishes the owning activity, then dismisses the dialog.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.db.KeyValueDbHelper;

final class FirstWarnOffListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    FirstWarnOffListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GlobalState.errorCode = 0;
        KeyValueDbHelper putKeyValuesDb = new KeyValueDbHelper(owner.activity);
        putKeyValuesDb.putInt("FIRST_WARN", 0);
        putKeyValuesDb.close();
        owner.activity.finish();
        owner.dialog.dismiss();
    }
}
