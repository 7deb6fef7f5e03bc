/*
 * Callback that receives the TradeItem whose delete button was pressed in an AccountAdapter row.
 */
package com.melnero.gpad.adapter;

public abstract interface AccountSelectListener
{
  public abstract void onSelect(Object item);
}
