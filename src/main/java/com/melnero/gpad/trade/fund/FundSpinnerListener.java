/*
 * Keeps the fund trade page's selectedIndex equal to the holder row chosen in the spinner. That
 * index later picks the holder row for the holding query and for the order, so a change here
 * changes which account trades.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/** 基金交易页面，股东下拉选择响应 */
final class FundSpinnerListener implements AdapterView.OnItemSelectedListener {

    final FundTradeView owner;

    FundSpinnerListener(FundTradeView owner) {
        this.owner = owner;
    }

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		owner.selectedIndex = position;
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
	
}
