package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * 账户信息点击监听器
 */

final class AccountInfoClickListener implements View.OnClickListener {

	/**
	 * 外部类引用
	 */
	final HangqingListScreen screen;
	
	/**
	 * 构造函数
	 */
	AccountInfoClickListener(HangqingListScreen screen){
		this.screen = screen;
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public final void onClick(View view) {
		// The panel is built once at half the setting_view_width dimension and kept on the screen.
		// Each click refreshes its text from GlobalState, shows it, then requests score and level (2910).
		if (screen.infoPanel == null) {
			int width = CommonUtils.getDimensionPixels(screen, R.dimen.setting_view_width) >> 1;
			screen.infoPanel = new ContentDialog(screen, width);
			screen.infoPanel.alignLeft();
		}
		screen.infoPanel.setTitle("账户信息");
		screen.infoPanel.setMessage(GlobalState.accountInfoLabels);
		screen.infoPanel.setSubtitle(GlobalState.accountInfoValues);
		screen.infoPanel.show(screen.getContentPanel().getContainer());
		HangqingListScreen.requestUserScore(screen);
	}
}
