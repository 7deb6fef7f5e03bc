/*
 * Binds the rows of the search popup's result list, each taken from SymbolSearchPopup.filteredList
 * as a String array with at least three fields. Each row shows those fields in bold black text.
 * For entries not yet in GlobalState's free list, the row also shows an add area wired to
 * SymbolRowClickListener. refresh only calls notifyDataSetChanged, so callers change filteredList
 * first and then call refresh.
 */
package com.melnero.gpad.ui.component;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

/**
 * 搜索结果列表的适配器
 */
final class SymbolListAdapter extends BaseAdapter {
	/**
	 * Rows come from the static SymbolSearchPopup.filteredList, so every adapter instance shows the
	 * same entries.
	 */
	final SymbolSearchPopup owner;
    public SymbolListAdapter(final SymbolSearchPopup owner) {
		super();
		this.owner = owner;
	}
	/**
     * 刷新
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return SymbolSearchPopup.filteredList.size();
    }

    @Override
    public final Object getItem(int position) {
        return SymbolSearchPopup.filteredList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup arg2) {
        SymbolRowHolder holder;
        // This reduces to convertView being non-null with a non-null tag: a view is reused only if
        // it carries a holder, otherwise a new row is inflated.
        if (convertView != null && (convertView == null || convertView.getTag() != null)) {
            holder = (SymbolRowHolder) convertView.getTag();
        } else {
            holder = new SymbolRowHolder(this, (byte) 0);
            convertView = this.owner.inflater.inflate(R.layout.search_symbol_list_item_layout,
                    null);
            holder.codeText = (TextView) convertView.findViewById(R.id.text_column1);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_column2);
            holder.priceText = (TextView) convertView.findViewById(R.id.text_column3);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.rightImage);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rightLayout);
            convertView.setTag(holder);
        }

        // Bold is set on every bind, not only when a row is inflated, so new and recycled rows
        // look the same.
        TextPaint tp = holder.codeText.getPaint();
        tp.setFakeBoldText(true);
        tp.setTypeface(Typeface.DEFAULT_BOLD);

        tp = holder.nameText.getPaint();
        tp.setFakeBoldText(true);
        tp.setTypeface(Typeface.DEFAULT_BOLD);

        tp = holder.priceText.getPaint();
        tp.setFakeBoldText(true);
        tp.setTypeface(Typeface.DEFAULT_BOLD);

        // Field 0 is shown after UrlNavigator.stripMarketPrefix and fields 1 and 2 as they are;
        // 0xFF000000 is opaque black.
        holder.codeText.setText(UrlNavigator.stripMarketPrefix(((String[]) SymbolSearchPopup.filteredList.get(position))[0]));
        holder.nameText.setText(((String[]) SymbolSearchPopup.filteredList.get(position))[1]);
        holder.priceText.setText(((String[]) SymbolSearchPopup.filteredList.get(position))[2]);

        holder.codeText.setTextColor(0xFF000000);
        holder.nameText.setTextColor(0xFF000000);
        holder.priceText.setTextColor(0xFF000000);
        // INVISIBLE hides the add area but keeps its space, so the row layout does not shift once
        // the stock has been added.
        if (GlobalState.containsFreeStock(((String[]) SymbolSearchPopup.filteredList.get(position))[0])) {
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            // The layout and its image get the same listener, so a tap on either one adds the
            // stock.
            SymbolRowClickListener clickListener = new SymbolRowClickListener(this, position,
                    holder);
            holder.rightLayout.setOnClickListener(clickListener);
            holder.rightImage.setOnClickListener(clickListener);
        }
        convertView.setTag(holder);
        return convertView;
    }
}
