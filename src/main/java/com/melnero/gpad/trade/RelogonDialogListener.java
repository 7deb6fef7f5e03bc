/*
 * Dialog button handler that shows a toast asking the user to log in again on the login screen,
 * and changes no other state.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.melnero.gpad.util.UiHelper;

final class RelogonDialogListener implements
DialogInterface.OnClickListener {

	final PadTradeLogin tradeLogin;

	RelogonDialogListener(PadTradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		UiHelper.showToast("请重新登录", this.tradeLogin);
	}
}
