/*
 * Routes clicks on the password page's confirm button to the page's submit, where every input
 * check and the request take place.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/** 密码更新页 - 点击确认 */
final class PasswordConfirmClickListener implements View.OnClickListener {

    final PasswordUpdateView owner;

    PasswordConfirmClickListener(PasswordUpdateView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.submit();
    }
    
}
