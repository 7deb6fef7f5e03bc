package com.melnero.gpad.trade;

import android.content.DialogInterface;

final class TransferTimeoutListener implements
		android.content.DialogInterface.OnClickListener {

	TransferTimeoutListener(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	/**
	 * A bank transfer timed out; shows the transfer query so the user can see whether it was
	 * made.
	 */
	public final void onClick(DialogInterface dialoginterface,
			int i) {
		frame.showTransferQuery();
	}

	final TradeMainMenuFrame frame;
}
