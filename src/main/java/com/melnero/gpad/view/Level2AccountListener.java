package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * Login-name button: shows the account info dialog, then requests score and level (2910).
 */
final class Level2AccountListener implements View.OnClickListener {
    final Level2RankingScreen screen;

    Level2AccountListener(Level2RankingScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        if (this.screen._levelDialog == null) {
            this.screen._levelDialog = new ContentDialog(this.screen,
                    CommonUtils.getDimensionPixels(this.screen, R.dimen.setting_view_width) >> 1);
            this.screen._levelDialog.alignLeft();
        }
        this.screen._levelDialog.setTitle("账户信息");
        this.screen._levelDialog.setMessage(GlobalState.accountInfoLabels);
        this.screen._levelDialog.setSubtitle(GlobalState.accountInfoValues);
        this.screen._levelDialog.show(this.screen.getContentPanel().getContainer());
        Level2RankingScreen.requestUserInfo(this.screen);
    }
}
