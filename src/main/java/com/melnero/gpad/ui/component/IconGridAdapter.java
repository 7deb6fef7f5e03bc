/*
 * Grid adapter that turns an array of drawable resource ids into icon cells, one per id. It
 * inflates each cell from a layout and caches the cell's ImageView in an IconViewHolder on the
 * view's tag.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brameria.gpad.R;

final class IconGridAdapter extends BaseAdapter {
    private int[] iconIds;
    final PopupMenu owner;

    public IconGridAdapter(PopupMenu menu, int[] iconIds) {
        this.owner = menu;
        this.iconIds = iconIds;
    }

    @Override
    public final int getCount() {
        return this.iconIds.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the resource id boxed as an Integer, not a drawable.
        return Integer.valueOf(this.iconIds[position]);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        IconViewHolder holder;
        // A recycled view is reused only if it already carries a holder tag; a view without one is
        // replaced by a fresh inflation.
        if (result == null || (result != null && result.getTag() == null)) {
            result = this.owner.inflater.inflate(R.layout.subpadmenu_item_layout, null);
            holder = new IconViewHolder(this);
            holder.icon = (ImageView) result.findViewById(R.id.subpadmenuImageView);
            result.setTag(holder);
        } else {
            holder = (IconViewHolder) result.getTag();
        }
        // Set on every call, so a recycled cell shows the icon of its new position rather than its
        // old one.
        holder.icon.setBackgroundResource(this.iconIds[position]);
        return result;
    }
}
