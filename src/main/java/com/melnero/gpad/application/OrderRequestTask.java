/*
 * Builds one trade request from the account, customer id, password, mode and extra value given at
 * construction, serializes it into a Request and passes it to the owning TradeManager's
 * sendTradeRequest. It checks for interruption before building and before sending, so a cancelled
 * task sends nothing.
 */
package com.melnero.gpad.application;

import com.melnero.gpad.net.Request;
import com.melnero.gpad.trade.common.SessionManager;
import com.melnero.gpad.trade.common.TradeClient;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.Logger;

public final class OrderRequestTask implements Runnable {
	String account;
	String password;
	String customerId;
	String extra;
	String mode;
	final TradeManager owner;

	public OrderRequestTask(TradeManager owner, String account, String password, String customerId, String mode,
			String extra) {
		this.owner = owner;
		this.account = account;
		this.password = password;
		this.customerId = customerId;
		this.mode = mode;
		this.extra = extra;
	}

	@Override
	public final void run() {
		TradeClient request;
		Request req;
		try {
			if (Thread.interrupted())
				throw new InterruptedException();

			// Each value goes to set exactly as passed in, with no default applied for null.
			request = TradeSession.createFullClient("12124").set("1026", this.account).set("1021", this.customerId)
					.set("1019", this.password).set("1036", this.mode).set("1041", this.extra);
			req = new Request(new SessionManager[] { new SessionManager(request.toBytes()) }, 21000, 0);

			if (Thread.interrupted())
				throw new InterruptedException();

			this.owner.sendTradeRequest(req, 0);
			Logger.clearLog();
		} catch (InterruptedException e) {
			Logger.clearLog();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
