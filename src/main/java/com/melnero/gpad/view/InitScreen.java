/*
 * Runs the start-up screen. It reads stored settings, works out the network and proxy mode, and
 * sends a start-up packet. It then asks for market lists, a bulletin and symbol tables before
 * opening the first working screen. refreshData acts as a polled state machine: state moves from
 * idle to loading to none, and within each stage progress creeps toward 84 until onResponse sets
 * it to 95, which ends the stage. onResponse parses whatever records a reply carries into
 * GlobalState, RequestManager and the static settingsDb, which initViews must create before
 * anything else reads it; each stage times out 20 seconds after startTime, handing off to
 * onNetworkError.
 */
package com.melnero.gpad.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnero.gpad.Constants;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.SymbolTableLoader;
import com.melnero.gpad.UrlConfig;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.net.NetworkClient;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.model.ShortKeyValue;
import com.melnero.gpad.ui.component.SettingPopup;
import com.melnero.gpad.ui.component.SymbolSearchPopup;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.DrawConfig;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.wml.WmlLoader;
import com.brameria.gpad.R;
import com.brameria.gpad.dzh;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class InitScreen extends WindowActivity implements ResponseListener {
	/**
	 * Numbers nested market lists as parseStockList meets branch entries; static, and reset to 0
	 * in the loading stage right before the list request goes out.
	 */
	private static int stockIndex;
	/**
	 * Static so parsing and dialog code share one helper; created in initViews, and in
	 * loadSettings every read is followed by close().
	 */
	public static KeyValueDbHelper settingsDb;
	/**
	 * Start of the current timeout window in milliseconds; 0 means unset, and it is reset at each
	 * stage change and by every onResponse call.
	 */
	private long startTime;
	private boolean agreementAccepted;
	AlertDialog agreementDialog;
	SharedPreferences sharedPrefs;
	RadioGroup serverGroup;
	private ImageView bgImage;
	private RelativeLayout initLayout;
	private SeekBar progressBar;
	private ImageView logoImage;
	/**
	 * Stage values for state; stateNone halts the machine in refreshData. initViews sets state
	 * from progressStart, whose value 0 equals stateIdle.
	 */
	private final int stateNone = -1;
	private final int stateIdle = 0;
	private final int stateLoading = 1;
	private int state = stateNone;
	private NetworkClient networkTask = null;
	/**
	 * Growth of progress per refreshData tick: 2 normally, 1 when the access point name is one of
	 * the three WAP names checked in refreshData.
	 */
	private final int progressStepMax = 2;
	private final int progressStepMin = 1;
	private int progressStep = progressStepMax;
	private final int progressStart = 0;
	/**
	 * Ticks stop adding once another step would reach 85, so with step 2 from 0 progress halts at
	 * 84; only a reply setting 95 finishes a stage, and 100 is never reached, so the progress <
	 * progressFull checks always pass.
	 */
	private final int progressStage1 = 85;
	private final int progressStage2 = 95;
	private final int progressFull = 100;
	/**
	 * Twenty seconds, measured against startTime, which onResponse refreshes, so replies that keep
	 * arriving hold off the timeout.
	 */
	private final int timeoutMillis = 1000 * 20;
	private int progress = 0;
	private int layoutHeight = 0;
	/**
	 * Byte from the start-up reply; 1 makes the end of the loading stage open NoticeScreen with
	 * the new-version message instead of going on.
	 */
	private int updateFlag = 0;
	/**
	 * Makes onNetworkError act once; nothing in this class clears it, so later calls only reach
	 * its logging.
	 */
	private boolean failureHandled = false;
	private String bulletTitle = "";
	/**
	 * Set to false in initViews when the first-run server chooser is shown; while false
	 * refreshData does nothing.
	 */
	private boolean ready = true;
	private final byte stateFlagOn = 0;
	private final byte stateFlagOff = 1;
	private boolean networkAvailable = true;
	/**
	 * Raised by onNetworkError and consumed by refreshData, which then shows the code 1 error
	 * dialog on its next tick.
	 */
	private boolean pendingError = false;
	/**
	 * Access point name from detectNetworkType, the literal "wifi", or "" when unknown.
	 */
	private String networkExtraInfo = "";
	private String networkType = "";
	/**
	 * Start-up image decoded from the AD_IMAGE blob in loadSettings; stays null when absent or
	 * undecodable, leaving the logo as laid out.
	 */
	private Bitmap adBitmap = null;
	private Bitmap loginBitmap = null;

	/**
	 * 生成系统号：前缀 + 16 位随机数字 + "R"
	 */
	public static String generateSessionId() {
		// The result is the text of GlobalState.serverPort, the 16-digit tail and "R"; with a
		// two-character prefix "12" that is 19 characters. refreshData strips 17 characters to
		// recover the prefix, and onResponse drops the "R" before storing SYSTEM_ID, after which
		// 16 are stripped.
		StringBuffer sb = new StringBuffer();
		sb.append(GlobalState.serverPort);
		Random random = new Random();
		for (int i = 0; i < 16; i++) {
			int rand = random.nextInt();
			sb.append(Math.abs(rand) % 10);
		}
		sb.append("R");
		return sb.toString();
	}

	/**
	 * Tears the app down (persistState: listeners, ticker, settings, every screen) and starts it
	 * again from the launcher screen.
	 */
	public final void restartApp() {
		Intent intent = new Intent(this, dzh.class);
		WindowActivity.persistState();
		startActivity(intent);
	}

	/**
	 * 显示连接失败的提示框
	 */
	private void showErrorDialog(byte errorCode) {
		// Code 0 is used when no network is active and code 1 after onNetworkError; any other code
		// leaves the message empty. InitScreenRestartListener is the only button listener passed.
		String codeMsg = "";
		if (errorCode == 1) {
			codeMsg = getString(R.string.connect_failer_tip);
		} else if (errorCode == 0) {
			codeMsg = getString(R.string.connect_sys_failer_tip);
		}

		AlertDialog dialog = CommonUtils.createDialog(
				this,
				getString(R.string.tishi), codeMsg,
				getString(R.string.confirm), null,
				new InitScreenRestartListener(this), null);
		dialog.show();
	}

	/**
	 * Reads {@code parentCount} entries of the market list into one name array and
	 * one int array with five slots per entry:
	 *   slot 0: marketType
	 *   slot 1: hasChildren
	 *   slot 2: childCount
	 *   slot 3: index of the nested list, or -1 if there is none
	 *   slot 4: dataType
	 *
	 * Entries with childCount 65534 or 65535 leave their slots empty.
	 */
	private void parseStockList(PacketReader reader, int parentCount) {
		// The clamp keeps array sizes non-negative; a count of 0 still appends an empty pair of
		// arrays.
		if (parentCount < 0) {
			parentCount = 0;
		}
		String[] names = new String[parentCount];
		int[] values = new int[parentCount * 5];
		// All five fields are read for every entry, including skipped ones, so the reader stays
		// aligned for the next entry; skipped entries read no nested list and keep zeros in their
		// slots.
		for (int i = 0; i < parentCount; i++) {
			names[i] = reader.readString();
			int dataType = reader.readByte();
			int hasChildren = reader.readByte();
			int marketType = reader.readByte();
			int childCount = reader.readUnsignedShort();
			if (childCount == 65534) {  // 0xFFFE
				Logger.releaseResources();
			} else if (childCount != 65535) {  // 0xFFFF
				values[i * 5 + 0] = marketType;
				values[i * 5 + 1] = hasChildren;
				values[i * 5 + 2] = childCount;
				values[i * 5 + 4] = dataType;
				if (marketType == 0) {
					// Leaf node
					values[i * 5 + 3] = -1;
				} else {
					// Branch node: recursively parse children
					values[i * 5 + 3] = stockIndex;
					stockIndex++;
					parseStockList(reader, childCount);
				}
			}
		}
		// Appending happens after all nested calls return, so inner lists land in the collections
		// ahead of their parent's list; onResponse clears both collections before its first call.
		HangqingListScreen.getCategoryNames().add(names);
		HangqingListScreen.getCategoryIndexes().add(values);
	}

	/**
	 * Handles network errors. Logs the error, stops the network task once,
	 * resets the listeners and sets the pendingError flag so that an error dialog is shown.
	 */
	private void onNetworkError(Exception e) {
		if (e != null) {
			new StringBuilder(String.valueOf(e.toString()))
				.append("InitScreen httpException(Exception e)").toString();
			Logger.releaseResources();
		}
		// networkTask can be null here once releaseResources has run, hence the check before
		// stopAll.
		if (!failureHandled) {
			if (networkTask != null) {
				networkTask.stopAll();
			}
			failureHandled = true;
			ScreenManager.getInstance().getListeners().reset();
			pendingError = true;
		}
	}

	/**
	 * Checks whether two dotted addresses have the same number of parts and all
	 * parts are equal numbers of at most three digits.
	 */
	private static boolean isSameIpPrefix(String ip1, String ip2) {
		boolean result = false;
		if (ip1 != null && ip2 != null) {
			ArrayList parts1 = CommonUtils.split(ip1, ".");
			ArrayList parts2 = CommonUtils.split(ip2, ".");
			if (parts1.size() == parts2.size()) {
				for (int i = 0; i < parts1.size(); i++) {
					if (((String) parts1.get(i)).length() > 3
						|| ((String) parts2.get(i)).length() > 3) {
						return result;
					}
					try {
						if (Integer.parseInt((String) parts1.get(i))
							== Integer.parseInt((String) parts2.get(i))) {
							continue;
						}
						return result;
					} catch (Exception e) {
						e.printStackTrace();
						return result;
					}
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Loads stock symbol tables from local cache and requests updates from server:
	 * one 2956 request per table plus one 2963 request.
	 */
	private void requestStockList() {
		// The table cursor is reset before any 2956 reply can arrive, since onResponse advances it
		// once per reply.
		SymbolTableLoader.resetIndex();
		SymbolTableLoader.loadCachedTables(this);
		SymbolSearchPopup.setSymbolList(SymbolTableLoader.getAllSymbols());

		// One slot per symbol table plus a final slot for the 2963 request, whose reply sets
		// progress to 95 and ends the loading stage.
		PacketWriter[] requests = new PacketWriter[SymbolTableLoader.tableIds.length + 1];
		for (int i = 0; i < requests.length - 1; i++) {
			requests[i] = new PacketWriter(2956);
			requests[i].writeShort(SymbolTableLoader.marketCodes[SymbolTableLoader.tableIds[i]]);
			// Stored versions are sent only once MABIAO_DOWN_FLAG has reached 3; below that
			// loadSettings loaded the bundled tables and 0 goes out for every table. Versions are
			// indexed by position i, while market codes go through tableIds[i].
			if (SymbolTableLoader.getDownloadCount() >= 3) {
				requests[i].writeInt(SymbolTableLoader.getVersions()[i]);
			} else {
				requests[i].writeInt(0);
			}
			// Each table request is sent on its own, tagged with screenId, which initViews set to
			// 100.
			Request request = new Request(requests[i], screenId);
			ScreenManager.getInstance().getListeners().sendToPrimary(request, false);
		}

		requests[SymbolTableLoader.tableIds.length] = new PacketWriter(2963);
		Request request = new Request(
			requests[SymbolTableLoader.tableIds.length], screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(request, false);
	}

	/**
	 * 读取本地缓存的用户设置
	 */
	private void loadSettings() {
		// Defaults are patched in after reading: 0 becomes 1 for SERVER_CHOICE and
		// SMSMESSAGEBOX_CHOICE, a missing MESSAGEBOX_CHOICE becomes three zero bytes, and missing
		// user strings become "". settingsDb must already exist, so this runs only after
		// initViews.
		RequestManager.tradeMode = settingsDb.getInt("GPRS_CHOICE");
		settingsDb.close();
		GlobalState.statusText = settingsDb.getString("SYSTEM_ID");
		settingsDb.close();
		GlobalState.historyCount = settingsDb.getInt("WARNING_ID");
		settingsDb.close();
		GlobalState.historyIndex = settingsDb.getInt("STOCKPOND_ID");
		settingsDb.close();
		GlobalState.tabIndex = settingsDb.getInt("IS_VIP");
		settingsDb.close();
		GlobalState.frameCount = settingsDb.getInt("FIRST_VIEW");
		settingsDb.close();
		GlobalState.maxFrames = settingsDb.getInt("INFO_AUTO_SHOW");
		settingsDb.close();
		GlobalState.indexA = settingsDb.getInt("TIME_LIST");
		settingsDb.close();
		GlobalState.indexB = settingsDb.getInt("TIME_ZOU_SHI");
		settingsDb.close();
		GlobalState.indexC = settingsDb.getInt("TIME_DA_PAN");
		settingsDb.close();

		GlobalState.refreshPriceLimits();
		GlobalState.retryCount = settingsDb.getInt("SERVER_CHOICE");
		settingsDb.close();
		if (GlobalState.retryCount == 0)
			GlobalState.retryCount = 1;

		GlobalState.dataBuffer = settingsDb.getBlob("SHORTCUT_CHOICE");
		settingsDb.close();

		GlobalState.cacheBytes = settingsDb.getBlob("MESSAGEBOX_CHOICE");
		if (GlobalState.cacheBytes == null)
			GlobalState.cacheBytes = new byte[3];
		settingsDb.close();

		GlobalState.smsMessageBoxChoice = settingsDb.getInt("SMSMESSAGEBOX_CHOICE");
		if (GlobalState.smsMessageBoxChoice == 0)
			GlobalState.smsMessageBoxChoice = 1;
		settingsDb.close();

		byte[] stickCodes = settingsDb.getBlob("STOCK_FREE");
		settingsDb.close();
		// A missing STOCK_FREE blob seeds the list from Constants.defaultStockCodes and saves it;
		// otherwise the blob is decoded as a vector that replaces the list.
		if (stickCodes == null) {
			// 没有缓存时添加默认股票
			for (int i = 0; i < Constants.defaultStockCodes.length; i++) {
				GlobalState.addToFreeList(Constants.defaultStockCodes[i]);
			}

			GlobalState.saveFreeList();
		} else {
			PacketReader req = new PacketReader(stickCodes);
			GlobalState.freeStockList = req.readVector();
		}

		GlobalState.tabCount = settingsDb.getInt("MARK_NAME");
		settingsDb.close();

		// 用户是否自动登录
		GlobalState.autoLoginSetting = settingsDb.getInt("AUTO_LOGIN");
		settingsDb.close();

		byte[] laterCodes = settingsDb.getBlob("STOCK_LATER");
		settingsDb.close();
		// The later list is emptied first so the defaults are not appended to entries already in
		// memory.
		if (laterCodes == null) {
			GlobalState.laterStockList.removeAllElements();
			for (int i = 0; i < Constants.defaultStockCodes.length; i++) {
				GlobalState.addToLaterList(Constants.defaultStockCodes[i]);
			}

			GlobalState.saveLaterList();
		} else {
			PacketReader req = new PacketReader(laterCodes);
			GlobalState.laterStockList = req.readVector();
		}

		GlobalState.userCode = settingsDb.getString("PHONE_NUMBER");
		settingsDb.close();
		if (GlobalState.userCode == null)
			GlobalState.userCode = "";
		GlobalState.accountName = settingsDb.getString("USER_ID");
		settingsDb.close();
		if (GlobalState.accountName == null)
			GlobalState.accountName = "";
		GlobalState.subscriberName = settingsDb.getString("USER_NAME");
		settingsDb.close();
		if (GlobalState.subscriberName == null)
			GlobalState.subscriberName = "";
		GlobalState.subscriberPassword = settingsDb.getString("USER_PASSWORD");
		settingsDb.close();
		if (GlobalState.subscriberPassword == null)
			GlobalState.subscriberPassword = "";
		GlobalState.passwordHash = settingsDb.getString("USER_RANID");
		settingsDb.close();
		if (GlobalState.passwordHash == null)
			GlobalState.passwordHash = "";

		// 启动图片的id和图片
		GlobalState.loginCount = settingsDb.getInt("AD_IMAGE_ID");
		settingsDb.close();
		byte[] b = settingsDb.getBlob("AD_IMAGE");
		settingsDb.close();
		// Decode failures are swallowed, leaving adBitmap null.
		if (b != null) {
			try {
				adBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			} catch (Exception e) {
			}
		}
		GlobalState.errorCode = settingsDb.getInt("FIRST_WARN");
		settingsDb.close();
		GlobalState.pageIndex = settingsDb.getInt("STOCKPOND_WARN");
		settingsDb.close();
		GlobalState.loadState = settingsDb.getInt("SHOUYE_CAN_SHOW_MYSTOCK");
		settingsDb.close();
		SymbolTableLoader.setDownloadCount(settingsDb.getInt("MABIAO_DOWN_FLAG"));
		settingsDb.close();
		// Below three downloads the bundled asset tables are loaded; requestStockList uses the
		// same threshold to decide whether to send stored versions.
		if (SymbolTableLoader.getDownloadCount() < 3) {
			SymbolTableLoader.loadAssetTables(this);
		}
		// Cleared on each start; a 2936 reply with result 0, 7 or 10 sets it true.
		GlobalState.isTradeLogin = false;
	}

	/**
	 * 获取当前设备联网方式
	 */
	private String detectNetworkType() {
		// Any exception, including a missing connectivity service, ends with an empty string.
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				// The lower-cased type name is kept in networkType; for Wi-Fi the extra info is
				// replaced by the literal "wifi" that refreshData tests to pick trade mode 4.
				networkType = info.getTypeName().toLowerCase();
				if (networkType.equals("wifi")) {
					networkExtraInfo = "wifi";
				} else {
					networkExtraInfo = info.getExtraInfo();
					if (networkExtraInfo == null)
						networkExtraInfo = "";
				}
			} else {
				networkExtraInfo = "";
			}
		} catch (Exception e) {
			networkExtraInfo = "";
		}
		return networkExtraInfo;
	}

	// ========== WindowActivity 生命周期 ==========

	@Override
	public final void onSetupViews() {
		// Also called directly from refreshData in the idle stage, so the five animation frames
		// are reloaded there; they are scaled by 0.9 and 0.6, while the login image keeps factor
		// 1.0.
		loginBitmap = CommonUtils.loadScaledBitmap(getResources(), R.drawable.login, 1.0f, 1.0f);
		GlobalState.tabBitmaps = new Bitmap[5];
		GlobalState.tabBitmaps[0] = CommonUtils.loadScaledBitmap(getResources(), R.drawable.anim_0, 0.9f, 0.6f);
		GlobalState.tabBitmaps[1] = CommonUtils.loadScaledBitmap(getResources(), R.drawable.anim_1, 0.9f, 0.6f);
		GlobalState.tabBitmaps[2] = CommonUtils.loadScaledBitmap(getResources(), R.drawable.anim_2, 0.9f, 0.6f);
		GlobalState.tabBitmaps[3] = CommonUtils.loadScaledBitmap(getResources(), R.drawable.anim_3, 0.9f, 0.6f);
		GlobalState.tabBitmaps[4] = CommonUtils.loadScaledBitmap(getResources(), R.drawable.anim_4, 0.9f, 0.6f);
	}

	/**
	 * One reply may carry several records; each known id is checked in a fixed order (1000, 2937,
	 * 2936, 2956, 2963, 2954) and absent ones are skipped. Records 1000 and 2963 set progress to
	 * 95, which refreshData treats as the end of the current stage.
	 */
	@Override
	public final void onResponse(Response response) {
		// 1000 多功能数据包cmd
		byte[] versionData = response.getRecord(1000);
		if (versionData != null) {
			PacketReader reader = new PacketReader(versionData);
			// Only the first entry of each address array is used, in host:port form; "host:8000"
			// would give "host" to RequestManager.sessionKey and 8000 to
			// RequestManager.retryCount.
			String[] hqAddrs = reader.readStringArray();
			String[] tradeAddrs = reader.readStringArray();
			String noticeText = reader.readString();
			// The notice also lands in GlobalState.lastError, so any non-empty notice later sends
			// openNextScreen to NoticeScreen instead of the chosen first screen.
			SettingPopup.noticeText = GlobalState.lastError = UrlNavigator.stripCarriageReturns(noticeText);
			String msg = "公告信息 = " + noticeText;
			Logger.releaseResources();
			String newVersion = reader.readString();
			GlobalState.searchHint = newVersion.trim();
			msg = "新版本号 = " + newVersion;
			Logger.releaseResources();
			String downloadUrl = reader.readString();
			GlobalState.searchFilter = downloadUrl.trim();
			msg = "下载地址 = " + downloadUrl;
			Logger.releaseResources();
			// Read order matters: update flag, one skipped byte, then a refresh byte; if reading
			// that last byte fails, isRefreshing defaults to true.
			updateFlag = reader.readByte();
			int flag = updateFlag;
			Logger.clearLog();
			reader.readByte();
			try {
				int refreshFlag = reader.readByte();
				GlobalState.isRefreshing = refreshFlag == 0;
			} catch (Exception e) {
				GlobalState.isRefreshing = true;
			}
			String[] hqParts = UrlNavigator.splitOnColon(RequestManager.serverAddress = hqAddrs[0]);
			RequestManager.sessionKey = hqParts[0];
			RequestManager.retryCount = Integer.parseInt(hqParts[1]);
			String hqMsg = "HQ Addr: " + RequestManager.serverAddress;
			Logger.clearLog();
			settingsDb.putString("SERIP", RequestManager.serverAddress);
			settingsDb.close();
			// From here on the stored SYSTEM_ID has no trailing "R", which is why refreshData
			// strips 16 rather than 17 characters on later starts.
			if (GlobalState.statusText.endsWith("R")) {
				GlobalState.statusText = GlobalState.statusText
					.substring(0, GlobalState.statusText.length() - 1);
			}
			settingsDb.putString("SYSTEM_ID", GlobalState.statusText);
			settingsDb.close();
			String[] tradeParts = UrlNavigator.splitOnColon(RequestManager.password = tradeAddrs[0]);
			RequestManager.accountNo = tradeParts[0];
			RequestManager.loginState = Integer.parseInt(tradeParts[1]);
			String tradeMsg = "Trade Addr: " + RequestManager.password;
			Logger.clearLog();
			// The key is reset to 0 and the listeners reset before the loading stage's requests;
			// progress 95 makes refreshData move to loading with progress back at 0.
			GlobalState.lastRequestTime = 0L;
			ScreenManager.getInstance().getListeners().reset();
			progress = progressStage2;
		}

		// 2937 股票列表cmd
		byte[] stockData = response.getRecord(2937);
		if (stockData != null) {
			// Earlier lists are cleared so repeated replies do not accumulate; each market's name
			// and three bytes are read and dropped before its entries.
			HangqingListScreen.getCategoryNames().clear();
			HangqingListScreen.getCategoryIndexes().clear();
			PacketReader reader = new PacketReader(stockData);
			int marketCount = reader.readUnsignedShort();
			for (int i = 0; i < marketCount; i++) {
				reader.readString();
				reader.readByte();
				reader.readByte();
				reader.readByte();
				int stockCount = reader.readUnsignedShort();
				parseStockList(reader, stockCount);
			}
		}

		// 2936 登录请求的回包
		byte[] loginData = response.getRecord(2936);
		if (loginData != null) {
			PacketReader reader = new PacketReader(loginData);
			int loginResult = reader.readByte();
			String msg = "LOGIN sign = " + loginResult;
			Logger.releaseResources();
			// Results 0, 7 and 10 count as logged in; 10 carries no key long, so the next long
			// read is the limits value. 6 and 9 carry a key; the remaining results carry none.
			if (loginResult == 0 || loginResult == 7 || loginResult == 10) {
				if (loginResult != 10) {
					GlobalState.lastRequestTime = reader.readLong();
					msg = "key = " + GlobalState.lastRequestTime;
					Logger.releaseResources();
				}
				GlobalState.isTradeLogin = true;
			} else if (loginResult == 6) {
				GlobalState.lastRequestTime = reader.readLong();
				msg = "key = " + GlobalState.lastRequestTime;
				Logger.releaseResources();

				// This message is set only when auto-login is off and some subscriber credential
				// was stored.
				if (GlobalState.autoLoginSetting == 0) {
					if (GlobalState.subscriberName.length() > 0 || GlobalState.subscriberPassword.length() > 0) {
						GlobalState.lastError = "尊敬的用户\n您的订购账户或者密码错误，为了您的权益，请到 " +
							"\"系统设定\"--\"账户管理\"--\"订购用户登录\" 中重新登录账户!\n" +
							"如有疑问联系客服：000-00000000 询问具体原因。";
					}
				}
			} else if (loginResult == 9) {
				GlobalState.lastRequestTime = reader.readLong();
				GlobalState.lastError = "尊敬的用户\n您的帐户已经过期！\n如有疑问联系客服：000-00000000 询问具体原因。";
			} else {
				if (loginResult == 8) {
					GlobalState.lastError = "尊敬的用户\n您的帐户已经过期！\n如有疑问联系客服：000-00000000 询问具体原因。";
				}
				// A stored account name overrides the expiry message set for result 8 with the
				// VIP-rights message.
				if (GlobalState.accountName != null && GlobalState.accountName.length() > 0) {
					GlobalState.lastError = "尊敬的用户，本次登录失败，未获取到您的VIP权限!\n" +
						"请联系客服：000-00000000 询问具体原因。" +
						"\n您可以继续进入使用，但是权限为普通用户权限。";
				}
			}

			// The VIP flag is 1 only for results 0 and 7; 10 logs in but stores 0. The flag goes
			// back out in the next start-up packet.
			if (loginResult == 0 || loginResult == 7) {
				GlobalState.tabIndex = 1;
				settingsDb.putInt("IS_VIP", GlobalState.tabIndex);
				settingsDb.close();
			} else {
				GlobalState.tabIndex = 0;
				settingsDb.putInt("IS_VIP", GlobalState.tabIndex);
				settingsDb.close();
			}

			GlobalState.lastUpdateTime = reader.readLong();
			msg = "Globe.limits = " + GlobalState.lastUpdateTime;
			Logger.releaseResources();
			// Stored under LIMITS, which initViews reads back on later starts.
			settingsDb.putLong("LIMITS", GlobalState.lastUpdateTime);
			settingsDb.close();
			GlobalState.columnOrder = reader.readIntArray();
			// Titles whose id falls outside columnTitles are still read, keeping the reader
			// aligned, and then dropped.
			int fieldCount = reader.readUnsignedShort();
			for (int i = 0; i < fieldCount; i++) {
				int fieldId = reader.readByte();
				String columnName = reader.readString();
				if (fieldId >= 0 && fieldId < GlobalState.columnTitles.length) {
					GlobalState.columnTitles[fieldId] = UrlNavigator.stripCarriageReturns(columnName);
				}
			}
		}

		// 2956 码表数据的回包
		byte[] stockListData = response.getRecord(2956);
		if (stockListData != null) {
			PacketReader reader = new PacketReader(stockListData);
			// Two ints are skipped before the count; only a non-empty table is saved (the whole
			// record) and republished to search, but the cursor advances either way, once per
			// request sent by requestStockList.
			reader.readInt32();
			reader.readInt32();
			int stockCount = reader.readUnsignedShort();
			if (stockCount > 0) {
				SymbolTableLoader.saveTable(this, stockListData);
				SymbolSearchPopup.setSymbolList(SymbolTableLoader.getAllSymbols());
			}
			SymbolTableLoader.incrementIndex();
		}

		// 2963
		byte[] pageData = response.getRecord(2963);
		if (pageData != null) {
			PacketReader reader = new PacketReader(pageData);
			GlobalState.currentPage = reader.readUnsignedShort();
			GlobalState.pageCount = reader.readByte();
			GlobalState.columnWidth = reader.readByte();
			progress = progressStage2;
		}

		// 2954 公告
		byte[] noticeData = response.getRecord(2954);
		if (noticeData != null) {
			PacketReader reader = new PacketReader(noticeData);
			reader.readUnsignedShort();
			String content = reader.readString();
			// The bulletin is WML; its text becomes GlobalState.searchKeyword and its title both
			// bulletTitle and GlobalState.searchResult, used as message and title of the agreement
			// dialog. getBytes uses the platform default charset.
			WmlLoader loader = new WmlLoader(this);
			loader.parse(content.getBytes());
			String resultStr = loader.getText();
			bulletTitle = loader.getTitle();
			GlobalState.searchKeyword = new StringBuilder(String.valueOf(resultStr)).toString();
			GlobalState.searchResult = bulletTitle;
			String msg = "mBulletTitle:" + bulletTitle;
			Logger.releaseResources();
			msg = "str:" + GlobalState.searchKeyword;
			Logger.releaseResources();
		}
		// Every reply restarts the 20-second window, even one with no known record.
		startTime = System.currentTimeMillis();
	}

	public final void openNextScreen() {
		// Any non-empty lastError (a start-up notice or a login message) diverts to NoticeScreen
		// with type 1 and skips finish(). Otherwise frameCount picks the first screen: 3 opens
		// HangqingListScreen with screenId 4001 and type 1, 4 and 5 go through UrlNavigator with
		// ids 6001 and 6002, and a value outside 0 to 5 opens nothing but still finishes.
		if (GlobalState.lastError == null || GlobalState.lastError.length() == 0) {
			Logger.releaseResources();
			String userKey = TradeSession.getTraderName();
			// The trader is selected only when TradeDbHelper has no entry for the current trader
			// name.
			if (!TradeDbHelper.getInstance(this).hasCommTrader(userKey)) {
				TradeSession.selectTrader(userKey);
			}
			if (GlobalState.frameCount == 0) {
				openScreen(HomePageScreen.class);
			} else if (GlobalState.frameCount == 3) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4001);
				bundle.putInt("type", 1);
				openScreen(HangqingListScreen.class, bundle);
			} else if (GlobalState.frameCount == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1100);
				openScreen(HangqingListScreen.class, bundle);
			} else if (GlobalState.frameCount == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1110);
				openScreen(HangqingListScreen.class, bundle);
			} else if (GlobalState.frameCount == 4) {
				UrlNavigator.navigateWithScreenId(this, UrlConfig.newsUrl, null, 6001);
			} else if (GlobalState.frameCount == 5) {
				String url = UrlNavigator.buildSignedUrl("http://" + Constants.webHost + "/market/");
				UrlNavigator.navigateWithScreenId(this, url, null, 6002);
			}
			finish();
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			openScreen(NoticeScreen.class, bundle, false);
		}
	}

	@Override
	public final void initViews() {
		setScreenType(CommonUtils.initScreenSize((Activity) this));
		// Matches the literal 100 used for the start-up and loading requests.
		screenId = 100;
		String pkgName = getPackageName();
		// The layout is chosen by substrings of the package name, checked in this order; a name
		// matching none gets init_layout.
		if (pkgName.contains("huaan") || pkgName.contains("dongxingzq") ||
			pkgName.contains("shanghaizq") || pkgName.contains("debang") ||
			pkgName.contains("changcheng") || pkgName.contains("shanxi") ||
			pkgName.contains("xinshidai") || pkgName.contains("huaxin")) {

			setContentView(R.layout.init_layout_center_logo);
		} else if (pkgName.contains("dongguan")) {
			setContentView(R.layout.init_layout_dongguan);
		} else if (pkgName.contains("guohai")) {
			setContentView(R.layout.init_layout_guohai);
		} else {
			setContentView(R.layout.init_layout);
		}

		bgImage = (ImageView) findViewById(R.id.img_init_bg);
		if (bgImage != null && getPackageName().contains("shanxi")) {
			if (CommonUtils.isLandscape(this)) {
				bgImage.setImageResource(R.drawable.login_bg_land);
			} else {
				bgImage.setImageResource(R.drawable.login_bg_port);
			}
		}

		// Must exist before loadSettings and onResponse run, since both use this static helper.
		settingsDb = new KeyValueDbHelper(getApplication());

		// 首次启动时选择主站
		if (getPackageName().contains("shanghaizq")) {
			// The chooser appears only on the first run for this package variant; FIRST_INIT is
			// stored before the dialog shows, so cancelling does not bring it back. ready stays
			// false, so refreshData does nothing until it is set again.
			int value = settingsDb.getInt("FIRST_INIT");
			if (value == 0) {
				settingsDb.putInt("FIRST_INIT", 1);
				settingsDb.close();
				ready = false;
				LayoutInflater li = getLayoutInflater();
				View layout = li.inflate(R.layout.trade_server_selector,
					(ViewGroup) findViewById(R.id.linear_layout_top));
				serverGroup = (RadioGroup) layout.findViewById(R.id.radioGroupAddrs);
				serverGroup.setOrientation(RadioGroup.VERTICAL);
				Vector servers = TradeSession.getConfigInfo().items;
				for (int i = 0; i < servers.size(); i++) {
					ShortKeyValue srv = (ShortKeyValue) servers.get(i);
					RadioButton rb = new RadioButton(this);
					rb.setText(srv.label);
					rb.setTextSize(18);
					// Button ids are the group id plus 1 plus the position, and the 1-based
					// retryCount picks the checked button: retryCount 2 checks the second server.
					rb.setId(serverGroup.getId() + 1 + i);
					if (GlobalState.retryCount > 0 && GlobalState.retryCount - 1 == i) {
						rb.setChecked(true);
					}
					serverGroup.addView(rb);
				}
				serverGroup.setOnCheckedChangeListener(new InitScreenServerChoiceListener(this));
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择主站");
				builder.setView(layout);
				AlertDialog dialog = builder.create();
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new InitScreenEmptyDialogListener(this));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new InitScreenServerConfirmListener(this));
				dialog.show();
			}
		}

		initLayout = (RelativeLayout) findViewById(R.id.init_layout);
		progressBar = (SeekBar) findViewById(R.id.progress_horizontal);
		progressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.seekbar_bg));
		progressBar.setThumb(getResources().getDrawable(R.drawable.thumb));
		// A transparent progress drawable leaves only the background and thumb visible; touches go
		// to InitScreenTouchBlockListener.
		progressBar.setProgressDrawable(new ColorDrawable(0));
		progressBar.setOnTouchListener(new InitScreenTouchBlockListener(this));
		logoImage = (ImageView) findViewById(R.id.ImageView01);
		// The stored SERIP is only logged; the next lines replace serverAddress with a random
		// entry of Constants.serverAddresses, split into host and port as the start-up reply is.
		RequestManager.serverAddress = settingsDb.getString("SERIP");
		settingsDb.close();
		String msg = RequestManager.serverAddress;
		new StringBuilder(String.valueOf(msg))
			.append("Globe.serHangIP").toString();
		Logger.releaseResources();
		Logger.releaseResources();
		Random random = new Random();
		int idx = random.nextInt(Constants.serverAddresses.length);
		String[] addrParts = UrlNavigator.splitOnColon(RequestManager.serverAddress =
			Constants.serverAddresses[idx]);
		RequestManager.sessionKey = addrParts[0];
		RequestManager.retryCount = Integer.parseInt(addrParts[1]);
		GlobalState.lastUpdateTime = settingsDb.getLong("LIMITS");
		settingsDb.close();

		// Starts the machine in the idle stage with progress 0, so the first tick runs the network
		// check.
		state = progressStart;
	}

	@Override
	public final void refreshData() {
		// Called on every tick; nothing happens while ready is false.
		if (ready) {
			if (progress >= 0) {
				Bitmap[] frames = GlobalState.tabBitmaps;
			}
			// 首次运行时计算屏幕尺寸和缩放比例
			if (layoutHeight == 0) {
				setScreenType(CommonUtils.initScreenSize((Activity) this));
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				layoutHeight = initLayout.getMeasuredHeight();
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int top = frame.top;
				GlobalState.density = metrics.density;
				GlobalState.densityDpi = metrics.densityDpi;
				GlobalState.beginY = top;
				GlobalState.screenFlagA = top;
				if (getScreenType() == 0) {
					GlobalState.fullScreenWidthNoRotate = metrics.heightPixels;
					GlobalState.fullScreenHeightNoRotate = metrics.widthPixels;
				} else {
					GlobalState.fullScreenWidthNoRotate = metrics.widthPixels;
					GlobalState.fullScreenHeightNoRotate = metrics.heightPixels;
				}
				// itemHeight works out to the layout's measured height: heightPixels 1280, top 48
				// and layoutHeight 1184 give windowsBottom 48 and itemHeight 1280 − 48 − 48 =
				// 1184.
				GlobalState.windowsBottom = metrics.heightPixels - GlobalState.screenFlagA - layoutHeight;
				GlobalState.itemPadding = metrics.widthPixels;
				GlobalState.itemHeight = metrics.heightPixels - GlobalState.screenFlagA
					- GlobalState.windowsBottom;
				GlobalState.scaleFactor = 1.0f;
				GlobalState.scaleY = 1.0f;
				// Screen type 1 scales against an 800 by 1232 base, other types against 1280 by
				// 752, with crossPercent and crossScale using 1280; width 1600 on type 1 gives
				// widthPercent 200 and scaleFactor 2.0. Percent values use integer division.
				if (getScreenType() == 1) {
					GlobalState.widthPercent = GlobalState.itemPadding * 100 / 800;
					GlobalState.crossPercent = GlobalState.heightPercent = GlobalState.itemHeight * 100 / 1232;
					GlobalState.scaleFactor = GlobalState.itemPadding / 800.0f;
					GlobalState.crossScale = GlobalState.scaleY = GlobalState.itemHeight / 1232.0f;
				} else {
					GlobalState.widthPercent = GlobalState.itemPadding * 100 / 1280;
					GlobalState.heightPercent = GlobalState.itemHeight * 100 / 752;
					GlobalState.crossPercent = GlobalState.itemHeight * 100 / 1280;
					GlobalState.scaleFactor = GlobalState.itemPadding / 1280.0f;
					GlobalState.scaleY = GlobalState.itemHeight / 752.0f;
					GlobalState.crossScale = GlobalState.itemHeight / 1280.0f;
				}
				GlobalState.fontLarge = CommonUtils.getDimensionPixels(this, R.dimen.font_large);
				GlobalState.fontSmall = CommonUtils.getDimensionPixels(this, R.dimen.font_small);
				GlobalState.fontSmaller = CommonUtils.getDimensionPixels(this, R.dimen.font_smaller);
				GlobalState.fontMedium = CommonUtils.getDimensionPixels(this, R.dimen.font_medium);
				GlobalState.fontLargest = CommonUtils.getDimensionPixels(this, R.dimen.font_largest);
				GlobalState.listFontMedium = CommonUtils.getDimensionPixels(this, R.dimen.font_medium);
				GlobalState.listFontSmaller = CommonUtils.getDimensionPixels(this, R.dimen.font_smaller);
				GlobalState.fontMini = CommonUtils.getDimensionPixels(this, R.dimen.font_mini);
				GlobalState.fontSuperest = CommonUtils.getDimensionPixels(this, R.dimen.font_superest);
				GlobalState.fontSuperer = CommonUtils.getDimensionPixels(this, R.dimen.font_superer);
				String msg = "Globe.fullScreenWidth" + GlobalState.itemPadding + "Globe.fullScreenHeight"
					+ GlobalState.itemHeight + "Globe.density" + GlobalState.density;
				Logger.releaseResources();
				msg = "Globe.fullScreenWidthDeviceNoRotate" + GlobalState.fullScreenWidthNoRotate
					+ "Globe.fullScreenHeightDeviceNoRotate" + GlobalState.fullScreenHeightNoRotate;
				Logger.releaseResources();
				msg = "dm.fullScreenWidth" + metrics.widthPixels + "dm.fullScreenHeight" + metrics.heightPixels
					+ "DensityDip:" + metrics.densityDpi + "dm.xdpi" + metrics.xdpi + "dm.ydpi" + metrics.ydpi;
				Logger.releaseResources();
				msg = "Globe.beginY" + GlobalState.beginY + "Globe.windows_top" + GlobalState.screenFlagA
					+ "Globe.windows_bottom" + GlobalState.windowsBottom;
				Logger.releaseResources();
				// The base font is 14 dp scaled by the height percent: density 2 and heightPercent
				// 100 give 28.
				DrawConfig.baseFontSize = DrawConfig.currentFontSize = (int) (GlobalState.density * 14.0f
					* GlobalState.heightPercent / 100.0f);
			}
			if (state != stateNone) {
				if (state == stateIdle) {
					if (progress < progressFull) {
						// Only on a stage's first tick: progress leaves 0 afterwards, so the
						// network check and start-up packet happen once.
						if (progress == progressStart) {
							NetworkInfo activeInfo = ((ConnectivityManager) getSystemService(
								Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
							if (activeInfo != null && activeInfo.isAvailable()) {
								networkAvailable = true;
							} else {
								networkAvailable = false;
							}
							// Without an active network the code 0 dialog is shown and state
							// becomes stateNone, which stops the machine.
							if (!networkAvailable) {
								showErrorDialog((byte) 0);
								state = stateNone;
								return;
							}
							loadSettings();
							detectNetworkType();
							String msg = "GprsGhoice" + RequestManager.tradeMode;
							Logger.releaseResources();
							msg = networkExtraInfo;
							Logger.clearLog();
							// WAP 接入点走慢速进度
							if (!networkExtraInfo.equalsIgnoreCase("cmwap") && !networkExtraInfo.equalsIgnoreCase("uniwap")
								&& !networkExtraInfo.equalsIgnoreCase("ctwap")) {
								progressStep = progressStepMax;
							} else {
								progressStep = progressStepMin;
							}
							// Wi-Fi forces trade mode 4 with no proxy; otherwise the system proxy
							// host decides: none gives mode 1, a match with one of two fixed
							// addresses gives mode 2 or 3, and any other proxy is dropped in
							// favour of mode 1.
							if (networkExtraInfo.equals("wifi")) {
								RequestManager.tradeMode = 4;
								RequestManager.token = null;
								RequestManager.networkType = 0;
							}
							msg = "GprsGhoice+WIFI:" + RequestManager.tradeMode;
							Logger.releaseResources();
							if (RequestManager.tradeMode != 4) {
								RequestManager.token = Proxy.getDefaultHost();
								RequestManager.networkType = Proxy.getDefaultPort();
								if (RequestManager.token == null) {
									RequestManager.tradeMode = 1;
									RequestManager.networkType = 0;
								} else if (isSameIpPrefix(RequestManager.token, "10.0.0.172")) {
									RequestManager.tradeMode = 2;
								} else if (isSameIpPrefix(RequestManager.token, "10.0.0.200")) {
									RequestManager.tradeMode = 3;
								} else {
									RequestManager.tradeMode = 1;
									RequestManager.token = null;
									RequestManager.networkType = 0;
								}
							}
							msg = "GprsGhoice_DONE:" + RequestManager.tradeMode;
							Logger.releaseResources();
							if (RequestManager.token != null) {
								System.out.println(RequestManager.token);
							}
							msg = "Globe.port:" + RequestManager.networkType;
							Logger.releaseResources();
							onSetupViews();
							if (RequestManager.tradeMode == 0) {
								RequestManager.tradeMode = 1;
							}
							// Start-up packet 1000 carries the version string, the system id, a
							// fixed client tag and the VIP byte; its reply is parsed in
							// onResponse.
							PacketWriter loginRequest = new PacketWriter(1000);
							loginRequest.writeString("1.20");
							if (GlobalState.statusText == null || GlobalState.statusText.length() == 0) {
								GlobalState.statusText = generateSessionId();
							}
							// The prefix is the id minus its random tail: 17 characters with a
							// trailing "R" (fresh id), 16 without (stored id); "12" followed by 16
							// digits and "R" gives "12".
							if (GlobalState.statusText.endsWith("R")) {
								GlobalState.systemIdPrefix = GlobalState.statusText.substring(0,
									GlobalState.statusText.length() - 17);
							} else {
								GlobalState.systemIdPrefix = GlobalState.statusText.substring(0,
									GlobalState.statusText.length() - 16);
							}
							msg = GlobalState.systemIdPrefix;
							Logger.clearLog();
							loginRequest.writeString(GlobalState.statusText);
							loginRequest.writeString("gpad");
							loginRequest.writeByte(GlobalState.tabIndex == 1 ? 1 : 0);
							Request request = new Request(loginRequest, 100);
							networkTask = new NetworkClient(this, request);
							networkTask.startConnections();
						}
						// Shared tick logic: progress creeps to 84, a reply sets 95, and 95 moves
						// to loading with progress and startTime reset; the timeout check after it
						// calls onNetworkError once 20 seconds pass since startTime.
						long now = System.currentTimeMillis();
						if (startTime == 0L) {
							startTime = System.currentTimeMillis();
						}
						if (progress + progressStep < progressStage1) {
							progress += progressStep;
						}
						progress = progress >= progressStage2 ? progressStage2 : progress;
						if (progress == progressStage2) {
							startTime = now;
							progress = progressStart;
							state = stateLoading;
						}
						if (now - startTime >= timeoutMillis) {
							startTime = now;
							onNetworkError(new Exception("INIT NET TIMEOUT Exception!"));
							return;
						}
					}
				} else if (state == stateLoading && progress < progressFull) {
					// The first loading tick sends 2937 and 2954 together as one request, then the
					// symbol table requests; stockIndex is reset here so parseStockList numbers
					// from 0.
					if (progress == progressStart) {
						((TextView) findViewById(R.id.TextView02)).setText("正在获取数据...");
						if (adBitmap != null) {
							logoImage.setImageBitmap(adBitmap);
						}
						PacketWriter[] requests = new PacketWriter[2];
						stockIndex = 0;
						requests[0] = new PacketWriter(2937);
						requests[1] = new PacketWriter(2954);
						requests[1].writeShort(0);
						requests[1].writeShort(0);
						Request request = new Request(requests, 100);
						ScreenManager.getInstance().getListeners().sendToPrimary(request, false);
						requestStockList();
					}
					long now = System.currentTimeMillis();
					if (startTime == 0L) {
						startTime = System.currentTimeMillis();
					}
					if (progress + progressStep < progressStage1) {
						progress += progressStep;
					}
					progress = progress >= progressStage2 ? progressStage2 : progress;
					// End of loading: update flag 1 opens NoticeScreen with the version message;
					// otherwise a non-empty bulletin shows the agreement dialog unless the
					// "accept" preference is already true; otherwise openNextScreen runs at once.
					if (progress == progressStage2) {
						startTime = now;
						state = stateNone;
						if (updateFlag == 1) {
							Bundle bundle = new Bundle();
							bundle.putInt("type", 2);
							GlobalState.lastError = "您当前版本为:1.20。\n系统有更新版本:"
								+ GlobalState.searchHint + "\n在设置中点\""
								+ getString(R.string.ruan_jian_shengji)
								+ "\"后自动更新。";
							openScreen(NoticeScreen.class, bundle, true);
						} else if (!GlobalState.searchKeyword.equals("")) {
							sharedPrefs = getSharedPreferences("shared_preferences", 0);
							agreementAccepted = sharedPrefs.getBoolean("accept", false);
							if (!agreementAccepted) {
								agreementDialog = CommonUtils.createDialog(this, GlobalState.searchResult,
									GlobalState.searchKeyword, getString(R.string.confirm),
									getString(R.string.cancel), new InitScreenAcceptListener(this),
									new InitScreenExitListener(this));
								agreementDialog.setOnCancelListener(new InitScreenCancelListener(this));
								agreementDialog.show();
							} else {
								openNextScreen();
							}
						} else {
							openNextScreen();
						}
					}
					if (now - startTime >= timeoutMillis) {
						startTime = now;
						onNetworkError(new Exception("socketException!"));
						return;
					}
				}
				// Secondary progress runs 3 ahead of the visible progress.
				if (progress >= 0) {
					progressBar.setProgress(progress);
					progressBar.setSecondaryProgress(progress + 3);
				}
				// The error dialog is shown here rather than in onNetworkError, on the tick after
				// the failure was flagged.
				if (pendingError) {
					pendingError = false;
					showErrorDialog((byte) 1);
				}
			}
		}
	}

	@Override
	public final void releaseResources() {
		// Drops the reference, so a later onNetworkError finds no task to stop.
		networkTask = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens managed dialog 0 and is consumed; other keys return false.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(0);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events are never consumed here.
		return false;
	}
}
