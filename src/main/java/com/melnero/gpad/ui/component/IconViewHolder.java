/*
 * Holds a cell's ImageView so that recycled grid cells can skip findViewById.
 */
package com.melnero.gpad.ui.component;

import android.widget.ImageView;

final class IconViewHolder {
    ImageView icon;
    final IconGridAdapter owner;

    IconViewHolder(IconGridAdapter adapter) {
        this.owner = adapter;
    }
}
