/*
 * Caches a list row's TextView on the row's tag so StringListAdapter can reuse recycled rows.
 */
package com.melnero.gpad.ui.component;

import android.widget.TextView;

public final class ItemViewHolder {
    TextView label;
    final StringListAdapter owner;

    public ItemViewHolder(StringListAdapter adapter) {
        this.owner = adapter;
    }
}
