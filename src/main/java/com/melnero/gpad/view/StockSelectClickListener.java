/*
 * Builds code and name arrays in the order of GlobalState.freeStockList and passes them to the
 * presenter's DeleteSelectWindow. Nothing is shown unless the presenter has loaded codes and names
 * and the free list is not empty.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;

public final class StockSelectClickListener
  implements View.OnClickListener
{
  final StockListPresenter presenter;

  public StockSelectClickListener(StockListPresenter presenter)
  {
    this.presenter = presenter;
  }

  @Override
  public final void onClick(View view)
  {
    if ((this.presenter.stockCodes != null) && (this.presenter.stockCodes.length > 0) && (this.presenter.stockNames != null) && (this.presenter.stockNames.length > 0) && (GlobalState.freeStockList.size() > 0))
    {
      String[] codes = new String[GlobalState.freeStockList.size()];
      String[] names = new String[GlobalState.freeStockList.size()];
      for (int i = 0; i < GlobalState.freeStockList.size(); i++)
      {
        String code = (String)GlobalState.freeStockList.get(i);
        // A linear search of the loaded codes for each free list entry, so the cost grows with the
        // product of the two list sizes.
        for (int j = 0; j < this.presenter.stockCodes.length; j++)
        {
          if (!code.equals(this.presenter.stockCodes[j]))
            continue;
          names[i] = this.presenter.stockNames[j];
          codes[i] = this.presenter.stockCodes[j];
          break;
        }
        // A code with no loaded match uses itself as its name, so every slot of both arrays is
        // non-null.
        if (codes[i] != null)
          continue;
        names[i] = code;
        codes[i] = code;
      }
      this.presenter.selector.show(codes, names);
    }
  }
}
