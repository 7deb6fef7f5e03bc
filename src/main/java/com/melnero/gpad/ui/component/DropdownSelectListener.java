/*
 * Callback for a dropdown choice, given the zero-based row position.
 */
package com.melnero.gpad.ui.component;

public interface DropdownSelectListener {
    void onDropdownSelect(int position);
}
