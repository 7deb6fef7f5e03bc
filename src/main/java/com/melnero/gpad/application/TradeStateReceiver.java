/*
 * Ends a trade session when the idle timeout fires. sendOvertimeBroadcast sends an explicit
 * broadcast to this receiver. onReceive then resets the session, closes the secondary connection
 * and opens ProtectionActivity with type 5.
 */
package com.melnero.gpad.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnero.gpad.ProtectionActivity;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.trade.common.TradeSession;

public class TradeStateReceiver extends BroadcastReceiver {

	public static void sendOvertimeBroadcast(Context context) {
		Intent intent = new Intent();
		// The explicit class makes the broadcast reach this receiver directly rather than
		// depending on a matching filter.
		intent.setClass(context, TradeStateReceiver.class);
		intent.setAction("com.gw.trade.service.BroadcastReceiver.fireOvertimeIntent");
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.gw.trade.service.BroadcastReceiver.fireOvertimeIntent")) {
			// The session is reset before the connection is closed and the screen is shown, so
			// anything those steps trigger sees a logged-out session.
			TradeSession.resetSession();
			ScreenManager.getInstance().getListeners().closeSecondaryConnection();
			Bundle extras = new Bundle();
			extras.putInt("type", 5);
			Intent protectionIntent = new Intent();
			protectionIntent.putExtras(extras);
			// Needed because the context here is not an activity, and starting an activity from it
			// without a new task fails.
			protectionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			protectionIntent.setClass(context, ProtectionActivity.class);
			context.startActivity(protectionIntent);
			
		}
	}
}
