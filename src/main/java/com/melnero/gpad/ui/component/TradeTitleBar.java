/*
 * Title bar for trade screens, built from trade_top_title_layout; its back button is registered as
 * a left view, and its title text comes from the same inflated layout.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.gpad.R;

/**
 * 交易界面标题栏
 */
public final class TradeTitleBar extends TitleBar {

    private Button backButton;

    public TradeTitleBar(Activity activity) {
        super(activity);

        // Reads rootView, which the superclass supplies.
        backButton = (Button) rootView.findViewById(R.id.back_button);

        addLeftView(backButton);
    }

    @Override
    protected View createView() {
        return inflater.inflate(R.layout.trade_top_title_layout, null);
    }

    @Override
    protected TextView createTitleTextView() {
        return (TextView) rootView.findViewById(R.id.middle_title_name_txt);
    }
}
