/*
 * Restarts the page's debounced quantity query on every edit of the price field; the other two
 * watcher callbacks do nothing.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class PriceWatcher implements TextWatcher
{
	final QuoteTransferPage owner;

	PriceWatcher(QuoteTransferPage owner)
	{
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		owner.scheduleQuery();
	}
}
