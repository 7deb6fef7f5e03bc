/*
 * Reloads the home screen's web view. It then requests quotes when the screen's stock codes differ
 * in count from GlobalState's free stock list, and otherwise only recomputes the last page index.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melnero.gpad.GlobalState;

/**
 * 重新提交数据请求
 * 
 */
final class HomePageReloadListener implements OnClickListener {
    final HomePageScreen screen;

    HomePageReloadListener( HomePageScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        this.screen.webView.reload();
        // A null stockCodes array skips the request and takes the page-index path.
        if ( null != this.screen.stockCodes
                && GlobalState.freeStockList.size() != this.screen.stockCodes.length ) {
            this.screen.requestQuotes();
        } else {
            this.screen.computeLastPageIndex();
        }
    }
}
