/*
 * Watches the fund code field on the fund trade page. Once exactly six characters are present, it
 * asks the app core to look the code up; at any other length it blanks the fund name and available
 * fields.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 基金交易页 - 监听基金代码输入
 * 基金代码为6位字符，完整输入后查询基金信息
 *
 */
final class FundTradeCodeWatcher implements TextWatcher {

    final FundTradeView owner;

    FundTradeCodeWatcher(FundTradeView owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** 监听基金代码输入 */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // 基金代码输入完整，根据基金代码查询基金信息
        if (s.length() == 6) {
            owner.activity.getAppCore().queryStockInfo(s.toString());
        } else {
            // Any length other than six, including deleting a single character, clears the derived
            // values, so a name or balance from the previous code does not linger.
            owner.fundNameInput.setText("");
            owner.availableCapitalInput.setText("");
        }
    }
    
}
