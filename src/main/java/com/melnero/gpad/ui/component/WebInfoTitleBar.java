/*
 * Title bar for web-info screens. It registers the back and forward buttons on the right and the
 * login and register buttons on the left. It then looks up the account, logout and separator
 * buttons and hides all six login and account buttons. The two getters expose the account and
 * logout buttons; nothing in this class makes a hidden button visible again.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.brameria.gpad.R;

/**
 * 网页导航条
 *
 */
public final class WebInfoTitleBar extends TitleBar {
	
	/**
	 * 后退按钮
	 */
	private Button backStepButton;
	/**
	 * 前进按钮
	 */
	private Button forwardStepButton;
	/**
	 * 登录按钮
	 */
	private Button loginButton;
	/**
	 * 注册按钮
	 */
	private Button registerButton;
	/**
	 * 登录注册分割线
	 */
	private Button registerSeparator;
	/**
	 * 帐号按钮
	 */
	private Button accountNameButton;
	/**
	 * 登出按钮
	 */
	private Button logoutButton;
	/**
	 * 登出分割线
	 */
	private Button logoutSeparator;

	/**
	 * 当前activity
	 * @param activity
	 */
	public WebInfoTitleBar(Activity activity){
		super(activity);
	}

	/**
	 * 按钮绑定
	 */
	@Override
	protected void initButtons() {
		// The base setup runs first; every lookup below reads rootView.
		super.initButtons();
		// 后退
		backStepButton = (Button) rootView.findViewById(R.id.backstep_button);
		// 前进
		forwardStepButton = (Button) rootView.findViewById(R.id.forwardstep_button);
		// 显示后退和前进按钮
		addRightView(backStepButton);
		addRightView(forwardStepButton);
		// 登录
		loginButton = (Button) rootView.findViewById(R.id.denglu_button);
		// 注册
		registerButton = (Button) rootView.findViewById(R.id.zhuce_button);
		// 分割线
		registerSeparator = (Button) rootView.findViewById(R.id.fengge_img_view_denglu_zhuce);
		// 帐号按钮
		accountNameButton = (Button) rootView.findViewById(R.id.loginname_button);
		// 登出按钮
		logoutButton = (Button) rootView.findViewById(R.id.zhuxiao_button);
		// 分割线
		logoutSeparator = (Button) rootView.findViewById(R.id.fengge_img_view_loginname_zhuxiao);
		// 显示登录按钮和注册按钮
		addLeftView(loginButton);
		addLeftView(registerButton);
		// 读取交易登录状态，结果未使用
		boolean tradeLogin = GlobalState.isTradeLogin;
		// Runs last, after login and register are registered, so all six start GONE even though
		// two of them were added to the left side.
		hideButtons();
	}

	/**
	 * 创建布局
	 */
	@Override
	protected View createView() {
		return inflater.inflate(R.layout.webinfo_titlebar_layout, null);
	}

	/**
	 * 标题栏框
	 */
	@Override
	protected TextView createTitleTextView() {
		// Looks up the title in rootView, so it depends on createView's layout being in place.
		return (TextView) rootView.findViewById(R.id.middle_title_name_txt);
	}
	
	/**
	 * 获取帐号按钮
	 * @return
	 */
	public final Button getAccountNameButton(){
		return this.accountNameButton;
	}
	
	/**
	 * 获取登出按钮
	 * @return
	 */
	public final Button getLogoutButton(){
		return this.logoutButton;
	}
	
	/**
	 * 隐藏所有按钮
	 */
	public final void hideButtons(){
		// Uses GONE rather than INVISIBLE, so the hidden buttons take up no space in the bar.
		loginButton.setVisibility(View.GONE);
		registerButton.setVisibility(View.GONE);
		registerSeparator.setVisibility(View.GONE);
		accountNameButton.setVisibility(View.GONE);
		logoutButton.setVisibility(View.GONE);
		logoutSeparator.setVisibility(View.GONE);
	}
}
