/*
 * List adapter for the settings popup that shows an array of strings, one row each, and returns
 * the string itself as the item. A null array is treated as an empty list.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.gpad.R;

final class StringListAdapter extends BaseAdapter {
    protected Context context;
    protected String[] items = null;
    protected LayoutInflater inflater;
    final SettingPopup owner;

    public StringListAdapter(SettingPopup popup, Context context) {
        this.owner = popup;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public final void setItems(String[] items) {
        this.items = items;
        // Notifies the attached list so that it redraws with the new array.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items != null ? this.items.length : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.items != null ? this.items[position] : null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        ItemViewHolder holder;
        // Any non-null convertView is assumed to carry an ItemViewHolder from an earlier inflation
        // here.
        if (result == null) {
            result = this.inflater.inflate(R.layout.dzh_window2_listview_item, null);
            holder = new ItemViewHolder(this);
            holder.label = (TextView) result.findViewById(R.id.win2_list_item);
            result.setTag(holder);
        } else {
            holder = (ItemViewHolder) result.getTag();
        }
        // Reads items directly; this only runs for positions below getCount, which is 0 while
        // items is null.
        holder.label.setText(this.items[position]);
        return result;
    }
}
