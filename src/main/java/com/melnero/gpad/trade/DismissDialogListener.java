/*
 * Dialog button handler that only dismisses its own dialog. The quick buy/sell reference it stores
 * is not used.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

final class DismissDialogListener implements
DialogInterface.OnClickListener {

    final PadQuickBuySell quickBuySell;

    DismissDialogListener(PadQuickBuySell padQuickBuySell) {
        this.quickBuySell = padQuickBuySell;
    }

    @Override
public final void onClick(DialogInterface dialogInterface,
			int which) {
		dialogInterface.dismiss();
	}
}
