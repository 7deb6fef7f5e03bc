/*
 * Click handler for the clear icon that empties the owning query view's stock-code field, leaving
 * the table and paging untouched.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class ClearCodeListener implements View.OnClickListener {
    final TransactionDateQueryView owner;

    ClearCodeListener(TransactionDateQueryView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.codeInput.setText("");
    }
}
