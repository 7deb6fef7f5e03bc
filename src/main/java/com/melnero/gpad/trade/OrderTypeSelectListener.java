/*
 * Spinner listener that converts the selected name to a code with TradeSession.currencyCode and
 * stores it in the panel's currencyIndex. The spinner position must index currencyNames.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.trade.common.TradeSession;

final class OrderTypeSelectListener implements
AdapterView.OnItemSelectedListener {

    final TransactionPanel orderTypeHolder;

    OrderTypeSelectListener(TransactionPanel transactionPanel) {
        this.orderTypeHolder = transactionPanel;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.orderTypeHolder.currencyIndex = TradeSession.currencyCode(this.orderTypeHolder.currencyNames[position]);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // No selection falls back to 0.
        this.orderTypeHolder.currencyIndex = 0;
    }
}
