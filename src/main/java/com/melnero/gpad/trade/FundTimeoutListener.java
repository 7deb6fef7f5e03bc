package com.melnero.gpad.trade;

import android.content.DialogInterface;

final class FundTimeoutListener implements
		android.content.DialogInterface.OnClickListener {

	FundTimeoutListener(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	/**
	 * A fund request timed out; shows the fund entrustment query so the user can see whether it
	 * was placed.
	 */
	public final void onClick(DialogInterface dialoginterface,
			int i) {
		frame.setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u57FA\u91D1\u59D4\u6258\u67E5\u8BE2");
		frame.showFundPage(286);
	}

	final TradeMainMenuFrame frame;
}
