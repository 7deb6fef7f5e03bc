package com.melnero.gpad.trade;

import android.content.DialogInterface;

final class NoticeDismissListener implements
		android.content.DialogInterface.OnClickListener {

	NoticeDismissListener(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	/**
	 * Does nothing; the dialog button closes the dialog by itself.
	 */
	public final void onClick(DialogInterface dialoginterface,
			int i) {
	}

	final TradeMainMenuFrame frame;
}
