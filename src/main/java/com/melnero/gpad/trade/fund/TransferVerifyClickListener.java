/*
 * Passes confirm button clicks on the login form to TransferPage.submitVerification, which starts
 * the margin login.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * 证券划转验证按钮点击监听器
 *
 */
final class TransferVerifyClickListener implements View.OnClickListener {
	final TransferPage page;

	TransferVerifyClickListener(TransferPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.submitVerification();
	}
}
