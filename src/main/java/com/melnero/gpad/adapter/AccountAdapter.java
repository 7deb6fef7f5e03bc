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

/**
 * List adapter for saved trade accounts. Each row shows remark and unit above the account type and
 * name, with a delete button.
 */
public final class AccountAdapter extends BaseAdapter
{
	/**
	 * Entries must be TradeItem objects, because getView casts each one.
	 */
	List accounts;
	private Context context;
	private LayoutInflater inflater;
	AccountSelectListener selectListener = null;

	public AccountAdapter(Context paramContext, List paramList)
	{
		this.context = paramContext;
		this.inflater = LayoutInflater.from(this.context);
		this.accounts = paramList;
	}

	public final void setSelectListener(AccountSelectListener paramAccountSelectListener)
	{
		this.selectListener = paramAccountSelectListener;
	}

	/**
	 * Replacing the list does not redraw; notifyDataSetChanged is still needed.
	 */
	public final void setAccounts(List paramList)
	{
		this.accounts = paramList;
	}

	public final int getCount()
	{
		return this.accounts.size();
	}

	public final Object getItem(int paramInt)
	{
		return this.accounts.get(paramInt);
	}

	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		AccountViewHolder localAccountViewHolder;
		if (paramView == null)
        {
          // Child views are looked up only for newly inflated rows; recycled rows reuse the holder
          // from their tag.
          paramView = this.inflater.inflate(R.layout.trader_account_item, null);
          localAccountViewHolder = new AccountViewHolder(this);
          localAccountViewHolder.top = ((TextView)paramView.findViewById(R.id.textView_top));
          localAccountViewHolder.bottom = ((TextView)paramView.findViewById(R.id.textView_bottom));
          localAccountViewHolder.del = ((Button)paramView.findViewById(R.id.btn_del));
          paramView.setTag(localAccountViewHolder);
        }
		else
		{
			localAccountViewHolder = (AccountViewHolder)paramView.getTag();
		}
		TradeItem localTradeItem = (TradeItem)this.accounts.get(paramInt);
		localAccountViewHolder.top.setText(localTradeItem.remark + "---" + localTradeItem.unit);
		localAccountViewHolder.bottom.setText(TradeSession.accountTypeName(localTradeItem.value) + localTradeItem.name);
		// A fresh listener on every bind, because a recycled row may now show a different
		// position.
		localAccountViewHolder.del.setOnClickListener(new AccountDeleteClickListener(this, paramInt));
		return paramView;
	}
}
