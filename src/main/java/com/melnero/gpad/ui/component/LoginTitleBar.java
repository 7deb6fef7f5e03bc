/*
 * A title bar built from the later-stock-list title layout, with a clear-list button on the right
 * and the subscriber buttons. The TitleBar constructor runs first. It inflates rootView through
 * createView, adds the search and refresh buttons, finds the title view and sets which subscriber
 * buttons are visible, so rootView is ready for the lookups here.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.brameria.gpad.R;

/**
 * Title bar with login, register and logout buttons
 */
public final class LoginTitleBar extends TitleBar {
	
	private Button clearLaterListButton;
	private Button loginButton;
	private Button registerButton;
	private Button loginRegisterDivider;
	private Button loginNameButton;
	private Button logoutButton;
	private Button logoutDivider;

	/**
     * Constructor
     */
    public LoginTitleBar(Activity activity) {
	    super(activity);
	    
	    clearLaterListButton = (Button)rootView.findViewById(R.id.clear_later_list_button);
	    // addRightView inserts at the front, so the right views become clear-list, refresh, then
	    // search, and setRightClickListener(0, ...) targets the clear-list button.
	    addRightView(clearLaterListButton);
	    loginButton = (Button)rootView.findViewById(R.id.denglu_button);
	    registerButton = (Button)rootView.findViewById(R.id.zhuce_button);
	    loginRegisterDivider = (Button)rootView.findViewById(R.id.fengge_img_view_denglu_zhuce);
	    loginNameButton = (Button)rootView.findViewById(R.id.loginname_button);
        logoutButton = (Button)rootView.findViewById(R.id.zhuxiao_button);
        logoutDivider = (Button)rootView.findViewById(R.id.fengge_img_view_loginname_zhuxiao);
	    
        // Left index 0 is loginButton and index 1 is registerButton for setLeftClickListener.
        addLeftView(loginButton);
        addLeftView(registerButton);
        
        if (GlobalState.isTradeLogin) {
            
        }
    }

    @Override
    protected final View createView() {
	    return inflater.inflate(R.layout.later_stock_list_title_layout, null);
    }

    @Override
    protected final TextView createTitleTextView() {
	    return (TextView)rootView.findViewById(R.id.middle_title_name_txt);
    }

    public final Button getLoginNameButton() {
        return loginNameButton;
    }

    public final Button getLogoutButton() {
        return logoutButton;
    }
}
