/*
 * On click, shows the TradeMainMenuFrame loading state and then updates its tree toggle icon, in
 * that order.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class MainMenuRefreshListener implements
		android.view.View.OnClickListener {

	MainMenuRefreshListener(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	public final void onClick(View view) {
		frame.showLoading(true);
		frame.updateTreeToggleIcon();
	}

	final TradeMainMenuFrame frame;
}
