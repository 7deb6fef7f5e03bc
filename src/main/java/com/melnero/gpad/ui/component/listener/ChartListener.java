package com.melnero.gpad.ui.component.listener;

/**
 * Told when a price row of the quote text panel is tapped, to start a quick trade.
 */
public interface ChartListener {
    /** side 0: a buy row (lower half) was tapped, 1: a sell row (upper half). */
    public void onQuickTrade(String code, String priceText, int side);
}
