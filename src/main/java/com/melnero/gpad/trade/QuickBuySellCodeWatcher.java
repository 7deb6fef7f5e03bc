package com.melnero.gpad.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher for the stock code input field in PadQuickBuySell.
 * When 6 characters are entered, queries the code; otherwise clears the inputs.
 */
final class QuickBuySellCodeWatcher implements TextWatcher {
    final PadQuickBuySell quickBuySell;

    QuickBuySellCodeWatcher(PadQuickBuySell window) {
        quickBuySell = window;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only exactly 6 characters query the code. Any other length, including deleting one
        // character, clears the inputs.
        if (editable.length() == 6) {
            quickBuySell.extraText = editable.toString();
            quickBuySell.getAppCore().queryStockInfo(quickBuySell.extraText);
        } else {
            quickBuySell.clearInputs();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start,
            int before, int count) {
    }
}
