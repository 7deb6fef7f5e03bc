/*
 * Logs out when a dialog button is pressed. It resets the trade session, closes the secondary
 * connection, sets TradeSession.enabled to false, calls ActivityStack.finishExemptActivities and
 * then finishes this activity.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.trade.common.TradeSession;

final class LogoutClickListener implements DialogInterface.OnClickListener
{
  final ProtectionActivity activity;

  LogoutClickListener(ProtectionActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    TradeSession.resetSession();
    ScreenManager.getInstance().getListeners().closeSecondaryConnection();
    TradeSession.enabled = false;
    ActivityStack.finishExemptActivities();
    activity.finish();
  }
}
