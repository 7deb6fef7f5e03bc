/*
 * Runs idle-timeout checks on a background HandlerThread while the app is in a trade session.
 * PadApplication writes the last activity time into the shared preferences and starts this service
 * with the overtime action. That start sets overtimeFlag and posts refreshTask to the handler.
 * handleOvertime or onDestroy clears the flag, and onDestroy also removes the pending task and
 * quits the thread.
 */
package com.melnero.gpad.application;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.melnero.gpad.util.Logger;

public class TradeMonitorService extends Service {
	long lastUsedTime = 0L;
	SharedPreferences overtimePrefs;
	Handler refreshHandler;
	/**
	 * Volatile because it is written on the main thread and read by the task running on the
	 * handler thread.
	 */
	volatile boolean overtimeFlag = false;
	private Runnable refreshTask = new IdleTimeoutChecker(this);

	/** Ends the idle check once the timeout is reached. */
	void handleOvertime() {
		overtimeFlag = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Logger.clearLog();
		super.onDestroy();
		overtimeFlag = false;
		refreshHandler.removeCallbacks(refreshTask);
		refreshHandler.getLooper().quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The thread and handler are made once; later starts reuse them.
		if (refreshHandler == null) {
			HandlerThread ht = new HandlerThread("REFRESH_THREAD");
			ht.start();

			refreshHandler = new IdleTimeoutHandler(this, ht.getLooper());
		}

		// Reloaded on every start so the task sees the preferences object PadApplication writes
		// to.
		overtimePrefs = getSharedPreferences(
				"trade_overtime_value", 0);

		if (intent != null && "com.gw.trade.intent.action.TRADE_OVERTIME".equals(intent.getAction())) {
			Logger.clearLog();
			overtimeFlag = true;
			// Each overtime start posts the task again. Other starts, including a null intent from
			// a restart, leave the check idle.
			refreshHandler.post(refreshTask);
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
