/*
 * Drives a paged, sortable quote table from message 2955. setRequestCode or setTableType resets
 * the table and both offsets, then sends a first page with cancel set. After that, onScroll
 * requests the window just above or below the rows on screen. onResponse parses each reply into
 * ten text and colour columns and shifts the table by the change in offset. It then registers a
 * follow-up request for the rows now shown. scrollPosition is the start of the window last asked
 * for and lastPosition the start last drawn; their difference decides whether rows count as
 * prepended, appended or unchanged.
 */
package com.melnero.gpad.view;

import android.graphics.Color;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

/**
 * 行情列表视图控制器
 */

public final class HkQuoteListController {

	private WindowActivity activity;
	private ScrollTableView listTable;
	/**
	 * Column order here fixes the index of every texts and colors cell written in onResponse, ten
	 * in all.
	 */
	private String[] columnTitles = {"代码", "名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低"};
	/**
	 * Only 最新 and 涨幅 (indexes 2 and 3) are marked sortable; resetTable applies this for every
	 * request code except 5100.
	 */
	boolean[] columnSelected = {false, false, true, true, false, false, false, false, false, false};
	private byte sortType = 0;	//排序类型
	private int visibleRows = 0;
	private int totalCount;		//总数
	private int sortColumn = 0;	//排序域ID
	private int sortDirection = 1;
	private int tableType = 1;	//排序表
	
	/**
	 * Start index of the window last requested; it is compared with lastPosition to tell the
	 * scroll direction and rolled back to it when a reply fails to parse.
	 */
	private int scrollPosition = 0;			//滚动偏移
	private int lastPosition = 0;	//上次的偏移
	private int requestCode = 0;
	
	
	/**
	 * 构造方法
	 * param activity
	 * param listTable
	 */
	
	
	public HkQuoteListController(WindowActivity activity, ScrollTableView listTable) {
		super();
		this.activity = activity;
		this.listTable = listTable;
	}
	
	/**
	 * Unlike sendRequest, this takes the window from the table's own first index and row count and
	 * only registers the request as the activity's data listener instead of sending it through
	 * ScreenManager.
	 */
	private void sendQuoteRequest(){
		PacketWriter pw = new PacketWriter(2955);
		pw.writeShort(sortColumn);			//排序域
		pw.writeShort(sortDirection);		//排序方向
		pw.writeByte(tableType);		//排序表类型
		pw.writeByte(sortType);			//排序类型
		pw.writeShort(listTable.getFirstIndex());		//起始下标
		pw.writeShort(listTable.getRowCount());		//请求数量 
		Request req = new Request(pw, activity.getScreenId());
		activity.setDataListener(req);
	}

	/**
	 * 请求数据
	 */
	private void sendRequest(boolean cancel) {
		// Fields go out as short, short, byte, byte, short, short (sort column, direction, table
		// type, sort type, start, count); cancel is true only when a new sort or table starts, and
		// false for scroll paging.
		listTable.setSortOrder(sortType);
		
		WindowActivity.addDataListener(activity.getDataListener());
		PacketWriter pw = new PacketWriter(2955);
		pw.writeShort(sortColumn);			//排序域
		pw.writeShort(sortDirection);		//排序方向
		pw.writeByte(tableType);		//排序表类型
		pw.writeByte(sortType);			//排序类型
		pw.writeShort(scrollPosition);		//起始下标
		pw.writeShort(visibleRows);		//请求数量 
		Request req = new Request(pw, activity.getScreenId());
		ScreenManager.getInstance().getListeners().sendToPrimary(req, cancel);
		pw.close();
	}
	
	private void resetTable(){
		listTable.setHeaders(columnTitles);
		ScrollTableView.noop();
		// Code 5100 shows no sortable columns and highlights column 0; every other code highlights
		// 涨幅, column 3.
		if(requestCode == 5100){
			listTable.setSelectedColumn(0);
			listTable.setSortableColumns((boolean[]) null);
		}else{
			listTable.setSortableColumns(columnSelected);
			listTable.setSelectedColumn(3);
		}
		
		listTable.clearData();
		listTable.resetVerticalScroll();
		// The first page after a reset asks for 35 rows; paging later narrows this to 10 or 25
		// through updateVisibleRows.
		visibleRows = 35;
	}
	
	
	
	private void updateVisibleRows() {
		if (activity.getScreenType() == 0)
			visibleRows = 10;
		else
			visibleRows = 25;
	}
	
	/**
	 * 设置排序域并申请排序后的表格数据
	 * param sortColumn
	 */
	private void setSortColumnAndRequest(int sortColumn){
		// Both offsets go back to 0, so the next response shifts no rows.
		scrollPosition = 0;
		lastPosition = 0;
		this.sortColumn = sortColumn;
		sendRequest(true);
	}
	
	/**
	 * 表格滚屏事件
	 * param scrollState
	 */
	public final void onScroll(int scrollState) {
		// State 2 pages upward: from a first index of 30 with 25 visible rows the next window
		// starts at 5, from 20 it is clamped to 0, and nothing is sent while the offset is already
		// 0.
		if (scrollState == 2) {
				if (scrollPosition != 0) {
					WindowActivity.addDataListener(activity.getDataListener());
					updateVisibleRows();
					scrollPosition = listTable.getFirstIndex() - visibleRows > 0 ? listTable.getFirstIndex() - visibleRows : 0;
					sendRequest(false);
				}
		} else if(scrollState == 3) {
			// State 3 pages downward from the row after the last one shown, but only while the
			// table has rows and reports more data.
			if(listTable.getRows() != null && listTable.hasMoreData()){
				WindowActivity.addDataListener(activity.getDataListener());
				scrollPosition = listTable.getLastIndex() + 1;
				updateVisibleRows();
				sendRequest(false);
			}			
		}
		
	}
	
	/**
	 * 数据应答
	 */
	public final void onResponse(Response response) {
		try {
			byte[] data = response.getRecord(2955);	
			//排序通用表
			if (data != null) {
				PacketReader pr = new PacketReader(data);
				
				// The header is four unsigned shorts; the total is passed to the table and
				// recordCount sizes every array below.
				int recordIndex = pr.readUnsignedShort();
				int sortInstruction = pr.readUnsignedShort();
				totalCount = pr.readUnsignedShort();				//总数
				int recordCount = pr.readUnsignedShort();			//本次记录数
				
				String[][] texts = new String[recordCount][columnTitles.length];
				int[][] colors = new int[recordCount][columnTitles.length];
				String[][] stockList = new String[2][recordCount];
				String str;
				int index;
				int j = recordCount - 1;
				int tempScrollPosition = scrollPosition;
				int tempTotalCount = totalCount;
				listTable.setTotalCount(totalCount);
				// i counts down from recordCount - 1, so Math.abs(i - j) equals j - i and rows
				// fill in arrival order: with three records, i = 2, 1, 0 writes rows 0, 1, 2.
				for (int i = j; i >= 0; i--) {					
					str = pr.readString();
					texts[Math.abs(i - j) + 0][0] = str;
					colors[Math.abs(i - j) + 0][0] = Color.WHITE;
					texts[Math.abs(i - j) + 0][1] = pr.readString();
					colors[Math.abs(i - j) + 0][1] = activity.getResources().getColor(R.color.symbol_stock_name_color);

					stockList[0][Math.abs(i - j) + 0] = texts[Math.abs(i-j)+0][0];
					stockList[1][Math.abs(i - j) + 0] = texts[Math.abs(i-j)+0][1];
					
					// Reads must follow the record layout exactly: the index byte passed to every
					// price format, a skipped byte, previous close, a skipped int, last, high,
					// low, amount, a short, then volume; any change in order shifts every later
					// field.
					index = pr.readByte();
					pr.readByte();
					int yclose = pr.readInt32();
					pr.readInt32();
					
					int lastPrice = pr.readInt32();
					int highest = pr.readInt32();
					int lowest = pr.readInt32();
					
					int amount = pr.readInt32();
					int specificProperty = pr.readUnsignedShort();
					
					int volume = pr.readInt32();
					texts[Math.abs(i - j) + 0][2] = PriceFormatter.formatPrice(lastPrice, index);
					// The last price's colour comes from comparing it with the previous close, and
					// the 涨幅 and 涨跌 cells reuse that colour.
					colors[Math.abs(i - j) + 0][2] = PriceFormatter.priceColor(lastPrice, yclose);
					texts[Math.abs(i - j) + 0][3] = PriceFormatter.formatChangePercent(lastPrice, yclose);
					colors[Math.abs(i - j) + 0][3] = colors[Math.abs(i - j) + 0][2];
					texts[Math.abs(i - j) + 0][4] = PriceFormatter.formatChange(lastPrice, yclose, index);
					colors[Math.abs(i - j) + 0][4] = colors[Math.abs(i - j) + 0][2];
					texts[Math.abs(i - j) + 0][5] = PriceFormatter.formatPrice(yclose, index);
					colors[Math.abs(i - j) + 0][5] = Color.WHITE;
					texts[Math.abs(i - j) + 0][6] = UrlNavigator.formatAmount(PriceFormatter.expandValue(volume));	//成交量
					colors[Math.abs(i - j) + 0][6] = Color.YELLOW;
					// Amount is multiplied by 10000 as a long after expandValue; volume gets no
					// such scaling.
					texts[Math.abs(i - j) + 0][7] = UrlNavigator.formatAmount(PriceFormatter.expandValue(amount)*10000L);  //成交额
					colors[Math.abs(i - j) + 0][7] = Color.CYAN;
					texts[Math.abs(i - j) + 0][8] = PriceFormatter.formatPrice(highest, index);
					colors[Math.abs(i - j) + 0][8] = PriceFormatter.priceColor(highest, yclose);
					texts[Math.abs(i - j) + 0][9] = PriceFormatter.formatPrice(lowest, index);
					colors[Math.abs(i - j) + 0][9] = PriceFormatter.priceColor(lowest, yclose);
				}
				// When the whole list fits in this reply, the rows are copied into fresh arrays
				// before display; both branches then draw in the same way.
				if(totalCount <= recordCount) {
					String[][] nowTexts = new String[recordCount][columnTitles.length];
					int[][] nowColors = new int[recordCount][columnTitles.length];
					for(int i=0; i<recordCount; i++){
						for(int h=0; h<columnTitles.length; h++){
							nowTexts[i][h] = texts[i][h];
							nowColors[i][h] = colors[i][h];
						}
					}
					//偏移量未变且表格中已有数据时为0，否则为1
					listTable.setStartIndex(scrollPosition);
					int nowPosition;
					// This check runs before setData, so the row count it reads is the one shown
					// before this reply.
					if (scrollPosition != lastPosition || listTable.getRowCount() <= 0) 
						nowPosition = 1;
					else
						nowPosition = 0;
					listTable.setData(nowPosition, nowTexts, nowColors);
					listTable.setKeyedData(nowPosition, ScrollTableView.pairKeys, stockList);
					listTable.finishLoading();
					//首先检查位移是否发生了变化，如果未发生变化，则根本不需要处理滚屏消息
					if (scrollPosition != lastPosition) {
						// Moving down shifts the view only once the table holds at least 50 rows,
						// while moving up always calls offsetAfterPrepend.
						if (scrollPosition > lastPosition) { //向下滚
							if(listTable.getRowCount() >= 50){
								listTable.offsetAfterAppend();
							}
						} else {
							listTable.offsetAfterPrepend();
						}											
					}
					lastPosition = scrollPosition;//记录本次偏移量
					// After a redraw that changed the offset or filled an empty table, a request
					// for the rows now on screen is registered.
					if(nowPosition == 1)
						sendQuoteRequest();
					return;
				} 
				// The same drawing steps as above, on the original arrays, for a reply that
				// carries only part of the list.
				listTable.setStartIndex(scrollPosition);
				int nowPosition;
				if (scrollPosition != lastPosition || listTable.getRowCount() <= 0) 
					nowPosition = 1;
				else
					nowPosition = 0;
				listTable.setData(nowPosition, texts, colors);
				listTable.setKeyedData(nowPosition, ScrollTableView.pairKeys, stockList);
				listTable.finishLoading();
				//首先检查位移是否发生了变化，如果未发生变化，则根本不需要处理滚屏消息
				if (scrollPosition != lastPosition) {
					if (scrollPosition > lastPosition) { //向下滚
						if(listTable.getRowCount() >= 50){
							listTable.offsetAfterAppend();
						}
					} else {
						listTable.offsetAfterPrepend();
					}											
				}
				lastPosition = scrollPosition;//记录本次偏移量
				if(nowPosition == 1)
					sendQuoteRequest();
			}
		} catch (Exception ex) {
			// On any parse or display error the requested offset falls back to the last drawn one
			// and loading ends, so the next scroll starts from the rows still shown.
			scrollPosition = lastPosition;
			listTable.finishLoading();
			ex.printStackTrace();
		}
	}

	/**
	 * 根据请求代码配置表格
	 */
	public final void setRequestCode(int requestCode) {
		// Each call restores table type 1 and sort type 0. A code of 0 becomes 5004, which matches
		// no case, so like any unlisted code it is only stored and nothing is requested.
		tableType = 1;
		sortType = 0;
		this.requestCode = requestCode;
		if (this.requestCode == 0) {
			this.requestCode = 5004;
		}
		//每个请求代码对应一个排序域
		switch(this.requestCode){			
		// Codes 5100 to 5105 each select sort column code minus 5070, so 5103 requests column 33,
		// after resetTable rebuilds the grid.
		case 5100:{
			resetTable();
			setSortColumnAndRequest(30);
			break;
		}
		case 5101:{
			resetTable();
			setSortColumnAndRequest(31);
			break;
		}
		case 5102:{
			resetTable();
			setSortColumnAndRequest(32);
			break;
		}
		case 5103:{
			resetTable();
			setSortColumnAndRequest(33);
			break;
		}
		case 5104:{
			resetTable();
			setSortColumnAndRequest(34);
			break;
		}
		case 5105:{
			resetTable();
			setSortColumnAndRequest(35);
			break;
		}
		default:
			break;
		}
	}

	public final void setTableType(int tableId) {
		(new StringBuilder("seqtable id = ")).append(tableId);
		com.melnero.gpad.util.Logger.releaseResources();
		int columnSize;
		// Id 1 maps to type 4, id 2 to type 1, anything else to 0. Choosing the same resulting
		// type again flips sortType from 0 to 1 and back: with tableType 4 and sortType 0,
		// setTableType(1) gives 1 and a second call gives 0, while switching to id 2 gives 0.
		switch(tableId){
		case 1:
			columnSize = 4;
			break;
		case 2:
			columnSize = 1;
			break;
		default:
			columnSize = 0;
			break;
		}
		//再次选择同一排序表时切换排序类型
		if(columnSize == tableType && sortType == 0)
			sortType = 1;
		else
			sortType = 0;
		tableType = columnSize;
		// The new table starts from the top, with both offsets zeroed, a cleared grid and a 35-row
		// first page sent with cancel set.
		scrollPosition = 0;
		lastPosition = 0;
		listTable.clearData();
		listTable.resetVerticalScroll();
		listTable.setSortOrder(sortType);
		visibleRows = 35;
		sendRequest(true);
	}
}
