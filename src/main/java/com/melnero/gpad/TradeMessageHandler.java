/*
 * Handler that hands every message it receives to TradeBaseActivity.handleMessage on the handler's
 * looper thread.
 */
package com.melnero.gpad;

import android.os.Handler;
import android.os.Message;

final class TradeMessageHandler extends Handler
{
	final TradeBaseActivity activity;

	TradeMessageHandler(TradeBaseActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		activity.handleMessage(msg);
	}
}
