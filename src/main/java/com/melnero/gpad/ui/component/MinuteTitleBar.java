/*
 * Title bar for the minute chart screen, built from its own inflated layout. It registers the
 * back, previous-stock and next-stock buttons through addLeftView, and the refresh and F10 buttons
 * through addRightView, in that order.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brameria.gpad.R;

/**
 * 分时图顶层标题栏
 *
 */
public final class MinuteTitleBar extends TitleBar {
	
	/**
	 * 返回
	 */
	private Button backButton;
	/**
	 * 上一只股票
	 */
	private ImageButton minuteUpButton;
	/**
	 * 下一只股票
	 */
	private ImageButton minuteDownButton;
	/**
	 * F10
	 */
	private Button f10Button;
	/**
	 * 刷新按钮
	 */
	private Button refreshButton2;

	/**
	 * 
	 * @param activity
	 */
	public MinuteTitleBar(Activity activity){
		super(activity);
	}

	/**
	 * 初始化按钮并加入标题栏
	 */
	@Override
	protected void initButtons() {
		// The base setup runs first; every lookup below reads rootView, which must already hold
		// this class's inflated layout.
		super.initButtons();
		backButton = (Button) rootView.findViewById(R.id.back_button);
		minuteUpButton = (ImageButton) rootView.findViewById(R.id.minute_up_arrow_button);
		minuteDownButton = (ImageButton) rootView.findViewById(R.id.minute_down_arrow_button);
		f10Button = (Button) rootView.findViewById(R.id.f10_button);
		refreshButton2 = (Button) rootView.findViewById(R.id.refresh_button);
		addLeftView(backButton);
		addLeftView(minuteUpButton);
		addLeftView(minuteDownButton);
		addRightView(refreshButton2);
		addRightView(f10Button);
	}

	/**
	 * 加载标题
	 */
	@Override
	protected View createView() {
		return inflater.inflate(R.layout.minute_screen_titlebar_layout, null);
	}

	/**
	 * 标题
	 */
	@Override
	protected TextView createTitleTextView() {
		// Reads from rootView, so it works only once createView's layout has been assigned there.
		return (TextView) rootView.findViewById(R.id.middle_title_name_txt);
	}
}
