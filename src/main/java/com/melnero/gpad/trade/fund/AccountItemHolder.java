/*
 * Holds the text view and delete icon of one inflated account row, so a recycled row can be
 * rebound without looking its views up again.
 */
package com.melnero.gpad.trade.fund;

import android.widget.ImageView;
import android.widget.TextView;

/** 账号列表 - 列表项单元 */
final class AccountItemHolder {
    final AccountListAdapter owner;

    AccountItemHolder(AccountListAdapter owner) {
        this.owner = owner;
    }

    /** 账号 */
    TextView accountText;
    /** 删除账号 */
    ImageView deleteButton;
    
}
