/*
 * Backs the delete window's list with two parallel lists, names and codes, that stay aligned by
 * index. Every move swaps the same indexes in both lists, and every removal drops the same index
 * from both. setData stores the caller's lists themselves, so edits made here change the lists the
 * window later hands to its host. Each change ends with notifyDataSetChanged, so the ListView
 * rebinds its rows and their click listeners.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.gpad.R;

import java.util.ArrayList;

/**
 * 可上移、下移和删除条目的列表适配器
 */
final class DeleteListAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    public DeleteListAdapter(DeleteSelectWindow owner,Context con) {
        this.owner = owner;
    	this.context = con;
        this.inflater = LayoutInflater.from(context);
    }

    // 所有的数据
    private ArrayList names = new ArrayList();

    private ArrayList codes = new ArrayList();

    // 清除数据
    public final void clear() {
        names.clear();
        codes.clear();
        notifyDataSetChanged();
    }

    // 向上移
    public final void moveUp(int position) {
        // Example: with names [A,B,C], moveUp(1) gives [B,A,C], and codes swap the same way; index
        // 0 has nothing above it.
        if (position == 0) {
            // 第一个不能上移
            return;
        }

        String name = (String) names.get(position);
        String nameUp = (String) names.get(position - 1);

        names.set(position, nameUp);
        names.set(position - 1, name);

        String code = (String) codes.get(position);
        String codeUp = (String) codes.get(position - 1);

        codes.set(position, codeUp);
        codes.set(position - 1, code);

        notifyDataSetChanged();
    }

    // 向下移
    public final void moveDown(final int position) {
        // With a list of 3, moveDown(2) returns because nothing lies below it, while moveDown(0)
        // gives [B,A,C].
        if (position == names.size() - 1) {
            // 最后一个不能下移
            return;
        }
        String name = (String) names.get(position);
        String nameDown = (String) names.get(position + 1);

        names.set(position, nameDown);
        names.set(position + 1, name);

        String code = (String) codes.get(position);
        String codeDown = (String) codes.get(position + 1);

        codes.set(position, codeDown);
        codes.set(position + 1, code);

        notifyDataSetChanged();
    }

    // 移除item
    public final void removeAt(int position) {
        // Indexes past the end are ignored instead of throwing.
        if (position <= names.size() - 1) {
            names.remove(position);
            codes.remove(position);
            notifyDataSetChanged();
        }
    }

    // 设置新的数据
    public final void setData(ArrayList names, ArrayList codes) {
        // No copy is made, so later moves and removals write into these very lists.
        this.names = names;
        this.codes = codes;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return names.size();
    }

    @Override
    public final Object getItem(int position) {
        // This returns the position itself, not the entry, so the entries are not exposed through
        // this method.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView,
            ViewGroup parent) {
        DeleteItemHolder holder;
        // Child views are inflated and cached only for a fresh row; a recycled view reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dzh_delete_win_item, null);
            holder = new DeleteItemHolder(this);
            holder.codeText = (TextView) convertView
                    .findViewById(R.id.dzh_delete_item_code);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.dzh_delete_item_name);

            holder.upButton = (ImageView) convertView.findViewById(R.id.dzh_delete_item_up);
            holder.downButton = (ImageView) convertView.findViewById(R.id.dzh_delete_item_down);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.dzh_delete_item_delete);

            convertView.setTag(holder);
        } else {
            holder = (DeleteItemHolder) convertView.getTag();
        }

        String name = (String) names.get(position);
        String code = (String) codes.get(position);

        // The names entry goes to codeText and the codes entry to nameText. Listeners are bound
        // only for rows whose name is non-null.
        if (name != null) {
            DeleteItemClickListener clickListener = new DeleteItemClickListener(this, position);
            holder.codeText.setText(name);
            holder.nameText.setText(code);
            holder.upButton.setOnClickListener(clickListener);
            holder.downButton.setOnClickListener(clickListener);
            holder.deleteButton.setOnClickListener(clickListener);
        }
        return convertView;
    }

    final DeleteSelectWindow owner;
}
