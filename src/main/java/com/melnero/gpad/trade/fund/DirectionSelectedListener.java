/*
 * Maps the direction spinner onto TransferPage.isTransferOut, where position 0 is the first label,
 * credit to common. It also clears the stock code, so a lookup made for the old direction is not
 * kept.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * 划转方向选择改变监听器
 *
 */
final class DirectionSelectedListener implements AdapterView.OnItemSelectedListener {
	final TransferPage page;

	DirectionSelectedListener(TransferPage page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.isTransferOut = (position == 0);
		page.stockCodeEdit.setText("");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
