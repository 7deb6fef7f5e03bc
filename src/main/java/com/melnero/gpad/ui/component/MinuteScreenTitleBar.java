/*
 * Title bar for the minute screen, inflated from its own layout. Its left views are back, up-arrow
 * and down-arrow, and F10 and refresh are added on the right. The TitleBar constructor calls
 * initButtons before this constructor's body runs. The button fields must therefore stay without
 * initializers, or Java would clear the values set during the super call.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brameria.gpad.R;

/**
 * Minute screen title bar
 */
public final class MinuteScreenTitleBar extends TitleBar {

    private Button backButton;
    private Button refreshButton3;
    private Button f10Button;
    private ImageButton upArrowButton;
    private ImageButton downArrowButton;

    /**
     * Minute screen title bar
     */
    public MinuteScreenTitleBar(Activity activity) {
        super(activity);
    }
    
    @Override
    protected final void initButtons() {
        // Once the base search and refresh are added, addRightView puts each view at the front.
        // The right list becomes F10, refresh, the same refresh view again, then search, because
        // refresh_button is looked up twice; index 0 is F10.
        super.initButtons();
        
        backButton = (Button) rootView.findViewById(R.id.back_button);
        upArrowButton = (ImageButton) rootView.findViewById(R.id.minute_up_arrow_button);
        downArrowButton = (ImageButton) rootView.findViewById(R.id.minute_down_arrow_button);
        f10Button = (Button) rootView.findViewById(R.id.f10_button);
        refreshButton3 = (Button) rootView.findViewById(R.id.refresh_button);
        addLeftView(backButton);
        addLeftView(upArrowButton);
        addLeftView(downArrowButton);
        addRightView(refreshButton3);
        addRightView(f10Button);
    }

    @Override
    protected final View createView() {
        return inflater.inflate(R.layout.minute_screen_titlebar_layout, null);
    }

    @Override
    protected final TextView createTitleTextView() {
        return (TextView)rootView.findViewById(R.id.middle_title_name_txt);
    }
}
