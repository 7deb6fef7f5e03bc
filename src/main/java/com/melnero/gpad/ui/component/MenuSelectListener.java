/*
 * Callback for a main menu choice, given the chosen item index.
 */
package com.melnero.gpad.ui.component;

public interface MenuSelectListener {
    public void onMenuSelect(int index);
}
