/*
 * Shows an account information dialog on click, creating it on first use and reusing it
 * afterwards, then asks the screen to request fresh account data.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.ui.component.ContentDialog;
import com.brameria.gpad.R;

final class DialogOpenClickListener
  implements View.OnClickListener
{
  final StockRegionListScreen screen;

  DialogOpenClickListener(StockRegionListScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onClick(View view)
  {
    // The dialog is built once and kept on the screen, so later clicks reuse the same instance;
    // its width is half the setting view width dimension.
    if (this.screen.infoDialog == null)
    {
      this.screen.infoDialog = new ContentDialog(this.screen, CommonUtils.getDimensionPixels(this.screen, R.dimen.setting_view_width) >> 1);
      this.screen.infoDialog.alignLeft();
    }
    // The text is set again on every open, so it shows the current accountInfoLabels and
    // accountInfoValues.
    this.screen.infoDialog.setTitle("账户信息");
    this.screen.infoDialog.setMessage(GlobalState.accountInfoLabels);
    this.screen.infoDialog.setSubtitle(GlobalState.accountInfoValues);
    this.screen.infoDialog.show(this.screen.getContentPanel().getContainer());
    // The request is sent after show, so the dialog first displays the values GlobalState holds at
    // the moment of the click.
    this.screen.requestAccountInfo();
  }
}
