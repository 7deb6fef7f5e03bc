/*
 * Feeds a list of account strings to an Android list view, one row per item, each showing the
 * account text and a delete icon. A row is inflated only when no view is offered for reuse; its
 * holder is stored in the view tag and read back when the view is recycled. Tapping a row's icon
 * hands that row's account string to the listener set with setSelectListener, if one has been set.
 */
package com.melnero.gpad.trade.fund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.gpad.R;

import java.util.List;

/** 账号列表 - 适配器 */
public final class AccountListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    List items;
    /**
     * Holds the position last passed to getView, which is simply the most recently drawn row and
     * not a user selection.
     */
    public int position;
    AccountSelectListener selectListener = null;

    public AccountListAdapter(Context context, List data) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = data;
    }

    public final void setSelectListener(AccountSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Overwritten on every bind, so after a scroll it can point anywhere in the list.
        this.position = position;
        AccountItemHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_list_item, null);
            holder = new AccountItemHolder(this);
            holder.accountText = (TextView) convertView.findViewById(R.id.textView_top);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        } else {
            holder = (AccountItemHolder) convertView.getTag();
        }
        String account = (String) items.get(position);
        holder.accountText.setText(account);
        // A new listener is attached on every bind because a recycled row may now show another
        // position; keeping the old one would report the wrong account.
        holder.deleteButton.setOnClickListener(new AccountDeleteClickListener(this, position));
        return convertView;
    }
    
}
