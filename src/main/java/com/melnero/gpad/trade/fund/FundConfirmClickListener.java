/*
 * Forwards clicks on the fund trade page's confirm button to the page's submit, which validates
 * the inputs before any confirmation dialog opens.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/** 基金交易页，确定按钮点击响应 */
final class FundConfirmClickListener implements View.OnClickListener {

    final FundTradeView owner;

    FundConfirmClickListener(FundTradeView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.submit();
    }
	
}
