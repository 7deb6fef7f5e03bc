/*
 * Opens a registration page in a web dialog on click, adding the app version as a path segment
 * when one is known.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.WebDialog;
import com.melnero.gpad.util.Logger;

final class RegisterClickListener
  implements View.OnClickListener
{
  final StockRegionListScreen screen;

  private RegisterClickListener(StockRegionListScreen screen)
  {
    this.screen = screen;
  }

  /**
   * The byte argument is ignored; it only gives package code a way to reach the private
   * constructor.
   */
  RegisterClickListener(StockRegionListScreen screen, byte flag)
  {
    this(screen);
  }

  @Override
  @SuppressWarnings("unused")
  public final void onClick(View view)
  {
    String url = "http://portal.example/market/register";
    // A null or empty appVersion leaves the base address unchanged.
    if ((GlobalState.appVersion != null) && (GlobalState.appVersion.length() > 0))
      url = url + "/from/" + GlobalState.appVersion;
    String logText = url + "zhuceUrl";
    Logger.releaseResources();
    // A new WebDialog is created on every click and replaces any earlier one held by the screen.
    this.screen.webDialog = new WebDialog(this.screen, url);
    this.screen.webDialog.show(this.screen.getContentPanel().getContainer());
  }
}
