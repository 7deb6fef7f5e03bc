/*
 * Passes one row's account string to the owning adapter's select listener when that row's delete
 * icon is clicked. The row position is fixed when getView builds the listener, and the string is
 * read from the adapter's list at click time.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/** 账号列表 - 点击删除账号 */
final class AccountDeleteClickListener implements View.OnClickListener {

    final AccountListAdapter owner;
    private final int position;

    AccountDeleteClickListener(AccountListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        String account = (String) owner.items.get(position);
        if (owner.selectListener != null) {
            owner.selectListener.onSelected(account);
        }
    }
    
}
