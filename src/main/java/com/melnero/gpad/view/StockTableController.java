/*
 * Drives a scrollable stock ranking table. It builds record-2955 requests from the current sort
 * field, sequence type, order flag and row window, and fills the ScrollTableView from the matching
 * responses. loadPage resets the table and sends the first request. onSeqTableSelected changes the
 * sequence type or flips the order, then requests again. onDataReceived decodes rows into ten
 * display columns with colors. The shared fields scrollPos and lastPos decide whether a response
 * replaces the table contents or merges into them. A full refresh registers a follow-up request
 * sized to the table's current window.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

public final class StockTableController {

	private WindowActivity activity;
	private ScrollTableView tableView;
	/**
	 * Ten headers; each decoded row fills one cell per header in this order: code, name, last,
	 * change percent, change, previous close, volume, turnover, high, low.
	 */
	private String[] columnNames = new String[] { "代码", "名称", "最新", "涨幅", "涨跌",
			"昨收", "成交量", "成交额", "最高", "最低" };
	/**
	 * Passed to setSortableColumns; only indexes 2 and 3 (last and change percent) are marked.
	 */
	boolean[] visibleColumns = new boolean[] { false, false, true, true, false,
			false, false, false, false, false };
	/**
	 * Either 0 or 1. It is written into every request and mirrored to the table's sort order.
	 */
	private byte orderFlag = 0;
	/**
	 * Row count sent in sort requests; it stays 0 until resetTable sets it to 35.
	 */
	private int rowLimit = 0;
	private int sortField = 0;
	private int sortParam = 1;
	private int seqType = 1;
	/**
	 * scrollPos is the window start sent in sort requests, and lastPos is the start last applied
	 * to the table. When they differ, the next response is treated as a full refresh.
	 */
	private int scrollPos = 0;
	private int lastPos = 0;
	private int pageId = 0;

	public StockTableController(WindowActivity activity,
			ScrollTableView tableView) {
		this.activity = activity;
		this.tableView = tableView;
	}

	/**
	 * Mirrors orderFlag to the table and registers the activity's data listener. It then writes
	 * sort field, sort param, sequence type, order flag, start and count, in the same order that
	 * sendScrollRequest uses.
	 */
	private void sendSortRequest() {
		tableView.setSortOrder(orderFlag);
		PacketWriter w = new PacketWriter(2955);
		WindowActivity.addDataListener(activity.getDataListener());
		w.writeShort(sortField);
		w.writeShort(sortParam);
		w.writeByte(seqType);
		w.writeByte(orderFlag);
		w.writeShort(scrollPos);
		w.writeShort(rowLimit);
		Request request = new Request(w, activity.getScreenId());
		ScreenManager.getInstance().getListeners()
				.sendToPrimary(request, true);
		// The writer is closed only after the request has been handed to the primary listener.
		w.close();
	}

	/**
	 * Every change of sort field immediately issues a new request.
	 */
	private void setSortField(int sort) {
		sortField = sort;
		sendSortRequest();
	}

	/**
	 * Same layout as sendSortRequest, but the window is the table's current first index and row
	 * count. The request goes to activity.setDataListener instead of being sent through the screen
	 * manager.
	 */
	private void sendScrollRequest() {
		PacketWriter w = new PacketWriter(2955);
		w.writeShort(sortField);
		w.writeShort(sortParam);
		w.writeByte(seqType);
		w.writeByte(orderFlag);
		w.writeShort(tableView.getFirstIndex());
		w.writeShort(tableView.getRowCount());
		Request request = new Request(w, activity.getScreenId());
		activity.setDataListener(request);
	}

	/**
	 * Restores headers and sortable columns, clears rows and scroll, and sets the window back to
	 * start 0 with 35 rows.
	 */
	private void resetTable() {
		scrollPos = 0;
		lastPos = 0;
		tableView.setHeaders(columnNames);
		tableView.setSortableColumns(visibleColumns);
		tableView.setFrozen(false);
		ScrollTableView.noop();
		tableView.clearData();
		tableView.resetVerticalScroll();
		rowLimit = 35;
	}

	public void loadPage() {
		seqType = 1;
		orderFlag = 0;
		// With pageId set to 5002 here, the switch resets the table and requests sort field 104,
		// with sequence type 1 and order flag 0.
		pageId = 5002;
		switch (pageId) {
		case 5001:
			resetTable();
			setSortField(102);
			break;
		case 5002:
			resetTable();
			setSortField(104);
			break;
		case 5005:
			PacketWriter w = new PacketWriter(2500);
			w.writeByte(0);
			Request request = new Request(w, activity.getScreenId());
			ScreenManager.getInstance().getListeners()
					.sendToPrimary(request, true);
			activity.setDataListener(request);
			w.close();
			break;
		default:
			break;
		}
	}

	public void onSeqTableSelected(int seqTableId) {
		boolean isEqualsSequenceType;
		String msg = "seqtable id = " + seqTableId;
		Logger.releaseResources();
		// Maps selector id 1 to sequence type 4 and id 2 to type 1. Any other id maps to 0.
		switch (seqTableId) {
		case 1:
			seqTableId = 4;
			break;
		case 2:
			seqTableId = 1;
			break;
		default:
			seqTableId = 0;
			break;
		}
		// 再次选择同一排序字段时切换排序方向
		if (seqTableId == seqType && orderFlag == 0) {
			isEqualsSequenceType = true;
		} else {
			isEqualsSequenceType = false;
		}
		seqType = seqTableId;
		orderFlag = isEqualsSequenceType ? (byte) 1 : (byte) 0;
		// The window is reset and rows are cleared so the response fills the table from the top.
		scrollPos = 0;
		lastPos = 0;
		tableView.clearData();
		tableView.resetVerticalScroll();
		sendSortRequest();
	}

	/**
	 * Reads a 2955 record: a skipped short, then num, the total count and the row count len,
	 * followed by len rows. A missing record does nothing.
	 */
	public void onDataReceived(Response response) {
		try {
			byte[] result = response.getRecord(2955);
			if (result != null) {
				int len;
				String[][] keyColumns;
				String[][] updateColumns;
				int[][] colors;
				PacketReader r = new PacketReader(result);
				r.readUnsignedShort();
				int num = r.readUnsignedShort();
				int total = r.readUnsignedShort();
				len = r.readUnsignedShort();
				updateColumns = new String[len][columnNames.length];
				colors = new int[len][columnNames.length];
				keyColumns = new String[2][len];
				int idx;
				int startPos = scrollPos;
				tableView.setTotalCount(total);
				// As idx counts down, Math.abs(idx - (len - 1)) counts up from 0; for len 3 the
				// rows are stored at 0, 1 and 2 in read order.
				for (idx = len - 1; idx >= 0; idx--) {
					updateColumns[Math.abs(idx - (len - 1))][0] = r
							.readString();
					colors[Math.abs(idx - (len - 1))][0] = -1;
					updateColumns[Math.abs(idx - (len - 1))][1] = r
							.readString();
					colors[Math.abs(idx - (len - 1))][1] = activity.getResources().getColor(R.color.symbol_stock_name_color);
					keyColumns[0][Math.abs(idx - (len - 1))] = updateColumns[Math.abs(idx - (len - 1))][0];
					keyColumns[1][Math.abs(idx - (len - 1))] = updateColumns[Math.abs(idx - (len - 1))][1];
					// Each row holds a decimals byte, a skipped byte, the previous close sz, a
					// skipped int, then last, high, low and amount.
					int decimals = r.readByte();
					r.readByte();
					int last;
					int sz = r.readInt32();
					r.readInt32();
					last = r.readInt32();
					int high = r.readInt32();
					int low = r
							.readInt32();
					int amt = r.readInt32();
					int vol = 0;
					// Volume is present only when num is positive, after a skipped short.
					// Otherwise column 6 shows a volume of 0.
					if (num > 0) {
						r.readUnsignedShort();
						vol = r.readInt32();
					}
					updateColumns[Math.abs(idx - (len - 1))][2] = PriceFormatter
							.formatPrice(last, decimals);
					colors[Math.abs(idx - (len - 1))][2] = PriceFormatter
							.priceColor(last, sz);
					updateColumns[Math.abs(idx - (len - 1))][3] = PriceFormatter
							.formatChangePercent(last, sz);
					// Change and change percent reuse the color that priceColor derived from last
					// compared with the previous close.
					colors[Math.abs(idx - (len - 1))][3] = colors[Math.abs(idx - (len - 1))][2];
					updateColumns[Math.abs(idx - (len - 1))][4] = PriceFormatter
							.formatChange(last, sz, decimals);
					colors[Math.abs(idx - (len - 1))][4] = colors[Math.abs(idx - (len - 1))][2];
					updateColumns[Math.abs(idx - (len - 1))][5] = PriceFormatter
							.formatPrice(sz, decimals);
					colors[Math.abs(idx - (len - 1))][5] = -1;
					updateColumns[Math.abs(idx - (len - 1))][6] = UrlNavigator.formatAmount(PriceFormatter
							.expandValue(vol));
					colors[Math.abs(idx - (len - 1))][6] = -256;
					// The 10000L factor keeps the scaled amount in long arithmetic.
					updateColumns[Math.abs(idx - (len - 1))][7] = UrlNavigator.formatAmount(
							PriceFormatter.expandValue(amt) * 10000L);
					colors[Math.abs(idx - (len - 1))][7] = -16711681;
					updateColumns[Math.abs(idx - (len - 1))][8] = PriceFormatter
							.formatPrice(high, decimals);
					colors[Math.abs(idx - (len - 1))][8] = PriceFormatter
							.priceColor(high, sz);
					updateColumns[Math.abs(idx - (len - 1))][9] = PriceFormatter
							.formatPrice(low, decimals);
					colors[Math.abs(idx - (len - 1))][9] = PriceFormatter
							.priceColor(low, sz);
				}
				// When total is at most len, the rows are copied into fresh arrays; otherwise the
				// decoded arrays are used directly. Both paths then apply the data the same way.
				if (total <= len) {
					String[][] partColumns = new String[len][columnNames.length];
					int[][] partColors = new int[len][columnNames.length];
					for (idx = 0; idx < len; idx++) {
						for (int col = 0; col < columnNames.length; col++) {
							partColumns[idx][col] = updateColumns[idx][col];
							partColors[idx][col] = colors[idx][col];
						}
					}
					tableView.setStartIndex(scrollPos);
					// A full refresh happens when the window moved or the table has no rows. It is
					// passed as mode 1 to setData and setKeyedData, and as 0 otherwise.
					boolean fullRefresh = scrollPos != lastPos || tableView.getRowCount() <= 0;
					tableView.setData(fullRefresh ? 1 : 0, partColumns, partColors);
					tableView.setKeyedData(fullRefresh ? 1 : 0,
							ScrollTableView.pairKeys, keyColumns);
					tableView.finishLoading();
					// After a forward move, the table is offset only once it holds at least 50
					// rows; a backward move always triggers an offset.
					if (scrollPos != lastPos) {
						if (scrollPos > lastPos) {
							if (tableView.getRowCount() >= 50) {
								tableView.offsetAfterAppend();
							}
						} else {
							tableView.offsetAfterPrepend();
						}
					}
					// lastPos catches up with scrollPos, so the next response merges unless the
					// window moves again.
					lastPos = scrollPos;
					if (fullRefresh) {
						// After a full refresh, a request for the table's visible window is
						// registered.
						sendScrollRequest();
						return;
					}
					return;
				}
				String[][] tmpColumns = updateColumns;
				int[][] tmpColors = colors;
				tableView.setStartIndex(scrollPos);
				boolean fullRefresh = scrollPos != lastPos || tableView.getRowCount() <= 0;
				tableView.setData(fullRefresh ? 1 : 0, tmpColumns, tmpColors);
				tableView.setKeyedData(fullRefresh ? 1 : 0,
						ScrollTableView.pairKeys, keyColumns);
				tableView.finishLoading();
				if (scrollPos != lastPos) {
					if (scrollPos > lastPos) {
						if (tableView.getRowCount() >= 50) {
							tableView.offsetAfterAppend();
						}
					} else {
						tableView.offsetAfterPrepend();
					}
				}
				lastPos = scrollPos;
				if (fullRefresh) {
					sendScrollRequest();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			scrollPos = lastPos;
			tableView.finishLoading();
		}
	}
}
