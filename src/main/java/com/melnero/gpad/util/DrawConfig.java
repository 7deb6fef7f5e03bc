package com.melnero.gpad.util;

/**
 * Font size of the drawn quote texts, set once the screen size is known (InitScreen). PriceFormatter
 * takes its text metrics from currentFontSize.
 */
public final class DrawConfig {
    public static int baseFontSize;
    public static int currentFontSize;
}
