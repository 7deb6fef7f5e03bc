/*
 * Confirm-button handler that submits the pending order. The first seven orderFields, in array
 * order, go to entrustWithConfirm followed by the fixed strings "0" and "1". orderFields must hold
 * at least seven entries when the button is clicked.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

final class OrderConfirmDialogListener implements
DialogInterface.OnClickListener {

    final PadQuickBuySell quickBuySell;

    OrderConfirmDialogListener(PadQuickBuySell padQuickBuySell) {
        this.quickBuySell = padQuickBuySell;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.quickBuySell.getAppCore().entrustWithConfirm(this.quickBuySell.orderFields[0], this.quickBuySell.orderFields[1], this.quickBuySell.orderFields[2], this.quickBuySell.orderFields[3], this.quickBuySell.orderFields[4], this.quickBuySell.orderFields[5], this.quickBuySell.orderFields[6], "0", "1");
    }
}
