/*
 * Negative ("返回") handler of PromptDialog type 101. It sets GlobalState.pageIndex to 0, stores
 * STOCKPOND_WARN = 0 and dismisses the dialog.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.db.KeyValueDbHelper;

final class StockPondWarnOffListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    StockPondWarnOffListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GlobalState.pageIndex = 0;
        KeyValueDbHelper putKeyValuesDb = new KeyValueDbHelper(owner.activity);
        putKeyValuesDb.putInt("STOCKPOND_WARN", 0);
        putKeyValuesDb.close();
        owner.dialog.dismiss();
    }

}
