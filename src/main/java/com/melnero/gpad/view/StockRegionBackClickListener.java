/*
 * Click handler that hands back navigation on the stock region list screen to that screen; it
 * keeps no state besides the screen reference.
 */
package com.melnero.gpad.view;

import android.view.View;

final class StockRegionBackClickListener
  implements View.OnClickListener
{
  final StockRegionListScreen screen;

  StockRegionBackClickListener(StockRegionListScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onClick(View view)
  {
    // Calls the screen's handleBack on each click.
    this.screen.handleBack();
  }
}
