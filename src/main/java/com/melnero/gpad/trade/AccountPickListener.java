/*
 * Turns a tap on a trader list row into a trader login on the owning PadNewAccount screen. The
 * trader name comes from the row's list_item_tv text view, and a null row is ignored.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.gpad.R;

final class AccountPickListener implements
		android.widget.AdapterView.OnItemClickListener {

	AccountPickListener(PadNewAccount padnewaccount) {
		owner = padnewaccount;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (view != null) {
			String traderName = ((TextView) view.findViewById(R.id.list_item_tv))
					.getText().toString();
			owner.openTraderLogin(traderName);
		}
	}

	final PadNewAccount owner;
}
