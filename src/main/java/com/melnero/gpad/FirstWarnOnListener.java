/*
 * Positive handler of the first-run dialog (type 102). It sets GlobalState.errorCode to 1 and
 * stores FIRST_WARN = 1, like FirstWarnOffListener, but it leaves the activity open.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.db.KeyValueDbHelper;

final class FirstWarnOnListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    FirstWarnOnListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GlobalState.errorCode = 1;
        KeyValueDbHelper putKeyValuesDb = new KeyValueDbHelper(owner.activity);
        putKeyValuesDb.putInt("FIRST_WARN", 1);
        putKeyValuesDb.close();
        owner.dialog.dismiss();
    }

}
