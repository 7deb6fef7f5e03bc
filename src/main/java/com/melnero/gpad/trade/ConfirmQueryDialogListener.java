/*
 * Confirm handler that calls creditAccountLogin with the login center's selected sub-account,
 * password and branch code, in that order. The values are read at click time.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

final class ConfirmQueryDialogListener implements
DialogInterface.OnClickListener {

    final PadTradeLoginCenter loginCenter;

    ConfirmQueryDialogListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.loginCenter.getAppCore().creditAccountLogin(this.loginCenter.selectedSubAccount, this.loginCenter.password, this.loginCenter.branchCode);
    }
}
