/*
 * Shows the risk level saved by RiskEvaluationPage's last result reply. When none is stored, it
 * shows a toast asking for an evaluation first. It handles no messages.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

public final class RiskResultPage extends TradePage {

    private LinearLayout contentLayout;
    private TextView resultView;

    public RiskResultPage(LinearLayout container, TradeBaseActivity activity) {
        super(container, activity);
    }

    @Override
    public final void loadView() {
        this.container.removeAllViews();
        this.contentLayout = (LinearLayout) this.inflater.inflate(R.layout.transaction_fund_risk_info_new, null);
        this.container.addView(this.contentLayout);
        this.resultView = (TextView) this.activity.findViewById(R.id.tv_result);
        // Both null and empty mean that no evaluation has finished in this process, since
        // riskLevel is static and is set by the questionnaire's result reply.
        if (RiskEvaluationPage.riskLevel != null && !RiskEvaluationPage.riskLevel.equals("")) {
            this.resultView.setText("当前您的风险等级类型为：" + RiskEvaluationPage.riskLevel);
        } else {
            UiHelper.showToast("没有信息，请先进行风险测评", this.activity);
        }

    }

    @Override
    public final void handleMessage(Message msg) {
    }

    @Override
    public final void refreshTable() {
    }
}
