package com.melnero.gpad.view;

import android.os.Bundle;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.SortColumns;
import com.melnero.gpad.StockTypeTable;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.ErrorListener;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

import java.util.Vector;

/**
 * <br>
 * 我的自选股
 * 
 */
public final class QuoteTableScreen implements ErrorListener, ResponseListener,
TableEventListener {

	/**
	 * Header order defines the column index filled in onResponse: 0 code, 1 name, 2 current price,
	 * and so on through 16. It has 17 entries, the same count as columnVisible.
	 */
	public static final String[] columnNames = new String[] {
			StockTypeTable.columnNames[9], StockTypeTable.columnNames[24],
			StockTypeTable.columnNames[4], StockTypeTable.columnNames[1],
			StockTypeTable.columnNames[25], StockTypeTable.columnNames[26],
			StockTypeTable.columnNames[2], StockTypeTable.columnNames[3],
			StockTypeTable.columnNames[27], StockTypeTable.columnNames[28],
			StockTypeTable.columnNames[19], StockTypeTable.columnNames[22],
			StockTypeTable.columnNames[18], StockTypeTable.columnNames[17],
			StockTypeTable.columnNames[23], StockTypeTable.columnNames[20],
			StockTypeTable.columnNames[21] };
	// 列可见性标志
	public static final boolean[] columnVisible = new boolean[] { false, false,
			true, true, true, true, true, true, true, true, true, true, true,
			true, true, true, true };

	WindowActivity activity = null;
	/**
	 * Codes in the order set by the last column sort. Requests read this list instead of
	 * GlobalState.laterStockList once the table reports it is sorted.
	 */
	private Vector stockList = new Vector();
	private String[] names = null;
	private String[] secondaryLabels = null;
	/**
	 * Per-row sort keys parallel to cellTexts; onSortColumn sorts on these, not on the display
	 * text.
	 */
	private long[][] numericValues = null;
	private String[][] cellTexts = null;
	private int[][] cellColors = null;
	private String[][] keyValues = null;
	ScrollTableView table;
	
	/**
	 * First row of the page in flight; 0 means the reply starts a fresh load and reallocates the
	 * row arrays.
	 */
	private int pageStart = 0;
	private int requestCode = 505;
	byte[] pendingData = null;
	int counter = 0;
	/**
	 * 0 descending, 1 ascending, -1 before any column click.
	 */
	private int sortOrder = -1;
	private int sortColumn = -1;

	public QuoteTableScreen(WindowActivity activity, ScrollTableView table) {
		this.activity = activity;
		this.table = table;
	}

	/**
	 * Requests count rows from start, taken from the sorted list when the table is sorted. Only a
	 * page starting at 0 is registered as the activity's data listener.
	 */
	private void requestRange(int start, int count) {
		table.setSortOrder(sortOrder);
		this.pageStart = start;
		PacketWriter writer = new PacketWriter(2955);
		writer.writeShort(StockTypeTable.typeCodes[32]);
		writer.writeShort(this.requestCode);
		if (table.isSelectedColumnSortable()) {
			writer.writeVectorRange(stockList, start, count);
		} else {
			writer.writeVectorRange(GlobalState.laterStockList, start, count);
		}
		Request request = new Request(writer, activity.getScreenId());
		activity.isActive = true;
		ScreenManager.getInstance().getListeners()
		.sendToPrimary(request, true);
		if (this.pageStart == 0) {
			activity.setDataListener(request);
		}
		writer.close();
	}

	/**
	 * 发送股票明细请求
	 */
	private void requestInitialData() {
		activity.isActive = true;
		table.setStartIndex(0);
		table.setSortOrder(sortOrder);
		this.pageStart = 0;
		// Asks for the whole saved list; onResponse still fills rows in pages of 50.
		PacketWriter writer = new PacketWriter(2955);
		writer.writeShort(StockTypeTable.typeCodes[32]);
		writer.writeShort(requestCode);
		writer.writeVector(GlobalState.laterStockList);
		Request request = new Request(writer, activity.getScreenId());
		ScreenManager.getInstance().getListeners()
		.sendToPrimary(request, true);
		activity.setDataListener(request);
		writer.close();
	}

	public final void initialize() {
		
		table.setHeaders(columnNames);
		table.setSortableColumns(columnVisible);

		table.setStartIndex(0);
		table.setFrozen(true);
		table.resetVerticalScroll();
		table.clearData();
		// 获得数据
		requestInitialData();
	}

	@Override
	public final void onLoadData(int index) {

	}

	/**
	 * 表格单元格点击事件
	 */
	@Override
	public final void onRowClick(ScrollTableView table, int row, int col) {
		
	}

	@Override
	public final void onResponse(Response response) {
		
		try {
			// A 2943 record takes precedence. Types listed in SortColumns.sortColumnIds are
			// dropped, the rest open InquireListScreen, and this screen finishes. Slots from count
			// up to total stay null.
			byte[] listData = response.getRecord(2943);
			if (listData != null) {
				PacketReader listReader = new PacketReader(
						listData);
				int total = listReader.readUnsignedShort();
				int count = 0;
				String[] stockCodes = new String[total];
				String[] stockLabels = new String[total];
				for (int i = 0; i < total; i++) {
					String code = listReader.readString();
					String label = listReader.readString();
					int type = listReader.readByte();
					// 排除列表中的类型
					boolean accepted = true;
					for (int k = 0; k < SortColumns.sortColumnIds.length; k++) {
						if (type == SortColumns.sortColumnIds[k]) {
							accepted = false;
							break;
						}
					}
					if (accepted) {
						stockCodes[count] = code;
						stockLabels[count] = label;
						count++;
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putStringArray("codes", stockCodes);
				bundle.putStringArray("names", stockLabels);
				bundle.putInt("count", count);
				bundle.putInt("type", 1);
				activity.openScreen(InquireListScreen.class,
						bundle);
				activity.finish();
				return;
			}
		
			byte[] data = response.getRecord(2955);
			if (data != null) {
				PacketReader reader = new PacketReader(data);
				// 请求项目代码
				int serviceType = reader.readUnsignedShort();
				// 更新流水号
				int serialNo = reader.readUnsignedShort();
				// Replies for another service or serial number are ignored.
				if (serviceType == StockTypeTable.typeCodes[32]
				                   && serialNo == requestCode) {
					int total = 0;
					int count = 0;
					// 总记录数
					total = reader.readUnsignedShort();
					// 返回记录数
					count = reader.readUnsignedShort();
					// Row arrays are sized by the saved list, not by the reply's total or count.
					int len = GlobalState.laterStockList.size();
					// 首次请求，分配资源
					if (this.pageStart == 0) {
						cellTexts = new String[len][columnNames.length];
						this.numericValues = new long[len][columnNames.length];
						names = new String[len];
						secondaryLabels = new String[len];
						cellColors = new int[len][columnNames.length];
						keyValues = new String[2][len];
						table.setTotalCount(len);
					}
					// 整个股票库长度
					if (len > 0 && names != null && len == names.length) {
						Vector<String> sortedList = null;
						sortedList = new Vector<String>();
						Vector<String> stockList = null;
						if (table.isSelectedColumnSortable()) {
							stockList = this.stockList;
						} else {
							stockList = GlobalState.laterStockList;
						}
						// The reply's count is replaced: the first page covers up to 50 rows and
						// the later page the remainder. With 120 stocks, rows 0-49 are filled,
						// then rows 50-119.
						if (this.pageStart == 0) {
							count = stockList.size() >= 50 ? 50 : stockList
									.size();
						} else {
							count = stockList.size() - 50 >= 0 ? stockList
									.size() - 50 : 0;
						}
						// 代码不匹配时保留已读的代码，供下一行比较
						boolean flag = true;
						String key="";
						for (int i = this.pageStart; i < this.pageStart + count; i++) {
							if (flag) {
								key = reader.readString();
							}
							// A code that differs from the expected row means the reply has no
							// data for that row. The row gets placeholders, and the read code
							// stays in key to compare with the next row.
							if (!key.equals(stockList.get(i))) {
								flag = false;
								names[i] = stockList.get(i);
								cellTexts[i][0] = stockList.get(i);
								cellColors[i][0] = -25600;
								cellTexts[i][1] = "-";
								cellColors[i][1] = activity.getResources()
										.getColor(R.color.symbol_stock_name_color);
								secondaryLabels[i] = cellTexts[i][1];
								keyValues[0][i] = cellTexts[i][0];
								keyValues[1][i] = cellTexts[i][1];
								numericValues[i][0] = 0L;
								numericValues[i][1] = 0L;
								for (int j = 2; j < cellTexts[i].length; j++) {
									cellTexts[i][j] = "-";
								}
								for (int k = 1; k < cellColors[i].length; k++) {
									cellColors[i][k] = -1;
								}
							} else {
								flag = true;
								// 股票代码
								names[i] = key;
								cellTexts[i][0] = names[i];
								cellColors[i][0] = -25600;
								// 股票名称
								cellTexts[i][1] = reader.readString();
								cellColors[i][1] = activity.getResources()
										.getColor(R.color.symbol_stock_name_color);
								secondaryLabels[i] = cellTexts[i][1];
								keyValues[0][i] = cellTexts[i][0];
								keyValues[1][i] = cellTexts[i][1];
								this.numericValues[i][0] = 0L;
								this.numericValues[i][1] = 0L;
								// 小数位数
								int decimal = reader.readByte();
								// Field reads must keep this order and count, unused values
								// included, or every later row is misaligned.
								reader.readByte();
								// 基准价格
								int basePrice = reader.readInt32();
								// 今开价格
								int openPrice = reader.readInt32();
								// 现价
								int curPrice = reader.readInt32();
								// 最高价
								int highPrice = reader.readInt32();
								// 最低价
								int lowPrice = reader.readInt32();
								// 成交额
								int transAmount = reader.readInt32();
								// 成交量
								int transNum = reader.readUnsignedShort();
								// 更新成交量
								int transNumUpdate = reader.readInt32();
								// 成交笔数
								int transCount = reader.readUnsignedShort();
								// 买盘挂单总数
								int buyVolume = reader.readUnsignedShort();
								// 委比
								int entrustRatio = reader.readSignedShort();
								int ratePercent = reader.readSignedShort();
								// 状态
								int status = reader.readByte();
								// 持仓量 权证溢价
								final int obligationExtension = reader
										.readSignedInt();
								// 中签率 实虚度
								final int cross = reader.readSignedInt();

								// numericValues keeps raw integers as sort keys, while cellTexts
								// keeps formatted text.
								cellTexts[i][2] = PriceFormatter.formatPrice(curPrice,
										decimal);
								cellColors[i][2] = PriceFormatter.priceColor(
										curPrice, basePrice);
								this.numericValues[i][2] = curPrice;

								cellTexts[i][3] = PriceFormatter.formatChangePercent(
										curPrice, basePrice);
								cellColors[i][3] = cellColors[i][2];
								this.numericValues[i][3] = PriceFormatter.calcChangeRate(
										curPrice, basePrice);

								cellTexts[i][4] = PriceFormatter.formatChange(
										curPrice, basePrice, decimal);
								cellColors[i][4] = cellColors[i][2];
								this.numericValues[i][4] = curPrice
										- basePrice;

								cellTexts[i][5] = PriceFormatter.formatPrice(
										basePrice, decimal);
								cellColors[i][5] = -1;
								this.numericValues[i][5] = basePrice;

								cellTexts[i][6] = UrlNavigator
										.formatAmount(PriceFormatter
												.expandValue(transNumUpdate));
								cellColors[i][6] = -256;
								this.numericValues[i][6] = PriceFormatter
										.expandValue(transNumUpdate);

								// The unpacked amount is scaled by 10000 for both text and sort
								// key, e.g. 35 becomes 350000.
								cellTexts[i][7] = UrlNavigator
										.formatAmount(PriceFormatter
												.expandValue(transAmount) * 10000L);
								cellColors[i][7] = -16711681;
								this.numericValues[i][7] = PriceFormatter
										.expandValue(transAmount) * 10000L;

								cellTexts[i][8] = PriceFormatter.formatPrice(
										highPrice, decimal);
								cellColors[i][8] = PriceFormatter.priceColor(
										highPrice, basePrice);
								this.numericValues[i][8] = highPrice;

								cellTexts[i][9] = PriceFormatter.formatPrice(
										lowPrice, decimal);
								cellColors[i][9] = PriceFormatter.priceColor(lowPrice,
										basePrice);
								this.numericValues[i][9] = lowPrice;

								cellTexts[i][10] = PriceFormatter.formatRatio(
										highPrice - lowPrice, basePrice);
								cellColors[i][10] = -1;
								// The sort key is rebuilt from the formatted text times 100, e.g.
								// "3.25" gives 325.
								this.numericValues[i][10] = (long) (CommonUtils
										.parseDoubleSafe(cellTexts[i][10]) * 100.0D);

								cellTexts[i][11] = PriceFormatter
										.formatPrice(entrustRatio, 2);
								// Adding 10000 to both sides makes the color follow the sign of
								// entrustRatio.
								cellColors[i][11] = PriceFormatter.priceColor(
										entrustRatio + 10000, 10000);
								this.numericValues[i][11] = entrustRatio;

								cellTexts[i][12] = PriceFormatter
										.formatPrice(buyVolume, 2);
								cellColors[i][12] = -256;
								this.numericValues[i][12] = buyVolume;

								cellTexts[i][13] = PriceFormatter.formatPrice(
										transCount, 2);
								cellColors[i][13] = -1;
								this.numericValues[i][13] = transCount;

								cellTexts[i][14] = PriceFormatter
										.formatPercent(ratePercent / 100.0F);
								cellColors[i][14] = PriceFormatter
										.signColor(ratePercent);
								this.numericValues[i][14] = ratePercent;

								cellTexts[i][15] = PriceFormatter
										.formatPrice(obligationExtension, 2);
								cellColors[i][15] = -256;
								this.numericValues[i][15] = obligationExtension;

								cellTexts[i][16] = PriceFormatter.formatPrice(cross, 2);
								cellColors[i][16] = -1;
								this.numericValues[i][16] = cross;
								cellTexts[i][0] = names[i];
								if (status == 1) {
									cellColors[i][0] = -1;
								} else {
									cellColors[i][0] = -256;
								}
								this.numericValues[i][0] = 0L;
								// With flag true, the next row always reads a fresh code.
								key = null;
							}
						}
						// With more than 50 stocks, the first page only fills the arrays and
						// fetches the rest; the table is drawn once, after the last page.
						if ((this.pageStart <= 0) && (stockList.size() > 50)) {
							if (count < stockList.size()) {
								this.requestRange(50, 50);
							}
							return;
						}
						Logger.log();
						table.setStartIndex(0);
						int type = 0;
						// Type 1 is passed when the table holds no data yet, 0 otherwise.
						if (table.getRowCount() > 0) {
							type = 0;
						} else {
							type = 1;
						}
						String typeText = "type = " + type;
						Logger.log();
						table.setData(type, cellTexts, cellColors);
						table.setKeyedData(type, ScrollTableView.pairKeys,
								keyValues);
						table.finishLoading();
						// Resetting pageStart and isActive ends the load and lets column clicks
						// sort again.
						this.pageStart = 0;
						activity.isActive = false;
					}
				}

			}
		} catch (Exception e) {
			
			// Any read or index error drops the reply and clears isActive, so sorting is allowed
			// again.
			e.printStackTrace();
			activity.isActive = false;
		}
		return;
	}

	/**
	 * 请求出现异常
	 */
	@Override
	public final void onError(Exception exception) {
		// Releases the busy flag so onSortColumn works after a failed request.
		activity.isActive = false;
	}

	/**
	 * 刷新
	 */
	public final void refresh() {
		activity.getContentPanel().setMenuItem(2);
		ScrollTableView.noop();
		table.clearData();
		table.setSelectedColumn(0);
		// 请求数据
		requestInitialData();
		table.setStartIndex(0);
	}

	@Override
	public final void onSortColumn(int columnIndex) {

		String viewid = "seqtable id = " + columnIndex;
		Logger.log();
		// There is nothing to sort before the first reply has allocated the arrays, or while a
		// load is in flight.
		if (this.numericValues == null)
			return;
		if (activity.isActive) {
			return;
		}
		// Clicking the same column while descending switches to ascending; any other click sorts
		// descending.
		this.sortOrder = ((columnIndex != this.sortColumn)
				|| (this.sortOrder != 0)) ? 0 : 1;

		this.sortColumn = columnIndex;
		// The bubble sort moves only the clicked column's key and the code in names together.
		for (int i = 0; i < this.numericValues.length - 1; i++)
			for (int j = 0; j < this.numericValues.length - i - 1; j++) {
				if (((this.sortOrder == 0) && (this.numericValues[j][columnIndex] < this.numericValues[(j + 1)][columnIndex]))
						|| ((this.sortOrder == 1) && (this.numericValues[j][columnIndex] > this.numericValues[(j + 1)][columnIndex]))) {
					long l = this.numericValues[j][columnIndex];
					this.numericValues[j][columnIndex] = this.numericValues[(j + 1)][columnIndex];
					this.numericValues[(j + 1)][columnIndex] = l;
					String str = this.names[j];
					this.names[j] = this.names[(j + 1)];
					this.names[(j + 1)] = str;
				}
			}

		// The sorted codes become the request order for the reload.
		this.stockList.removeAllElements();
		for (int i = 0; i < this.names.length; i++){
			stockList.add(this.names[i]);
		}
		this.pageStart = 0;
		table.resetVerticalScroll();
		table.clearData();
		table.setSortOrder(sortOrder);
		// Reloads from row 0 in the new order.
		requestRange(0, 100);
	}
}
