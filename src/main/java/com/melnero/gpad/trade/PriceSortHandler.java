package com.melnero.gpad.trade;

import android.view.View;

final class PriceSortHandler implements
		android.view.View.OnClickListener {

	PriceSortHandler(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	/**
	 * Title option 0 opens the symbol search panel, as on the other screens with a title bar.
	 */
	public final void onClick(View view) {
		frame.symbolSearchPopup.show();
	}

	final TradeMainMenuFrame frame;
}
