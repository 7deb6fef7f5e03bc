package com.melnero.gpad.adapter;

import android.view.View;

import com.melnero.gpad.trade.model.TradeItem;

final class AccountDeleteClickListener
  implements View.OnClickListener
{
  private final int position;
  final AccountAdapter adapter;

  AccountDeleteClickListener(AccountAdapter paramAccountAdapter, int paramInt)
  {
    this.adapter = paramAccountAdapter;
    this.position = paramInt;
  }

  public final void onClick(View paramView)
  {
    // Looks up the item at click time; without a select listener the click has no effect.
    TradeItem localTradeItem = (TradeItem) this.adapter.accounts.get(this.position);
    if (adapter.selectListener != null)
    {
      adapter.selectListener.onSelect(localTradeItem);
      return;
    }
  }
}
