package com.melnero.gpad.trade;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.trade.model.ShortKeyValue;

import java.util.Vector;

/**
 * Stands in for the broker registry that the first commit uses but does not hold: the broker list
 * (ConfigInfo per broker, from ProtectionGuard or trade reply 1003) with its check code, the
 * broker in use (its name keys the trade database) and a few values of the trade session.
 */
public final class TradeSession {
	/** Trade idle timeout in minutes (trade_comm.time_interval); 0 turns the check off. */
	public static int timeInterval = 0;
	public static String[][] accountTable;
	public static String[] accountNames;
	public static String[][] tradeEntries;
	public static String[] selectedStocks;
	public static Object cachedData;
	private static Vector traders;
	private static short tradersCrc = 0;
	private static String traderName;

	public static void setTraders(Vector list) {
		traders = list;
	}

	public static Vector getTraderList() {
		return traders;
	}

	public static void setTradersCrc(short crc) {
		tradersCrc = crc;
	}

	public static boolean matchesTradersCrc(short crc) {
		return tradersCrc == crc;
	}

	public static void selectTrader(String name) {
		traderName = name;
	}

	/**
	 * The broker in use; before any is selected, the app's own broker (GlobalState.brokerName).
	 */
	public static String getTraderName() {
		return traderName != null ? traderName : GlobalState.brokerName;
	}

	/**
	 * The entry of the broker in use, or null when the list does not hold it.
	 */
	public static ConfigInfo getConfigInfo() {
		if (traders == null) {
			return null;
		}
		for (int i = 0; i < traders.size(); i++) {
			ConfigInfo info = (ConfigInfo) traders.get(i);
			if (info.name != null && info.name.equals(getTraderName())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Selects the broker and sets the trade server address from its server list, taking the
	 * server chosen in the settings (GlobalState.retryCount, 1-based) or else the first. False when
	 * the broker or its servers are unknown.
	 */
	public static boolean configureServer(String name) {
		selectTrader(name);
		ConfigInfo info = getConfigInfo();
		if (info == null || info.items == null || info.items.size() == 0) {
			return false;
		}
		int index = GlobalState.retryCount > 0 && GlobalState.retryCount <= info.items.size() ? GlobalState.retryCount - 1 : 0;
		ShortKeyValue server = (ShortKeyValue) info.items.get(index);
		RequestManager.accountNo = server.key;
		RequestManager.loginState = server.index & 0xFFFF;
		RequestManager.password = server.key + ":" + (server.index & 0xFFFF);
		return true;
	}
}
