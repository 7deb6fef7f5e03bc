/*
 * Runs a code-filtered query for the single search layout: the typed code goes to the TradeManager
 * call chosen by opType 354, 355 or 368, and other opTypes send nothing. It then clears the table,
 * scrolls it to the top and zeroes both page markers, so handleMessage treats the reply as page
 * zero.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class SearchCodeClickListener implements View.OnClickListener {
    final TransactionDateQueryView owner;

    SearchCodeClickListener(TransactionDateQueryView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String code = new StringBuilder(String.valueOf(this.owner.codeInput.getText().toString())).toString();
        switch (this.owner.opType) {
            case 354:
                this.owner.activity.getAppCore().queryCreditTargets(code, 1, 0, 1);
                break;
            case 355:
                this.owner.activity.getAppCore().queryMarginTargetStocks(0, 1, code);
                break;
            case 368:
                this.owner.activity.getAppCore().queryMarginRatios(0, 1, code);
                break;
        }
        this.owner.listView.clearData();
        this.owner.listView.resetVerticalScroll();
        this.owner.beginId = 0;
        this.owner.oldBeginId = 0;
    }
}
