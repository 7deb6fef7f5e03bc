/*
 * Writes the position picked in the credit-holder spinner into TransferPage.creditHolderIndex.
 * That index selects the row of creditHolders used by the credit holding query and by
 * submitTransfer.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * 融资证券账户代码选择改变监听器
 *
 */
final class CreditHolderSelectedListener implements AdapterView.OnItemSelectedListener {
	final TransferPage page;

	CreditHolderSelectedListener(TransferPage page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.creditHolderIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
