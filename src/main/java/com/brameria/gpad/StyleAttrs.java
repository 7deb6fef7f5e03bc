/*
 * Holds two static int arrays of attribute identifiers, one with a single entry and one with five.
 */
package com.brameria.gpad;

public final class StyleAttrs {
    public final static int[] themeAttrs = {
            16842828
    };

    public final static int[] styleAttrs = {
            2130771968,
            2130771969,
            2130771970,
            2130771971,
            2130771972
    };
}
