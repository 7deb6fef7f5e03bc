/*
 * Loads a paged, sortable quote table into a ScrollTableView using request 2955. setSequenceId
 * resets paging and sorting, finds the sub-type by matching the id in functionIds, sets up the
 * columns and clears the table before the first request. setSequenceTable switches the sort column
 * and toggles the direction. onScroll asks for the rows before or after the visible window.
 * handleResponse decodes each row into 17 formatted values with colours, places them at
 * currentCount, and registers a follow-up request for the rows now shown.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

/**
 * 行情列表控制器
 * 
 */
public final class QuoteListController {
	/**
	 * The literal titles set in the constructor are replaced by the bond_screen_headers resource
	 * array, whose length fixes the column count of every decoded row.
	 */
	String[] headers;
	int sortMode;
	private int seqId;
	private byte sortField;
	private int subType;
	private int sequenceNo;
	private int[] functionIds;
	private int[] subTypeIds;
	private int seqIndex;
	private int baseScreenId;
	KeyValueDbHelper settings = null;
	private WindowActivity activity;
	/**
	 * Holds one flag per column and is passed to the table as its sortable columns. Its 17 entries
	 * match the 17 literal headers.
	 */
	boolean[] columnVisible = new boolean[] { false, false, true, true, false,
			false, false, false, false, false, true, true, true, true, true,
			true, true };
	/**
	 * currentCount is the start row of the pending request. previousCount is the start row of the
	 * last page that was applied, and handleResponse compares the two to tell a refresh from a
	 * scroll.
	 */
	private int currentCount;
	private ScrollTableView listPanel;
	private int previousCount;
	byte[] rawData;
	private String[] rowKeys;
	private int pageSize;

	public QuoteListController(WindowActivity activity, ScrollTableView pager) {
		headers = new String[] { "代码", "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量",
				"成交额", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净" };
		rawData = null;
		sortMode = 0;
		functionIds = new int[] { 4007, 4008 };
		rowKeys = null;
		baseScreenId = 505;
		subType = 1;
		subTypeIds = new int[] { 13, 23 };
		sortField = 0;
		pageSize = 35;
		currentCount = 0;
		previousCount = 0;
		seqId = 0;
		this.activity = activity;
		this.headers = activity.getResources().getStringArray(
				R.array.bond_screen_headers);
		listPanel = pager;
	}

	private void updatePageSize() {
		if (activity.getScreenType() == 0) {
			pageSize = 10;
		} else {
			pageSize = 25;
		}
	}

	/**
	 * Writes request 2955 with the sub-type id, the base screen id, the sort sub-type, the sort
	 * direction, the start row and the row count. It sends the request through the screen
	 * manager's listeners, and primary goes to sendToPrimary unchanged. The row count sent is 35,
	 * because pageSize is set to that just before it is written.
	 */
	private void sendRequest(boolean primary) {
		pageSize = 35;
		if (pageSize != 0) {
			listPanel.setSortOrder(sortField);
			WindowActivity.addDataListener(activity.getDataListener());
			PacketWriter request = new PacketWriter(2955);
			// seqIndex picks the sub-type id paired with the function id matched in setSequenceId:
			// 4007 pairs with 13 and 4008 with 23.
			request.writeShort(subTypeIds[seqIndex]);
			request.writeShort(baseScreenId);
			request.writeByte(subType);
			request.writeByte(sortField);
			request.writeShort(currentCount);
			request.writeShort(pageSize);

			Request req = new Request(request, this.activity.getScreenId());
			(ScreenManager.getInstance()).getListeners().sendToPrimary(req,
					primary);
			request.close();
		}
	}

	/**
	 * Action 2 pages up, and only when the window does not already start at row 0. The new start
	 * is the first visible index minus the page size, clamped at 0: first index 40 with size 25
	 * gives 15, and first index 20 gives 0. Action 3 pages down from the row after the last
	 * visible one, and only when rows exist and the table reports more data. Any other action is
	 * ignored.
	 */
	public final void onScroll(int action) {
		if (action == 2) {
			if (currentCount != 0) {
				WindowActivity.addDataListener(this.activity.getDataListener());
				updatePageSize();
				currentCount = (listPanel.getFirstIndex() - pageSize) > 0 ? listPanel
						.getFirstIndex() - pageSize : 0;
				this.sendRequest(false);
			}
		} else {
			if (action == 3) {
				if (listPanel.getRows() != null
						&& listPanel.hasMoreData()) {
					WindowActivity
							.addDataListener(this.activity.getDataListener());
					this.currentCount = listPanel.getLastIndex() + 1;
					updatePageSize();
					this.sendRequest(false);
				}
			}
		}
	}

	public final void handleResponse(Response response) {
		try {
			byte[] record = response.getRecord(2955);
			if (record != null) {
				int refreshPos = 1;
				PacketReader reader = new PacketReader(record);
				// Of the four header shorts, the first two are skipped. The third becomes the
				// table's total count and the fourth is the number of rows in this record.
				reader.readUnsignedShort();
				reader.readUnsignedShort();
				sequenceNo = reader.readUnsignedShort();
				int totalNum = reader.readUnsignedShort();
				String[][] rowValues = new String[totalNum][headers.length];
				rowKeys = new String[totalNum];
				int[][] rowColors = new int[totalNum][headers.length];
				String[][] codeNames = new String[2][totalNum];
				this.listPanel.setTotalCount(sequenceNo);
				for (int counter = 0; counter < totalNum; counter++) {
					// Each row starts with the code and name strings. Next come a decimals byte, a
					// skipped byte, and the 32-bit price, amount and volume fields, in the order
					// they are read.
					this.rowKeys[counter] = reader.readString();
					rowValues[counter][0] = rowKeys[counter];
					rowColors[counter][0] = -1;
					rowValues[counter][1] = reader.readString();
					rowColors[counter][1] = activity.getResources().getColor(
							R.color.symbol_stock_name_color);
					codeNames[0][counter] = rowValues[counter][0];
					codeNames[1][counter] = rowValues[counter][1];
					// The decimals byte sets how many decimal places the price columns, and the
					// change column, are formatted with.
					int decimals = reader.readByte();
					reader.readByte();
					int preClose = reader.readInt32();
					reader.readInt32();
					int latest = reader.readInt32();
					int high = reader.readInt32();
					int low = reader.readInt32();
					int amount = reader.readInt32();
					reader.readUnsignedShort();
					int volume = reader.readInt32();
					int volumeRatio = reader.readUnsignedShort();
					int turnover = reader.readUnsignedShort();
					int riseSpeed = reader.readSignedShort();
					int commissionRatio = reader.readSignedShort();
					int bondState = reader.readByte();
					int pe = reader.readSignedInt();
					int pb = reader.readSignedInt();
					rowValues[counter][2] = PriceFormatter.formatPrice(latest,
							decimals);
					rowColors[counter][2] = PriceFormatter.priceColor(latest,
							preClose);
					rowValues[counter][3] = PriceFormatter.formatChangePercent(
							latest, preClose);
					// Change percent and change share the colour of the latest price compared with
					// the previous close.
					rowColors[counter][3] = rowColors[counter][2];
					rowValues[counter][4] = PriceFormatter.formatChange(latest,
							preClose, decimals);
					rowColors[counter][4] = rowColors[counter][2];
					rowValues[counter][5] = PriceFormatter.formatPrice(preClose,
							decimals);
					rowColors[counter][5] = -1;
					rowValues[counter][6] = UrlNavigator
							.formatAmount(PriceFormatter.expandValue(volume));
					rowColors[counter][6] = -256;
					rowValues[counter][7] = UrlNavigator
							.formatAmount(PriceFormatter.expandValue(amount) * 10000L);
					rowColors[counter][7] = -16711681;
					rowValues[counter][8] = PriceFormatter.formatPrice(high,
							decimals);
					rowColors[counter][8] = PriceFormatter.priceColor(high,
							preClose);
					rowValues[counter][9] = PriceFormatter.formatPrice(low,
							decimals);
					rowColors[counter][9] = PriceFormatter.priceColor(low,
							preClose);
					rowValues[counter][10] = PriceFormatter.formatRatio(high
							- low, preClose);
					rowColors[counter][10] = -1;
					rowValues[counter][11] = PriceFormatter
							.formatPrice(riseSpeed, 2);
					// Rise speed is coloured by comparing riseSpeed + 10000 with 10000, so only
					// its sign matters. For example, 150 compares 10150 with 10000.
					rowColors[counter][11] = PriceFormatter.priceColor(
							riseSpeed + 10000, 10000);
					rowValues[counter][12] = PriceFormatter
							.formatPrice(turnover, 2);
					rowColors[counter][12] = -256;
					rowValues[counter][13] = PriceFormatter.formatPrice(
							volumeRatio, 2);
					rowColors[counter][13] = -1;
					// The commission ratio is divided by 100 before it is formatted as a percent,
					// so 1234 becomes 12.34.
					rowValues[counter][14] = PriceFormatter
							.formatPercent(commissionRatio / 100.0f);
					rowColors[counter][14] = PriceFormatter
							.signColor(commissionRatio);
					rowValues[counter][15] = PriceFormatter.formatPrice(pe, 2);
					rowColors[counter][15] = -256;
					rowValues[counter][16] = PriceFormatter.formatPrice(pb, 2);
					rowColors[counter][16] = -1;
					if (bondState == 1) {
						rowColors[counter][0] = -1;
					}
				}
				this.listPanel.setStartIndex(this.currentCount);
				// refreshPos is 0 only when the start row equals the last applied one and the
				// table already holds rows, that is, when the same window is repeated. It stays 1
				// for the first page and after every scroll.
				if (this.currentCount == this.previousCount) {
					if (this.listPanel.getRowCount() > 0) {
						refreshPos = 0;
					}
				}
				this.listPanel.setData(refreshPos, rowValues, rowColors);
				this.listPanel.setKeyedData(refreshPos,
						ScrollTableView.pairKeys, codeNames);
				this.listPanel.finishLoading();
				// After a scroll the table offset is adjusted. Paging down shifts the view only
				// once the table holds at least 50 rows; paging up always shifts it.
				if (this.currentCount != this.previousCount) {
					if (this.currentCount > this.previousCount) {
						if (this.listPanel.getRowCount() >= 50) {
							this.listPanel.offsetAfterAppend();
						}
					} else {
						this.listPanel.offsetAfterPrepend();
					}
				}
				this.previousCount = this.currentCount;
				// After a new window loads, a request covering exactly the rows now shown (first
				// index and row count) is built. It is handed to the activity as its data listener
				// and is not sent here.
				if (refreshPos == 1) {
					PacketWriter request = new PacketWriter(2955);
					request.writeShort(subTypeIds[seqIndex]);
					request.writeShort(baseScreenId);
					request.writeByte(subType);
					request.writeByte(sortField);
					request.writeShort(this.listPanel.getFirstIndex());
					request.writeShort(this.listPanel.getRowCount());
					Request req = new Request(request, activity.getScreenId());
					activity.setDataListener(req);
				}
			}
		} catch (Exception e) {
			// On any decode error the start row rolls back to the last applied one and loading
			// ends, so the next scroll is computed from the page on screen.
			this.currentCount = this.previousCount;
			this.listPanel.finishLoading();
			e.printStackTrace();
		}
	}

	/**
	 * Resets to sub-type 1, sort direction 0 and row 0. If seqId matches no entry in functionIds,
	 * seqIndex keeps its previous value, which is 0 at first.
	 */
	public final void setSequenceId(int seqId) {
		this.subType = 1;
		this.sortField = 0;
		this.currentCount = 0;
		this.previousCount = 0;
		this.seqId = seqId;
		int num = 0;
		while (num < functionIds.length) {
			if (functionIds[num] == seqId) {
				this.seqIndex = num;
				break;
			}
			num++;
		}
		this.listPanel.setHeaders(headers);
		this.listPanel.setSortableColumns(columnVisible);
		ScrollTableView.noop();
		ScrollTableView.noop();
		// Scroll and data are cleared before the primary request, so the new list starts at row 0.
		this.listPanel.resetVerticalScroll();
		this.listPanel.clearData();
		this.sendRequest(true);
	}

	/**
	 * Maps a table id to a sort sub-type: 1 gives 4, 2 gives 1, 9 to 15 give their listed values,
	 * and 3 to 8 and unknown ids give 0. Picking the current sub-type again while the direction is
	 * 0 sets it to 1; any other pick sets 0. From sub-type 4, id 2 gives direction 0, then 1, then
	 * 0. currentCount is not reset, so the request keeps the current start row.
	 */
	public final void setSequenceTable(int seqTableId) {
		int sortMode = 0;
		String tmp = "seqtable id = " + seqTableId;
		Logger.releaseResources();
		switch (seqTableId) {
		case 1:
			sortMode = 4;
			break;
		case 2:
			sortMode = 1;
			break;
		case 3:
			sortMode = 0;
			break;
		case 4:
			sortMode = 0;
			break;
		case 5:
			sortMode = 0;
			break;
		case 6:
			sortMode = 0;
			break;
		case 7:
			sortMode = 0;
			break;
		case 8:
			sortMode = 0;
			break;
		case 9:
			sortMode = 22;
			break;
		case 10:
			sortMode = 25;
			break;
		case 11:
			sortMode = 21;
			break;
		case 12:
			sortMode = 20;
			break;
		case 13:
			sortMode = 26;
			break;
		case 14:
			sortMode = 14;
			break;
		case 15:
			sortMode = 15;
			break;
		default:
			break;
		}
		if (sortMode == this.subType && this.sortField == 0) {
			sortField = 1;
		} else {
			sortField = 0;
		}
		subType = sortMode;
		this.listPanel.setSortOrder(sortField);
		sendRequest(true);
	}
}
