/*
 * Builds the main screen's title bar on top of TitleBar. Like the account bar, it looks up the
 * login, register, login-name and logout buttons with their dividers. It inflates its own main
 * layout and can show a logo. Only login and register are added to the left side. The login-name
 * and logout buttons are reached through getters.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.brameria.gpad.R;

/**
 * 
 * 主界面的导航条
 */
public final class MainTitleBar extends TitleBar {

    /** 登录按钮 */
    private Button loginButton;

    /** 登录和注册之间的分割线按钮 */
    private Button registerDivider;

    /** 登录用户名按钮 */
    private Button loginNameButton;

    /** 注销按钮 */
    private Button logoutButton;

    /** 登录用户名和注销之间的分割线按钮 */
    private Button logoutDivider;

    /** 注册按钮 */
    private Button registerButton;
    /**
     * This is set only inside createView, and only when the logo is made visible.
     */
    private View logoView;
    public MainTitleBar(Activity activity) {
        // The lookups read rootView after the superclass constructor has returned; each cast
        // assumes a Button in the layout.
        super(activity);
        loginButton = (Button) rootView.findViewById(R.id.denglu_button);
        registerButton = (Button) rootView.findViewById(R.id.zhuce_button);
        registerDivider = (Button) rootView.findViewById(R.id.fengge_img_view_denglu_zhuce);

        loginNameButton = (Button) rootView.findViewById(R.id.loginname_button);
        logoutButton = (Button) rootView.findViewById(R.id.zhuxiao_button);

        logoutDivider = (Button) rootView.findViewById(R.id.fengge_img_view_loginname_zhuxiao);

        addLeftView(loginButton);
        addLeftView(registerButton);

        // 交易登录状态，目前未使用
        boolean tradeLogin = GlobalState.isTradeLogin;

    }

    @Override
    protected View createView() {
        View titlebar=inflater.inflate(R.layout.main_titlebar_layout, null);
        // The logo keeps the visibility set in the layout unless the application's package name
        // contains the substring tested here, in which case it is made visible.
        if(activity.getPackageName().contains("shanxi"))
        {
        	logoView=(ImageView)titlebar.findViewById(R.id.titlebar_logo);
        	logoView.setVisibility(View.VISIBLE);
        }
        return titlebar;
    }

    @Override
    protected TextView createTitleTextView() {
        return (TextView) rootView.findViewById(R.id.middle_title_name_txt);
    }

    /**
     * 获取loginNameButton按钮.
     * 
     * @return Button loginNameButton按钮
     */
    public Button getLoginNameButton() {
        return loginNameButton;
    }

    /**
     * 获取logoutButton按钮.
     * 
     * @return Button logoutButton按钮
     */
    public Button getLogoutButton() {
        return logoutButton;
    }

}
