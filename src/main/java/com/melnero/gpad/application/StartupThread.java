/*
 * Runs the work after login on its own thread. It shows progress through the owner, asks
 * TradeManager to load the account list for the account and request, then saves the trade
 * dictionary with that result and the token. Finally it hides progress and signals completion in
 * one of two ways, chosen by flag.
 */
package com.melnero.gpad.application;

import com.melnero.gpad.trade.common.TradeClient;
import com.melnero.gpad.util.Logger;

final class StartupThread extends Thread {
	final TradeManager owner;
	private boolean flag;
	private TradeClient request;
	private String account;
	private String token;

	public StartupThread(TradeManager tradeManager, boolean flag, TradeClient request, String account, String token) {
		this.owner = tradeManager;
		this.flag = flag;
		this.request = request;
		this.account = account;
		this.token = token;
	}

	@Override
	public final void run() {
		Logger.clearLog();
		this.owner.sendShowProgress();
		TradeManager tradeManager = this.owner;
		int loginResult = TradeManager.loadAccountList(this.account, this.request);
		TradeManager.saveTradeDict(this.owner, this.request, loginResult, this.token);
		this.owner.sendHideProgress();
		// A true flag uses TradeManager.notifyLoginFinished; false uses the owner's
		// sendLoginCompleted.
		if (this.flag) {
			TradeManager.notifyLoginFinished(this.owner);
		} else {
			this.owner.sendLoginCompleted();
		}
		Logger.clearLog();
	}
}
