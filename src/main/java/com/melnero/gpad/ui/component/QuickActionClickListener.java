package com.melnero.gpad.ui.component;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.trade.PadMobileLogin;
import com.melnero.gpad.trade.PadQuickBuySell;
import com.melnero.gpad.trade.PadTradeLoginGuangfa;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.view.MinuteScreen;

/**
 * Handles taps in the four-icon quick action menu. On a MinuteScreen, each position closes the
 * menu and then opens either the trade screen for that action, when a trade client exists, or a
 * login screen chosen by GlobalState.frozenText. On any other screen the tap only closes the menu.
 */
final class QuickActionClickListener implements AdapterView.OnItemClickListener {
    final QuickActionMenu owner;

    QuickActionClickListener(QuickActionMenu menu) {
        this.owner = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // This stays true off a MinuteScreen, so QuickActionDismissListener does not refresh the
        // menu; the MinuteScreen branches set it back to false first, so there the dismissal does
        // refresh it.
        this.owner.selectionMade = true;
        Bundle bundle;
        if (position == 0) {
            if (this.owner.activity instanceof MinuteScreen) {
                this.owner.selectionMade = false;
                this.owner.popup.dismiss();
                // biz_type carries the tapped position (0 here, 1 and 2 in the next branches) and
                // is passed along with the last input as codes.
                if (TradeSession.hasTradeClient()) {
                    bundle = new Bundle();
                    bundle.putInt("biz_type", 0);
                    bundle.putString("codes", GlobalState.lastInput);
                    this.owner.activity.openScreen(PadQuickBuySell.class, bundle);
                } else if (GlobalState.frozenText.equals("0")) {
                    this.owner.activity.openScreen(PadMobileLogin.class);
                } else {
                    this.owner.activity.openScreen(PadTradeLoginGuangfa.class);
                }
            } else {
                // A screen other than MinuteScreen gets no action: the menu just closes with
                // selectionMade still true.
                this.owner.popup.dismiss();
            }
        } else if (position == 1) {
            if (this.owner.activity instanceof MinuteScreen) {
                this.owner.selectionMade = false;
                this.owner.popup.dismiss();
                if (TradeSession.hasTradeClient()) {
                    bundle = new Bundle();
                    bundle.putInt("biz_type", 1);
                    bundle.putString("codes", GlobalState.lastInput);
                    this.owner.activity.openScreen(PadQuickBuySell.class, bundle);
                } else if (GlobalState.frozenText.equals("0")) {
                    this.owner.activity.openScreen(PadMobileLogin.class);
                } else {
                    this.owner.activity.openScreen(PadTradeLoginGuangfa.class);
                }
            } else {
                this.owner.popup.dismiss();
            }
        } else if (position == 2) {
            if (this.owner.activity instanceof MinuteScreen) {
                this.owner.selectionMade = false;
                this.owner.popup.dismiss();
                if (TradeSession.hasTradeClient()) {
                    bundle = new Bundle();
                    bundle.putInt("biz_type", 2);
                    // Unlike positions 0 and 1, no codes value is added here.
                    this.owner.activity.openScreen(PadQuickBuySell.class, bundle);
                } else if (GlobalState.frozenText.equals("0")) {
                    this.owner.activity.openScreen(PadMobileLogin.class);
                } else {
                    this.owner.activity.openScreen(PadTradeLoginGuangfa.class);
                }
            } else {
                this.owner.popup.dismiss();
            }
        } else if (position == 3) {
            if (this.owner.activity instanceof MinuteScreen) {
                this.owner.selectionMade = false;
                this.owner.popup.dismiss();
                if (TradeSession.hasTradeClient()) {
                    // Position 3 opens the trade main menu and finishes the current activity
                    // instead of passing a bundle.
                    this.owner.activity.openScreen(TradeMainMenuFrame.class);
                    this.owner.activity.finish();
                } else if (GlobalState.frozenText.equals("0")) {
                    this.owner.activity.openScreen(PadMobileLogin.class);
                } else {
                    this.owner.activity.openScreen(PadTradeLoginGuangfa.class);
                }
            } else {
                this.owner.popup.dismiss();
            }
        }
    }
}
