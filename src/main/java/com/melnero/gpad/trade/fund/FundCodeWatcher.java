/*
 * Watches the fund code field. A six-character code starts a fund lookup, and any other length
 * clears the fields filled by an earlier lookup, which differ by the page's mode.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class FundCodeWatcher implements TextWatcher {
	final FundOperationPage owner;

	FundCodeWatcher(FundOperationPage fundOperationpPage) {
		owner = fundOperationpPage;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (s.length() == 6) {
			owner.activity.getAppCore().queryFund(s.toString());
		} else {
			owner.fundNameEdit.setText("");
			// Redemption (281) clears net worth, status, trade and available amounts; conversion
			// (283) clears company, trade and available amounts; any other mode clears only the
			// name.
			if (owner.mode == 281) {
				owner.netWorthEdit.setText("");//上一期净值
				owner.statusEdit.setText("");//基金状态
				owner.tradeAmountEdit.setText("");//交易份额
				owner.availableEdit.setText("");//可用份额
			} else if (owner.mode == 283) {
				//转换：基金公司 基金名称 基金代码 转入名称 转入代码 交易金额 
				owner.fundCompanyEdit.setText("");
				owner.tradeAmountEdit.setText("");
				owner.availableEdit.setText("");
			}
		}
	}
}
