/*
 * Stores the chosen dividend option's spinner position in the page's dividendIndex, which later
 * picks both the dialog label and the code that is sent.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class DividendSelectListener implements AdapterView.OnItemSelectedListener {
	
	final FundOperationPage owner;

	DividendSelectListener(FundOperationPage fundOperationpPage) {
		owner = fundOperationpPage;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
        owner.dividendIndex = position;
	}

	/**
	 * Keeps the previous index.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {

	}

}
