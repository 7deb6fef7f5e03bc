/*
 * Handles taps in the trade-outside list and records each tapped position. In state 0, tapping a
 * row after the first marks a pending selection. Tapping the first row swaps the list to the
 * account names and shows the picker. In state 1, the tapped account is selected by name.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.melnero.gpad.trade.TradeSession;

final class TradeOutsideItemClickListener implements
		AdapterView.OnItemClickListener {

	final TradeOutsideScreen screen;

	TradeOutsideItemClickListener(TradeOutsideScreen screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TradeOutsideScreen.seqId = position;
		// Example: position 3 gives selectedIndex 2, while position 0 gives -1 and takes the
		// picker branch.
		int selectedIndex = position - 1;
		if (this.screen.state == 0) {
			if (selectedIndex >= 0) {
				screen.markSelectionPending();
				TradeOutsideScreen.selectedIndex = selectedIndex;
				return;
			}
			screen.listView.setAdapter(new ArrayAdapter<String>(this.screen,
					android.R.layout.simple_list_item_1, TradeSession.accountNames));
			screen.showAccountPicker();
			TradeOutsideScreen.refreshCache();
			return;
		} else if (this.screen.state == 1) {
			// selectedIndex + 1 equals position, so the name comes from the tapped row; the entry
			// "无" is skipped.
			String name = TradeSession.accountNames[(selectedIndex + 1)];
			if (!name.equals("无")) {
				this.screen.selectByName(name);
				TradeOutsideScreen.refreshCache();
			}
		}
	}
}
