/*
 * Click handler that starts the stock region list screen's sync through the static startSync
 * method, passing the screen.
 */
package com.melnero.gpad.view;

import android.view.View;

final class StockRegionSyncClickListener
  implements View.OnClickListener
{
  final StockRegionListScreen screen;


  private StockRegionSyncClickListener(StockRegionListScreen screen)
  {
    this.screen = screen;
  }

  /**
   * The byte argument is unused; it only lets package code reach the private constructor.
   */
  StockRegionSyncClickListener(StockRegionListScreen screen, byte flag)
  {
    this(screen);
  }

  @Override
  public final void onClick(View view)
  {
    StockRegionListScreen.startSync(this.screen);
  }
}
