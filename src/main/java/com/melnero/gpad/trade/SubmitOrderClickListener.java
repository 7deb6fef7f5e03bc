/*
 * Validates the quick order form and opens a confirm dialog of kind 3 with the order details and a
 * warning text. Checks run in order: a session table exists, the code has six characters, and the
 * price and quantity parse. It then builds pendingText from up to two warnings, a price outside
 * lowerPrice..upperPrice and a quantity above availableQty, and appends a closing note when either
 * fired.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

final class SubmitOrderClickListener implements View.OnClickListener {

	final PadQuickBuySell quickBuySell;

	SubmitOrderClickListener(PadQuickBuySell padQuickBuySell) {
		this.quickBuySell = padQuickBuySell;
	}

	@Override
	public final void onClick(View view) {
		// A null session table stops the flow with the invalid-account resource text.
		if (TradeSession.getSessionTable() == null) {
			UiHelper.showToast(
					this.quickBuySell
							.getString(R.string.invalid_account_found),
					this.quickBuySell);
			return;
		}
		// Only the length is checked, so any six characters pass.
		if (this.quickBuySell.codeEdit.getText().toString().length() != 6) {
			UiHelper.showToast("\u80a1\u7968\u4ee3\u7801\u987b\u4e3a\u5b8c\u6574 6 \u4f4d",
					this.quickBuySell);
			return;
		}
		// The title depends only on bizType: 0 gets the buy title, and any other value gets the
		// sell title.
		String title = this.quickBuySell.bizType == 0 ? "\u59d4\u6258\u4e70\u5165"
				: "\u59d4\u6258\u5356\u51fa";
		// An empty or unparsable price or quantity is rejected here.
		float price;
		int quantity;
		try {
			price = Float.parseFloat(this.quickBuySell.priceEdit.getText()
					.toString());
			quantity = Integer.parseInt(this.quickBuySell.dealNumEdit.getText()
					.toString());
		} catch (NumberFormatException e) {
			UiHelper.showToast("\u80a1\u7968\u4ee3\u7801\u3001\u4ef7\u683c\u3001\u6570\u91cf\u90fd\u5fc5\u987b\u586b\u5199",
					this.quickBuySell);
			return;
		}
		// maxValue holds the estimate shown by QuickQuoteRunnable. While it reads "--" or "...",
		// the quantity check is skipped.
		String maxText = this.quickBuySell.maxValue.getText().toString();
		boolean risky = false;
		if (this.quickBuySell.bizType == 0) {
			// The upper limit is tested first, so at most one price warning applies. A price equal
			// to either limit passes.
			if (price > this.quickBuySell.upperPrice) {
				this.quickBuySell.pendingText = "\u4e70\u5165\u4ef7\u683c\u9ad8\u4e8e\u6da8\u505c\u4ef7\uff0c";
				risky = true;
			} else if (price < this.quickBuySell.lowerPrice) {
				this.quickBuySell.pendingText = "\u4e70\u5165\u4ef7\u683c\u4f4e\u4e8e\u8dcc\u505c\u4ef7\uff0c";
				risky = true;
			} else {
				this.quickBuySell.pendingText = "";
			}
			// Example: with availableQty 500, a quantity of 600 and maxValue showing a number, the
			// quantity warning is added. With maxValue still "--", it is not.
			if (quantity > this.quickBuySell.availableQty
					&& !maxText.contains("--")
					&& !maxText.contains("...")) {
				this.quickBuySell.pendingText = String.valueOf(this.quickBuySell.pendingText)
						+ "\u4e70\u5165\u6570\u91cf\u5927\u4e8e\u6700\u5927\u53ef\u4e70\uff0c";
				risky = true;
			} else {
				this.quickBuySell.pendingText = String.valueOf(this.quickBuySell.pendingText);
			}
		} else {
			// The sell side repeats the same checks with sell wording.
			if (price > this.quickBuySell.upperPrice) {
				this.quickBuySell.pendingText = "\u5356\u51fa\u4ef7\u683c\u9ad8\u4e8e\u6da8\u505c\u4ef7\uff0c";
				risky = true;
			} else if (price < this.quickBuySell.lowerPrice) {
				this.quickBuySell.pendingText = "\u5356\u51fa\u4ef7\u683c\u4f4e\u4e8e\u8dcc\u505c\u4ef7\uff0c";
				risky = true;
			} else {
				this.quickBuySell.pendingText = "";
			}
			if (quantity > this.quickBuySell.availableQty
					&& !maxText.contains("--")
					&& !maxText.contains("...")) {
				this.quickBuySell.pendingText = String.valueOf(this.quickBuySell.pendingText)
						+ "\u5356\u51fa\u6570\u91cf\u5927\u4e8e\u6700\u5927\u53ef\u5356\uff0c";
				risky = true;
			} else {
				this.quickBuySell.pendingText = String.valueOf(this.quickBuySell.pendingText);
			}
		}
		// The closing note is appended only when a warning fired, so an order inside all limits
		// carries an empty pendingText.
		if (risky) {
			this.quickBuySell.pendingText = String.valueOf(this.quickBuySell.pendingText)
					+ "\u4ea4\u6613\u53ef\u80fd\u4e0d\u4f1a\u6210\u529f";
		}
		// The dialog shows the raw field text, not the parsed numbers, so a price typed as "10.50"
		// appears as "10.50".
		new ConfirmDialog(this.quickBuySell, 3, title,
				this.quickBuySell.codeEdit.getText().toString(),
				this.quickBuySell.nameText.getText().toString(),
				this.quickBuySell.priceEdit.getText().toString(),
				this.quickBuySell.dealNumEdit.getText().toString(),
				this.quickBuySell.pendingText);
	}
}
