package com.melnero.gpad.trade;

import android.view.View;

final class PriceSortHandler implements
		android.view.View.OnClickListener {

	PriceSortHandler(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	/**
	 * Title option 0 refreshes the current page, as the top refresh button does.
	 */
	public final void onClick(View view) {
		frame.currentPage.onResume();
	}

	final TradeMainMenuFrame frame;
}
