/*
 * Keeps the fund-code field in step with the chosen account type: position 0 fills it with fixed
 * text and takes away its focus, and any other position empties it and makes it focusable by touch
 * again.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class AccountTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final NewAccountPage page;

	AccountTypeSelectListener(NewAccountPage page) {
		this.page = page;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		this.page.accountType = position;
		if (this.page.accountType == 0) {
			this.page.fundCodeEdit.setText("无须填写");
			this.page.fundCodeEdit.setFocusable(false);
		} else {
			this.page.fundCodeEdit.setText("");
			this.page.fundCodeEdit.setFocusableInTouchMode(true);
		}

	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
