/*
 * Shows the cached account labels and values in a content dialog, then asks the server for fresh
 * user info.
 */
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
        // The dialog is created once and reused. Its width is half of setting_view_width; for
        // example, 600 px becomes 300 after the shift.
        if(this.screen.contentDialog == null) {
            this.screen.contentDialog = new com.melnero.gpad.ui.component.ContentDialog(this.screen, com.melnero.gpad.util.CommonUtils.getDimensionPixels(this.screen, R.dimen.setting_view_width) >> 1);
            this.screen.contentDialog.alignLeft();
        }

        this.screen.contentDialog.setTitle("账户信息");
        this.screen.contentDialog.setMessage(com.melnero.gpad.GlobalState.accountInfoLabels);
        this.screen.contentDialog.setSubtitle(com.melnero.gpad.GlobalState.accountInfoValues);
        this.screen.contentDialog.show(this.screen.getContentPanel().getContainer());
        // The request is made after the dialog is shown, so the dialog first displays whatever was
        // last stored in GlobalState.
        PartstaticScreen.requestUserInfo(this.screen);
    }
}
