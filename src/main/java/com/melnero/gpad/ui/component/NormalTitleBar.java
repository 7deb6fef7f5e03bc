/*
 * Plain title bar inflated from the normal layout. It has a back button as left view 0, and the
 * base initButtons adds the search and refresh buttons on the right.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.gpad.R;

/**
 * Normal titlebar
 */
public final class NormalTitleBar extends TitleBar {
	
	private Button backButton;

	/**
     * NormalTitleBar
     */
    public NormalTitleBar(Activity activity) {
	    super(activity);
	    
	    // rootView is already set here because the TitleBar constructor inflates it before this
	    // body runs.
	    backButton = (Button)rootView.findViewById(R.id.back_button);
        addLeftView(backButton);
    }

    @Override
    protected final View createView() {
	    return inflater.inflate(R.layout.normal_titlebar_layout, null);
    }

    @Override
    protected final TextView createTitleTextView() {
	    return (TextView)rootView.findViewById(R.id.middle_title_name_txt);
    }

}
