/*
 * The form's confirm button shows the waiting toast and then calls NewAccountPage.submit. That
 * call sends only once the company rows and the profile are loaded.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	final NewAccountPage page;

	SubmitClickListener(NewAccountPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		this.page.showWaiting();
		this.page.submit();
	}
}
