/*
 * Handles messages on the given looper. Code 1, the value IdleTimeoutChecker posts on timeout,
 * sends the overtime broadcast through TradeStateReceiver and then stops the service; other codes
 * are ignored.
 */
package com.melnero.gpad.application;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class IdleTimeoutHandler extends Handler {
	final TradeMonitorService service;

	IdleTimeoutHandler(TradeMonitorService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// 广播超时退出
			new Intent().setAction("com.gw.trade.service.BroadcastReceiver.fireOvertimeIntent");
			TradeStateReceiver.sendOvertimeBroadcast(service.getApplicationContext());
			service.stopSelf();
			break;
		}
	}
}
