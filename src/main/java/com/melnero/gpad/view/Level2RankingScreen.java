/*
 * Shows a paged, sortable fund-flow ranking table for one of nine tabs, and picking a tab opens a
 * fresh instance of this screen with that tab's screen id. initViews maps the screen id to
 * _typeIndex, which indexes the parallel tab arrays and picks one of three modes: server-sorted
 * market lists, the local watchlist (type 2) or the recently browsed list (type 3). sendRequest
 * and requestPage build a 2955 list packet plus a 2963 packet. onResponse parses 2955 records into
 * the _disData, _colorData, _valueData and _stockCodeName row arrays and hands them to the
 * ScrollTableView; it also handles 2910 account records and 2963 records. Watchlist and recent
 * lists are fetched in batches of 50 and sorted on the device, while market lists page through
 * _startIndex and _offset as onLoadData reports the table reaching its top or bottom edge.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.ui.component.AccountTitleBar;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.ui.component.HorizontalButtonBar;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.WebDialog;
import com.melnero.gpad.ui.component.IndexSelectListener;
import com.melnero.gpad.ui.component.listener.ScrollListener;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.brameria.gpad.R;

import java.util.Vector;

public class Level2RankingScreen extends WindowActivity implements ResponseListener, IndexSelectListener, ScrollListener, TableEventListener {
	/**
	 * Eleven column headers. The index of each entry is the column index used in every row of
	 * _disData, _colorData and _valueData: 0 is the code, 1 the name, 2 to 8 the indicator
	 * columns, 9 the latest price and 10 the change percentage.
	 */
	String[] _columnNames = { "代码", "名称", "当日ddx", "当日ddy", "当日ddz", "60日ddx", "60日ddy", "10日飘红", "连续飘红", "最新", "涨幅%" };
	/**
	 * Passed to setSortableColumns, so the code and name columns are the only ones not marked
	 * sortable.
	 */
	boolean[] _columnVisible = { false, false, true, true, true, true, true, true, true, true, true };
	/**
	 * Numeric value of each cell, row by row, used by the on-device bubble sort in onSortColumn;
	 * the parsing paths store 0 in columns 0 and 1.
	 */
	private long[][] _valueData = null;
	/**
	 * Display text of each cell; placeholder rows hold "-" in every column from 1 on.
	 */
	private String[][] _disData = null;
	/**
	 * ARGB color per cell, filled in step with _disData.
	 */
	private int[][] _colorData = null;
	/**
	 * Two rows: index 0 holds each table row's code and index 1 its name, passed to the table with
	 * ScrollTableView.pairKeys.
	 */
	private String[][] _stockCodeName = null;

	ScrollTableView _listView;
	private HorizontalButtonBar _arrowView;
	RegisterPopup _popupView;
	ContentDialog _levelDialog;
	WebDialog panelView;
	private FrameLayout _layoutFour;

	// title
	private String[] _titles = { "最新浏览", "我的自选", "沪深Ａ股", "上证Ａ股", "上证Ｂ股", "深证Ａ股", "深证Ｂ股", "中小板块", "创业板块" };
	/**
	 * Screen id of each tab, in the same order as _titles. initViews finds _typeIndex by matching
	 * the incoming screen id here, and onIndexSelect reads an id back by tab position.
	 */
	private int[] _titleScreen_ids = { 4701, 4702, 4703, 4704, 4705, 4706, 4707, 4708, 4709 };
	/**
	 * Written as the first short of the 2955 packet for market lists. The first two tabs send 106
	 * or 107 instead, so their entries here are not read.
	 */
	private int[] _screen_requestType = { 0, 0, 0, 11, 12, 21, 22, 1, 25 };  // 各screen对应的请求类型
	private int[] _show_screenType = { 3, 2, 1, 1, 1, 1, 1, 1, 1 };// screen 类型，1单一列表  2自选股   3最近浏览
	
	/**
	 * Index into all four tab arrays above; it stays 0 when the screen id matches no entry.
	 */
	private int _typeIndex;

	/**
	 * Sort key. For market lists it is a server field code from the onSortColumn switch; for local
	 * lists it is the sorted column minus one.
	 */
	private int _sortField = 10;
	/**
	 * Either 0 or 1. onSortColumn flips it when the same key is chosen again and resets it to 0
	 * for a new key.
	 */
	private byte _sortDirection = 0;

	// request
	private int _startIndex = 0;
	/**
	 * The _startIndex of the page last shown. onResponse compares against it to tell a repeat of
	 * the same page from a scroll, and the exception handler rolls back to it.
	 */
	private int _lastTopIndex = 0;
	/**
	 * Total row count from the 2955 header, given to the table as its total for market lists.
	 */
	private int _stockCount;
	/**
	 * Sent unchanged as the second short of every 2955 packet.
	 */
	private int requestFlags = 2176;

	/**
	 * Rows asked for per market-list page: 35 on open and after a sort, or 10 or 25 once
	 * updateScrollOffset has set it.
	 */
	private int _offset;

	public Level2RankingScreen() {
	}

	/**
	 * Codes in row order from the last parsed response. It is null until the first list response,
	 * and onReturn and updateScreenMetrics compare it against the global lists.
	 */
	private String[] _freeStockCodes = null;

	/**
	 * Codes sent in watchlist and recent-list requests, copied from the matching GlobalState list
	 * or rebuilt by onSortColumn after a local sort.
	 */
	private Vector<String> _freeStockArray = new Vector<String>();

	/*
	 * 打开页面发送请求
	 */
	private void sendRequest(boolean loading, int index, int firstPageSize) {
		// Writes the list packet as writers[0] and an empty 2963 packet as writers[1]. For types 2
		// and 3, index and firstPageSize choose the slice of _freeStockArray, and index becomes
		// _startIndex. isActive is also set, so a local sort waits until the batches finish. For
		// market lists both arguments are ignored and the page comes from _startIndex and _offset.
		PacketWriter[] writers = new PacketWriter[2];
		if (_show_screenType[_typeIndex] == 2) {
			_startIndex = index;
			isActive = true;
			writers[0] = new PacketWriter(2955);
			writers[0].writeShort(107);
			writers[0].writeShort(requestFlags);
			writers[0].writeVectorRange(_freeStockArray, index, firstPageSize);
		} else if (_show_screenType[_typeIndex] == 3) { //最近浏览
			_startIndex = index;
			isActive = true;
			writers[0] = new PacketWriter(2955);
			writers[0].writeShort(106);
			writers[0].writeShort(requestFlags);
			writers[0].writeVectorRange(_freeStockArray, index, firstPageSize);
		} else { //单一screen
			// The table shows the current sort direction before the page arrives.
			_listView.setSortOrder(_sortDirection);
			writers[0] = new PacketWriter(2955);
			writers[0].writeShort(_screen_requestType[_typeIndex]);
			writers[0].writeShort(requestFlags);
			// Field and direction go out as single bytes, and the start index and row count as
			// shorts.
			writers[0].writeByte(_sortField);
			writers[0].writeByte(_sortDirection);
			writers[0].writeShort(_startIndex);
			writers[0].writeShort(_offset);
		}
		writers[1] = new PacketWriter(2963);

		Request request = new Request(writers, screenId);

		ScreenManager.getInstance().getListeners().sendToPrimary(request, loading);
	}

	/*
	 * 请求更多页
	 */
	private void requestPage(){
		// Builds the same two-packet request as sendRequest but does not send it. Local lists ask
		// for the first 50 codes; market lists ask for the rows the table shows now, from
		// getFirstIndex for getRowCount rows. The request is kept in dataListener, which
		// onLoadData and the 2963 branch of onResponse pass to addDataListener.
		PacketWriter[] writers = new PacketWriter[2];
		if (_show_screenType[_typeIndex] == 2) {
			writers[0] = new PacketWriter(2955);
			writers[0].writeShort(107);
			writers[0].writeShort(requestFlags);
			writers[0].writeVectorRange(_freeStockArray, 0, 50);
		} else if (_show_screenType[_typeIndex] == 3) { //最近浏览
			writers[0] = new PacketWriter(2955);
			writers[0].writeShort(106);
			writers[0].writeShort(requestFlags);
			writers[0].writeVectorRange(_freeStockArray, 0, 50);
		} else { //同一screen
			_listView.setSortOrder(_sortDirection);
			writers[0] = new PacketWriter(2955);
			writers[0].writeShort(_screen_requestType[_typeIndex]);
			writers[0].writeShort(requestFlags);
			writers[0].writeByte(_sortField);
			writers[0].writeByte(_sortDirection);
			writers[0].writeShort(_listView.getFirstIndex());
			writers[0].writeShort(_listView.getRowCount());
		}
		writers[1] = new PacketWriter(2963);

		Request request = new Request(writers, screenId);
		setDataListener(request);
		dataListener = request;
	}

	// 打开注册弹窗
	static void showRegisterPopup(Level2RankingScreen screen) {
		// The popup is created once and reused on later calls.
		if (screen._popupView == null) {
			screen._popupView = new RegisterPopup(screen);
		}
		screen._popupView.showAccountLogin();
		screen._popupView.showAt(screen.getContentPanel().getContainer());
	}

	// 请求用户等级与权限信息
	static void requestUserInfo(Level2RankingScreen screen) {
		// Sends an empty 2910 packet with loading shown; onResponse builds the account labels and
		// values from the reply.
		PacketWriter writer = new PacketWriter(2910);
		Request request = new Request(writer, screen.screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
		writer.close();
	}
	
	private void updateScrollOffset() {
		// A getScreenType of 0 pages ten rows at a time; any other value pages 25.
		if (getScreenType() == 0) {
			_offset = 10;
		} else {
			_offset = 25;
		}
	}

	@Override
	public final void onSetupViews() {
		// Loads the arrow drawable scaled by the global factor in both directions. The small icon
		// is made by mirroring it, so these two lines must stay in this order.
		GlobalState.dividerBitmap = CommonUtils.loadScaledBitmap(getResources(), R.drawable.larrow, GlobalState.scaleFactor, GlobalState.scaleFactor);
		GlobalState.smallIconBitmap = BitmapUtil.mirror(GlobalState.dividerBitmap);
	}

	@Override
	public final void onReturn() {
		// On return, only the watchlist screen reloads, and only when the global watchlist length
		// differs from the codes last shown. A reordering with the same length is caught in
		// updateScreenMetrics. The reload resets the sort to column 0, clears the table and
		// fetches from index 0.
		contentPanel.setMenuItem(4);
		if (_show_screenType[_typeIndex] == 2 && (_freeStockCodes != null)) {
			if (GlobalState.freeStockList.size() != _freeStockCodes.length) {
				_freeStockArray.removeAllElements();
				for (int i = 0; i < GlobalState.freeStockList.size(); i++) {
					_freeStockArray.add((String) GlobalState.freeStockList.get(i));
				}
				_sortField = 0;
				_listView.setSelectedColumn(0);
				_startIndex = 0;
				_lastTopIndex = 0;
				_listView.clearData();
				_listView.resetVerticalScroll();
				sendRequest(true, 0, 50);
			}
		}
	}

	@Override
	public final void updateScreenMetrics() {
		// There is nothing to compare before the first list response, while _freeStockCodes is
		// still null.
		if (_freeStockCodes != null) {
			boolean dataChanged = false;
			// A change is flagged when the lengths differ or any position holds another code or a
			// null one. For example, [A,B] shown against [B,A] in the list flags a change at index
			// 0.
			if (_show_screenType[_typeIndex] == 2) {
				if (GlobalState.freeStockList.size() != _freeStockCodes.length) {
					dataChanged = true;
				} else {
					for (int i = 0; i < GlobalState.freeStockList.size(); i++) {
						if (_freeStockCodes[i] == null || !_freeStockCodes[i].equals(GlobalState.freeStockList.get(i))) {
							dataChanged = true;
						}
					}
				}
			} else if (_show_screenType[_typeIndex] == 3) {
				if (GlobalState.laterStockList.size() != _freeStockCodes.length) {
					dataChanged = true;
				} else {
					for (int i = 0; i < GlobalState.laterStockList.size(); i++) {
						if (_freeStockCodes[i] == null || _freeStockCodes[i].equals(GlobalState.laterStockList.get(i)) == false) {
							dataChanged = true;
						}
					}
				}
			}

			// The reload runs only for the watchlist type, with the same reset steps as onReturn.
			if (dataChanged) {
				if (_show_screenType[_typeIndex] == 2) {
					_freeStockArray.removeAllElements();
					for (int i = 0; i < GlobalState.freeStockList.size(); i++) {
						_freeStockArray.add((String) GlobalState.freeStockList.get(i));
					}
					_sortField = 0;
					_listView.setSelectedColumn(0);
					_startIndex = 0;
					_lastTopIndex = 0;
					_listView.clearData();
					_listView.resetVerticalScroll();
					sendRequest(true, 0, 50);
				}
			}
		}
	}

	@Override
	public final void onIndexSelect(int pos) {
		// Opens a new instance for the chosen tab's screen id and finishes this one, so initViews
		// sets everything up again from that id.
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", _titleScreen_ids[pos]);
		openScreen(Level2RankingScreen.class, bundle);
		finish();
	}

	@Override
	public final void initViews() {
		// Requires a screenId extra in the launching intent; onSaveInstanceState writes the same
		// key.
		screenId = getIntent().getExtras().getInt("screenId");
		contentPanel = new MainContainer(this, screenId);
		contentPanel.setTitleButtonListener(0, new Level2ReloadListener(this, (byte) 0));
		contentPanel.setTitleButtonListener(1, new Level2RegisterListener(this, (byte) 0));
		((AccountTitleBar)contentPanel.getTitleBar()).getLoginNameButton().setOnClickListener(new Level2AccountListener(this));
		((AccountTitleBar)contentPanel.getTitleBar()).getLogoutButton().setOnClickListener(new Level2LogoutListener(this));
		contentPanel.setTitleOptionListener(0, new Level2RefreshListener(this));
		contentPanel.setTitleOptionListener(1, new Level2ResetListener(this));
		contentPanel.setTitleOptionListener(2, new Level2ClearListener(this));
		_arrowView = new HorizontalButtonBar(this, _titles);
		contentPanel.getContainer().addView(_arrowView.getView());
		// The tab bar is placed above the flash area of the container.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, R.id.main_container_flash);
		_arrowView.getView().setLayoutParams(lp);
		_layoutFour = contentPanel.getPartTwoFrame();
		_listView = new ScrollTableView(this);
		_listView.setSortableColumns(_columnVisible);
		_listView.setHeaders(_columnNames);
		_listView.setFrozen(true);
		// Table height is the item height minus the arrow bitmap, the title, the flash area and
		// the tab bar's button space; onConfigurationChanged repeats this formula.
		Region rect = new Region(0, 0, GlobalState.itemPadding, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth()
				- contentPanel.getFlashHeight() - _arrowView.getButtonSpace());
		_listView.setRegion(rect, FrameLayout.class);
		// Touch y positions are shifted by screenFlagA plus the title width.
		_listView.setTouchOffsetY(GlobalState.screenFlagA + contentPanel.getTitleWidth());
		_layoutFour.addView(_listView);
		//通过当前screen_id 判断显示的页面
		for (int i = 0; i < _titleScreen_ids.length; i++) {
			// The first matching id wins; with no match, _typeIndex keeps 0.
			if (_titleScreen_ids[i] == screenId) {
				_typeIndex = i;
				break;
			}
		}
		//通过当前展示的list 更新自选股 和最近浏览缓存
		if (_show_screenType[_typeIndex] == 2) {
			 // Local lists copy the global list into _freeStockArray and sort by column 0 first,
			 // while market lists start on server field 10.
			 _freeStockArray.removeAllElements();
			 for (int i = 0; i < GlobalState.freeStockList.size(); i++) {
			 _freeStockArray.add((String) GlobalState.freeStockList.get(i));
			 }
			_sortField = 0;
		} else if (_show_screenType[_typeIndex] == 3) { //最近浏览
			 _freeStockArray.removeAllElements();
			 for (int i = 0; i < GlobalState.laterStockList.size(); i++) {
			 _freeStockArray.add((String)GlobalState.laterStockList.get(i));
			}
			_sortField = 0;
		} else{
			_sortField = 10;
		}
		screenId = screenId;
		_startIndex = 0;
		_lastTopIndex = 0;
		if (screenId == _titleScreen_ids[0]|| screenId == _titleScreen_ids [1]) {//最新浏览 或我的自选股在本地排序
			_listView.setFrozen(true);
		} else {
			_listView.setFrozen(false);
		}
		// Local lists open with column 0 selected, market lists with column 2.
		if (screenId == 4701 || screenId == 4702) {
			_listView.setSelectedColumn(0);
		}else{
			_listView.setSelectedColumn(2);
		}
		_offset = 35; //默认 offset为 35 行
		// This works as a tab index because the ids in _titleScreen_ids run on one by one from
		// 4701; for example, 4703 gives 2.
		int index = screenId - _titleScreen_ids[0];
		super.setCustomTitle(_titles[index]);
		// First fetch: 50 codes from index 0 for local lists, or _offset rows from index 0 for
		// market lists.
		sendRequest(true, 0, 50);
	}

	@Override
	public final void refreshData() {
		// Either view may still be null if initViews has not run yet.
		if (_listView != null) {
			_listView.postInvalidate();
		}
		if (_arrowView != null) {
			_arrowView.updateArrows();
		}
	}

	@Override
	public final void onResponse(Response response) {
		// One response can carry any of three records, each handled on its own: 2910 account info,
		// 2955 list rows and 2963. Any exception is caught at the end.
		try {
			// While the popup's register status is not -1, the popup is handed each response
			// before the records below are read.
			if (_popupView != null && _popupView.getRegisterStatus() != -1) {
				_popupView.handleResponse(response); // 分析开始界面返回的注册包
			}
			// 用户等级与权限信息
			byte[] login = response.getRecord(2910);
			if (login != null) {
				PacketReader packetReader = new PacketReader(login);
				// Two int32 values, points first and then level.
				int score = packetReader.readInt32(); // 积分
				int class_id = packetReader.readInt32(); // 等级
				String score2 = "积分 = " + score;
				Logger.releaseResources();
				String level = "等级 = " + class_id;
				Logger.releaseResources();

				StringBuffer buffer1 = new StringBuffer();
				StringBuffer buffer2 = new StringBuffer();

				buffer1.append("您的等级\n");
				buffer2.append(String.valueOf(class_id) + "\n");
				buffer1.append("您的积分\n");
				buffer2.append(String.valueOf(score) + "\n");
				// Labels go into buffer1 and values into buffer2, one line each, so both texts
				// keep the same line count for the dialog's two parts.
				if (GlobalState.userCode.length() > 0) {
					buffer1.append("您的号码\n");
					buffer2.append(GlobalState.userCode + "\n");
				} else {
					buffer1.append("您的号码\n");
					buffer2.append("未绑定\n");
				}
				if (GlobalState.subscriberName.length() > 0) {
					buffer1.append("您的用户名\n");
					buffer2.append(GlobalState.subscriberName + "\n");
				} else {
					buffer1.append("您的用户名\n");
					buffer2.append("\n");
				}
				// Permission lines are added only when columnOrder is non-empty. Each line tests
				// one bit of lastUpdateTime. Bits 7, 8, 9, 12, 10 and 11 and 13 also read
				// getPermissionLevel with the same bit number, while bits 0 to 6 print only an
				// open or no-permission label.
				if (GlobalState.columnOrder != null && GlobalState.columnOrder.length != 0) {
					int value = (int) (GlobalState.lastUpdateTime >>> 7 & 1);
					if (value == 1) {
						int perm = HomePageScreen.getPermissionLevel(7);
						buffer1.append("LEVEL2(深市)\n");
						// The permission int is unpacked as bits 16 to 22 plus 2000, then bits 23
						// to 26, then bits 27 to 31, joined by slashes.
						buffer2.append(String.valueOf(2000 + ((perm >>> 16) & 0x7f)) + "/" + ((perm >>> 23) & 0xf) + "/"
								+ ((perm >>> 27) & 0x1f) + "\n");
					} else {
						buffer1.append("LEVEL2(深市)" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 8 & 1);
					if (value == 1) {
						int perm = HomePageScreen.getPermissionLevel(8);
						buffer1.append("LEVEL2(沪市)" + "\n");
						buffer2.append(String.valueOf(2000 + ((perm >>> 16) & 0x7f)) + "/" + ((perm >>> 23) & 0xf) + "/"
								+ ((perm >>> 27) & 0x1f) + "\n");
					} else {
						buffer1.append("LEVEL2(沪市)" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 9 & 1);
					if (value == 1) {
						int perm = HomePageScreen.getPermissionLevel(9);
						buffer1.append("BS指标信号" + "\n");
						buffer2.append(String.valueOf(2000 + ((perm >>> 16) & 0x7f)) + "/" + ((perm >>> 23) & 0xf) + "/"
								+ ((perm >>> 27) & 0x1f) + "\n");
					} else {
						buffer1.append("BS指标信号:" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 12 & 1);
					if (value == 1) {
						int perm = HomePageScreen.getPermissionLevel(12);
						buffer1.append("DDE决策" + "\n");
						buffer2.append(String.valueOf(2000 + ((perm >>> 16) & 0x7f)) + "/" + ((perm >>> 23) & 0xf) + "/"
								+ ((perm >>> 27) & 0x1f) + "\n");
					} else {
						buffer1.append("DDE决策" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 10 & 1);
					if (value == 1) {
						int perm = HomePageScreen.getPermissionLevel(10);
						buffer1.append("黄金内参" + "\n");
						buffer2.append(String.valueOf(2000 + ((perm >>> 16) & 0x7f)) + "/" + ((perm >>> 23) & 0xf) + "/"
								+ ((perm >>> 27) & 0x1f) + "\n");
					} else {
						buffer1.append("黄金内参" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 11 & 1);
					if (value == 1) {
						int perm = HomePageScreen.getPermissionLevel(11);
						buffer1.append("股票池" + "\n");
						buffer2.append(String.valueOf(2000 + ((perm >>> 16) & 0x7f)) + "/" + ((perm >>> 23) & 0xf) + "/"
								+ ((perm >>> 27) & 0x1f) + "\n");
					} else {
						buffer1.append("股票池" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 13 & 1);
					if (value == 1) {
						int perm = HomePageScreen.getPermissionLevel(13);
						buffer1.append("分析家" + "\n");
						buffer2.append(String.valueOf(2000 + ((perm >>> 16) & 0x7f)) + "/" + ((perm >>> 23) & 0xf) + "/"
								+ ((perm >>> 27) & 0x1f) + "\n");
					} else {
						buffer1.append("分析家" + "\n");
						buffer2.append("无权限" + "\n");
					}
					// From here on, a set bit prints a fixed open label with no permission lookup.
					value = (int) (GlobalState.lastUpdateTime >>> 0 & 1);
					if (value == 1) {
						buffer1.append("全球指数" + "\n");
						buffer2.append("权限开放" + "\n");
					} else {
						buffer1.append("全球指数" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 1 & 1);
					if (value == 1) {
						buffer1.append("外汇市场" + "\n");
						buffer2.append("权限开放" + "\n");
					} else {
						buffer1.append("外汇市场" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 2 & 1);
					if (value == 1) {
						buffer1.append("港股市场" + "\n");
						buffer2.append("权限开放" + "\n");
					} else {
						buffer1.append("港股市场" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 3 & 1);
					if (value == 1) {
						buffer1.append("股市直播" + "\n");
						buffer2.append("权限开放" + "\n");
					} else {
						buffer1.append("股市直播" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 4 & 1);
					if (value == 1) {
						buffer1.append("阶段统计" + "\n");
						buffer2.append("权限开放" + "\n");
					} else {
						buffer1.append("阶段统计" + "\n");
						buffer2.append("无权限" + "\n");
					}
					value = (int) (GlobalState.lastUpdateTime >>> 6 & 1);
					if (value == 1) {
						buffer1.append("大智慧研究" + "\n");
						buffer2.append("权限开放" + "\n");
					} else {
						buffer1.append("大智慧研究" + "\n");
						buffer2.append("无权限" + "\n");
					}

					value = (int) (GlobalState.lastUpdateTime >>> 5 & 1);
					if (value == 1) {
						buffer1.append("专家荐股" + "\n");
						buffer2.append("权限开放" + "\n");
					} else {
						buffer1.append("专家荐股" + "\n");
						buffer2.append("无权限" + "\n");
					}
				}
				// Kept in GlobalState; if the level dialog is already showing, its text is
				// refreshed in place.
				GlobalState.accountInfoLabels = buffer1.toString();
				GlobalState.accountInfoValues = buffer2.toString();
				if (_levelDialog != null && _levelDialog.isShowing()) {
					_levelDialog.setMessage(GlobalState.accountInfoLabels);
					_levelDialog.setSubtitle(GlobalState.accountInfoValues);
				}
			}

			//数据包头解析
			byte[] stockList = response.getRecord(2955);
			if (stockList != null) {
				PacketReader packetReader = new PacketReader(stockList);
				// List header: two shorts are skipped, then come the total row count and the
				// number of records in this packet.
				packetReader.readUnsignedShort();
				packetReader.readUnsignedShort();
				_stockCount = packetReader.readUnsignedShort(); //本次请求数据总数
				int ontainCount = packetReader.readUnsignedShort(); //本次返回的数据数量
				// Watchlist rows are matched to the local code list in batches of 50, the first
				// batch at _startIndex 0 and the rest at 50.
				if (_show_screenType[_typeIndex] == 2) {
					int _freeStockCount = GlobalState.freeStockList.size();
					// A first batch reallocates every row array to the full watchlist size, so the
					// second batch fills the same arrays.
					if (_startIndex == 0) {
						_valueData = new long[_freeStockCount][_columnNames.length];
						_disData = new String[_freeStockCount][_columnNames.length];
						_colorData = new int[_freeStockCount][_columnNames.length];
						_stockCodeName = new String[2][_freeStockCount];
						_freeStockCodes = new String[_freeStockCount];
						_listView.setTotalCount(_freeStockCount);
					}
					
					// Parsing is skipped if the watchlist length has changed since the arrays were
					// allocated.
					if (_freeStockCount > 0 && _freeStockCodes != null && _freeStockCount == _freeStockCodes.length) {
						Vector<String> _curCodeArray = new Vector<String>();
						// A frozen table uses codes in _freeStockArray order, which onSortColumn
						// may have reordered; otherwise it uses the global list order.
						if (_listView.isFrozen()) {
							_curCodeArray = _freeStockArray;
						} else {
							_curCodeArray = GlobalState.freeStockList;
						}
						// Rows in this batch: 70 codes give 50 rows at start 0, then 70 − 50 = 20
						// rows at start 50, so k runs 0 to 49 and then 50 to 69.
						int packetSize = 0;
						if (_startIndex == 0) {
							packetSize = (_curCodeArray.size() >= 50) ? 50 : _curCodeArray.size();
						} else {
							packetSize = _curCodeArray.size() - 50 >= 0 ? _curCodeArray.size() - 50 : 0;
						}
						String code = null;
						// Records come in list order, but stocks with no data are left out, so one
						// code is read ahead and kept until it matches. For example, with A, B, C
						// expected and A, C received: A fills row 0, B does not match C and gets a
						// placeholder row, then C fills row 2.
						for (int k = _startIndex; k < _startIndex + packetSize; k++) {
							if (code == null) {
								code = packetReader.readString();
							}
							if (code.equals(_curCodeArray.get(k)) == false) {
								// 未返回数据的股票用占位符填充
								_freeStockCodes[k] = (String) _curCodeArray.get(k);
								_disData[k][0] = (String) _curCodeArray.get(k);
								_colorData[k][0] = 0xffff9c00;
								_disData[k][1] = "-";
								_colorData[k][1] = this.getResources().getColor(R.color.symbol_stock_name_color);
								_stockCodeName[0][k] = _disData[k][0];
								_stockCodeName[1][k] = _disData[k][1];
								_valueData[k][0] = 0;
								_valueData[k][1] = 0;
								for (int m = 2; m < _disData[k].length; m++) {
									_disData[k][m] = "-";
								}
								for (int m = 1; m < _colorData[k].length; m++) {
									_colorData[k][m] = -1;
								}
							} else {
								_freeStockCodes[k] = code;
								_disData[k][0] = _freeStockCodes[k];
								_colorData[k][0] = this.getResources().getColor(R.color.symbol_code_color);
								_disData[k][1] = packetReader.readString();
								_colorData[k][1] = this.getResources().getColor(R.color.symbol_stock_name_color);
								_stockCodeName[0][k] = _disData[k][0];
								_stockCodeName[1][k] = _disData[k][1];
								_valueData[k][0] = 0;
								_valueData[k][1] = 0;
								// Record layout after the name: a decimal-places byte, a skipped
								// byte, the previous close, a skipped int32, the latest price,
								// then three skipped int32 values.
								int int_decimal = packetReader.readByte();
								packetReader.readByte();
								int intPrecolse = packetReader.readInt32();
								packetReader.readInt32();
								int int_now = packetReader.readInt32();
								packetReader.readInt32();
								packetReader.readInt32();
								packetReader.readInt32();
								// Records on screen 4710 carry one extra short before the flag
								// byte.
								if (screenId == 4710) {
									packetReader.readUnsignedShort();
								}
								int nameFlag = packetReader.readByte();
								// ddx and ddy are read as signed shorts and the next three as
								// signed ints. All five are shown with three decimals and kept raw
								// in _valueData for sorting.
								int int_ddx = packetReader.readSignedShort();
								_disData[k][2] = PriceFormatter.formatPrice(int_ddx, 3);
								_valueData[k][2] = int_ddx;
								int int_ddy = packetReader.readSignedShort();
								_disData[k][3] = PriceFormatter.formatPrice(int_ddy, 3);
								_valueData[k][3] = int_ddy;
								int int_ddz = packetReader.readSignedInt();
								_disData[k][4] = PriceFormatter.formatPrice(int_ddz, 3);
								_valueData[k][4] = int_ddz;
								int int_60ddx = packetReader.readSignedInt();
								_disData[k][5] = PriceFormatter.formatPrice(int_60ddx, 3);
								_valueData[k][5] = int_60ddx;
								int int_60ddy = packetReader.readSignedInt();
								_disData[k][6] = PriceFormatter.formatPrice(int_60ddy, 3);
								_valueData[k][6] = int_60ddy;

								// These two counts are shown with no decimals.
								int int_redDays = packetReader.readByte();
								_disData[k][7] = PriceFormatter.formatPrice(int_redDays, 0);
								_valueData[k][7] = int_redDays;
								int int_redCount = packetReader.readByte();
								_disData[k][8] = PriceFormatter.formatPrice(int_redCount, 0);
								_valueData[k][8] = int_redCount;
								// Indicator columns 2 to 8 share one fixed color.
								for (int m = 2; m < 9; m++) {
									_colorData[k][m] = 0xffc0c0c0;
								}

								// The price uses the record's decimal count. Its color comes from
								// comparing the latest price with the previous close, and the
								// change column reuses that color.
								_disData[k][9] = PriceFormatter.formatPrice(int_now, int_decimal);
								_colorData[k][9] = PriceFormatter.priceColor(int_now,
										intPrecolse);
								_valueData[k][9] = int_now;

								_disData[k][10] = PriceFormatter.formatChangePercent(int_now,
										intPrecolse);
								_colorData[k][10] = _colorData[k][9];
								// The change column sorts on the computed rate, not on its text.
								_valueData[k][10] = PriceFormatter.calcChangeRate(int_now,
										intPrecolse);

								// A flag of 1 recolors the name cell only.
								if (nameFlag == 1) {
									_colorData[k][1] = 0xffffffff;
								}

								// Clearing code makes the next row read a new record; after a
								// mismatch, the code is kept for the next expected row.
								code = null;
							}
						}

						// After a first batch of a list longer than 50, the second batch is
						// requested from index 50 and the display waits for it. Otherwise the rows
						// go to the table now.
						if (_startIndex <= 0 && _curCodeArray.size() > 50) {
							if (packetSize < _curCodeArray.size()) {
								sendRequest(true, 50, 50);
							}
						} else {
							Logger.releaseResources();
							_listView.setStartIndex(0);
							// Type 0 when the table already has rows, 1 when it is empty.
							int type = (_listView.getRowCount() > 0) ? 0 : 1;

							String str = "type = " + type;
							Logger.releaseResources();
							_listView.setData(type, _disData, _colorData);
							_listView.setKeyedData(type, ScrollTableView.pairKeys, _stockCodeName);
							_listView.finishLoading();
							// Resetting _startIndex makes the next refresh start from the first
							// batch, and clearing isActive allows local sorting again; requestPage
							// then stores the follow-up request.
							_startIndex = 0;
							isActive = false;
							requestPage();
						}
					}
				} else if (_show_screenType[_typeIndex] == 3) {
					// Recently browsed list, parsed the same way as the watchlist above but
					// against laterStockList.
					int _freeStockCount = GlobalState.laterStockList.size();
					if (_startIndex == 0) { // 获取自选信息. 请求首批数据
						_valueData = new long[_freeStockCount][_columnNames.length];
						_disData = new String[_freeStockCount][_columnNames.length];
						_colorData = new int[_freeStockCount][_columnNames.length];
						_stockCodeName = new String[2][_freeStockCount];
						_freeStockCodes = new String[_freeStockCount];
						_listView.setTotalCount(_freeStockCount);
					}

					if (_freeStockCount > 0 && _freeStockCodes != null && _freeStockCount == _freeStockCodes.length) {
						Vector<String> _curCodeArray = new Vector<String>();
						if (_listView.isFrozen()) {
							_curCodeArray = _freeStockArray;
						} else {
							_curCodeArray = GlobalState.laterStockList;
						}
						int packetSize = 0;
						if (_startIndex == 0) {
							packetSize = (_curCodeArray.size() >= 50) ? 50 : _curCodeArray.size();
						} else {
							packetSize = _curCodeArray.size() - 50 >= 0 ? _curCodeArray.size() - 50 : 0;
						}
						String code = null;
						for (int k = _startIndex; k < _startIndex + packetSize; k++) {
							if (code == null) {
								code = packetReader.readString();
							}
							if (code.equals(_curCodeArray.get(k)) == false) {
								// 未返回数据的股票用占位符填充
								_freeStockCodes[k] = (String) _curCodeArray.get(k);
								_disData[k][0] = (String) _curCodeArray.get(k);
								_colorData[k][0] = 0xffff9c00;
								_disData[k][1] = "-";
								_colorData[k][1] = this.getResources().getColor(R.color.symbol_stock_name_color);
								_stockCodeName[0][k] = _disData[k][0];
								_stockCodeName[1][k] = _disData[k][1];
								_valueData[k][0] = 0;
								_valueData[k][1] = 0;
								for (int m = 2; m < _disData[k].length; m++) {
									_disData[k][m] = "-";
								}
								for (int m = 1; m < _colorData[k].length; m++) {
									_colorData[k][m] = -1;
								}
							} else {
								_freeStockCodes[k] = code;
								_disData[k][0] = _freeStockCodes[k];
								_colorData[k][0] = this.getResources().getColor(R.color.symbol_code_color);
								_disData[k][1] = packetReader.readString();
								_colorData[k][1] = this.getResources().getColor(R.color.symbol_stock_name_color);
								_stockCodeName[0][k] = _disData[k][0];
								_stockCodeName[1][k] = _disData[k][1];
								_valueData[k][0] = 0;
								_valueData[k][1] = 0;
								int int_decimal = packetReader.readByte();
								packetReader.readByte();
								int intPrecolse = packetReader.readInt32();
								packetReader.readInt32();
								int int_now = packetReader.readInt32();
								packetReader.readInt32();
								packetReader.readInt32();
								packetReader.readInt32();
								if (screenId == 4710) {
									packetReader.readUnsignedShort();
								}
								int nameFlag = packetReader.readByte();
								int int_ddx = packetReader.readSignedShort();
								_disData[k][2] = PriceFormatter.formatPrice(int_ddx, 3);
								_valueData[k][2] = int_ddx;
								int int_ddy = packetReader.readSignedShort();
								_disData[k][3] = PriceFormatter.formatPrice(int_ddy, 3);
								_valueData[k][3] = int_ddy;
								int int_ddz = packetReader.readSignedInt();
								_disData[k][4] = PriceFormatter.formatPrice(int_ddz, 3);
								_valueData[k][4] = int_ddz;
								int int_60ddx = packetReader.readSignedInt();
								_disData[k][5] = PriceFormatter.formatPrice(int_60ddx, 3);
								_valueData[k][5] = int_60ddx;
								int int_60ddy = packetReader.readSignedInt();
								_disData[k][6] = PriceFormatter.formatPrice(int_60ddy, 3);
								_valueData[k][6] = int_60ddy;

								int int_redDays = packetReader.readByte();
								_disData[k][7] = PriceFormatter.formatPrice(int_redDays, 0);
								_valueData[k][7] = int_redDays;
								int int_redCount = packetReader.readByte();
								_disData[k][8] = PriceFormatter.formatPrice(int_redCount, 0);
								_valueData[k][8] = int_redCount;
								for (int m = 2; m < 9; m++) {
									_colorData[k][m] = 0xffc0c0c0;
								}

								_disData[k][9] = PriceFormatter.formatPrice(int_now, int_decimal);
								_colorData[k][9] = PriceFormatter.priceColor(int_now,
										intPrecolse);
								_valueData[k][9] = int_now;

								_disData[k][10] = PriceFormatter.formatChangePercent(int_now,
										intPrecolse);
								_colorData[k][10] = _colorData[k][9];
								_valueData[k][10] = PriceFormatter.calcChangeRate(int_now,
										intPrecolse);

								if (nameFlag == 1) {
									_colorData[k][1] = 0xffffffff;
								}

								code = null;
							}
						}

						if (_startIndex <= 0 && _curCodeArray.size() > 50) {
							if (packetSize < _curCodeArray.size()) {
								sendRequest(true, 50, 50);
							}
						} else {
							Logger.releaseResources();
							_listView.setStartIndex(0);
							int type = (_listView.getRowCount() > 0) ? 0 : 1;

							String str = "type = " + type;
							Logger.releaseResources();
							_listView.setData(type, _disData, _colorData);
							_listView.setKeyedData(type, ScrollTableView.pairKeys, _stockCodeName);
							_listView.finishLoading();
							_startIndex = 0;
							isActive = false;
							requestPage();
						}
					}
				} else { // 正常标题,单一列表
					int offset;
					if (_show_screenType[_typeIndex] == 2) {
						int _freeStockCount = GlobalState.freeStockList.size();
						if (_startIndex == 0) { // 获取自选信息. 请求首批数据
							_valueData = new long[_freeStockCount][_columnNames.length];
							_disData = new String[_freeStockCount][_columnNames.length];
							_colorData = new int[_freeStockCount][_columnNames.length];
							_stockCodeName = new String[2][_freeStockCount];
							_freeStockCodes = new String[_freeStockCount];
							_listView.setTotalCount(_freeStockCount);
						}
						offset = _startIndex;
					} else if (_show_screenType[_typeIndex] == 3) {
						int _freeStockCount = GlobalState.laterStockList.size();
						if (_startIndex == 0) { // 获取自选信息. 请求首批数据
							_valueData = new long[_freeStockCount][_columnNames.length];
							_disData = new String[_freeStockCount][_columnNames.length];
							_colorData = new int[_freeStockCount][_columnNames.length];
							_stockCodeName = new String[2][_freeStockCount];
							_freeStockCodes = new String[_freeStockCount];
							_listView.setTotalCount(_freeStockCount);
						}
						offset = _startIndex;
					} else {
						// Market list: the arrays are sized to this packet only, rows start at
						// index 0, and the table's total comes from the header.
						_valueData = new long[ontainCount][_columnNames.length];
						_disData = new String[ontainCount][_columnNames.length];
						_freeStockCodes = new String[ontainCount];
						_colorData = new int[ontainCount][_columnNames.length];
						_stockCodeName = new String[2][ontainCount];

						_listView.setTotalCount(_stockCount);
						offset = 0;
					}
					// Same record layout as the local lists, but every record fills the next row
					// with no code matching.
					for (int k = 0 + offset; k < ontainCount
							+ offset; k++) {

						_freeStockCodes[k] = packetReader.readString();
						_disData[k][0] = _freeStockCodes[k];
						_colorData[k][0] = this.getResources().getColor(
								R.color.symbol_code_color);
						_disData[k][1] = packetReader.readString();
						_colorData[k][1] = this.getResources().getColor(
								R.color.symbol_stock_name_color);
						_stockCodeName[0][k] = _disData[k][0];
						_stockCodeName[1][k] = _disData[k][1];
						_valueData[k][0] = 0;
						_valueData[k][1] = 0;
						int int_decimal = packetReader.readByte();
						packetReader.readByte();
						int intPrecolse = packetReader.readInt32();
						packetReader.readInt32();
						int int_now = packetReader.readInt32();
						packetReader.readInt32();
						packetReader.readInt32();
						packetReader.readInt32();
						if (screenId == 4710) {
							packetReader.readUnsignedShort();
						}
						int nameFlag = packetReader.readByte();
						int int_ddx = packetReader.readSignedShort();
						_disData[k][2] = PriceFormatter.formatPrice(int_ddx, 3);
						_valueData[k][2] = int_ddx;
						int int_ddy = packetReader.readSignedShort();
						_disData[k][3] = PriceFormatter.formatPrice(int_ddy, 3);
						_valueData[k][3] = int_ddy;
						int int_ddz = packetReader.readSignedInt();
						_disData[k][4] = PriceFormatter.formatPrice(int_ddz, 3);
						_valueData[k][4] = int_ddz;
						int int_60ddx = packetReader.readSignedInt();
						_disData[k][5] = PriceFormatter.formatPrice(int_60ddx, 3);
						_valueData[k][5] = int_60ddx;
						int int_60ddy = packetReader.readSignedInt();
						_disData[k][6] = PriceFormatter.formatPrice(int_60ddy, 3);
						_valueData[k][6] = int_60ddy;

						int int_redDays = packetReader.readByte();
						_disData[k][7] = PriceFormatter.formatPrice(int_redDays, 0);
						_valueData[k][7] = int_redDays;
						int int_redCount = packetReader.readByte();
						_disData[k][8] = PriceFormatter.formatPrice(int_redCount, 0);
						_valueData[k][8] = int_redCount;
						for (int m = 2; m < 9; m++) {
							_colorData[k][m] = 0xffc0c0c0;
						}

						_disData[k][9] = PriceFormatter.formatPrice(int_now,
								int_decimal);
						_colorData[k][9] = PriceFormatter.priceColor(int_now,
								intPrecolse);
						_valueData[k][9] = int_now;

						_disData[k][10] = PriceFormatter.formatChangePercent(int_now,
								intPrecolse);
						_colorData[k][10] = _colorData[k][9];
						_valueData[k][10] = PriceFormatter.calcChangeRate(int_now,
								intPrecolse);

						if (nameFlag == 1) {
							_colorData[k][1] = 0xffffffff;
						}
					}

					if (_show_screenType[_typeIndex] == 2) {
						if (_startIndex <= 0 && ontainCount < GlobalState.freeStockList.size()) {
							if (ontainCount < GlobalState.freeStockList.size())
								sendRequest(true, 50, 50);
						} else {
							Logger.releaseResources();
							_listView.setStartIndex(0);
							int type = (_listView.getRowCount() > 0) ? 0 : 1;
							String str = "type = " + type;
							Logger.releaseResources();
							_listView.setData(type, _disData, _colorData);
							_listView.setKeyedData(type, ScrollTableView.pairKeys, _stockCodeName);
							_listView.finishLoading();
							_lastTopIndex = _startIndex;
							_startIndex = 0;
							isActive = false;
							requestPage();
						}
					} else if (_show_screenType[_typeIndex] == 3) {
						if (_startIndex <= 0
								&& ontainCount < GlobalState.laterStockList
										.size()) {
							if (ontainCount < GlobalState.laterStockList.size())
								sendRequest(true, 50, 50);
						} else {
							Logger.releaseResources();
							_listView.setStartIndex(0);
							int type = (_listView.getRowCount() > 0) ? 0
									: 1;

							String str = "type = " + type;
							Logger.releaseResources();
							_listView.setData(type, _disData, _colorData);
							_listView.setKeyedData(type, ScrollTableView.pairKeys, _stockCodeName);
							_listView.finishLoading();
							_lastTopIndex = _startIndex;
							_startIndex = 0;
							isActive = false;
							requestPage();
						}
					} else { //单独标签分页
						// Market page: the table places these rows at _startIndex.
						_listView.setStartIndex(_startIndex);
						// Type is 0 only when the same page comes back while rows are shown; a new
						// page or an empty table gives 1.
						int type = !(_startIndex == _lastTopIndex && _listView
								.getRowCount() > 0) ? 1 : 0;
						_listView.setData(type, _disData, _colorData);
						_listView.setKeyedData(type, ScrollTableView.pairKeys, _stockCodeName);
						_listView.finishLoading();
						// The direction of the page change picks offsetAfterAppend or
						// offsetAfterPrepend, and the append step runs only when the table holds
						// at least 50 rows.
						if (_startIndex != _lastTopIndex) {
							if (_startIndex > _lastTopIndex) {
								if (_listView.getRowCount() >= 50) {
									_listView.offsetAfterAppend();
								}
							} else {
								_listView.offsetAfterPrepend();
							}
						}
						_lastTopIndex = _startIndex;
						// A follow-up request is stored only after a new page or a first fill.
						if (type == 1) {
							requestPage();
						}
					}
				}
				// The title is set on every list response, as a fixed prefix plus the tab name.
				super.setCustomTitle("资金流向-" + _titles[_typeIndex]);
			}

			// Record 2963: a skipped short and two skipped bytes, then three bytes stored in
			// GlobalState.
			byte[] other = response.getRecord(2963);
			if (other != null) {
				PacketReader packetReader = new PacketReader(other);
				packetReader.readUnsignedShort();
				packetReader.readByte();
				packetReader.readByte();
				GlobalState.rowHeight = packetReader.readByte();
				GlobalState.cursorX = packetReader.readByte();
				GlobalState.cursorY = packetReader.readByte();
				// If rowHeight is outside 9 to 15, or is 15 with cursorX at least 30, the stored
				// dataListener is registered again before returning.
				if (GlobalState.rowHeight < 9 || GlobalState.rowHeight > 15) {
					addDataListener(dataListener);
					return;
				} else if (GlobalState.rowHeight == 15 && GlobalState.cursorX >= 30) {
					addDataListener(dataListener);
					return;
				}
			}

		} catch (Exception ex) {
			// On a parse error, the start index rolls back to the last page shown so the next
			// scroll asks again from there, and the table leaves its loading state.
			_startIndex = _lastTopIndex;
			_listView.finishLoading();
			ex.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the table region with the initViews formula, then clears the selection,
		// column order, data and both scroll positions; no request is sent from here.
		super.onConfigurationChanged(newConfig);
		if (_listView != null) {
			Region rect = new Region(0, 0, GlobalState.itemPadding,
					GlobalState.itemHeight
							- GlobalState.arrowBitmap.getHeight()
							- contentPanel.getTitleWidth()
							- contentPanel.getFlashHeight()
							- _arrowView.getButtonSpace());
			_listView.setRegion(rect, FrameLayout.class);
			_listView.setSelectedColumn(0); // 复位

			_listView.clearColumnOrder();
			_listView.clearData();
			_listView.resetHorizontalScroll();
			_listView.resetVerticalScroll();
			_listView.postInvalidate();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that initViews reads from the intent extras.
		outState.putInt("screenId", screenId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back opens dialog 0 and is consumed; every other key returns false without reaching the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(0);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events reaching the activity go to the table and are reported as handled.
		_listView.handleTouch(event);
		return true;
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public void onRowClick(ScrollTableView table, int first, int visibleCount) {
		// Opens the minute screen for the clicked row, passing the table's first index and visible
		// count.
		CommonUtils.openMinuteScreenAt(this._listView, first, visibleCount,
				this, null);
	}

	@Override
	public void onSortColumn(int column) {
		String str = "seqtable id = " + column;
		Logger.releaseResources();
		// _offset goes back to 35 on every sort.
		_offset = 35;
		// 点击重新获取所有数据 发送排序条件命令
		int temp;
		// Maps the clicked column to a server sort field. Columns 2 to 8 (column − 1 from 1 to 7)
		// give 10 to 16, column 9 gives 4, column 10 gives 1, and any other column gives 0.
		switch (column - 1) {
		case 1:
			temp = 10;
			break;
		case 2:
			temp = 11;
			break;
		case 3:
			temp = 12;
			break;
		case 4:
			temp = 13;
			break;
		case 5:
			temp = 14;
			break;
		case 6:
			temp = 15;
			break;
		case 7:
			temp = 16;
			break;
		case 8:
			temp = 4;
			break;
		case 9:
			temp = 1;
			break;
		default:
			temp = 0;
			break;
		}

		if (screenId == 4701 || screenId == 4702) { // 最新浏览与自选股 前台直接排序
			// A local sort does nothing before any data arrives or while batches are still loading
			// (isActive).
			if (_valueData == null || isActive) {
				return;
			}
			// For local lists, _sortField holds column − 1 and is compared with that same value.
			if (column - 1 == _sortField) {
				_sortDirection = (byte) ((_sortDirection == 0) ? 1 : 0);
			} else {
				_sortDirection = 0;
			}
			_sortField = column - 1;
			// Bubble sort on the clicked column of _valueData. Each swap exchanges that column's
			// value and the codes at j and j+1. Direction 1 puts larger values first; direction 0
			// puts smaller values first.
			for (int i = 0; i < _valueData.length - 1; i++) {
				for (int j = 0; j < _valueData.length - i - 1; j++) {
					if (_sortDirection == 1 && _valueData[j][column] < _valueData[j + 1][column] || _sortDirection == 0
							&& _valueData[j][column] > _valueData[j + 1][column]) {
						long vTemp = _valueData[j][column];
						_valueData[j][column] = _valueData[j + 1][column];
						_valueData[j + 1][column] = vTemp;

						String idTemp = _freeStockCodes[j];
						_freeStockCodes[j] = _freeStockCodes[j + 1];
						_freeStockCodes[j + 1] = idTemp;
					}
				}
			}
			// Rebuilds _freeStockArray by inserting each code at the front, so it ends up in the
			// reverse of _freeStockCodes order; for example, [A,B,C] becomes [C,B,A].
			if (screenId == 4701) {
				_freeStockArray = new Vector<String>();
				for (int i = 0; i < _freeStockCodes.length; i++) {
					_freeStockArray.add(0, _freeStockCodes[i]);
				}
			} else {
				_freeStockArray = new Vector<String>();
				for (int i = 0; i < _freeStockCodes.length; i++) {
					_freeStockArray.add(0, _freeStockCodes[i]);
				}
			}

		} else {
			// Market lists compare the mapped server field, so clicking the same column again
			// flips the direction.
			if (temp == _sortField) {
				_sortDirection = (byte) ((_sortDirection == 0) ? 1 : 0);
			} else {
				_sortDirection = 0;
			}
			_sortField = temp;
		}
		// Both kinds then clear the table and fetch again from index 0: local lists in the new
		// code order, market lists sorted by the server.
		_startIndex = 0;
		_lastTopIndex = 0;
		_listView.clearData();
		_listView.resetVerticalScroll();
		_listView.setSortOrder(_sortDirection);
		sendRequest(true, 0, 50);

	}

	@Override
	public void onLoadData(int edge) {
		if (edge == 2) { // 顶部判断
			// At the top, when an earlier page is loaded, the start moves back _offset rows from
			// the first visible index and stops at 0. For example, first index 40 with an offset
			// of 25 gives 15, and first index 20 gives 0.
			if (_startIndex != 0) {
				// The stored follow-up request is registered again before the new page is
				// requested.
				addDataListener(dataListener);
				updateScrollOffset();
				_startIndex = (_listView.getFirstIndex() - _offset) > 0 ? (_listView.getFirstIndex() - _offset) : 0;
				// Scroll pages are sent with loading false, and the index and size arguments are
				// ignored for market lists.
				sendRequest(false, 0, 0);
			}
		} else if (edge == 3) { // 尾部判断
			// At the bottom, the next page starts right after the last visible row, but only when
			// the table has rows and reports more data.
			if (_listView.getRows() != null && _listView.hasMoreData()) {
				addDataListener(dataListener);
				_startIndex = _listView.getLastIndex() + 1;
				updateScrollOffset();
				sendRequest(false, 0, 0);
			}
		}
	}

}
