/*
 * Title bar for the fund valuation screen. It inflates its own layout and reads the title text
 * view from it. In initButtons it adds back, minute up and minute down buttons on the left and a
 * refresh button on the right.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brameria.gpad.R;

/**
 * 基金估值标题条
 */
public final class FundTitleBar extends TitleBar {

    /** 返回按钮 */
    private Button backButton;

    /** 估值页面的上分钟按钮 */
    private ImageButton minuteUpButton;

    /** 估值页面的下分钟按钮 */
    private ImageButton minuteDownButton;

    /** 右上角的刷新按钮 */
    private Button refreshButton4;

    public FundTitleBar(Activity activity) {
        super(activity);

    }

    @Override
    protected void initButtons() {
        // The superclass setup runs first; the buttons are then looked up in rootView.
        super.initButtons();

        backButton = (Button) rootView.findViewById(R.id.back_button);
        minuteUpButton = (ImageButton) rootView.findViewById(R.id.minute_up_arrow_button);
        minuteDownButton = (ImageButton) rootView.findViewById(R.id.minute_down_arrow_button);
        refreshButton4 = (Button) rootView.findViewById(R.id.refresh_button);
        // Left views are added in the order back, minute up, minute down, which fixes their
        // left-side positions.
        addLeftView(backButton);
        addLeftView(minuteUpButton);
        addLeftView(minuteDownButton);// 基金估值才有的的按钮
        
        addRightView(refreshButton4);

    }

    @Override
    protected View createView() {
        return inflater.inflate(R.layout.fund_line_screen_titlebar_layout, null);
    }

    @Override
    protected TextView createTitleTextView() {

        return (TextView) rootView.findViewById(R.id.middle_title_name_txt);
    }

}
