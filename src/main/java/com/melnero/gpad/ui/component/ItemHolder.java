/*
 * Keeps a dropdown row's label view in the row's tag, so recycled rows skip the lookup.
 */
package com.melnero.gpad.ui.component;

import android.widget.TextView;

final class ItemHolder {
    TextView label;

    /**
     * ListAdapter
     */
    final DropdownAdapter adapterC;
    
    ItemHolder(DropdownAdapter adapter) {
        adapterC = adapter;
    }

}
