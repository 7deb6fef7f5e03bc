package com.melnero.gpad.trade.fund;

import android.view.View;

/** 新股申购页 - 点击申购 */
final class PurchaseSubmitListener implements View.OnClickListener {

    final NewStockPurchaseView owner;

    PurchaseSubmitListener(NewStockPurchaseView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Validation and the confirm dialog are in NewStockPurchaseView.submit.
        owner.submit();
    }
}
