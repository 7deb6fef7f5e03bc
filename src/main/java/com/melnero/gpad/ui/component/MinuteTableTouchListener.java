/*
 * Forwards each touch on the stock table's scroll view to the table, returning false so the
 * ScrollView still handles it.
 */
package com.melnero.gpad.ui.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * 表格触摸
 *
 */
final class MinuteTableTouchListener implements View.OnTouchListener {

	final MinuteInfoPanel panel;
	MinuteTableTouchListener(MinuteInfoPanel panel){
		this.panel = panel;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.panel.stockTable.handleTouch(event);
		return false;
	}

}
