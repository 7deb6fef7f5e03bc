/*
 * Shows a searchable trader list and, when one is chosen, opens the phone login screen that
 * matches that trader's configured login mode. initViews either asks the app core for trader info,
 * whose reply code 101 runs loadTraders, or builds the list at once from TradeSession. loadTraders
 * fills traderPool with every trader and traderResult with the shown subset, both as
 * SelectableItems carrying a pinyin form. filterTraders rebuilds traderResult from traderPool on
 * each search. The static dataLoaded is shared by every instance of this screen.
 */
package com.melnero.gpad.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.adapter.SelectableAdapter;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.trade.model.SelectableItem;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PinyinConverter;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PadNewAccount extends TradeBaseActivity {
	/**
	 * Static, so it outlives this activity. handleMessage sets it only when the requested trader
	 * list arrived.
	 */
	private static boolean dataLoaded = false;
	private AutoCompleteTextView traderTextView;
	private ListView traderList;
	private SelectableAdapter listViewAdapter;
	private ImageButton btnBack;
	
	private final int statusNone = -2;
	private final int statusError = -1;

	/**
	 * traderPool keeps every trader, and traderResult holds the filtered entries that
	 * listViewAdapter was created with.
	 */
	List traderPool = new ArrayList();
	List traderResult = new ArrayList();

	@Override
	public final void initViews() {
		super.initViews();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transaction_trader_list);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		traderTextView = (AutoCompleteTextView) this.findViewById(R.id.query_trader);
		traderTextView.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		traderTextView.setOnItemClickListener(new NewAccountItemClickListener(this));
		traderTextView.addTextChangedListener(new NewAccountTextWatcher(this));

		btnBack = (ImageButton) this.findViewById(R.id.btn_of_exit);
		btnBack.setOnClickListener(new NewAccountCloseListener(this));

		// A request goes out only when nothing was loaded before and the session has no list.
		// Otherwise the list is built at once.
		if (dataLoaded == false && TradeSession.getTraderList() == null) {
			getAppCore().requestTradeInfo();
		} else {
			loadTraders();
		}
		
		CommonUtils.setDialogWidth(this);
		
	}

	private void loadTraders() {
		Vector traderInfos = TradeSession.getTraderList();
		if (traderInfos != null) {
			// The dropdown receives names in session order, while both lists are sorted below.
			String[] traders = new String[traderInfos.size()];
			int i = 0;
			Iterator iterator = traderInfos.iterator();
			while (iterator.hasNext()) {
				ConfigInfo info = (ConfigInfo) iterator.next();
				traders[i++] = info.name;
			}
			
			for (i = 0; i < traders.length; i++) {
				SelectableItem item = new SelectableItem(traders[i],
						PinyinConverter.convertToPinyin(traders[i]));
				traderPool.add(item);
				traderResult.add(item);
			}
			
			// Sorting relies on SelectableItem's natural ordering.
			Collections.sort(traderPool);
			Collections.sort(traderResult);
			traderTextView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, traders));

			listViewAdapter = new SelectableAdapter(this, traderResult);
			traderList = (ListView) this.findViewById(R.id.trader_table);
			traderList.setAdapter(listViewAdapter);
			traderList.setOnItemClickListener(new AccountPickListener(this));

		} else {
			// On failure no list adapter is created and the user is told to retry.
			Logger.clearLog();
			UiHelper.showToast("获取委托券商信息失败，请重试。", PadNewAccount.this);
		}
	}

	// 选中券商后，按该券商配置的登录模式打开对应的手机登录界面
	void openTraderLogin(String traderName) {
		TradeSession.selectTrader(traderName);
		ConfigInfo info = TradeSession.getConfigInfo();
		if (info != null) {
			// Option "4" selects the screen: "2" gives the Guotai mode, "3" the Donghai mode, "4"
			// PadMobileLogin with chuancai_mode true, and any other value or a missing key gives
			// plain PadMobileLogin.
			if (info.options.containsKey("4")) {
				if (((String) info.options.get("4")).equals("2")) {
					openScreen(PadMobileLoginGuotaiMode.class);
					finish();
				} else if (((String) info.options.get("4")).equals("3")) {
					openScreen(PadMobileLoginDonghaiMode.class);
					finish();
				} else if (((String) info.options.get("4")).equals("4")) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("chuancai_mode", true);
					openScreen(PadMobileLogin.class, bundle);
					finish();
				} else {
					openScreen(PadMobileLogin.class);
					finish();
				}
			} else {
				openScreen(PadMobileLogin.class);
				finish();
			}
		} else {
			// With no config the picker stays open so another trader can be chosen.
			UiHelper.showToast(traderName + "暂不支持该券商的委托交易", PadNewAccount.this);
		}
	}

	protected final void filterTraders(String key) {

		// Null or empty input becomes "", which keeps every item. Input "ab" becomes "AB" and
		// matches a label that starts with "AB" in upper case, or an item whose selectByPrefix
		// accepts it.
		key = (key != null && key.length() != 0) ? key.toString()
				.toUpperCase() : "";
		traderResult.clear();

		for (int i = 0, len = traderPool.size(); i < len; i++) {
			SelectableItem item = (SelectableItem) traderPool.get(i);
			String label = item.getLabel().toUpperCase();
			if (key.equals("")) {
				traderResult.add(item);
				continue;
			}
			boolean found = label.startsWith(key);
			if (found || item.selectByPrefix(key)) {
				traderResult.add(item);
				// Sorting after each add keeps traderResult ordered while it is refilled.
				Collections.sort(traderResult);
			}
		}
		// The list view redraws from traderResult, which was cleared and refilled in place.
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			UiHelper.showToast((String) msg.obj, PadNewAccount.this);
			loadTraders();
			// Set only when loadTraders found a list, so a later open requests it again after a failure.
			dataLoaded = TradeSession.getTraderList() != null;
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	@Override
	public final void refreshData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns to PadMobileLogin; every other key gets the default handling.
			openScreen(PadMobileLogin.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
