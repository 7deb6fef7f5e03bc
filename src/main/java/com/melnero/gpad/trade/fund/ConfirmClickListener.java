/*
 * Sends a click on the form's confirm button to FundOperationPage.submit, which validates the form
 * and opens the confirmation dialog.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener{
	
	final FundOperationPage owner;
	
	ConfirmClickListener(FundOperationPage fundOperationpPage) {
		owner = fundOperationpPage;
	}

	@Override
	public void onClick(View v) {
		owner.submit();
	}

}
