/*
 * Polls once a second, while the service's overtimeFlag stays set, to compare the last-use time
 * stored in the service's preferences with the idle limit in TradeSession.timeInterval. On timeout
 * it calls handleOvertime, posts message 1 to the service's refreshHandler and ends; a limit of 0
 * ends polling at once.
 */
package com.melnero.gpad.application;

import android.os.Message;

import com.melnero.gpad.trade.TradeSession;

final class IdleTimeoutChecker implements Runnable {
	final TradeMonitorService service;

	IdleTimeoutChecker(TradeMonitorService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (service.overtimeFlag) {
			int maxIdleMinutes = TradeSession.timeInterval;
			if (maxIdleMinutes == 0) {
				break;
			}
			// If the key is missing, the default is the current time, so elapsed time is near zero
			// and polling continues.
			service.lastUsedTime = service.overtimePrefs.getLong("trade_max_idle_time", System.currentTimeMillis());
			Message msg = Message.obtain();
			// The limit is in minutes: 5 gives 300000 ms.
			if (System.currentTimeMillis() - service.lastUsedTime < maxIdleMinutes * 1000 * 60) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.service.handleOvertime();
				msg.what = 1;
				service.refreshHandler.sendMessage(msg);
				return;
			}
		}
	}
}
