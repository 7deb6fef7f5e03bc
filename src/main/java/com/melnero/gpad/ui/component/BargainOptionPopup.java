/*
 * Shows a centred, focusable popup with a radio group of bargain options, and hands the chosen
 * option and a trimmed code to FinancingSecuritiesFrame. The private constructor builds the window
 * and attaches a TradeTypeCheckListener, built with this instance, to the radio group. The public
 * constructor also stores the code. show() displays the window after construction, and
 * onOptionSelected closes it before switching screens.
 */
package com.melnero.gpad.ui.component;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.trade.FinancingSecuritiesFrame;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

public final class BargainOptionPopup {
	
	int selectedIndex = 0;
	private WindowActivity activity;
	private LayoutInflater inflater;
	PopupWindow popupWindow;
	private String code;
	private int popupWidth;
	private int popupHeight;
	private View contentView;
	private RadioGroup optionGroup;
	
	/**
	 * The window is sized from the two dimension resources and given a background drawable.
	 * update() applies the focus and touch settings to a window that already exists.
	 */
	private BargainOptionPopup(WindowActivity activity){
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		popupWidth = CommonUtils.getDimensionPixels(this.activity, R.dimen.custom_select_win_width);
		popupHeight = CommonUtils.getDimensionPixels(this.activity, R.dimen.custom_select_win_height);
		contentView = inflater.inflate(R.layout.bargain_options, null);
		popupWindow =  new PopupWindow(contentView, popupWidth, popupHeight);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(R.color.touming_color)));
		popupWindow.update();
		
		optionGroup = (RadioGroup)contentView.findViewById(R.id.radioGroupBargainOption);
		optionGroup.setOnCheckedChangeListener(new TradeTypeCheckListener(this));
	}

	public BargainOptionPopup(WindowActivity activity, String code) {
		this(activity);
		// Drops the first two characters, so "xy1234" becomes "1234". A null code, or one of two
		// or fewer characters, leaves code null, and that null is what goes into the bundle.
		if (code != null && code.length() > 2) {
			this.code = code.substring(2);
		}
	}

	public final void show() {
		popupWindow.showAtLocation(activity.getContentPanel().getContainer(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Dismisses the window before opening the next screen, so it is not left attached to the
	 * activity being finished. The bundle carries the option under "bargain_type" and the code
	 * under "bargain_code", and the current activity finishes only after the new screen is
	 * requested.
	 */
	protected final void onOptionSelected(int option){
		popupWindow.dismiss();
		Bundle bundle = new Bundle();
		bundle.putInt("bargain_type", option);
		bundle.putString("bargain_code", code);
		activity.openScreen(FinancingSecuritiesFrame.class, bundle);
		activity.finish();
	}
}
