package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

final class AccountInfoMenuClickListener implements View.OnClickListener {

	final HangqingListScreen screen;
	
	AccountInfoMenuClickListener(HangqingListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		// The panel is created lazily at half setting_view_width and reused. Each click refreshes
		// its text from GlobalState before showing it and requests score and level (2910).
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
