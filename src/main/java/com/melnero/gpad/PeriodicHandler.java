/*
 * Runs one polling tick for each delivered Message against ScreenManager's current activity. It
 * first refreshes the screen. It then uses timestamps stored on ScreenManager to throttle three
 * periodic requests: account info every 60 s before initialization, init data every maxLimitC
 * seconds, and a trade heartbeat every listRowHeight seconds. Last, it advances counters, polls
 * responses and checks timeouts. Exceptions inside the throttled section are swallowed, so the
 * remaining steps still run.
 */
package com.melnero.gpad;

import android.os.Handler;
import android.os.Message;

import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.view.InitScreen;
import com.melnero.gpad.view.NoticeScreen;

public final class PeriodicHandler extends Handler {
   final ScreenManager owner;

    public PeriodicHandler(ScreenManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Ticks that arrive after ScreenManager has stopped, or before it has an activity, are
        // ignored entirely.
        if (!this.owner.running || this.owner.activity == null) {
            return;
        }

        this.owner.activity.rotateQuotes();
        this.owner.activity.refresh();
        this.owner.activity.updatePageSize();

        // 属于轮询类型定时器，需要时间间隔进行刷新
        try {
            if (!GlobalState.isInitialized && (!(this.owner.activity instanceof InitScreen)) && (!(this.owner.activity instanceof NoticeScreen))) {
                this.owner.lastMoveTime = System.currentTimeMillis();
                // 首次运行时以当前时间为起点
                if (this.owner.lastUpdateTime == 0) {
                    this.owner.lastUpdateTime = this.owner.lastMoveTime;
                }

                // Example: lastUpdateTime 10000 and lastMoveTime 70000 give 60000 ms, so a request
                // is sent and the stamp moves to 70000.
                if (this.owner.lastMoveTime - this.owner.lastUpdateTime >= 60000) {

                    this.owner.listeners.requestAccountInfo();
                    this.owner.lastUpdateTime = this.owner.lastMoveTime;
                }

            }

            if (!(this.owner.activity instanceof InitScreen)) {
                this.owner.lastTouchTime = System.currentTimeMillis();
                // Index ticker request (2207) every maxLimitC seconds. lastClickTime 0 means none sent yet, so the
                // first elapse only records the time.
                if (this.owner.lastTouchTime - this.owner.lastClickTime > GlobalState.maxLimitC * 1000) {

                    if (this.owner.lastClickTime != 0) {
                        this.owner.listeners.requestInitData();
                    }

                    this.owner.lastClickTime = this.owner.lastTouchTime;
                }
            }

            // The heartbeat is skipped on screen 3002. It also needs a trade client, trading
            // enabled and no loading indicator showing, and listRowHeight is read as seconds.
            if (this.owner.activity.screenId != 3002) {
                this.owner.lastRefreshTime = System.currentTimeMillis();
                if (TradeSession.hasTradeClient() && TradeSession.enabled
                        && (this.owner.lastRefreshTime - this.owner.lastSwipeTime >= GlobalState.listRowHeight * 1000)
                        && !this.owner.activity.isLoadingShowing()) {
                    // 时间间隔已到，并且不是正在处于等待窗口中
                    this.owner.listeners.sendHeartbeat();
                    this.owner.lastSwipeTime = this.owner.lastRefreshTime;
                }
            }
        } catch (Exception e) {
        }

        // pageIndex counts ticks. When it equals marginLeft * pageSize and the activity is not
        // active, the cached request is resent and the counter is reset. The test is for equality
        // only.
        this.owner.activity.pageIndex++;
        if (this.owner.activity.pageIndex == GlobalState.marginLeft * this.owner.activity.pageSize) {
            if (!this.owner.activity.isActive) {
                this.owner.listeners.resendCachedRequest();
                this.owner.activity.resetPageIndex();
            }
        }

        // Increments lastTab and wraps it to 0 once it reaches Integer.MAX_VALUE, so the next ++
        // cannot overflow.
        GlobalState.lastTab = (++GlobalState.lastTab >= Integer.MAX_VALUE) ? 0 : GlobalState.lastTab;
        // 轮询自动发包的调用
        this.owner.listeners.pollResponses();

        // Timeouts and transport errors are checked after polling.
        this.owner.listeners.checkTimeouts();
    }
}
