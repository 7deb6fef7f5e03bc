/*
 * Delete-button handler for one AccountAdapter row. When clicked, it reads the TradeItem at its
 * stored position from the adapter's list and passes it to the adapter's select listener; if no
 * listener is set, it does nothing.
 */
package com.melnero.gpad.adapter;

import android.view.View;

import com.melnero.gpad.trade.model.TradeItem;

final class AccountDeleteClickListener
  implements View.OnClickListener
{
  private final int position;
  final AccountAdapter adapter;

  AccountDeleteClickListener(AccountAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  public final void onClick(View view)
  {
    TradeItem item = (TradeItem) this.adapter.accounts.get(this.position);
    if (adapter.selectListener != null)
    {
      adapter.selectListener.onSelect(item);
      return;
    }
  }
}
