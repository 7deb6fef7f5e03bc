package com.melnero.gpad.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher for the stock code input of the securities repayment panel (TransactionPanel).
 * When 6 characters are entered, queries the code; otherwise clears the inputs.
 */
final class StockCodeWatcher implements TextWatcher {
    final TransactionPanel panel;

    StockCodeWatcher(TransactionPanel transactionPanel) {
        panel = transactionPanel;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.length() == 6) {
            panel.accountCode = editable.toString();
            panel.queryByCode();
        } else {
            panel.clearInputs();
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
