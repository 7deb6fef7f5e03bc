package com.melnero.gpad.trade;

import android.widget.RadioGroup;

import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.common.TradeSession;
import com.brameria.gpad.R;

final class TradeTypeChangeListener implements
RadioGroup.OnCheckedChangeListener {

    final PadTradeLoginCenterNew loginCenter;

    TradeTypeChangeListener(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Common trade or stand-alone margin trade; the saved accounts are reloaded for the mode.
        if (checkedId == R.id.btn_common_trade) {
            TradeSession.setTradeMode(TradeMode.TRADE_COMMON);
        } else {
            TradeSession.setTradeMode(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES);
        }
        this.loginCenter.loadAccounts();
    }
}
