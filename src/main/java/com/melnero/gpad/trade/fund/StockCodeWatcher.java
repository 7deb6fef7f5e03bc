/*
 * Starts a stock lookup on the app core once the code field holds exactly 6 characters. At any
 * other length, including empty, it clears the form values and the order book.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class StockCodeWatcher implements TextWatcher
{
	final QuoteTransferPage owner;

	StockCodeWatcher(QuoteTransferPage owner)
	{
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		if (editable.length() == 6)
		{
			owner.stockCode = editable.toString();
			owner.activity.getAppCore().queryStockInfo(owner.stockCode);
		}
		else
		{
			owner.clearInputs();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
