/*
 * Holds the process-wide objects and starts or stops the idle-timeout service. On creation it
 * loads the shared preferences, opens the database through the TradeDbHelper singleton and
 * registers the connectivity receiver. The manager, guard and database helper are built lazily by
 * synchronized getters and kept for the life of the process. The overtime methods share the
 * "trade_overtime_value" preferences with TradeMonitorService, writing the last activity time
 * under "trade_max_idle_time". startOvertimeMonitor and refreshIdleTime need onCreate to have run
 * first.
 */
package com.melnero.gpad.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.Logger;

public class PadApplication extends Application {
	private TradeDbHelper dbhHelper;
	private TradeManager tradeWatcher;
	private ProtectionGuard protectionGuard;
	/**
	 * Set in onCreate. The overtime methods use it without a null check.
	 */
	private SharedPreferences refreshtime = null;
	@Override
	public void onCreate() {

		refreshtime = getSharedPreferences("trade_overtime_value", MODE_PRIVATE);

		dbhHelper = getDbHelper();
		// CONNECTIVITY_ACTION reaches only receivers registered at run time (API 24 and later).
		registerReceiver(new NetworkConnectivityReceiver(), new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));


		super.onCreate();
	}

	@Override
	public void onTerminate() {
		// Dropping the reference makes the next getTradeWatcher call build a new TradeManager.
		tradeWatcher = null;
		super.onTerminate();
	}


	/**
	 * Synchronized so two threads racing on the first call share one TradeManager rather than each
	 * creating their own.
	 */
	public final synchronized TradeManager getTradeWatcher() {
		if (tradeWatcher == null)
			tradeWatcher = new TradeManager(this);
		return tradeWatcher;
	}

	public final synchronized ProtectionGuard getProtectionGuard() {
		if (protectionGuard == null)
			protectionGuard = new ProtectionGuard(this);
		return protectionGuard;
	}

	/**
	 * Opens the database only on first creation; later calls return the same helper without
	 * reopening it.
	 */
	public final synchronized TradeDbHelper getDbHelper() {
		if (dbhHelper == null) {
			dbhHelper = TradeDbHelper.getInstance(this);
			dbhHelper.openDatabase();
		}

		return dbhHelper;
	}

	/**
	 * Stamps the current time before starting the service, so the service's first idle check has a
	 * fresh baseline and the session is not timed out at once.
	 */
	public final void startOvertimeMonitor() {
		SharedPreferences.Editor editor = refreshtime.edit();
		editor.putLong("trade_max_idle_time", System.currentTimeMillis());
		editor.commit();
		Intent intent = new Intent(this, TradeMonitorService.class);
		// TradeMonitorService begins its idle check only for this exact action string.
		intent.setAction("com.gw.trade.intent.action.TRADE_OVERTIME");
		startService(intent);

	}

	/**
	 * Called on user activity to push the idle deadline forward. Outside a logged-in session
	 * nothing is written.
	 */
	public final void refreshIdleTime(){
        if(TradeSession.loggedIn) {
    		Logger.clearLog();
    		SharedPreferences.Editor editor = refreshtime.edit();
    		editor.putLong("trade_max_idle_time", System.currentTimeMillis());
    		editor.commit();	
        }
	}
	/**
	 * Stopping the service runs its onDestroy, which removes the pending check and quits its
	 * handler thread.
	 */
	public final void stopOvertimeMonitor() {
		Intent intent = new Intent(this,TradeMonitorService.class);
		stopService(intent);
	}
}
