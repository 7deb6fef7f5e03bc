/*
 * Shows a paged, sortable quote table of sector lists in two modes, chosen by the "type" extra.
 * Type 4500 is the top-level list, whose rows carry child types; any other type lists the children
 * of one entry, and its list id is type minus 4500. initViews builds the table and sends the first
 * request. Sorting and scrolling change the offset, page size, category and direction fields and
 * resend the same request shape. onResponse parses each reply, fills the table and registers a
 * refresh request for the rows the table now holds; it also builds the account dialog text from
 * record 2910.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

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
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.WebDialog;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.brameria.gpad.R;

import java.util.Vector;

/**
 * The network layer calls back through ResponseListener.onResponse, and the ScrollTableView calls
 * back through TableEventListener for row taps, sort taps and scroll-driven loading.
 */
public class StockRegionListScreen extends WindowActivity implements
		ResponseListener, TableEventListener {
	/*
	 * 页面PART2：Part2的内容View
	 */
	private ScrollTableView table;
	/**
	 * There are ten column titles, and each parsed row fills exactly this many cells. Code 0, name
	 * 1, latest 2, change percent 3, change 4, previous close 5, volume 6, amount 7, high 8, low
	 * 9.
	 */
	String[] columnHeaders = { "代码", "名称", "最新", "涨幅", "涨跌", "昨收", "成交量",
			"成交额", "最高", "最低", };
	/**
	 * The page size is 35 for the first load and after a sort. resetPageSize lowers it to 10 or 25
	 * for pages fetched while scrolling.
	 */
	private int pageSize = 35;
	/**
	 * This value goes into each request as the sort category byte. onSortColumn maps the tapped
	 * column to 4, 1 or 0.
	 */
	private int currentCategory = 1;
	/**
	 * This array is passed to setSortableColumns, so only columns 2 and 3 (latest and change
	 * percent) accept sort taps.
	 */
	boolean[] columnVisible = { false, false, true, true, false, false, false,
			false, false, false };
	/**
	 * This value is written as the field mask of every list request. 129 has bits 0 and 7 set, and
	 * those are the two bits onResponse tests in the mask read back from the reply.
	 */
	private int sortFlags = 129;
	/**
	 * This is the first row index asked for by the pending request. lastPageOffset is the offset
	 * of the last reply applied, and comparing the two decides whether a reply replaces rows or
	 * extends the window.
	 */
	private int pageOffset = 0;
	private int lastPageOffset = 0;
	private byte sortDirection = 0;
	/**
	 * This holds 4500 for the top-level list; any other value is 4500 plus a child type taken from
	 * a top-level row.
	 */
	private int regionType = 0;

	/**
	 * This is rebuilt on each matching list reply and holds one name per row, in row order.
	 */
	private String[] stockNames = null;
	private String titleName;
	RegisterPopup registerPopup;
	ContentDialog infoDialog;
	WebDialog webDialog;
	/**
	 * This is the total row count of the whole list, read from each list reply and passed to the
	 * table.
	 */
	private int totalCount;
	private FrameLayout contentFrame;

	/**
	 * Sends one list request for the list id given, with no second packet. The field order (list
	 * id, mask, category, direction, offset, count) is the same as in sendRequest and in the
	 * refresh requests built in onResponse.
	 */
	private void sendSortRequest(int regionId, boolean showLoading) {
		// Adding the data listener again before every request keeps refreshes attached whichever
		// path sends the request.
		addDataListener(this.dataListener);
		this.table.setSortOrder(this.sortDirection);
		PacketWriter packetWriter = new PacketWriter(2955);
		packetWriter.writeShort(regionId);
		packetWriter.writeShort(this.sortFlags);
		packetWriter.writeByte(this.currentCategory);
		packetWriter.writeByte(this.sortDirection);
		packetWriter.writeShort(this.pageOffset);
		packetWriter.writeShort(this.pageSize);
		Request request = new Request(packetWriter, this.screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(request, showLoading);
		packetWriter.close();
	}

	/**
	 * This is the top-level form of the list request. It always uses list id 105 and bundles an
	 * empty 2963 packet in the same Request. onResponse checks for the same 105 id when regionType
	 * is 4500.
	 */
	private void sendRequest(boolean showLoading) {
		addDataListener(this.dataListener);
		this.table.setSortOrder(this.sortDirection);
		PacketWriter[] packets = new PacketWriter[2];
		packets[0] = new PacketWriter(2955);
		packets[0].writeShort(105);
		packets[0].writeShort(this.sortFlags);
		packets[0].writeByte(this.currentCategory);
		packets[0].writeByte(this.sortDirection);
		packets[0].writeShort(this.pageOffset);
		packets[0].writeShort(this.pageSize);
		packets[1] = new PacketWriter(2963);
		Request request = new Request(packets,
				this.screenId);
		ScreenManager.getInstance().getListeners()
				.sendToPrimary(request, showLoading);

	}

	/** Title button 0: only the top-level list syncs, and only when home_recommend_time is positive. */
	static void startSync(StockRegionListScreen screen) {
		if (GlobalState.home_recommend_time > 0 && screen.regionType == 4500) {
			screen.sendRequest(true);
		}
	}

	/**
	 * Back on the top-level list opens dialog 0. On a child list it starts a fresh top-level
	 * screen and finishes this one, so moving between child lists never stacks screens.
	 */
	final void handleBack() {
		if (this.regionType == 4500) {
			showDialog(0);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 4500);
			openScreen(StockRegionListScreen.class, bundle);
			finish();
		}
	}

	/**
	 * The popup is created on first use and reused afterwards. showAccountLogin runs before
	 * showAt, so the popup always opens on the login view.
	 */
	final void showRegisterPopup() {
		if (this.registerPopup == null) {
			this.registerPopup = new RegisterPopup(this);
		}
		this.registerPopup.showAccountLogin();
		this.registerPopup.showAt(getContentPanel().getContainer());
	}

	/**
	 * This is only used for scroll paging; initViews and onSortColumn set 35 directly. Screen type
	 * 0 gives 10 rows per page and any other type gives 25.
	 */
	private void resetPageSize() {
		if (getScreenType() == 0)
			this.pageSize = 10;
		else
			this.pageSize = 25;
	}

	// Requests the user's points and level shown in the account dialog
	final void requestAccountInfo() {
		PacketWriter packetWriter = new PacketWriter(2910);
		Request request = new Request(packetWriter, this.screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
		packetWriter.close();
	}

	@Override
	public final void onReturn() {
		// Reselects menu item 4 when the user comes back to this screen.
		getContentPanel().setMenuItem(4);
	}

	public final int getRegionType() {
		return this.regionType;
	}

	@Override
	public final void onResponse(Response response) {
		try {
			// While a registration flow is active (status other than -1), every response also goes
			// to the popup first; the list and account records are still parsed afterwards.
			if ((this.registerPopup != null)
					&& (this.registerPopup.getRegisterStatus() != -1)) {
				this.registerPopup.handleResponse(response);
			}
			// Record 2910 holds two int32 values, points then level, and they must be read in that
			// order.
			byte[] userRecord = response.getRecord(2910);
			if (userRecord != null) {
				PacketReader packetReader1 = new PacketReader(userRecord);
				int points = packetReader1.readInt32();
				int level = packetReader1.readInt32();
				String pointsText = "积分 = " + points;
				Logger.log();
				String levelText = "等级 = " + level;
				Logger.log();
				// labels and values are built in parallel: every branch below appends exactly one
				// line to each, so line n of the labels pairs with line n of the values in the
				// dialog.
				StringBuffer labels = new StringBuffer();
				StringBuffer values = new StringBuffer();
				labels.append("您的等级\n");
				values.append(String.valueOf(level) + "\n");
				labels.append("您的积分\n");
				values.append(String.valueOf(points) + "\n");
				// An empty user code shows the unbound text instead of a number.
				if (GlobalState.userCode.length() > 0) {
					labels.append("您的号码\n");
					values.append(GlobalState.userCode
							+ "\n");
				} else {
					labels.append("您的号码\n");
					values.append("未绑定\n");
				}
				if (GlobalState.subscriberName.length() > 0) {
					labels.append("您的用户名\n");
					values.append(GlobalState.subscriberName
							+ "\n");
				} else {
					labels.append("您的用户名\n");
					values.append("\n");
				}
				// each bit of lastUpdateTime marks one granted service
				if ((GlobalState.columnOrder != null)
						&& (GlobalState.columnOrder.length != 0)) {
					if (((int) (GlobalState.lastUpdateTime >>> 7 & 1L)) == 1) {
						int permission = HomePageScreen.getPermissionLevel(7);
						labels.append("LEVEL2(深市)\n");
						// Bits 16-22 of the permission word are the year offset from 2000, bits
						// 23-26 the month and bits 27-31 the day; ">>>" binds tighter than "&", so
						// each term is (permission >>> n) & mask.
						values.append((2000 + (0x7F & permission >>> 16))
								+ "/" + (0xF & permission >>> 23) + "/"
								+ (0x1F & permission >>> 27) + "\n");
					} else {
						labels.append("LEVEL2(深市)\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 8 & 1L)) == 1) {
						int permission = HomePageScreen.getPermissionLevel(8);
						labels.append("LEVEL2(沪市)\n");
						values.append((2000 + (0x7F & permission >>> 16))
								+ "/" + (0xF & permission >>> 23) + "/"
								+ (0x1F & permission >>> 27) + "\n");
					} else {
						labels.append("LEVEL2(沪市)\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 9 & 1L)) == 1) {
						int permission = HomePageScreen.getPermissionLevel(9);
						labels.append("BS指标信号\n");
						values.append((2000 + (0x7F & permission >>> 16))
								+ "/" + (0xF & permission >>> 23) + "/"
								+ (0x1F & permission >>> 27) + "\n");
					} else {
						labels.append("BS指标信号:\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 12 & 1L)) == 1) {
						int permission = HomePageScreen.getPermissionLevel(12);
						labels.append("DDE决策\n");
						values.append((2000 + (0x7F & permission >>> 16))
								+ "/" + (0xF & permission >>> 23) + "/"
								+ (0x1F & permission >>> 27) + "\n");
					} else {
						labels.append("DDE决策\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 10 & 1L)) == 1) {
						int permission = HomePageScreen.getPermissionLevel(10);
						labels.append("黄金内参\n");
						values.append((2000 + (0x7F & permission >>> 16))
								+ "/" + (0xF & permission >>> 23) + "/"
								+ (0x1F & permission >>> 27) + "\n");
					} else {
						labels.append("黄金内参\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 11 & 1L)) == 1) {
						int permission = HomePageScreen.getPermissionLevel(11);
						labels.append("股票池\n");
						values.append((2000 + (0x7F & permission >>> 16))
								+ "/" + (0xF & permission >>> 23) + "/"
								+ (0x1F & permission >>> 27) + "\n");
					} else {
						labels.append("股票池\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 13 & 1L)) == 1) {
						int permission = HomePageScreen.getPermissionLevel(13);
						labels.append("分析家\n");
						values.append((2000 + (0x7F & permission >>> 16))
								+ "/" + (0xF & permission >>> 23) + "/"
								+ (0x1F & permission >>> 27) + "\n");
					} else {
						labels.append("分析家\n");
						values.append("无权限\n");
					}
					// Bits 0 to 6 show only open or no access; only bits 7 to 13 carry an expiry
					// date from getPermissionLevel.
					if (((int) (GlobalState.lastUpdateTime >>> 0 & 1L)) == 1) {
						labels.append("全球指数\n");
						values.append("权限开放\n");
					} else {
						labels.append("全球指数\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 1 & 1L)) == 1) {
						labels.append("外汇市场\n");
						values.append("权限开放\n");
					} else {
						labels.append("外汇市场\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 2 & 1L)) == 1) {
						labels.append("港股市场\n");
						values.append("权限开放\n");
					} else {
						labels.append("港股市场\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 3 & 1L)) == 1) {
						labels.append("股市直播\n");
						values.append("权限开放\n");
					} else {
						labels.append("股市直播\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 4 & 1L)) == 1) {
						labels.append("阶段统计\n");
						values.append("权限开放\n");
					} else {
						labels.append("阶段统计\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 6 & 1L)) == 1) {
						labels.append("远景研究\n");
						values.append("权限开放\n");
					} else {
						labels.append("远景研究\n");
						values.append("无权限\n");
					}
					if (((int) (GlobalState.lastUpdateTime >>> 5 & 1L)) == 1) {
						labels.append("专家荐股\n");
						values.append("权限开放\n");
					} else {
						labels.append("专家荐股\n");
						values.append("无权限\n");
					}
				}
				// The text is kept in GlobalState, so a dialog opened later can show it. An open
				// dialog is updated in place here.
				GlobalState.accountInfoLabels = labels.toString();
				GlobalState.accountInfoValues = values.toString();
				if ((this.infoDialog != null) && (this.infoDialog.isShowing())) {
					this.infoDialog.setMessage(GlobalState.accountInfoLabels);
					this.infoDialog.setSubtitle(GlobalState.accountInfoValues);
				}
			}
			// Any exception in the 2910 part above is caught below and skips this list update as
			// well. An exception here leaves the table as it was before setData.
			byte[] listRecord = response.getRecord(2955);
			int[] childTypes = null;
			if (listRecord != null) {
				PacketReader packetReader2 = new PacketReader(listRecord);
				// Fields are the list id, the field mask, the total row count kept in totalCount,
				// and the number of rows in this record. A reply for another list (one asked by the
				// screen just left) has other rows and is left alone.
				if (packetReader2.readUnsignedShort() != (this.regionType == 4500 ? 105 : this.regionType - 4500))
					return;
				int fieldMask = packetReader2.readUnsignedShort();
				// totalCount is the size of the whole list, not of this page, and setTotalCount
				// uses it so the table knows how far it can scroll.
				this.totalCount = packetReader2.readUnsignedShort();
				// With a row count of 0, lastRow is -1, the loop is skipped, and empty arrays are
				// handed to the table.
				int rowCount = packetReader2.readUnsignedShort();
				int lastRow = rowCount - 1;
				String[][] kd;
				int[][] dataColor;
				String[][] rawData;
				// Only the top-level list allocates childTypes. For child lists kd[2] stays all
				// null, and onRowClick never reads it there.
				if (this.regionType == 4500) {
					rawData = new String[rowCount][this.columnHeaders.length];
					dataColor = new int[rowCount][this.columnHeaders.length];
					// kd is keyed data with three rows: codes, names and child types. Its rows
					// become keyed lists 0, 1 and 2 that onRowClick reads back.
					kd = new String[3][rowCount];
					childTypes = new int[rowCount];
					this.stockNames = new String[rowCount];
				} else {
					rawData = new String[rowCount][this.columnHeaders.length];
					dataColor = new int[rowCount][this.columnHeaders.length];
					kd = new String[3][rowCount];
					this.stockNames = new String[rowCount];
				}
				this.table.setTotalCount(this.totalCount);
				// Counting down from lastRow with row = lastRow - i10 still fills rows 0..lastRow in
				// order.
				// Fields must be read in exactly this sequence, because any skipped or reordered
				// read shifts every later field of every row.
				for (int i10 = lastRow; i10 >= 0; i10--) {
					int row = Math.abs(i10 - lastRow);
					String code = packetReader2.readString();
					rawData[row][0] = code;
					dataColor[row][0] = -1;
					rawData[row][1] = packetReader2.readString();
					this.stockNames[row] = rawData[row][1];
					dataColor[row][1] = getResources().getColor(
							R.color.symbol_stock_name_color);
					kd[0][row] = rawData[row][0];
					kd[1][row] = rawData[row][1];
					// The decimals byte sets how many decimal places formatPrice and formatChange
					// show for this row. The next byte and the int32 after prevClose are read only
					// to move past them.
					int decimals = packetReader2.readByte();
					packetReader2.readByte();
					int prevClose = packetReader2.readInt32();
					packetReader2.readInt32();
					int latest = packetReader2.readInt32();
					int high = packetReader2.readInt32();
					int low = packetReader2.readInt32();
					int amount = packetReader2.readInt32();
					if (this.regionType == 4500) {
						// Only top-level rows carry this unsigned short. Reading it for a child
						// list would shift every field that follows.
						childTypes[row] = packetReader2.readUnsignedShort();
						kd[2][row] = String.valueOf(childTypes[row]);
					}
					int volume;
					// When mask bit 0 is clear, the reply has no volume fields, so volume shows as
					// 0 and the extra unsigned short is not read.
					if ((fieldMask >>> 0 & 1) != 0) {
						packetReader2.readUnsignedShort();
						volume = packetReader2.readInt32();
					} else {
						volume = 0;
					}
					int nameFlag = 0;
					// When mask bit 7 is clear, nameFlag stays 0 and the name keeps its resource
					// color.
					if ((fieldMask >>> 7 & 1) != 0) {
						nameFlag = packetReader2.readByte();
					}
					rawData[row][2] = PriceFormatter.formatPrice(latest, decimals);
					// Columns 3 and 4 reuse this color, so latest price, change percent and change
					// always share one color decided by latest against prevClose.
					dataColor[row][2] = PriceFormatter.priceColor(latest, prevClose);
					rawData[row][3] = PriceFormatter.formatChangePercent(latest, prevClose);
					dataColor[row][3] = dataColor[row][2];
					rawData[row][4] = PriceFormatter.formatChange(latest, prevClose, decimals);
					dataColor[row][4] = dataColor[row][2];
					rawData[row][5] = PriceFormatter.formatPrice(prevClose, decimals);
					dataColor[row][5] = -1;
					rawData[row][6] = UrlNavigator.formatAmount(PriceFormatter
							.expandValue(volume));
					dataColor[row][6] = -256;
					// The amount is scaled by 10000 after expandValue and before formatting;
					// volume in column 6 is not scaled.
					rawData[row][7] = UrlNavigator.formatAmount(PriceFormatter
							.expandValue(amount) * 10000L);
					dataColor[row][7] = -16711681;
					rawData[row][8] = PriceFormatter.formatPrice(high, decimals);
					dataColor[row][8] = PriceFormatter.priceColor(high, prevClose);
					rawData[row][9] = PriceFormatter.formatPrice(low, decimals);
					dataColor[row][9] = PriceFormatter.priceColor(low, prevClose);
					// A flag of 1 gives the name the same color value as the code column,
					// replacing the resource color set above.
					if (nameFlag == 1) {
						dataColor[row][1] = -1;
					}
				}
				// The 4500 and non-4500 blocks below are mutually exclusive. They differ only in
				// the refresh request: the top-level one uses id 105 plus the empty 2963 packet,
				// and the child one uses regionType minus 4500.
				if (this.regionType == 4500) {
					this.table.setStartIndex(this.pageOffset);
					int mode;
					// Mode 0 means the same offset was asked for again while the table already has
					// rows, so the reply refreshes them in place. Mode 1 is a first load, a sort,
					// or a page before or after the current window.
					if ((this.pageOffset == this.lastPageOffset)
							&& (this.table.getRowCount() > 0))
						mode = 0;
					else
						mode = 1;
					this.table.setData(mode, rawData, dataColor);
					this.table.setKeyedData(mode,
							ScrollTableView.triKeys, kd);
					this.table.finishLoading();
					// After a later page, the window is shifted only once the table holds at least
					// 50 rows. An earlier page always triggers offsetAfterPrepend.
					if (this.pageOffset != this.lastPageOffset) {
						if (this.pageOffset > this.lastPageOffset) {
							if (this.table.getRowCount() >= 50)
								this.table.offsetAfterAppend();
						} else {
							this.table.offsetAfterPrepend();
						}
					}
					this.lastPageOffset = this.pageOffset;
					// After a new page, the registered request is rebuilt from the table's first
					// index and row count, so later refreshes cover every row now in the window.
					// For example, rows 35 to 59 after appending 25 to 35 rows gives offset 0 and
					// count 60.
					if (mode == 1) {
						addDataListener(this.dataListener);
						this.table
								.setSortOrder(this.sortDirection);
						PacketWriter[] packets = new PacketWriter[2];
						packets[0] = new PacketWriter(2955);
						packets[0].writeShort(105);
						packets[0]
								.writeShort(this.sortFlags);
						packets[0]
								.writeByte(this.currentCategory);
						packets[0]
								.writeByte(this.sortDirection);
						packets[0]
								.writeShort(this.table
										.getFirstIndex());
						packets[0]
								.writeShort(this.table.getRowCount());
						packets[1] = new PacketWriter(2963);
						setDataListener(new Request(
								packets, this.screenId));
					}
				}

				if (this.regionType != 4500) {
					this.table.setStartIndex(this.pageOffset);
					int mode;
					if ((this.pageOffset == this.lastPageOffset)
							&& (this.table.getRowCount() > 0))
						mode = 0;
					else
						mode = 1;
					this.table.setData(mode, rawData, dataColor);
					this.table.setKeyedData(mode,
							ScrollTableView.triKeys, kd);
					this.table.finishLoading();
					if (this.pageOffset != this.lastPageOffset) {
						if (this.pageOffset > this.lastPageOffset) {
							if (this.table.getRowCount() >= 50)
								this.table.offsetAfterAppend();
						} else {
							this.table.offsetAfterPrepend();
						}
					}
					this.lastPageOffset = this.pageOffset;
					if (mode == 1) {
						int regionId = this.regionType - 4500;
						addDataListener(this.dataListener);
						PacketWriter packetWriter = new PacketWriter(2955);
						packetWriter.writeShort(regionId);
						packetWriter.writeShort(this.sortFlags);
						packetWriter.writeByte(this.currentCategory);
						packetWriter.writeByte(this.sortDirection);
						packetWriter.writeShort(this.table
								.getFirstIndex());
						packetWriter.writeShort(this.table.getRowCount());
						setDataListener(new Request(packetWriter,
								this.screenId));
					}
				}
				// The title is set only after a matching list record was applied. Replies without
				// record 2955 leave it unchanged.
				super.setCustomTitle(this.titleName);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRowClick(ScrollTableView tableView, int row, int eventType) {
		// Lists 0, 1 and 2 are the code, name and child-type rows stored by setKeyedData in
		// onResponse. A row outside list 0 is ignored.
		Vector v = table.getKeyedList(0);
		Vector v1 = table.getKeyedList(1);
		Vector v2 = table.getKeyedList(2);
		if (v != null) {
			int i = v.size();
			if ((row >= 0) && (row < i)) {
				switch (this.regionType) {
				case 4500:
					// On the top-level list, event type 1 opens the minute screen for the row. Any
					// other event opens the child list for that row, which replaces this screen.
					if (eventType == 1) {
						GlobalState.lastInput = ((String) v.elementAt(row));
						GlobalState.lastSearch = ((String) v1
								.elementAt(row));
						GlobalState.pendingAction = row;
						// The whole visible list of codes and names is copied, not just the tapped
						// row, and pendingAction holds the tapped index within it. Names past the
						// end of v1 stay null.
						GlobalState.tableRows = new String[2][i];

						for (int j = 0; j < v.size(); j++) {
							GlobalState.tableRows[0][j] = ((String) v
									.elementAt(j));
							if (v1.size() <= j)
								continue;
							GlobalState.tableRows[1][j] = ((String) v1
									.elementAt(j));
						}

						GlobalState.inputMode = 0;
						openScreen(MinuteScreen.class);
						break;
					} else {
						// The child type parses to the list id, and adding 4500 gives the new
						// screen's type, which initViews and every later request turn back into
						// the list id.
						GlobalState.inputMode = CommonUtils
								.parseIntSafe((String) v2
										.elementAt(row));
						Bundle bundle = new Bundle();
						bundle.putInt("type",
								GlobalState.inputMode + 4500);
						bundle.putString("titleName",
								(String) v1.elementAt(row));
						openScreen(StockRegionListScreen.class,
								bundle);
						finish();
						break;
					}
				default:
					// On child lists, both event 0 and event 1 open the minute screen; other event
					// types do nothing.
					if ((eventType == 1) || (eventType == 0)) {
						GlobalState.lastInput = ((String) v.elementAt(row));
						GlobalState.lastSearch = ((String) v1
								.elementAt(row));
						GlobalState.pendingAction = row;
						GlobalState.tableRows = new String[2][i];

						for (int k = 0; k < v.size(); k++) {
							GlobalState.tableRows[0][k] = ((String) v
									.elementAt(k));
							if (v1.size() <= k)
								continue;
							GlobalState.tableRows[1][k] = ((String) v1
									.elementAt(k));
						}

						GlobalState.inputMode = 0;
						openScreen(MinuteScreen.class);
					}

				}

			}

		}
	}

	@Override
	public final void onSortColumn(int column) {
		String logText = "seqtable id = " + column;
		Logger.log();
		int category;
		// Column 2 maps to category 4, column 3 to category 1, and any other column to 0.
		switch (column - 1) {
		case 1:
			category = 4;
			break;
		case 2:
			category = 1;
			break;
		default:
			category = 0;
			break;
		}
		// Tapping the same column again toggles the direction, and a new column always starts at
		// direction 0. From the start state (category 1, direction 0), tapping column 3 gives
		// direction 1, and tapping it again gives 0.
		this.sortDirection = category != this.currentCategory
				|| this.sortDirection != 0 ? (byte) 0 : (byte) 1;
		this.currentCategory = category;
		// A sort starts over from row 0 with a cleared table. Since both offsets are 0 and the
		// table is empty, onResponse takes mode 1 for the reply.
		this.pageOffset = 0;
		this.lastPageOffset = 0;
		this.table.clearData();
		this.table.resetVerticalScroll();
		this.table.setSortOrder(this.sortDirection);
		this.pageSize = 35;
		if (this.regionType == 4500)
			sendRequest(true);
		else
			sendSortRequest(this.regionType - 4500, true);
	}

	@Override
	public final void onLoadData(int direction) {
		// Direction 2 loads rows before the window and is skipped when already at offset 0.
		// pageSize must be reset before the new offset is computed: with first index 30 and size
		// 25 the offset is 5, and with first index 20 it clamps to 0.
		if (direction == 2) {
			if (this.pageOffset != 0) {
				addDataListener(this.dataListener);
				resetPageSize();
				this.pageOffset = this.table.getFirstIndex() - this.pageSize > 0
						? this.table.getFirstIndex() - this.pageSize
						: 0;
				if (this.regionType == 4500)
					sendRequest(false);
				else
					sendSortRequest(this.regionType - 4500, false);
			}
		} else if ((direction == 3) && (this.table.getRows() != null)
				&& (this.table.hasMoreData())) {
			addDataListener(this.dataListener);
			this.pageOffset = (this.table.getLastIndex() + 1);
			resetPageSize();
			if (this.regionType == 4500)
				sendRequest(false);
			else
				sendSortRequest(this.regionType - 4500, false);
		}
	}

	@Override
	public final void initViews() {
		// Without extras, regionType stays 0 and title stays null, so the screen takes the
		// child-list path.
		Bundle extras = getIntent().getExtras();
		String title = null;
		if (extras != null) {
			this.regionType = extras.getInt("type");
			title = extras.getString("titleName");
		}

		if (this.regionType == 4500) {
			this.screenId = 4500;
		} else
			this.screenId = 4501;

		this.contentPanel = new MainContainer(this,screenId);

		// Only the top-level list gets sync, register, login-name and logout handlers; child lists
		// get a back handler on title button 0 instead.
		if (this.regionType == 4500) {
			this.contentPanel.setTitleButtonListener(0,
					new StockRegionSyncClickListener(this, (byte) 0));
			this.contentPanel.setTitleButtonListener(1,
					new RegisterClickListener(this, (byte) 0));
			((AccountTitleBar) this.contentPanel.getTitleBar())
					.getLoginNameButton().setOnClickListener(new DialogOpenClickListener(this));
			((AccountTitleBar) this.contentPanel.getTitleBar())
					.getLogoutButton().setOnClickListener(new StockRegionLogoutClickListener(this));
		} else { 
			this.contentPanel.setTitleButtonListener(0, new StockRegionBackClickListener(this));
						
		}
				
		this.contentPanel.setTitleOptionListener(0,
				new StockRegionButtonClickListener(this));
		this.contentPanel.setTitleOptionListener(1,
				new StockRegionRefreshClickListener(this));

		this.contentFrame = this.contentPanel.getPartTwoFrame();

		this.table = new ScrollTableView(this);
		this.table.setSortableColumns(this.columnVisible);
		this.table.setHeaders(this.columnHeaders);
		ScrollTableView.noop();
		this.table.setFrozen(false);
		// The table height is the item height minus the arrow bitmap, the title and the flash
		// strip. The top-level list uses setRegionWithDetail, and child lists use setRegion with
		// the same Region.
		if (this.regionType == 4500)
			this.table
					.setRegionWithDetail(
							new Region(
									0,
									0,
									GlobalState.itemPadding,
									GlobalState.itemHeight
											- GlobalState.arrowBitmap
													.getHeight()
											- this.contentPanel
													.getTitleWidth()
											- this.contentPanel
													.getFlashHeight()),
							FrameLayout.class);
		else
			this.table
					.setRegion(
							new Region(
									0,
									0,
									GlobalState.itemPadding,
									GlobalState.itemHeight
											- GlobalState.arrowBitmap
													.getHeight()
											- this.contentPanel
													.getTitleWidth()
											- this.contentPanel
													.getFlashHeight()),
							FrameLayout.class);
		this.table.setTouchOffsetY(GlobalState.screenFlagA
				+ this.contentPanel.getTitleWidth());

		this.contentFrame.addView(this.table);
		// Paging state is reset before the first request, so its reply takes mode 1 and registers
		// the refresh request.
		this.pageOffset = 0;
		this.lastPageOffset = 0;
		this.pageSize = 35;
		Logger.resetState();

		switch (this.regionType) {
		default:
			if (title != null) {
				this.titleName = ("板块监测-" + title);
			} else
				this.titleName = "板块监测";
			sendSortRequest(this.regionType - 4500, true);
			break;
		case 4500:
			this.titleName = "板块监测";
			sendRequest(true);
		}
	}

	@Override
	public final void refreshData() {
		// postInvalidate queues a redraw and may be called from a thread other than the UI thread.
		if (this.table != null)
			this.table.postInvalidate();
	}

	@Override
	public final void releaseResources() {
		// Leaving the top-level list resets GlobalState.inputMode to 0; child lists leave it as
		// set by the row tap that opened them.
		if (this.regionType == 4500)
			GlobalState.inputMode = 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a configuration change, the table region is recomputed with the same formula as in
		// initViews, and the rows, scroll position, selected column and column order are cleared.
		if (this.table != null) {
			if (this.regionType == 4500)
				this.table
						.setRegionWithDetail(
								new Region(
										0,
										0,
										GlobalState.itemPadding,
										GlobalState.itemHeight
												- GlobalState.arrowBitmap
														.getHeight()
												- this.contentPanel
														.getTitleWidth()
												- this.contentPanel
														.getFlashHeight()),
								FrameLayout.class);
			else
				this.table
						.setRegion(
								new Region(
										0,
										0,
										GlobalState.itemPadding,
										GlobalState.itemHeight
												- GlobalState.arrowBitmap
														.getHeight()
												- this.contentPanel
														.getTitleWidth()
												- this.contentPanel
														.getFlashHeight()),
								FrameLayout.class);
			this.table.setSelectedColumn(0);
			this.table.updateLoadState();
			this.table.clearData();
			this.table.resetVerticalScroll();
			this.table.clearColumnOrder();
			this.table.postInvalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back goes to handleBack and is consumed. All other keys return false without calling the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			handled = true;
		}

		return handled;

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity is forwarded to the table and reported as handled.
		this.table.handleTouch(event);
		return true;
	}
}
