/*
 * Switches the trade main menu between its tabs and records the chosen one in currentTab: capital
 * is 4, buy 0, sell 1 and cancel 2.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.brameria.gpad.R;

final class MainMenuClickListener implements android.view.View.OnClickListener {

	MainMenuClickListener(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	public final void onClick(View view) {
		if (view == frame.capitalButton) {
			frame.highlightCapitalButton();
			frame.showCapitalStock();
			frame.currentTab = 4;
		} else if (view == frame.buyButton) {
			frame.highlightBuyButton();
			frame.cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
			frame.openBuySell(0, null);
			frame.currentTab = 0;
		} else if (view == frame.sellButton) {
			frame.highlightSellButton();
			frame.openBuySell(1, null);
			frame.currentTab = 1;
		} else if (view == frame.cancelButton) {
			TradeMainMenuFrame.clearSelection(frame);
			frame.showCancelOrders();
			frame.currentTab = 2;
		} else if (view == frame.updateButton) {
			// The update button leaves currentTab unchanged and reruns onResume on the page now
			// shown.
			frame.currentPage.onResume();
		}
		// Runs after every click, even one on a view that matches none of the buttons.
		frame.refreshMenuAdapter();
	}

	final TradeMainMenuFrame frame;
}
