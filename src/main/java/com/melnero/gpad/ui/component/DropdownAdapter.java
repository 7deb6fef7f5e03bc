/*
 * Supplies the rows of a DropdownMenu's list, one per entry of the menu's items list, each shown
 * as text in an inflated row layout. Counts and lookups read the owner's list each time and keep
 * no copy here.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.gpad.R;

final class DropdownAdapter extends BaseAdapter {

    final DropdownMenu owner;

    public DropdownAdapter(DropdownMenu dropdownMenu) {
        owner = dropdownMenu;
	}

	@Override
	public final int getCount() {
        return owner.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position is also its id, so an id matches an item only while the list order
        // stays the same.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled view with no ItemHolder tag is treated like a new one and replaced, so every
        // view reused in the else branch has a holder.
        if (convertView == null || (convertView != null && convertView.getTag() == null)) {
            holder = new ItemHolder(this);
            convertView = owner.inflater.inflate(R.layout.menu_list_listview_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.menu_list_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.label.setText((CharSequence) owner.items.get(position));
        convertView.setTag(holder);
        return convertView;
    }
}
