/*
 * Handles a click on one of MinuteInfoPanel's left tabs. It moves the highlight to the clicked tab
 * and calls showSelectedPanel, so switching to the table tab repeats the data request. A click on
 * the tab that is already current does nothing.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.brameria.gpad.R;

/**
 * 左侧tab点击事件
 *
 */
final class MinuteLeftTabClickListener implements View.OnClickListener {

	private final int tabIndex;
	final MinuteInfoPanel panel;
	
	/**
	 * 
	 * @param panel
	 * @param tabIndex
	 */
	MinuteLeftTabClickListener(MinuteInfoPanel panel, int tabIndex){
		this.panel = panel;
		this.tabIndex = tabIndex;
	}

	@Override
	public void onClick(View v) {
		this.panel.selectedLeftTab = this.tabIndex;
		if(this.panel.currentLeftTab != this.panel.selectedLeftTab){
			this.panel.leftTabImages[this.panel.currentLeftTab].setImageResource(R.drawable.info_tab_normal);
			this.panel.leftTabImages[this.panel.selectedLeftTab].setImageResource(R.drawable.info_tab_select);
			this.panel.currentLeftTab = this.panel.selectedLeftTab;
			this.panel.showSelectedPanel();
		}
	}

}
