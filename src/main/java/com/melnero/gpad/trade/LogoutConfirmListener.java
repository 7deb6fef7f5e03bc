/*
 * Logs out from the trade menu and returns to the login screen when its dialog button is pressed.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.trade.common.TradeSession;

final class LogoutConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	LogoutConfirmListener(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	public final void onClick(DialogInterface dialoginterface,
			int i) {
		// Trading is switched off before the session is reset and the secondary connection is
		// closed. The login screen opens before this frame finishes.
		TradeSession.enabled = false;
		((PadApplication) frame.getApplication()).stopOvertimeMonitor();
		TradeSession.resetSession();
		ScreenManager.getInstance().getListeners().closeSecondaryConnection();
		frame.openScreen(com.melnero.gpad.trade.PadMobileLogin.class);
		frame.finish();

	}

	final TradeMainMenuFrame frame;
}
