/*
 * List adapter that shows each item as one line of text. SelectableItem entries display their
 * label, and any other entry is cast to String. The row view is reused when one is passed in, but
 * the text view is looked up on every call because no holder is stored.
 */
package com.melnero.gpad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnero.gpad.trade.model.SelectableItem;
import com.brameria.gpad.R;

import java.util.List;

public final class SelectableAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List items;

    public SelectableAdapter(Context context, List items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_elem_center, null);
        }
        // findViewById runs on every call, since nothing is cached in the view's tag.
        TextView tv = (TextView) convertView.findViewById(R.id.list_item_tv);
        Object item = getItem(position);
        if (item instanceof SelectableItem) {
            SelectableItem selectableItem = (SelectableItem) item;
            tv.setText(selectableItem.getLabel());
        } else {
            // An item that is neither a SelectableItem nor a String throws a ClassCastException
            // here; a null item passes the cast.
            tv.setText((String) item);
        }
        return convertView;
    }
}
