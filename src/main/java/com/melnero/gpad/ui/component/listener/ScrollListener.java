package com.melnero.gpad.ui.component.listener;

/**
 * Told when the symbol search or the settings popup closes; both can change the watchlist, so the
 * screen checks its shown list against it again.
 */
public interface ScrollListener {
    public void updateScreenMetrics();
}
