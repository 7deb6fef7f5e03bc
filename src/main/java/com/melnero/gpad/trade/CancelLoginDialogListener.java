/*
 * Dialog click handler that takes no action. It keeps the login screen reference but never reads
 * it.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

final class CancelLoginDialogListener implements

DialogInterface.OnClickListener {

    final PadTradeLogin tradeLogin;

    CancelLoginDialogListener(PadTradeLogin padTradeLogin) {
        this.tradeLogin = padTradeLogin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
