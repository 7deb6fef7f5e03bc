/*
 * Keeps BankTransferPanel in step with the bank spinner: each pick stores the position as
 * bankIndex and, once bank currency names exist, moves the currency spinner to that bank's
 * currency, recomputes the password boxes and empties the amount.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.trade.common.TradeSession;

final class BankSelectListener implements AdapterView.OnItemSelectedListener {
    final BankTransferPanel panel;

    BankSelectListener(BankTransferPanel page) {
        panel = page;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        panel.bankIndex = position;
        // Before the bank list arrives the names are null, so only the index is stored.
        if (panel.bankCurrencyNames != null) {
            // The code from currencyCode doubles as a spinner position, so codes must match
            // positions in currencyNames.
            panel.currencyIndex = TradeSession.currencyCode(panel.bankCurrencyNames[panel.bankIndex]);
            panel.moneyTypeSpinner.setSelection(panel.currencyIndex);
            panel.refreshPasswordFields();
            panel.amountEdit.setText("");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        panel.bankIndex = 0;
    }
}
