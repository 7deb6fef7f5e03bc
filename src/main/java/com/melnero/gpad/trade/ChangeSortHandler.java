package com.melnero.gpad.trade;

import android.view.View;

final class ChangeSortHandler implements
		android.view.View.OnClickListener {

	ChangeSortHandler(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	/**
	 * Title button 0 closes the trade screen, as the Back key does.
	 */
	public final void onClick(View view) {
		frame.finish();
	}

	final TradeMainMenuFrame frame;
}
