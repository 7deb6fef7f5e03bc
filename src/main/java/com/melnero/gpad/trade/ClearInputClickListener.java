/*
 * Click handler that empties the stock code field of the quick buy/sell screen and then clears its
 * other inputs.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class ClearInputClickListener
implements View.OnClickListener {

    final PadQuickBuySell quickBuySell;

    ClearInputClickListener(PadQuickBuySell padQuickBuySell) {
        this.quickBuySell = padQuickBuySell;
    }

    @Override
    public final void onClick(View view) {
        // The code field is cleared before clearInputs runs.
        this.quickBuySell.codeEdit.setText("");
        this.quickBuySell.clearInputs();
    }
}
