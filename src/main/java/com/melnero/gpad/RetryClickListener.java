/*
 * Dialog click handler that simply finishes the ProtectionActivity it holds, whatever button is
 * pressed.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
  final ProtectionActivity activity;

  RetryClickListener(ProtectionActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }
}
