package com.melnero.gpad.view;

import android.view.View;

import com.brameria.gpad.R;

final class PartstaticAccountInfoListener implements View.OnClickListener {
    final PartstaticScreen screen;

    PartstaticAccountInfoListener(PartstaticScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        if(this.screen.accountInfoDialog == null) {
            this.screen.accountInfoDialog = new com.melnero.gpad.ui.component.ContentDialog(this.screen, com.melnero.gpad.util.CommonUtils.getDimensionPixels(this.screen, R.dimen.setting_view_width) >> 1);
            this.screen.accountInfoDialog.alignLeft();
        }

        this.screen.accountInfoDialog.setTitle("账户信息");
        this.screen.accountInfoDialog.setMessage(com.melnero.gpad.GlobalState.sessionId);
        this.screen.accountInfoDialog.setSubtitle(com.melnero.gpad.GlobalState.tokenValue);
        this.screen.accountInfoDialog.show(this.screen.getContentPanel().getAnchorView());
        PartstaticScreen.access$600(this.screen);
    }
}
