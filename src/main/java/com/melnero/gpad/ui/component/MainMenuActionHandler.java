/*
 * Maps each main-menu index to an action for the toolbar's activity. Indices 0 to 3 and 6 close
 * the other activities and open a screen. Index 4 shows the normal popup panel and index 5 shows a
 * trade panel or opens trade screens. Index 7 shows the activity's toolbar anchored to its content
 * container. Every branch except index 4 does nothing while the activity is paused.
 */
package com.melnero.gpad.ui.component;

import android.os.Bundle;
import android.view.View;

import com.melnero.gpad.ActivityStack;
import com.melnero.gpad.UrlConfig;
import com.melnero.gpad.trade.FinancingSecuritiesFrame;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.view.HangqingListScreen;
import com.melnero.gpad.view.HomePageScreen;
import com.melnero.gpad.view.MinuteScreen;

final class MainMenuActionHandler implements MenuSelectListener {
	
	final MainMenuToolbar owner;
	
	MainMenuActionHandler(MainMenuToolbar owner) {
		this.owner = owner;
	}
	
    @Override
    public void onMenuSelect(int index) {
        if (index == 0) {
            // Home
            if (!owner.activity.isPaused()) {
                // ActivityStack.finishOthers runs before openScreen in each of these navigation
                // branches, so the other activities are closed before the new screen starts.
                ActivityStack.finishOthers(owner.activity);
                owner.activity.openScreen(HomePageScreen.class, true);
            }
        } else if (index == 1) {
            // Market
            if (!owner.activity.isPaused()) {
                ActivityStack.finishOthers(owner.activity);
                Bundle bundle = new Bundle();
                // 1100 is the id that MainMenuToolbar.selectMenuForScreen maps to menu index 1.
                bundle.putInt("screenId", 1100);
                owner.activity.openScreen(HangqingListScreen.class, bundle, true);
            }
        } else if (index == 2) {
            if (!owner.activity.isPaused()) {
                ActivityStack.finishOthers(owner.activity);
                Bundle bundle = new Bundle();
                // 4002 is an id that selectMenuForScreen maps to menu index 2.
                bundle.putInt("screenId", 4002);
                bundle.putInt("type", 13);
                owner.activity.openScreen(HangqingListScreen.class, bundle, true);
            }
        } else if (index == 3) {
        	if (!owner.activity.isPaused()) {
        		ActivityStack.finishOthers(owner.activity);
        		Bundle bundle = new Bundle();
        		// 4001 is an id that selectMenuForScreen maps to menu index 3.
        		bundle.putInt("screenId", 4001);
        		bundle.putInt("type", 1);
        		owner.activity.openScreen(HangqingListScreen.class, bundle, true);
        	}
        } else if (index == 4) {
            // This branch skips the paused check. updatePanelPosition(false) shows the normal
            // panel without hiding it first.
            owner.panelMode = 0;
            owner.updatePanelPosition(false);
        } else if (index == 5) {
            // Trade
            if (!owner.activity.isPaused()) {
                // minutePanel exists only when the toolbar belongs to a MinuteScreen, so this
                // early return is the only route to panel mode 1.
                if (owner.activity instanceof MinuteScreen) {
                    // the minute screen's quick-trade panel (buy, sell, cancel, trade menu)
                    owner.panelMode = 1;
                    owner.updatePanelPosition(false);
                    return;
                }
            	ActivityStack.finishExemptActivities();
                // Both arms take the same steps. With a trade client, the stand-alone
                // financing-securities mode opens FinancingSecuritiesFrame and any other mode
                // opens TradeMainMenuFrame. Without a client, openTradeLogin decides.
                if (owner.activity instanceof TradeMainMenuFrame || owner.activity instanceof MinuteScreen) {
                    if (TradeSession.hasTradeClient()) {
                        if (TradeSession.getTradeMode().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
                            owner.activity.openScreen(FinancingSecuritiesFrame.class, false);
                        } else {
                            owner.activity.openScreen(TradeMainMenuFrame.class, false);
                        }
                    } else {
                        // openTradeLogin shows the trade panel when the trade flag is set, and
                        // otherwise opens a login screen.
                        owner.openTradeLogin();
                    }
                } else {
                    // Either open the trade main menu when logged in or the trade login screen
                    if (TradeSession.hasTradeClient()) {
                        if (TradeSession.getTradeMode().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
                            owner.activity.openScreen(FinancingSecuritiesFrame.class, false);
                        } else {
                            owner.activity.openScreen(TradeMainMenuFrame.class, false);
                        }
                    } else {
                        owner.openTradeLogin();
                    }
                }
            }
        } else if (index == 6) {
            // News
            if (!owner.activity.isPaused()) {
                ActivityStack.finishOthers(owner.activity);
                // Open the news browser
                String url = UrlConfig.newsUrl;
                // Opens the news url with screen id 6001, which selectMenuForScreen maps to index
                // 6, and then finishes the current activity.
                UrlNavigator.navigateWithScreenId(owner.activity, url, null, 6001);
                owner.activity.finish();
            }
       } else if (index == 7) {
            if (!owner.activity.isPaused()) {
                // The container is cast to View to serve as the anchor for the toolbar popup.
                owner.activity.getToolbar().showAnchored(
                        (View) owner.activity.getContentPanel().getContainer());
            }
        }
    }
}
