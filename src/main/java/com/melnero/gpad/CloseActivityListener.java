package com.melnero.gpad;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the owning ProtectionActivity, whichever button was pressed.
 */
final class CloseActivityListener implements DialogInterface.OnClickListener
{
  final ProtectionActivity activity;

  CloseActivityListener(ProtectionActivity paramProtectionActivity)
  {
    this.activity = paramProtectionActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
