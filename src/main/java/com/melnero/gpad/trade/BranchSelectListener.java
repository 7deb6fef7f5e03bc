/*
 * Handles the account spinner on the login center. Picking a new position rebuilds the sub-account
 * spinner from the EntryList under that account key, using masked names for display. It then
 * clears the password and runs setupAuthViews.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.EntryList;

final class BranchSelectListener implements
AdapterView.OnItemSelectedListener {

    final PadTradeLoginCenter loginCenter;

    BranchSelectListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Reselecting the current position, or having no map yet, leaves the sub-account spinner
        // unchanged.
        if (this.loginCenter.accountIndex != position && this.loginCenter.accountMap != null) {
            this.loginCenter.accountIndex = position;
            this.loginCenter.subAccounts = ((EntryList)this.loginCenter.accountMap.get(this.loginCenter.accountKeys[this.loginCenter.accountIndex])).getNames();
            // The spinner shows the masked names from TradeSession.maskAccounts, while subAccounts
            // keeps the raw names.
            this.loginCenter.accountTypeItems = TradeSession.maskAccounts(this.loginCenter.subAccounts);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.loginCenter, android.R.layout.simple_spinner_item, this.loginCenter.accountTypeItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // With one sub-account or none, the spinner is made unclickable.
            this.loginCenter.accountTypeSpinner.setClickable(this.loginCenter.subAccounts.length > 1);
            this.loginCenter.accountTypeSpinner.setAdapter(adapter);
            this.loginCenter.passwordEdit.setText("");
            // setupAuthViews runs after accountIndex and the adapter have been updated.
            this.loginCenter.setupAuthViews();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // No selection resets to the first account but does not rebuild the sub-account list.
        this.loginCenter.accountIndex = 0;
        this.loginCenter.setupAuthViews();
    }
}
