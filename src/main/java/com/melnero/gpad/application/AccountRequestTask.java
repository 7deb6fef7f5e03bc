/*
 * Builds one trade request from the account, password, session key, branch code and extra value
 * given at construction, serializes it into a Request and passes it to the owning TradeManager's
 * sendTradeRequest. It is a Runnable so the send can run on another thread, and it checks for
 * interruption before building and again before sending.
 */
package com.melnero.gpad.application;

import com.melnero.gpad.net.Request;
import com.melnero.gpad.trade.common.SessionManager;
import com.melnero.gpad.trade.common.TradeClient;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.Logger;

public final class AccountRequestTask implements Runnable {
	String account;
	String password;
	String sessionKey;
	String branchCode;
	String extra;
	final TradeManager owner;

	public AccountRequestTask(TradeManager owner, String account, String password, String sessionKey, String branchCode, String extra) {
		this.owner = owner;
		this.account = account;
		this.password = password;
		this.sessionKey = sessionKey;
		this.branchCode = branchCode;
		this.extra = extra;
	}
	
	@Override
	public final void run() {
		try {
			// Thread.interrupted also clears the flag, so a cancelled task stops here without
			// sending anything.
			if (Thread.interrupted())
				throw new InterruptedException();
			
			// A null branchCode is sent as "0"; the other values are set exactly as passed in.
			TradeClient request = TradeSession.createFullClient("11110").set("1021", account).set("1019", password)
					.set("1003", branchCode == null ? "0" : branchCode).set("1036", sessionKey).set("1041", extra)
					.set("1078", "0").set("1247", "0");
			
			Request req = new Request(new SessionManager[] { new SessionManager(request.toBytes()) }, 21000, 0);
			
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
