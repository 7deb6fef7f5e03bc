/*
 * Click handler that makes the stock region list screen recompute its last page index, with no
 * other change.
 */
package com.melnero.gpad.view;

import android.view.View;

final class StockRegionRefreshClickListener
  implements View.OnClickListener
{
  final StockRegionListScreen screen;

  StockRegionRefreshClickListener(StockRegionListScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onClick(View view)
  {
    this.screen.computeLastPageIndex();
  }
}
