/*
 * Refresh handler for the stock list: it reloads from the first page when the free list and the
 * loaded codes differ in length, and otherwise defers to the activity's computeLastPageIndex.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;

public final class RefreshClickListener
  implements View.OnClickListener
{
  final StockListPresenter presenter;

  public RefreshClickListener(StockListPresenter presenter)
  {
    this.presenter = presenter;
  }

  @Override
  public final void onClick(View view)
  {
    // A null stockCodes array skips the length test and also ends in computeLastPageIndex.
    if ((this.presenter.stockCodes != null) && (GlobalState.freeStockList.size() != this.presenter.stockCodes.length))
      this.presenter.requestFirstPage();
    else
      this.presenter.activity.computeLastPageIndex();
  }
}
