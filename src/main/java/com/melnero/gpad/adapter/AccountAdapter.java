/*
 * List adapter that shows TradeItem accounts. Each row has a top line of remark and unit, a bottom
 * line of account type name plus name, and a delete button. Rows are recycled through an
 * AccountViewHolder stored as the view tag. Pressing a row's delete button reports the item at
 * that position to the registered AccountSelectListener, if one is set.
 */
package com.melnero.gpad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.TradeItem;
import com.brameria.gpad.R;

import java.util.List;

public final class AccountAdapter extends BaseAdapter
{
	List accounts;
	private Context context;
	private LayoutInflater inflater;
	AccountSelectListener selectListener = null;

	public AccountAdapter(Context context, List accounts)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.accounts = accounts;
	}

	public final void setSelectListener(AccountSelectListener listener)
	{
		this.selectListener = listener;
	}

	/**
	 * Only swaps the list reference; this method does not notify the list view of the change.
	 */
	public final void setAccounts(List accounts)
	{
		this.accounts = accounts;
	}

	public final int getCount()
	{
		// A null list makes this throw a NullPointerException, so accounts must be set before the
		// view asks for its count.
		return this.accounts.size();
	}

	public final Object getItem(int position)
	{
		return this.accounts.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		AccountViewHolder holder;
		if (convertView == null)
        {
          convertView = this.inflater.inflate(R.layout.trader_account_item, null);
          holder = new AccountViewHolder(this);
          holder.top = ((TextView)convertView.findViewById(R.id.textView_top));
          holder.bottom = ((TextView)convertView.findViewById(R.id.textView_bottom));
          holder.del = ((Button)convertView.findViewById(R.id.btn_del));
          convertView.setTag(holder);
        }
		else
		{
			// A recycled row already holds its views in the tag, so findViewById is skipped.
			holder = (AccountViewHolder)convertView.getTag();
		}
		TradeItem item = (TradeItem)this.accounts.get(position);
		holder.top.setText(item.remark + "---" + item.unit);
		holder.bottom.setText(TradeSession.accountTypeName(item.value) + item.name);
		// A new listener is bound on every call, so a recycled row reports its current position
		// and not the one it was first built for.
		holder.del.setOnClickListener(new AccountDeleteClickListener(this, position));
		return convertView;
	}
}
