/*
 * Sends each tap on the confirm button to the page's submitOrder, which validates the form before
 * any dialog.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class QuoteSubmitClickListener implements View.OnClickListener
{
	final QuoteTransferPage owner;

	QuoteSubmitClickListener(QuoteTransferPage owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		owner.submitOrder();
	}
}
