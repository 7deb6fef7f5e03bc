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
    // The dialog is built once and reused. Its width is half of setting_view_width, so 600 gives
    // 300.
    if (this.screen.accountDialog == null)
    {
      this.screen.accountDialog = new ContentDialog(this.screen, CommonUtils.getDimension(this.screen, R.dimen.setting_view_width) >> 1);
      this.screen.accountDialog.alignLeft();
    }
    // The text is set again on every open, so it shows the current sessionId and tokenValue.
    this.screen.accountDialog.setTitle("账户信息");
    this.screen.accountDialog.setMessage(GlobalState.sessionId);
    this.screen.accountDialog.setSubtitle(GlobalState.tokenValue);
    this.screen.accountDialog.show(this.screen.getContentPanel().getAnchor());
    StockRegionListScreen.afterAccountInfoShown(this.screen);
  }
}
