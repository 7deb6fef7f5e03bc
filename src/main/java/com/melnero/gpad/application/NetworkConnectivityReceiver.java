/*
 * Tracks whether any network is connected and, only while a trade session is logged in, mirrors
 * that into TradeSession.enabled. The application registers it at run time for connectivity
 * broadcasts.
 */
package com.melnero.gpad.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.Logger;

public class NetworkConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored, so this receiver can share a filter with unrelated
		// broadcasts.
		if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null array is treated as no connection. Any single CONNECTED entry, such as Wi-Fi
			// while mobile data is down, is enough for connected.
			NetworkInfo[] netinfos = cmgr.getAllNetworkInfo();
			boolean bconnect = false;
			if(netinfos!=null) {
				for(int i=0;i<netinfos.length;i++) {
					if(netinfos[i].getState() == NetworkInfo.State.CONNECTED){
						bconnect = true;
					}
				}
			}
			// The log is cleared on both branches. The session flag is touched only for a
			// logged-in session, so a logged-out session keeps whatever enabled value it had.
			if (!bconnect) {
				Logger.clearLog();
				if(TradeSession.loggedIn) {
					TradeSession.enabled = false;
				}
			} else {
				Logger.clearLog();
				if(TradeSession.loggedIn) {
					TradeSession.enabled = true;
				}
			}
		}
	}

}
