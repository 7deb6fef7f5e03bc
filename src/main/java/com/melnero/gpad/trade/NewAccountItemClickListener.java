/*
 * Opens a trader login on PadNewAccount using the text of the tapped list row.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnero.gpad.util.Logger;

final class NewAccountItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	NewAccountItemClickListener(PadNewAccount padnewaccount) {
		owner = padnewaccount;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Row views must be TextViews for this cast to succeed. A null view skips the login.
		TextView textview = (TextView) view;
		if (textview != null) {
			textview.getText().toString();
			Logger.releaseResources();
			owner.openTraderLogin(textview.getText().toString());
		}
	}

	final PadNewAccount owner;
}
