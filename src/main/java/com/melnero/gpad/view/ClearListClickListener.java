package com.melnero.gpad.view;

import android.view.View;

import java.util.Vector;

import com.melnero.gpad.GlobalState;

/**
 * 该类主要是清理自选股列表
 * 
 * 
 */
public final class ClearListClickListener implements View.OnClickListener {

	/**
	 * Clicking replaces the shared list with a new empty Vector and saves it before the table is
	 * emptied; no new request is sent.
	 */
	final QuoteTableScreen screen;

	public ClearListClickListener(QuoteTableScreen QuoteTableScreen) {
		this.screen = QuoteTableScreen;
	}

	/**
	 * 按钮的点击事件
	 */
	public final void onClick(View view) {
		// 给later附一个新的数组
		GlobalState.laterStockList = new Vector();
		// 保存此列表
		GlobalState.saveLaterList();
		// 更新界面信息
		screen.table.clearData();
	}

}
