/*
 * Logs out like LogoutConfirmListener but only finishes TradeMainMenuFrame, opening no login
 * screen afterwards.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.trade.common.TradeSession;

final class LogoutFinishListener implements
		android.content.DialogInterface.OnClickListener {

	LogoutFinishListener(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	public final void onClick(DialogInterface dialoginterface,
			int i) {
		// The steps run in this order: clear the enabled flag, stop the overtime monitor, reset
		// session state, close the secondary connection, then finish the frame.
		TradeSession.enabled = false;
		((PadApplication) frame.getApplication()).stopOvertimeMonitor();
		TradeSession.resetSession();
		ScreenManager.getInstance().getListeners().closeSecondaryConnection();
		frame.finish();
	}

	final TradeMainMenuFrame frame;
}
