/*
 * Handles the sub-account spinner on the login center. The selected position picks a row in the
 * EntryList stored under accountKeys[accountIndex], and that row's value and pair fill accountId,
 * branchName and branchCode. Both callbacks then refresh the branch and account-type text fields.
 * They depend on accountIndex, which BranchSelectListener maintains.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.trade.model.EntryList;

final class BranchItemSelectListener implements
AdapterView.OnItemSelectedListener {

    final PadTradeLoginCenter loginCenter;

    BranchItemSelectListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

@Override
public final void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		this.loginCenter.subAccountIndex = position;
		// When the map is null or empty, only subAccountIndex changes, and the earlier branch
		// fields stay in place.
		if (this.loginCenter.accountMap != null
				&& this.loginCenter.accountMap.size() > 0) {
			this.loginCenter.accountId = ((EntryList) this.loginCenter.accountMap.get(this.loginCenter.accountKeys[this.loginCenter.accountIndex])).getValueAt(this.loginCenter.subAccountIndex);
			// The same EntryList is looked up twice, once for the value and once for the pair,
			// both at row subAccountIndex.
			String[] pair = ((EntryList) this.loginCenter.accountMap.get(this.loginCenter.accountKeys[this.loginCenter.accountIndex]))
					.getPairAt(this.loginCenter.subAccountIndex);
			this.loginCenter.branchName = pair[0];
			this.loginCenter.branchCode = pair[1];
			this.loginCenter.branchEdit.setText(this.loginCenter.branchName);
			this.loginCenter.accountTypeEdit
					.setText(this.loginCenter.getAccountTypeName());
			// A newly picked sub-account starts with an empty password field.
			this.loginCenter.passwordEdit.setText("");
		}
	}

@Override
public final void onNothingSelected(AdapterView<?> adapterView) {
		// With no selection it falls back to row 0. This path checks only for a null map, not its
		// size, and leaves the password field as it is.
		this.loginCenter.subAccountIndex = 0;
		if (this.loginCenter.accountMap != null) {
			this.loginCenter.accountId = ((EntryList) this.loginCenter.accountMap.get(this.loginCenter.accountKeys[this.loginCenter.accountIndex])).getValueAt(this.loginCenter.subAccountIndex);
			String[] pair = ((EntryList) this.loginCenter.accountMap.get(this.loginCenter.accountKeys[this.loginCenter.accountIndex]))
					.getPairAt(this.loginCenter.subAccountIndex);
			this.loginCenter.branchName = pair[0];
			this.loginCenter.branchCode = pair[1];
			this.loginCenter.branchEdit.setText(this.loginCenter.branchName);
			this.loginCenter.accountTypeEdit
					.setText(this.loginCenter.getAccountTypeName());
		}
	}
}
