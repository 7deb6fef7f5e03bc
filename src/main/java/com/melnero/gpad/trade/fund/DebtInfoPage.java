/*
 * Shows credit account indicators as a grid of label/value cells. loadView inflates the layout and
 * asks the app core for credit info. The reply arrives as message 12327 carrying a ListPage whose
 * items hold pageSize String[][] columns, each with pageNo rows of two strings. handleMessage
 * replaces null cells with a space, sets two grid columns per data column, binds a new
 * SimpleAdapter to a fresh items list, and calls fillGrid to add the cells.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.model.ListPage;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 负债考核指标
 * 
 */
public final class DebtInfoPage extends TradePage {
	private GridView gridView;
	protected SimpleAdapter adapter;
	private ListPage list;

	public DebtInfoPage(LinearLayout contentLayout,
			TradeBaseActivity tradeBaseActivity) {
		super(contentLayout, tradeBaseActivity);
	}

	/**
	 * Emits one grid row per ListPage row: for each column, index 1 and then index 0. With
	 * columnCount 3 and pageNo 2, 12 cells are added, six per row, matching
	 * setNumColumns(columnCount * 2).
	 */
	private void fillGrid() {
		for (int j = 0; j < list.pageNo; j++) {
			String[] ss = new String[columnCount * 2];
			for (int column = 0; column < columnCount; column++) {
				// 显示列名
				ss[column * 2] = ((String[][]) list.items.get(column))[j][1];
				// 显示数据
				ss[column * 2 + 1] = ((String[][]) list.items.get(column))[j][0];
			}

			for (String s : ss) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ItemText", s);
				items.add(map);
			}
		}

		// The adapter was bound to the items list before the list was filled, so it must be told
		// the data changed.
		adapter.notifyDataSetChanged();
	}

	private int columnCount;
	private View dialogView;
	protected ArrayList items;

	@Override
	public void loadView() {
		container.removeAllViews();
		dialogView = inflater.inflate(R.layout.debtinfo_layout, null);
		container.addView(dialogView);
		gridView = (GridView) dialogView.findViewById(R.id.gridview);
		// Nothing is shown in the grid until the 12327 reply reaches handleMessage.
		activity.getAppCore().queryCreditInfo();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 12327:
			list = (ListPage) msg.obj;
			// With no items a toast is shown, and the grid keeps whatever adapter it had before.
			if (list.items == null || list.items.size() == 0) {
				UiHelper.showToast("暂无数据", activity);
				return;
			}
			if (list.items.size() > 0) {
				for (int j = 0; j < list.pageSize; j++) {
					for (int k = 0; k < list.pageNo; k++) {
						for (int l = 0; l < 2; l++) {
							// The loops expect at least pageSize entries in items and pageNo rows
							// of two cells in each; a missing string becomes " ".
							if (((String[][]) list.items.get(j))[k][l] == null) 
								((String[][]) list.items.get(j))[k][l] = " ";
						}
					}
				}
				// fillGrid reads columnCount, so it has to be set before the call below.
				columnCount = list.pageSize;
				gridView.setNumColumns(columnCount * 2);
			}
			items = new ArrayList();
			adapter = new SimpleAdapter(activity, items, R.layout.griditem,
					new String[] { "ItemText" },
					new int[] { R.id.ItemText });
			gridView.setAdapter(adapter);
			fillGrid();
			break;
		}
	}

	@Override
	public void refreshTable() {
		
	}
}
