/*
 * Keeps the page's accountIndex in step with the account spinner, resetting it to 0 when nothing
 * is selected; that index picks the accounts row used by queries and orders.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class QuoteAccountSelectListener implements AdapterView.OnItemSelectedListener
{
	final QuoteTransferPage owner;

	QuoteAccountSelectListener(QuoteTransferPage owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		owner.accountIndex = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
		owner.accountIndex = 0;
	}
}
