/*
 * Click handler for a browser screen button that shows or hides that screen's symbol search popup
 * on each press.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserButtonClickListener
  implements View.OnClickListener
{
  final BrowserScreen screen;

  BrowserButtonClickListener(BrowserScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onClick(View view)
  {
    this.screen.symbolSearchPopup.toggle();
  }
}
