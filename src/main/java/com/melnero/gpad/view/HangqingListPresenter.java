/*
 * Drives a scrolling market quote table that has two list kinds, picked by listType: kind 0 pages
 * through rows, and kind 1 is fetched in one request with frozen, unsortable headers. selectTab
 * picks the column set and calls reset. reset then sends a request through sendRequest (kind 0) or
 * requestSequence (kind 1). Replies arrive in onResponse, which decodes record 2955 into per-row
 * text and colour arrays for the table and reads a short status record 2963. onSortColumn and
 * onLoadData change the shared sort column, sort direction, start position and row count, and then
 * request again.
 */
package com.melnero.gpad.view;

import android.os.Bundle;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

/**
 * 行情列表
 */
public final class HangqingListPresenter implements ResponseListener, com.melnero.gpad.ui.component.listener.TableEventListener {

	private HangqingListScreen screen = null;
	private com.melnero.gpad.ui.component.ScrollTableView listView = null;
	/**
	 * Set only by selectTab; onResponse sizes every row array from its length, so selectTab must
	 * run before the first reply is parsed.
	 */
	private String[] columnTitles;
	private boolean[] columnVisible;
	/**
	 * Only 0 and 1 are handled; it picks the row used in titleTable, visibilityTable,
	 * sequenceTable, typeCodes and requestCodes.
	 */
	private int listType = 0;
	/**
	 * Index into the listType's row of requestCodes and headerTitles, so it must be valid in both
	 * rows.
	 */
	private int subType = 0;

	public HangqingListPresenter(HangqingListScreen screen, com.melnero.gpad.ui.component.ScrollTableView listView) {
		this.screen = screen;
		this.listView = listView;
	}

	/**
	 * Row 0 has 17 column names and row 1 has 14; onResponse writes columns 0 to 16 for kind 0 and
	 * 0 to 13 for kind 1, so adding or removing a name changes which columns exist.
	 */
	private final String[][] titleTable =  {
		{
			com.melnero.gpad.StockTypeTable.columnNames[9],
			com.melnero.gpad.StockTypeTable.columnNames[24],
			com.melnero.gpad.StockTypeTable.columnNames[4],
			com.melnero.gpad.StockTypeTable.columnNames[1],
			com.melnero.gpad.StockTypeTable.columnNames[25],
			com.melnero.gpad.StockTypeTable.columnNames[26],
			com.melnero.gpad.StockTypeTable.columnNames[2],
			com.melnero.gpad.StockTypeTable.columnNames[3],
			com.melnero.gpad.StockTypeTable.columnNames[27],
			com.melnero.gpad.StockTypeTable.columnNames[28],
			com.melnero.gpad.StockTypeTable.columnNames[19],
			com.melnero.gpad.StockTypeTable.columnNames[22],
			com.melnero.gpad.StockTypeTable.columnNames[18],
			com.melnero.gpad.StockTypeTable.columnNames[17],
			com.melnero.gpad.StockTypeTable.columnNames[23],
			com.melnero.gpad.StockTypeTable.columnNames[20],
			com.melnero.gpad.StockTypeTable.columnNames[21]
		},
		{
			com.melnero.gpad.StockTypeTable.columnNames[9],
			com.melnero.gpad.StockTypeTable.columnNames[24],
			com.melnero.gpad.StockTypeTable.columnNames[4],
			com.melnero.gpad.StockTypeTable.columnNames[1],
			com.melnero.gpad.StockTypeTable.columnNames[25],
			com.melnero.gpad.StockTypeTable.columnNames[26],
			com.melnero.gpad.StockTypeTable.columnNames[2],
			com.melnero.gpad.StockTypeTable.columnNames[3],
			com.melnero.gpad.StockTypeTable.columnNames[27],
			com.melnero.gpad.StockTypeTable.columnNames[28],
			com.melnero.gpad.StockTypeTable.columnNames[19],
			com.melnero.gpad.StockTypeTable.columnNames[22],
			com.melnero.gpad.StockTypeTable.columnNames[17],
			com.melnero.gpad.StockTypeTable.columnNames[23]
		}
	};

	/**
	 * Read as headerTitles[listType][subType] by reset for the screen title; only rows 0 and 1 can
	 * be reached, because selectTab fails for any listType above 1.
	 */
	private final String[][] headerTitles =  {
			{
				com.melnero.gpad.StockTypeTable.typeNames[0],
				com.melnero.gpad.StockTypeTable.typeNames[4],
				com.melnero.gpad.StockTypeTable.typeNames[5],
				com.melnero.gpad.StockTypeTable.typeNames[6],
				com.melnero.gpad.StockTypeTable.typeNames[7],
				com.melnero.gpad.StockTypeTable.typeNames[11],
				com.melnero.gpad.StockTypeTable.typeNames[12],
				com.melnero.gpad.StockTypeTable.typeNames[13],
				com.melnero.gpad.StockTypeTable.typeNames[14],
				com.melnero.gpad.StockTypeTable.typeNames[1],
				com.melnero.gpad.StockTypeTable.typeNames[15],
				com.melnero.gpad.StockTypeTable.typeNames[16],
				com.melnero.gpad.StockTypeTable.typeNames[34],
				com.melnero.gpad.StockTypeTable.typeNames[35],
				com.melnero.gpad.StockTypeTable.typeNames[36],
				com.melnero.gpad.StockTypeTable.typeNames[37],
				com.melnero.gpad.StockTypeTable.typeNames[38],
				com.melnero.gpad.StockTypeTable.typeNames[39],
				com.melnero.gpad.StockTypeTable.typeNames[40]
			},
			{com.melnero.gpad.StockTypeTable.typeNames[27],com.melnero.gpad.StockTypeTable.typeNames[10],com.melnero.gpad.StockTypeTable.typeNames[28]},
			{"股指期货"}
		};
	
	/**
	 * Row 0 holds 19 codes and row 1 holds 3; the chosen code is the first int of every 2955
	 * request.
	 */
	private final int[][] requestCodes = {
			{
				com.melnero.gpad.StockTypeTable.typeCodes[0],
				com.melnero.gpad.StockTypeTable.typeCodes[4],
				com.melnero.gpad.StockTypeTable.typeCodes[5],
				com.melnero.gpad.StockTypeTable.typeCodes[6],
				com.melnero.gpad.StockTypeTable.typeCodes[7],
				com.melnero.gpad.StockTypeTable.typeCodes[11],
				com.melnero.gpad.StockTypeTable.typeCodes[12],
				com.melnero.gpad.StockTypeTable.typeCodes[13],
				com.melnero.gpad.StockTypeTable.typeCodes[14],
				com.melnero.gpad.StockTypeTable.typeCodes[1],
				com.melnero.gpad.StockTypeTable.typeCodes[15],
				com.melnero.gpad.StockTypeTable.typeCodes[16],
				com.melnero.gpad.StockTypeTable.typeCodes[34],
				com.melnero.gpad.StockTypeTable.typeCodes[35],
				com.melnero.gpad.StockTypeTable.typeCodes[36],
				com.melnero.gpad.StockTypeTable.typeCodes[37],
				com.melnero.gpad.StockTypeTable.typeCodes[38],
				com.melnero.gpad.StockTypeTable.typeCodes[39],
				com.melnero.gpad.StockTypeTable.typeCodes[40]
			},
			{com.melnero.gpad.StockTypeTable.typeCodes[27],
			com.melnero.gpad.StockTypeTable.typeCodes[10],
			com.melnero.gpad.StockTypeTable.typeCodes[28]}
		};		
	
	
	/**
	 * Second int of each 2955 request, one per listType; requestSequence writes 1 in its place
	 * when subType is 2.
	 */
	private final int[] typeCodes = { 505, 105 };
	
	/**
	 * onSortColumn indexes this table with the tapped column id, so the order must match
	 * titleTable.
	 */
	private final int[][] sequenceTable =  {
			{
				com.melnero.gpad.StockTypeTable.columnCodes[9],
				com.melnero.gpad.StockTypeTable.columnCodes[24],
				com.melnero.gpad.StockTypeTable.columnCodes[4],
				com.melnero.gpad.StockTypeTable.columnCodes[1],
				com.melnero.gpad.StockTypeTable.columnCodes[25],
				com.melnero.gpad.StockTypeTable.columnCodes[26],
				com.melnero.gpad.StockTypeTable.columnCodes[2],
				com.melnero.gpad.StockTypeTable.columnCodes[3],
				com.melnero.gpad.StockTypeTable.columnCodes[27],
				com.melnero.gpad.StockTypeTable.columnCodes[28],
				com.melnero.gpad.StockTypeTable.columnCodes[19],
				com.melnero.gpad.StockTypeTable.columnCodes[22],
				com.melnero.gpad.StockTypeTable.columnCodes[18],
				com.melnero.gpad.StockTypeTable.columnCodes[17],
				com.melnero.gpad.StockTypeTable.columnCodes[23],
				com.melnero.gpad.StockTypeTable.columnCodes[20],
				com.melnero.gpad.StockTypeTable.columnCodes[21]
			},
			{
				com.melnero.gpad.StockTypeTable.columnCodes[9],
				com.melnero.gpad.StockTypeTable.columnCodes[24],
				com.melnero.gpad.StockTypeTable.columnCodes[4],
				com.melnero.gpad.StockTypeTable.columnCodes[1],
				com.melnero.gpad.StockTypeTable.columnCodes[25],
				com.melnero.gpad.StockTypeTable.columnCodes[26],
				com.melnero.gpad.StockTypeTable.columnCodes[2],
				com.melnero.gpad.StockTypeTable.columnCodes[3],
				com.melnero.gpad.StockTypeTable.columnCodes[27],
				com.melnero.gpad.StockTypeTable.columnCodes[28],
				com.melnero.gpad.StockTypeTable.columnCodes[19],
				com.melnero.gpad.StockTypeTable.columnCodes[22],
				com.melnero.gpad.StockTypeTable.columnCodes[17],
				com.melnero.gpad.StockTypeTable.columnCodes[23]
			}
		};		
		

	/** 下标0为false，其余列按对应排序字段是否为-1决定 */
	private final boolean[][] visibilityTable = { 
		{
			false,
			sequenceTable[0][1] != -1, 
			sequenceTable[0][2] != -1, 
			sequenceTable[0][3] != -1,
			sequenceTable[0][4] != -1, 
			sequenceTable[0][5] != -1,
			sequenceTable[0][6] != -1,
			sequenceTable[0][7] != -1,
			sequenceTable[0][8] != -1,
			sequenceTable[0][9] != -1,
			sequenceTable[0][10] != -1,
			sequenceTable[0][11] != -1,
			sequenceTable[0][12] != -1,
			sequenceTable[0][13] != -1,
			sequenceTable[0][14] != -1,
			sequenceTable[0][15] != -1,
			sequenceTable[0][16] != -1
	}, 
	{ 
			false,
			sequenceTable[1][1] != -1, 
			sequenceTable[1][2] != -1, 
			sequenceTable[1][3] != -1,
			sequenceTable[1][4] != -1, 
			sequenceTable[1][5] != -1,
			sequenceTable[1][6] != -1,
			sequenceTable[1][7] != -1,
			sequenceTable[1][8] != -1,
			sequenceTable[1][9] != -1,
			sequenceTable[1][10] != -1,
			sequenceTable[1][11] != -1,
			sequenceTable[1][12] != -1,
			sequenceTable[1][13] != -1
	}
	};

	/** 各类型默认排序字段在sequenceTable中的下标 */
	private final int[] sequenceIndex = { 3, 3};
	private final int defaultMode = 1;
	byte[] pendingData = null;
	int retryCount = 0;
	/**
	 * Total row count from the last kind 0 reply, passed to setTotalCount.
	 */
	private int recordCount;
	/**
	 * Sort direction written as a short into each request; reset clears it to 0 and onSortColumn
	 * toggles it.
	 */
	private int selectedFlag = 0;
	/**
	 * Sort column code written into every request; reset replaces this starting value with
	 * sequenceTable[listType][3].
	 */
	private int currentSeqId = com.melnero.gpad.StockTypeTable.columnCodes[0];

	/**
	 * 重设后的刷新个数
	 */
	private int refreshDelay = 0;

	/**
	 * 当前请求的页码的起始位置
	 */
	private int currentPosition = 0;

	/**
	 * 上次请求的页码的起始位置
	 */
	private int lastPosition = 0;

	/**
	 * 根据currentPosition、刷新个数、排序字段和是否倒排序(1是0否)发送列表请求
	 */
	private void sendRequest(boolean sendNow) {
		// refreshDelay starts at 0, so nothing is sent until reset or onSortColumn sets it
		// to 35.
		if (refreshDelay == 0) {
			return;
		}
		// The table gets the same direction flag that is written into the request below.
		listView.setSortOrder(selectedFlag);
		HangqingListScreen.addDataListener(screen.getDataListener());
		// One request carries two records: 2955 holds the list query, while 2963 is sent with no
		// body, and onResponse reads its reply at the end.
		PacketWriter[] writers = { 
				new PacketWriter(2955),
				new PacketWriter(2963)
		};
		// Field order is: list code (int), type code (int), sort column (short), direction
		// (short), start row (int), row count (int); requestSequence and the follow-up request in
		// onResponse write the same six fields in this order.
		writers[0].writeInt(requestCodes[listType][subType]);
		System.out.println(requestCodes[listType][subType]);
		writers[0].writeInt(typeCodes[listType]);
		System.out.println(typeCodes[listType]);
		writers[0].writeShort(currentSeqId);
		System.out.println(currentSeqId);
		writers[0].writeShort(selectedFlag);
		writers[0].writeInt(currentPosition);
		// The count is 35 after reset or a sort, or 10 or 25 from updateRefreshDelay when paging.
		writers[0].writeInt(refreshDelay);

		Request request = new Request(writers, screen.getScreenId());
		ScreenManager.getInstance().getListeners().sendToPrimary(request, sendNow);
		for (PacketWriter w : writers) {
			w.close();
		}
	}

	/**
	 * 发送只含2955的排序请求，并设为当前的数据请求
	 */
	private void requestSequence() {
		// Kind 1 reply is parsed in one pass from row 0, so this request always asks from start 0.
		PacketWriter writer = new PacketWriter(2955);
		writer.writeInt(requestCodes[listType][subType]);
		// For subType 2 the second field is 1 and the last field is refreshDelay (35 after reset);
		// for other subtypes they are the type code and 0.
		if(subType == 2){
			writer.writeInt(1);
		}else{
			writer.writeInt(typeCodes[listType]);
		}
		writer.writeShort(currentSeqId);
		writer.writeShort(selectedFlag);
		writer.writeInt(0);
		if (subType == 2) {
			writer.writeInt(refreshDelay);
		} else {
			writer.writeInt(0);
		}
		Request request = new Request(writer, this.screen.getScreenId());
		ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
		// Unlike sendRequest, this request is also stored on the screen through setDataListener.
		screen.setDataListener(request);
		writer.close();
	}

	/**
	 * 按横竖屏设置请求的刷新个数
	 */
	private void updateRefreshDelay() {

		// Integer arithmetic gives 50*1/5 = 10 rows in portrait and 50*1/2 = 25 in landscape;
		// sendRequest uses this as the page size.
		if(CommonUtils.isPortrait(screen)){
			this.refreshDelay = 50 *1/5;
		}else{
			this.refreshDelay = 50*1/2;
		}
	}

	/**
	 * 根据选择的标签（listType）重设刷新个数、排序字段，并发送请求
	 */
	private void reset() {
		// A nonzero count is required, because sendRequest sends nothing while refreshDelay is 0.
		refreshDelay = 35;
		// sequenceIndex is 3 for both kinds, so the default sort column is
		// sequenceTable[listType][3], which is columnCodes[1] in both rows.
		currentSeqId = sequenceTable[listType][sequenceIndex[listType]];
		selectedFlag = 0;
		currentPosition = 0;
		lastPosition = 0;
		listView.clearData();
		listView.resetVerticalScroll();
		// headerTitles must have an entry at [listType][subType] or this throws before any request
		// goes out.
		screen.setCustomTitle(headerTitles[listType][subType]);

		// Kind 0 highlights column 3, the same index as the default sort code; kind 1 highlights
		// column 0 and uses the single-shot requestSequence.
		if (listType == 0) {
			listView.setSelectedColumn(3);
			sendRequest(true);
		} else if (listType == 1) {
			listView.setSelectedColumn(0);
			requestSequence();
		}
	}

	public final void refreshView() {
		// Kind 1 selects menu item 2 and every other kind selects 3.
		if(listType == 1){
			screen.getContentPanel().setMenuItem(2);
		}else{
			screen.getContentPanel().setMenuItem(3);
		}
		listView.updateScrollBounds();
		listView.finishLoading();
		listView.finishLoading();
	}

	/**
	 * 切换标签：修改listType、subType，设置表头后重设
	 */
	public final void selectTab(int listType, int subType) {
		this.listType = listType;
		this.subType = subType;
		// reset overwrites this for both handled kinds.
		currentSeqId = com.melnero.gpad.StockTypeTable.columnCodes[0];
		// A listType other than 0 or 1 throws ArrayIndexOutOfBoundsException here, because
		// titleTable has only two rows.
		columnTitles = titleTable[this.listType];
		columnVisible = visibilityTable[this.listType];
		if (this.listType == 0) {
			screen.setTreeVisible(false);
			listView.setHeaders(columnTitles);
			// Kind 0 passes visibilityTable, so column 0 and any column whose sort code is -1
			// cannot be sorted; kind 1 passes null and freezes the table.
			listView.setSortableColumns(columnVisible);
			listView.setFrozen(false);
			reset();
		} else if (this.listType == 1) {
			screen.setTreeVisible(false);
			listView.setHeaders(columnTitles);
			listView.setSortableColumns((boolean[]) null);
			listView.setFrozen(true);
			reset();
		}
	}

	/**
	 * 解析2955列表数据并填表，再处理2963数据
	 */
	@Override
	public final void onResponse(Response baseResponse) {
		PacketReader reader;
		Response response = baseResponse;
		try {
			// Either record may be absent; each one is parsed only when present.
			byte[] resData = response.getRecord(2955);
			if (resData != null) {
				if (listType == 0) { // 行情列表
					// 读取数据包
					reader = new PacketReader(resData);
					// The header has four unsigned shorts: one is skipped, then a bit mask of
					// optional fields, then the total count, then the number of rows in this
					// packet.
					reader.readUnsignedShort();
					int sortType = reader.readUnsignedShort();
					recordCount = reader.readUnsignedShort();
					int limit = reader.readUnsignedShort();
					// Width comes from columnTitles, so kind 0 rows have 17 cells.
					String[][] texts = new String[limit][columnTitles.length];
					int[][] colorArray = new int[limit][columnTitles.length];
					String[][] names = new String[2][limit];
					// The loop runs j from limit-1 down to 0, and the row is |j - index| = index -
					// j; with limit 3, j = 2, 1, 0 fills rows 0, 1, 2, so rows keep wire order.
					int index = limit -1;
					listView.setTotalCount(recordCount);
					for (int j = index; j >= 0; j--) {
						// --------------名称、代码 0----------------
						String stkcode = reader.readString();
						texts[Math.abs(j - index) + 0][0] = stkcode;
						colorArray[Math.abs(j - index) + 0][0] = 0xFFFF9C00;

						/** 名称 */
						texts[Math.abs(j - index) + 0][1] = reader.readString();
						colorArray[Math.abs(j - index) + 0][1] = screen.getResources().getColor(R.color.symbol_stock_name_color);
						names[0][Math.abs(j - index) + 0] = texts[Math.abs(j - index) + 0][0];
						names[1][Math.abs(j - index) + 0] = texts[Math.abs(j - index) + 0][1];
						// --------初始化变量-----------------
						int decimal = reader.readByte();
						reader.readByte();
						int preClose = reader.readInt32();
						reader.readInt32();
						int curPrice = reader.readInt32();
						int max = reader.readInt32();
						int min = reader.readInt32();
						int amount = reader.readInt32();
						int nowVol;
						int open = 0;
						int market40 = 0;
						
						// Each set bit in sortType means one extra field follows, read in bit
						// order 0, 3, 4, 5, 6, 7, 8; a missing field stays 0. Reading out of order
						// would misalign every later row.
						if (((sortType >>> 0) & 0x0001) != 0) {
							reader.readUnsignedShort();
							nowVol = reader.readInt32();
						} else {
							nowVol = 0;
						}

						if (((sortType >>> 3) & 0x0001) != 0) {
							open = reader.readUnsignedShort();
						}
						if (((sortType >>> 4) & 0x0001) != 0) {
							market40 = reader.readUnsignedShort();
						}
						int market45 = 0;
						int market115 = 0;
						if (((sortType >>> 5) & 0x0001) != 0) {
							market45 = reader.readSignedShort();
						}
						if (((sortType >>> 6) & 0x0001) != 0) {
							market115 = reader.readSignedShort();
						}
						int zsZhangSu = 0, zsWeiBi = 0;
						int stockFlag;
						if (((sortType >>> 7) & 0x0001) != 0) {
							stockFlag = reader.readByte();
						} else {
							stockFlag = 0;
						}
						if (((sortType >>> 8) & 0x0001) != 0) {
							zsZhangSu = reader.readSignedInt();
							zsWeiBi = reader.readSignedInt();
						}
						// -------------数据赋值-------------
						/* 最新 */
						texts[Math.abs(j - index) + 0][2] = 
								PriceFormatter.formatPrice(curPrice, decimal);
						// Price colour comes from comparing the current price with the previous
						// close; columns 3 and 4 reuse it.
						colorArray[Math.abs(j - index) + 0][2] = 
								PriceFormatter.priceColor(curPrice, preClose);
						/* 涨跌 */
						texts[Math.abs(j - index) + 0][3] = PriceFormatter.formatChangePercent(curPrice, preClose);
						colorArray[Math.abs(j - index) + 0][3] = colorArray[Math.abs(j - index) + 0][2];
						/* 涨幅 */
						texts[Math.abs(j - index)][4] = PriceFormatter.formatChange(curPrice, preClose, decimal);
						colorArray[Math.abs(j - index) + 0][4] = colorArray[Math.abs(j - index) + 0][2];
						/* 昨收 */
						texts[Math.abs(j - index) + 0][5] = PriceFormatter.formatPrice(preClose, decimal);
						colorArray[Math.abs(j - index) + 0][5] = 0xFFFFFFFF;
						texts[Math.abs(j - index) + 0][6] = UrlNavigator.formatAmount(PriceFormatter.expandValue(nowVol));
						colorArray[Math.abs(j - index) + 0][6] = 0xFFFFFF00;
						// Amount is expanded and then scaled by 10000; the L suffix makes the
						// product long.
						texts[Math.abs(j - index) + 0][7] = UrlNavigator.formatAmount(PriceFormatter.expandValue(amount) * 10000L);
						colorArray[Math.abs(j - index) + 0][7] = 0xFF00FFFF;
						/* 最高 */
						texts[Math.abs(j - index) + 0][8] = PriceFormatter.formatPrice(max, decimal);
						colorArray[Math.abs(j - index) + 0][8] = PriceFormatter.priceColor(max,preClose);
						/* 最低 */
						texts[Math.abs(j - index) + 0][9] = PriceFormatter.formatPrice(min, decimal);
						colorArray[Math.abs(j - index) + 0][9] = PriceFormatter.priceColor(min, preClose);
						/* 振幅 */
						texts[Math.abs(j - index) + 0][10] = PriceFormatter.formatRatio(max - min, preClose);
						colorArray[Math.abs(j - index) + 0][10] = 0xFFFFFFFF;
						texts[Math.abs(j - index) + 0][11] = PriceFormatter.formatPrice(market45, 2);
						// Adding 10000 to both sides lets priceColor colour by sign: for example,
						// market45 = -25 gives priceColor(9975, 10000), the same colour as a price
						// below its previous close.
						colorArray[Math.abs(j - index) + 0][11] = PriceFormatter.priceColor(market45+10000, 10000); 
						texts[Math.abs(j - index) + 0][12] = PriceFormatter.formatPrice(market40, 2);
						colorArray[Math.abs(j - index) + 0][12] = 0xFFFFFF00; 
						texts[Math.abs(j - index) + 0][13] = PriceFormatter.formatPrice(open, 2);
						colorArray[Math.abs(j - index) + 0][13] = 0xFFFFFFFF; 
						// The value is in hundredths of a percent, so 250 becomes 2.5f.
						texts[Math.abs(j - index) + 0][14] = PriceFormatter.formatPercent(market115/100.0f);
						colorArray[Math.abs(j - index) + 0][14] = PriceFormatter.signColor(market115); 
						texts[Math.abs(j - index) + 0][15] = PriceFormatter.formatPrice(zsZhangSu, 2);
						colorArray[Math.abs(j - index) + 0][15] = 0xFFFFFF00; 
						texts[Math.abs(j - index) + 0][16] = PriceFormatter.formatPrice(zsWeiBi, 2);
						colorArray[Math.abs(j - index) + 0][16] = 0xFFFFFFFF; 
						// A flag of 1 overrides the name colour set earlier with white.
						if (stockFlag == 1) {
							colorArray[Math.abs(j - index) + 0][1] = 0xFFFFFFFF;
						}
					}
					// Mode is chosen before setData: 1 when the start row moved or the table was
					// empty, and 0 when the same page is refreshed in place.
					listView.setStartIndex(currentPosition);
					int mode = -1;
					if (currentPosition != lastPosition
							|| listView.getRowCount() <= 0) {
						mode = 1;
					}else{
						mode = 0;
					}
					listView.setData(mode, texts,
							colorArray);
					listView.setKeyedData(mode, com.melnero.gpad.ui.component.ScrollTableView.pairKeys, names);
					listView.finishLoading();					

					/** 更新起始位置 */
					if (currentPosition != lastPosition) {
						// Moving forward shifts the view only once at least 65 rows are loaded;
						// moving backward always shifts it.
						if (currentPosition > lastPosition) {
							if (listView.getRowCount() >= 65) {
								listView.offsetAfterAppend();
							}
						} else {
							listView.offsetAfterPrepend();
						}
					}
					
					// Recording the position here means the next reply for the same start is
					// treated as an in-place refresh (mode 0).
					lastPosition = currentPosition;

					/** 位置变化后，按当前可见范围设置之后的刷新请求 */
					if(mode == 1){
						// After a page move, a request for the rows now shown (from getFirstIndex,
						// getRowCount rows) is stored on the screen with setDataListener instead
						// of being sent here.
						PacketWriter[] writers1 = { 
								new PacketWriter(2955),
								new PacketWriter(2963)
						};
						writers1[0].writeInt(requestCodes[listType][this.subType]);
						writers1[0].writeInt(typeCodes[listType]);
						writers1[0].writeShort(currentSeqId);
						writers1[0].writeShort(selectedFlag);
						writers1[0].writeInt(listView.getFirstIndex());
						writers1[0].writeInt(listView.getRowCount());
						Request request = new Request(writers1, screen.getScreenId());
						screen.setDataListener(request);
					}
				}else if(listType == 1){
					// Same header and field layout as kind 0, but only 14 columns are filled and
					// there is no paging follow-up.
					reader = new PacketReader(resData);
					// 包头
					reader.readUnsignedShort();
					int sortType1 = reader.readUnsignedShort();
					// 总数
					int total1 = reader.readUnsignedShort();
					// 个数
					int limit1 = reader.readUnsignedShort();
					Logger.resetState();
					Logger.resetState();
					Logger.resetState();
					String[][] texts1 = new String[limit1][columnTitles.length];
					int[][] colorArray1 = new int[limit1][columnTitles.length];
					String[][] names1 = new String[2][limit1];
					int index1 = 0;
					listView.setTotalCount(total1);
					// With index1 = 0 the row is just j, so row order matches wire order.
					for (int j = 0; j < limit1; j++) {

						// --------------名称、代码 0----------------
						String stkcode = reader.readString();
						texts1[Math.abs(j - index1) + 0][0] = stkcode;
						colorArray1[Math.abs(j - index1) + 0][0] = 0xFFFF9C00;

						/** 名称 */
						texts1[Math.abs(j - index1) + 0][1] = reader.readString();
						// The name uses the same orange as the code; kind 1 has no stockFlag
						// override.
						colorArray1[Math.abs(j - index1) + 0][1] = 0xFFFF9C00;
						names1[0][Math.abs(j - index1) + 0] = texts1[Math.abs(j - index1) + 0][0];
						names1[1][Math.abs(j - index1) + 0] = texts1[Math.abs(j - index1) + 0][1];
						// --------初始化变量-----------------
						int decimal = reader.readByte();
						reader.readByte();
						int preClose = reader.readInt32();
						reader.readInt32();
						int curPrice = reader.readInt32();
						int max = reader.readInt32();
						int min = reader.readInt32();
						int amount = reader.readInt32();
						int nowVol;
						int open;

						if (((sortType1 >>> 0) & 0x0001) != 0) {
							reader.readUnsignedShort();
							nowVol = reader.readInt32();
						} else {
							nowVol = 0;
						}

						if (((sortType1 >>> 3) & 0x0001) != 0) {
							open = reader.readUnsignedShort();
						} else {
							open = 0;
						}
						// Bits 4, 7 and 8 are read and dropped so that the reader stays aligned
						// with the next row.
						if (((sortType1 >>> 4) & 0x0001) != 0) {
							reader.readUnsignedShort();
						}
						int market45 = 0;
						int market115 = 0;
						if (((sortType1 >>> 5) & 0x0001) != 0) {
							market45 = reader.readSignedShort();
						}
						if (((sortType1 >>> 6) & 0x0001) != 0) {
							market115 = reader.readSignedShort();
						}
						if (((sortType1 >>> 7) & 0x0001) != 0) {
							reader.readByte();
						}
						if (((sortType1 >>> 8) & 0x0001) != 0) {
							reader.readSignedInt();
							reader.readSignedInt();
						}

						// -------------数据赋值-------------
						/* 现价 */
						texts1[Math.abs(j - index1)][2] = PriceFormatter.formatPrice(curPrice, decimal);
						colorArray1[Math.abs(j - index1)][2] = PriceFormatter.priceColor(curPrice, preClose);
						texts1[Math.abs(j - index1)][3] = PriceFormatter.formatChangePercent(curPrice, preClose);
						colorArray1[Math.abs(j - index1)][3] = colorArray1[Math.abs(j - index1)][2];
						texts1[Math.abs(j - index1) + 0][4] = PriceFormatter.formatChange(curPrice, preClose, decimal);
						colorArray1[Math.abs(j - index1) + 0][4] = colorArray1[Math.abs(j - index1)][2];
						texts1[Math.abs(j - index1) + 0][5] = PriceFormatter.formatPrice(preClose, decimal);
						colorArray1[Math.abs(j - index1) + 0][5] =0xFFFFFFFF;
						texts1[Math.abs(j - index1) + 0][6] = UrlNavigator.formatAmount(PriceFormatter.expandValue(nowVol));
						colorArray1[Math.abs(j - index1) + 0][6] = 0xFFFFFF00;
						texts1[Math.abs(j - index1) + 0][7] = UrlNavigator.formatAmount(PriceFormatter.expandValue(amount) * 10000L);
						colorArray1[Math.abs(j - index1) + 0][7] = 0xFF00FFFF;
						texts1[Math.abs(j - index1) + 0][8] = PriceFormatter.formatPrice(max, decimal);
						colorArray1[Math.abs(j - index1) + 0][8] = PriceFormatter.priceColor(max, preClose);
						texts1[Math.abs(j - index1) + 0][9] = PriceFormatter.formatPrice(min, decimal);
						colorArray1[Math.abs(j - index1) + 0][9] = PriceFormatter.priceColor(min, preClose);
						texts1[Math.abs(j - index1) + 0][10] = PriceFormatter.formatRatio(max - min, preClose);
						colorArray1[Math.abs(j - index1)][10] = 0xFFFFFFFF;
						texts1[Math.abs(j - index1)][11] = PriceFormatter.formatPrice(market45, 2);
						colorArray1[Math.abs(j - index1)][11] = PriceFormatter.priceColor(market45+10000, 10000);
						texts1[Math.abs(j - index1)][12] = PriceFormatter.formatPrice(open, 2);
						colorArray1[Math.abs(j - index1)][12] = 0xFFFFFFFF;
						// Column 13 shows market115 with two decimals, coloured by sign using the
						// same +10000 shift as column 11.
						texts1[Math.abs(j - index1)][13] = PriceFormatter.formatPrice(market115, 2);
						colorArray1[Math.abs(j - index1)][13] = PriceFormatter.priceColor(market115+10000, 10000);

					}
					// Unlike kind 0, no row offset is applied and no follow-up request is stored.
					listView.setStartIndex(currentPosition);
					int mode = -1;
					if (currentPosition != lastPosition
							|| listView.getRowCount() <= 0) {
						mode = 1;
					}else{
						mode = 0;
					}
					listView.setData(mode, texts1,
							colorArray1);
					listView.setKeyedData(mode, com.melnero.gpad.ui.component.ScrollTableView.pairKeys, names1);
					listView.finishLoading();

					/** 更新起始位置 */
					lastPosition = currentPosition;
				}
			}
			
			// The 2963 reply has a skipped short and two skipped bytes, then three bytes stored in
			// GlobalState for use elsewhere.
			byte[] data = response.getRecord(2963);
			if (data != null) {
				reader = new PacketReader(data);
				reader.readUnsignedShort();
				reader.readByte();
				reader.readByte();
				GlobalState.rowHeight = reader.readByte();
				GlobalState.cursorX = reader.readByte();
				GlobalState.cursorY = reader.readByte();
				// 超出9至15:30的范围时取消刷新请求
				if (GlobalState.rowHeight < 9 || GlobalState.rowHeight > 15
						|| GlobalState.rowHeight == 15 && GlobalState.cursorX >= 30) {
					// && binds tighter than ||, so this fires when the first value is below 9 or
					// above 15, or is exactly 15 with the second value at 30 or more; for example,
					// 15 with 30 fires and 15 with 29 does not.
					HangqingListScreen.addDataListener(screen.getDataListener());
				}
			}
			
		} catch (Exception e) {
			// Rolling back to lastPosition undoes a page move whose reply failed to parse, so the
			// next paging step starts from the rows actually shown; finishLoading then ends the
			// loading state.
			currentPosition = lastPosition;

			listView.finishLoading();
			e.printStackTrace();
		}
	}

	@Override
	public final void onRowClick(com.melnero.gpad.ui.component.ScrollTableView view, int index, int count) {
		if (listView != null) {
			listView.finishLoading();
		}
		Bundle args = new Bundle();
		// The mapping is crossed: kind 1 passes type 0 and kind 0 passes type 1; any other kind
		// passes no type.
		if(listType == 1){
			args.putInt("type", 0);
		}else if(listType == 0){
			args.putInt("type", 1);
		}
		// index and count come straight from the table callback.
		com.melnero.gpad.util.CommonUtils.openMinuteScreenAt(listView, index, count, screen, args);
	}

	@Override
	public final void onSortColumn(int id) {

		String str = "seqtable id = " + id;
		Logger.releaseResources();
		// id is the tapped column index, used directly as an index into sequenceTable, so it must
		// lie inside that row.
		int temp = sequenceTable[listType][id];
		Logger.resetState();
		// Tapping the current sort column while the direction is 0 switches it to 1; any other tap
		// gives 0. For example, tapping X twice gives 1 and then 0, and then tapping Y gives 0.
		selectedFlag = (currentSeqId == temp && selectedFlag == 0) ? 1 : 0;
		currentSeqId = temp;
		currentPosition = 0;
		lastPosition = 0;
		listView.clearData();
		listView.resetVerticalScroll();
		listView.setSortOrder(selectedFlag);

		// Set before sending, because sendRequest does nothing while refreshDelay is 0.
		refreshDelay = 35;
		if (listType == 0) {
			sendRequest(true);
		} else if (listType == 1) {
			requestSequence();
		}
	}

	/**
	 * 翻页时确定请求的起始位置并重新请求（仅listType为0时）
	 */
	@Override
	public final void onLoadData(int event) {
		// Only kind 0 pages; kind 1 ignores scroll loads.
		if (listType != 0) {
			return;
		}
		// Event 2 loads the previous page: with getFirstIndex 30 in portrait (10 rows), the start
		// becomes 20; with getFirstIndex 5 it is clamped to 0.
		if (event == 2) { // 上一页
			if (currentPosition != 0) {
				HangqingListScreen.addDataListener(screen.getDataListener());
				updateRefreshDelay();
				currentPosition = (listView.getFirstIndex()
						- refreshDelay > 0) ? listView.getFirstIndex() - refreshDelay : 0;

				sendRequest(false);
			}

		} else if (event == 3) { // 下一页
			// Event 3 loads the next page starting just after the last loaded row; for example,
			// getLastIndex 34 gives start 35. It is skipped when no rows exist or hasMoreData is
			// false.
			if (listView.getRows() != null) {
				if (listView.hasMoreData()) {
					HangqingListScreen.addDataListener(screen.getDataListener());
					currentPosition = listView.getLastIndex() + 1;

					updateRefreshDelay();
					sendRequest(false);
				}
			}
		}


	}
}
