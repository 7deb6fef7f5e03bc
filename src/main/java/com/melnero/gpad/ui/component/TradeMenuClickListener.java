/*
 * Handles the trade menu: the chosen position sets the trade mode and the popup closes. The trader
 * name then decides between a redirect to mobile login and opening a login screen.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.ActivityStack;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.trade.PadMobileLogin;
import com.melnero.gpad.trade.PadTradeLoginGuangfa;
import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.common.TradeSession;

final class TradeMenuClickListener implements AdapterView.OnItemClickListener {
    final TradeMenuPopup owner;

    TradeMenuClickListener(TradeMenuPopup menu) {
        this.owner = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Set before dismiss so that TradeMenuDismissListener does not refresh the menu.
        this.owner.selectionMade = true;

        if (position == 0) {
            TradeSession.setTradeMode(TradeMode.TRADE_COMMON);
        } else if (position == 1) {
            TradeSession.setTradeMode(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES);
        }

        this.owner.popup.dismiss();

        // This TradeSession is the one in the trade package, not the trade.common one used above
        // to set the mode.
        String tradeKey = com.melnero.gpad.trade.TradeSession.getTraderName();

        if (!TradeDbHelper.getInstance(this.owner.activity).hasCommTrader(tradeKey)) {
            com.melnero.gpad.trade.TradeSession.selectTrader(tradeKey);
            TradeSession.redirectToMobileLogin(tradeKey, this.owner.activity);
        } else {
            // Same frozenText rule as in the quick action menu: exactly "0" opens mobile login.
            if (GlobalState.frozenText.equals("0")) {
                this.owner.activity.openScreen(PadMobileLogin.class);
            } else {
                this.owner.activity.openScreen(PadTradeLoginGuangfa.class);
            }
            ActivityStack.finishExemptActivities();
        }
    }
}
