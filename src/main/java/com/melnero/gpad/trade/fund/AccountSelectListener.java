/*
 * Callback that receives the account string picked from the account list.
 */
package com.melnero.gpad.trade.fund;

/** 选中账号响应 */
public interface AccountSelectListener {
    void onSelected(Object selected);
}
