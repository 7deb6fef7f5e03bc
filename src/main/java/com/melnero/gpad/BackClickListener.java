/*
 * Dialog click handler that finishes the ProtectionActivity it was built with, whichever button
 * was pressed.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class BackClickListener implements DialogInterface.OnClickListener
{
  final ProtectionActivity activity;

  BackClickListener(ProtectionActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }
}
