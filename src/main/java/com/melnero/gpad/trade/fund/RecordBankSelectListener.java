/*
 * Does for TransferRecordPanel what BankSelectListener does for the transfer screen: stores the
 * chosen bank position as bankIndex and, once bank currency names exist, moves the currency
 * spinner to that bank's currency. Positions in bankCurrencyNames follow those in the bank
 * spinner's list.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.trade.common.TradeSession;

final class RecordBankSelectListener implements AdapterView.OnItemSelectedListener {
    final TransferRecordPanel panel;

    RecordBankSelectListener(TransferRecordPanel page) {
        panel = page;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position,
                               long id) {
        panel.bankIndex = position;
        // The currency follows the chosen bank's. Records are not queried again until the
        // query button is pressed.
        if (panel.bankCurrencyNames != null) {
            panel.currencyIndex = TradeSession.currencyCode(panel.bankCurrencyNames[panel.bankIndex]);
            panel.currencySpinner.setSelection(panel.currencyIndex);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        panel.bankIndex = 0;
    }
}
