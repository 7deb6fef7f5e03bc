/*
 * Click handler for the date search button that calls refresh, which checks the range and reloads
 * from the first page.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class DateSearchClickListener implements View.OnClickListener {
    final TransactionDateQueryView owner;

    DateSearchClickListener(TransactionDateQueryView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.refresh();
    }
}
