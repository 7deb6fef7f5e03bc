/*
 * Refreshes the maximum-quantity estimate on the quick buy/sell screen. It cancels any earlier
 * request and resets the display to a placeholder. When price, code and the session table are all
 * present, it submits a new trade task built from the session row for accountIndex. The Future is
 * kept in pendingTask so the next run can cancel it.
 */
package com.melnero.gpad.trade;

import com.melnero.gpad.trade.common.TradeSession;

import java.util.concurrent.RejectedExecutionException;

final class QuickQuoteRunnable implements Runnable {

	final PadQuickBuySell quickBuySell;

	QuickQuoteRunnable(PadQuickBuySell padQuickBuySell) {
		this.quickBuySell = padQuickBuySell;
	}

	@Override
	public final void run() {
		String price = this.quickBuySell.priceEdit.getText().toString().trim();
		if (this.quickBuySell.pendingTask != null) {
			// The earlier task is cancelled with interruption before any input check, even when
			// this run then submits nothing.
			this.quickBuySell.pendingTask.cancel(true);
		}
		if (price == null || price.length() <= 0
				|| this.quickBuySell.accounts == null) {
			this.quickBuySell.maxValue.setText("-- \u80a1");
			return;
		}
		// The placeholder stays in place until the submitted task produces a new value.
		this.quickBuySell.maxValue.setText("-- \u80a1");
		String codeStr = this.quickBuySell.codeEdit.getText()
				.toString();
		String[][] sessionTable = TradeSession.getSessionTable();
		if (sessionTable != null && codeStr != null
				&& !codeStr.equals("")) {
			try {
				// Columns 0 and 1 of the session row for accountIndex are the task's first two
				// arguments, followed by the code text, stockCode and the trimmed price.
				this.quickBuySell.pendingTask = this.quickBuySell.getExecutor()
						.submit(this.quickBuySell
								.getAppCore()
								.createTradeTask(
										sessionTable[this.quickBuySell.accountIndex][0],
										sessionTable[this.quickBuySell.accountIndex][1],
										this.quickBuySell.codeEdit
												.getText()
												.toString(),
										this.quickBuySell.stockCode,
										price));
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
