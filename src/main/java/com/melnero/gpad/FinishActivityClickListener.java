/*
 * Dialog click handler that finishes its ProtectionActivity, ignoring the dialog and the button
 * pressed.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class FinishActivityClickListener
  implements DialogInterface.OnClickListener
{
  final ProtectionActivity activity;

  FinishActivityClickListener(ProtectionActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
	  activity.finish();
  }
}
