package com.melnero.gpad.ui.component;

/**
 * Listener interface for index selection
 */
public interface IndexSelectListener {

    /**
     * Called when an index is selected
     *
     * @param index The selected index
     */
	void onIndexSelect(int index);
}
