package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.gpad.R;

final class AccountPickListener implements
		android.widget.AdapterView.OnItemClickListener {

	AccountPickListener(PadNewAccount padnewaccount) {
		account = padnewaccount;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		if (view != null) {
			// The text is read from the list_item_tv child, so rows here may use a compound
			// layout.
			String s = ((TextView) view.findViewById(R.id.list_item_tv))
					.getText().toString();
			account.openTraderLogin(s);
		}
	}

	final PadNewAccount account;
}
