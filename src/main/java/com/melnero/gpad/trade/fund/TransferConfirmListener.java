/*
 * Handles the confirm button of BankTransferPanel. Both paths do nothing until the bank data has
 * arrived and the inputs pass validateInput. Balance queries (0x109, that is 265) are sent at once
 * with the chosen bank, the open passwords and a currency code; transfers open a ConfirmDialog
 * instead of sending.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.application.TradeManager;
import com.melnero.gpad.trade.common.TradeSession;

final class TransferConfirmListener implements View.OnClickListener {
    final BankTransferPanel panel;

    TransferConfirmListener(BankTransferPanel page) {
        panel = page;
    }

    @Override
    public final void onClick(View view) {

        if (panel.operation == 0x109) {
            if (panel.configTable == null) {
                return;
            }
            if (!panel.validateInput()) {
                return;
            }
            TradeManager manager = panel.activity.getAppCore();
            // Locked password boxes contribute empty strings, as in submitTransfer.
            final String bankCode = panel.configTable.getBankCode(panel.bankIndex);
            final String bankPassword = (panel.passwordMode.equals("1") || panel.passwordMode.equals("3")) ? panel.bankPasswordEdit
                    .getText().toString() : "";
            final String tradePassword = (panel.passwordMode.equals("2") || panel.passwordMode.equals("3")) ? panel.tradePasswordEdit
                    .getText().toString() : "";
            // currencyIndex is a spinner position, converted to a code through the currency name.
            final int currency = TradeSession.currencyCode(panel.currencyNames[panel.currencyIndex]);
            manager.queryBankBalance(bankCode, bankPassword, tradePassword, currency);
            return;
        }
        if (panel.configTable == null) {
            return;
        }
        if (!panel.validateInput()) {
            return;
        }
        // The dialog gets the title text, the chosen bank's name, the raw amount text and the
        // currency name.
        new ConfirmDialog(panel.activity, panel.operation, panel.titleLabel.getText().toString(),
                panel.configTable.getBankName(panel.bankIndex),
                panel.amountEdit.getText().toString(), panel.currencyNames[panel.currencyIndex]);
    }
}
