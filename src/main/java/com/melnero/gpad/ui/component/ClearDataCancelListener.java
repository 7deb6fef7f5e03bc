/*
 * Does nothing when clicked, so choosing cancel in the clear-data confirmation changes no stored
 * data or screen.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

final class ClearDataCancelListener
  implements DialogInterface.OnClickListener
{
  final SettingItemClickListener listener;

  ClearDataCancelListener(SettingItemClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
