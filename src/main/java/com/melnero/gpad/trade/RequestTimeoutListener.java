package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.brameria.gpad.R;

final class RequestTimeoutListener implements
		android.content.DialogInterface.OnClickListener {

	RequestTimeoutListener(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	/**
	 * An order request timed out; shows today's entrustments so the user can see whether it was
	 * placed.
	 */
	public final void onClick(DialogInterface dialoginterface,
			int i) {
		frame.setCustomTitle(frame.getString(R.string.daily_entrustment));
		frame.showFundPage(257);
	}

	final TradeMainMenuFrame frame;
}
