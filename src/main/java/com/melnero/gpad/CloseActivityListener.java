/*
 * Dialog click handler that finishes the ProtectionActivity passed in, ignoring which button was
 * pressed.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class CloseActivityListener implements DialogInterface.OnClickListener
{
  final ProtectionActivity activity;

  CloseActivityListener(ProtectionActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
