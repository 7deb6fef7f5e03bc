/*
 * Dialog click handler that does nothing when clicked. The login center reference it stores is
 * never read.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

final class CancelQueryDialogListener implements
DialogInterface.OnClickListener {

    final PadTradeLoginCenter loginCenter;

    CancelQueryDialogListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
