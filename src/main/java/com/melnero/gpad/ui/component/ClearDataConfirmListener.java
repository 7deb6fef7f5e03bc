/*
 * Handles the confirm button of the clear-data dialog opened from the settings grid. It empties
 * the optional stock list through GlobalState.clearFreeList, then asks the owning popup's activity
 * to navigate to screen 35, in that order.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

import com.melnero.gpad.GlobalState;

final class ClearDataConfirmListener
  implements DialogInterface.OnClickListener
{
  final SettingItemClickListener listener;

  ClearDataConfirmListener(SettingItemClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    GlobalState.clearFreeList();
    this.listener.popup.activity.updateNavigator(35, null, null);
  }
}
