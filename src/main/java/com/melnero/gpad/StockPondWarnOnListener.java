/*
 * Positive handler of PromptDialog type 101 and the counterpart of StockPondWarnOffListener:
 * GlobalState.pageIndex and the stored STOCKPOND_WARN both become 1, then the dialog is dismissed.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.db.KeyValueDbHelper;

final class StockPondWarnOnListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    StockPondWarnOnListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GlobalState.pageIndex = 1;
        KeyValueDbHelper putKeyValuesDb = new KeyValueDbHelper(owner.activity);
        putKeyValuesDb.putInt("STOCKPOND_WARN", 1);
        putKeyValuesDb.close();
        owner.dialog.dismiss();
    }
}
