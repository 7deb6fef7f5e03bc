/*
 * Positive-button handler for a login confirm dialog. It passes the login screen's stored account,
 * branchCode and departCode to creditAccountLogin, so those fields must already be filled.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

final class ConfirmLoginDialogListener implements
DialogInterface.OnClickListener {

    final PadTradeLogin tradeLogin;

    ConfirmLoginDialogListener(PadTradeLogin padTradeLogin) {
        this.tradeLogin = padTradeLogin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.tradeLogin.getAppCore().creditAccountLogin(this.tradeLogin.account, this.tradeLogin.branchCode, this.tradeLogin.departCode);
    }
}
