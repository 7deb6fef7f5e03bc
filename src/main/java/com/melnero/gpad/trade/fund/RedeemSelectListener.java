/*
 * Stores the chosen redeem option's spinner position in the page's redeemType, which indexes the
 * dialog label and is sent as text with the redemption.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class RedeemSelectListener implements AdapterView.OnItemSelectedListener {
	
	final FundOperationPage owner;

	RedeemSelectListener(FundOperationPage fundOperationpPage) {
		owner = fundOperationpPage;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
        owner.redeemType = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

}
