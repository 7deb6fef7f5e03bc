/*
 * Turns a tap on a fund-company row into the account-opening form of NewAccountPage. It stores the
 * tapped position and replaces the page container's content with the inflated form. It writes each
 * form view back into the page's shared fields and wires the account-type spinner and the confirm
 * button. Last, it asks for the client profile, and the reply to that request fills the contact
 * fields.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.brameria.gpad.R;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final NewAccountPage page;

	AccountItemClickListener(NewAccountPage page) {
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// NewAccountPage.submit uses this index to read options[selectedIndex][1], so it must
		// match the row that was tapped.
		this.page.selectedIndex = position;
		// Emptying the container removes the company list, so the form takes its place instead of
		// stacking under it.
		this.page.container.removeAllViews();
		LinearLayout container = (LinearLayout) this.page.inflater.inflate(
				R.layout.transaction_fund_new_account, null);
		this.page.container.addView(container);
		this.page.fundCompanyEdit = (EditText) container
				.findViewById(R.id.et_fundcompany);
		this.page.fundCodeEdit = (EditText) container
				.findViewById(R.id.et_fundcode);
		this.page.accountTypeSpinner = (Spinner) container
				.findViewById(R.id.spinner_fundaccount_type);
		this.page.addressEdit = (EditText) container
				.findViewById(R.id.et_client_addr);
		this.page.postcodeEdit = (EditText) container
				.findViewById(R.id.et_client_postcode);
		this.page.cellphoneEdit = (EditText) container
				.findViewById(R.id.et_client_cellphone);
		this.page.phoneEdit = (EditText) container
				.findViewById(R.id.et_client_phone);
		this.page.emailEdit = (EditText) container
				.findViewById(R.id.et_client_email);
		this.page.confirmButton = (Button) container
				.findViewById(R.id.btn_confirm);
		this.page.accountTypeSpinner.setPrompt("请选择开户类型");
		ArrayAdapter adapter = new ArrayAdapter(this.page.activity, android.R.layout.simple_spinner_item,
				this.page.accountTypeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.page.accountTypeSpinner.setAdapter(adapter);
		this.page.accountTypeSpinner
				.setOnItemSelectedListener(new AccountTypeSelectListener(
						this.page));
		this.page.confirmButton.setOnClickListener(new SubmitClickListener(
				this.page));
		// options holds the rows from the company query. Column 0 of the tapped row is shown as
		// the company name and can no longer take focus.
		if (this.page.options != null) {
			this.page.fundCompanyEdit
					.setText(this.page.options[this.page.selectedIndex][0]);
			this.page.fundCompanyEdit.setFocusable(false);
		}

		// This request comes last because its reply writes into addressEdit and the other contact
		// fields, which are only assigned above.
		this.page.activity.getAppCore().queryClientProfile();
	}
}
