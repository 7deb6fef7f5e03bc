/*
 * Dispatches clicks from the quick buy/sell screen's tab bar by comparing the clicked view with
 * each stored button. bizType tracks the active tab: 0 for buy, 1 for sell, and the cancel tab is
 * skipped when bizType is 2. Exit finishes the screen, and the more tab opens the main trade menu
 * and then finishes.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.brameria.gpad.R;

final class MenuClickListener implements View.OnClickListener {

    final PadQuickBuySell quickBuySell;

    MenuClickListener(PadQuickBuySell padQuickBuySell) {
        this.quickBuySell = padQuickBuySell;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.quickBuySell.exitButton) {
            this.quickBuySell.finish();
        } else if (view == this.quickBuySell.buyTab) {
            // Clicking the tab that is already active does nothing.
            if (this.quickBuySell.bizType != 0) {
                this.quickBuySell.highlightBuyTab();
                // Coming from sell, the order form is already in contentFrame and only the
                // business type changes. From any other state, the form is put back first.
                if (this.quickBuySell.bizType == 1) {
                    this.quickBuySell.setBizType(0);
                } else {
                    this.quickBuySell.contentFrame.removeAllViews();
                    this.quickBuySell.contentFrame.addView(this.quickBuySell.entrustLayout);
                    this.quickBuySell.setBizType(0);
                }
                // bizType is assigned after setBizType, so it ends at 0 whatever setBizType did.
                this.quickBuySell.bizType = 0;
            }
        } else if (view == this.quickBuySell.sellTab) {
            if (this.quickBuySell.bizType != 1) {
                this.quickBuySell.highlightSellTab();
                if (this.quickBuySell.bizType == 0) {
                    this.quickBuySell.setBizType(1);
                } else {
                    this.quickBuySell.contentFrame.removeAllViews();
                    this.quickBuySell.contentFrame.addView(this.quickBuySell.entrustLayout);
                    this.quickBuySell.setBizType(1);
                }
                this.quickBuySell.bizType = 1;
            }
        } else if (view == this.quickBuySell.cancelTab) {
            if (this.quickBuySell.bizType != 2) {
                this.quickBuySell.highlightCancelTab();
                this.quickBuySell.showQueryMode();
            }
        } else if (view == this.quickBuySell.moreTab) {
            // The pressed background is set just before the new screen opens and this one
            // finishes.
            this.quickBuySell.moreTab.setBackgroundResource(R.drawable.button_middle_pressed);
            this.quickBuySell.openScreen(TradeMainMenuFrame.class);
            this.quickBuySell.finish();
        }
    }
}
