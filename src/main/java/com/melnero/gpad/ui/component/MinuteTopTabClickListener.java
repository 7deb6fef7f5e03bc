/*
 * Handles a click on one of MinuteInfoPanel's top tabs. It moves the highlight to the clicked tab
 * and loads that tab's URL through loadRightUrl. A click on the tab that is already current is
 * ignored.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.brameria.gpad.R;

/**
 * 顶部tab点击事件
 *
 */
final class MinuteTopTabClickListener implements View.OnClickListener {

	private final int tabIndex;
	final MinuteInfoPanel panel;
	
	/**
	 * 
	 * @param panel
	 * @param tabIndex
	 */
	MinuteTopTabClickListener(MinuteInfoPanel panel, int tabIndex){
		this.panel = panel;
		this.tabIndex = tabIndex;
	}

	@Override
	public void onClick(View v) {
		this.panel.selectedTopTab = this.tabIndex;
		// selectedTopTab is written even when it is unchanged; only a real change reloads.
		if(this.panel.currentTopTab != this.panel.selectedTopTab){
			this.panel.topTabImages[this.panel.currentTopTab].setImageResource(R.drawable.info_top_tab_normal);
			this.panel.topTabImages[this.panel.selectedTopTab].setImageResource(R.drawable.info_top_tab_select);
			this.panel.currentTopTab = this.panel.selectedTopTab;
			this.panel.loadRightUrl();
		}
	}

}
