/*
 * Writes the position picked in the common-holder spinner into TransferPage.commonHolderIndex.
 * That index selects the row of commonHolders used by the holding query and by submitTransfer.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class CommonHolderSelectedListener implements AdapterView.OnItemSelectedListener {
	final TransferPage page;

	CommonHolderSelectedListener(TransferPage page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.commonHolderIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
