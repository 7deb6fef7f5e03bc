/*
 * Runs after a pause in price edits to refresh the tradable quantity. It first shows the
 * placeholder maximum. Then, once a stock lookup result exists, it asks the app core for either
 * the selected account's maximum at the typed price or its holding.
 */
package com.melnero.gpad.trade.fund;

final class QuoteQueryTask implements Runnable
{
	final QuoteTransferPage owner;

	QuoteQueryTask(QuoteTransferPage owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		String priceText = owner.priceEdit.getText().toString().trim();
		if (owner.queryTask != null)
		{
			owner.queryTask.cancel(true);
		}
		if (priceText == null || priceText.length() <= 0)
		{
			owner.maxQuantityValue.setText("-- 股");
			return;
		}
		owner.maxQuantityValue.setText("-- 股");
		// No stock has been looked up yet when a price is typed first.
		if (owner.accounts != null && owner.accounts.length > 0 && owner.queryResult != null)
		{
			owner.currentAccountCode = owner.queryResult.getCode();
			// orderTypeIndex is mode minus 295, so even values are modes 295, 297 and 299, the
			// ones setMode gives buy labels.
			if (owner.orderTypeIndex % 2 == 0)
			{
				owner.activity.getAppCore().queryMaxAmountByType(owner.accounts[owner.accountIndex][0], owner.accounts[owner.accountIndex][1], owner.codeEdit.getText().toString(),
						owner.currentAccountCode, priceText, owner.tradeType);
			}
			else
			{
				owner.activity.getAppCore().queryHolding(owner.accounts[owner.accountIndex][1], owner.codeEdit.getText().toString(), owner.tradeType);
			}
		}
	}
}
