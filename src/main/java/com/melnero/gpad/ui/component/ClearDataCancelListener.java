package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

/**
 * Cancel on the clear prompt does nothing beyond the dialog closing.
 */
final class ClearDataCancelListener
  implements DialogInterface.OnClickListener
{
  final SettingItemClickListener listener;

  ClearDataCancelListener(SettingItemClickListener paramSettingItemClickListener)
  {
    this.listener = paramSettingItemClickListener;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
