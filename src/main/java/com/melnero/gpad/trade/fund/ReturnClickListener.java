/*
 * The return button asks for confirmation before leaving the questionnaire. Only the positive
 * button gets a listener, QuitDialogListener; the negative button gets none.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.util.CommonUtils;

final class ReturnClickListener implements View.OnClickListener {
	final RiskEvaluationPage page;

	ReturnClickListener(RiskEvaluationPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
        CommonUtils.createDialog(this.page.activity, "信息提示", "确定要退出答题吗？", "确定", "取消", new QuitDialogListener(this.page), null).show();
	}
}
