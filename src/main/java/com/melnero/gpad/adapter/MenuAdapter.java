/*
 * List adapter that draws a flattened tree menu of TreeNode entries. Each row is indented by its
 * level and gets an expand or collapse icon chosen from the node's enabled and pinned flags. The
 * four icon bitmaps are decoded once in the constructor and shared by all rows. A row is
 * highlighted only when both the position from setSelectedPosition and the key from setSelectedKey
 * match its node.
 */
package com.melnero.gpad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnero.gpad.ui.component.TreeNode;
import com.brameria.gpad.R;

import java.util.List;

public final class MenuAdapter extends BaseAdapter
{
	private Bitmap expandMain;
	private Bitmap collapseMain;
	private Bitmap expandMinor;
	private Bitmap collapseMinor;
	private int selectedPosition;
	private String selectedKey;
	private LayoutInflater inflater;
	private List nodes;

	public MenuAdapter(Context context, List nodes)
	{
		inflater = LayoutInflater.from(context);
		this.nodes = nodes;

		this.collapseMain = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_collapse_main);
		this.expandMain = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_expand_main);
		this.collapseMinor = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_collapse_minor);
		this.expandMinor = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_expand_minor);
	}

	public final void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}

	public final void setSelectedKey(String key)
	{
		selectedKey = key;
	}

	public final int getCount()
	{
		return this.nodes.size();
	}

	public final Object getItem(int position)
	{
		// Returns the boxed position itself, not the TreeNode at that position.
		return Integer.valueOf(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		MenuViewHolder holder;
		// A view with no tag has no MenuViewHolder to reuse, so a new row is inflated, as for a
		// null view.
		if ((convertView == null) || ((convertView != null) && (convertView.getTag() == null)))
		{
			convertView = this.inflater.inflate(R.layout.tree_menu_layout, null);
			holder = new MenuViewHolder(this);
			holder.text = ((TextView)convertView.findViewById(R.id.tree_text));
			holder.icon = ((ImageView)convertView.findViewById(R.id.tree_icon));
			convertView.setTag(holder);
		}
		else
		{
			holder = (MenuViewHolder)convertView.getTag();
		}

		int level = ((TreeNode)this.nodes.get(position)).getLevel();
		// An enabled, unpinned node shows the collapse icon, and an enabled, pinned node shows the
		// expand icon. Level 0 takes the main variant and deeper levels take the minor one.
		if ((((TreeNode)this.nodes.get(position)).isEnabled()) && (!((TreeNode)this.nodes.get(position)).isPinned())) {
			if (((TreeNode)this.nodes.get(position)).getLevel() == 0)
				holder.icon.setImageBitmap(this.collapseMain);
			else {
				holder.icon.setImageBitmap(this.collapseMinor);
			}
			holder.icon.setVisibility(View.VISIBLE);
		} else if ((((TreeNode)this.nodes.get(position)).isEnabled()) && (((TreeNode)this.nodes.get(position)).isPinned())) {
			if (((TreeNode)this.nodes.get(position)).getLevel() == 0)
				holder.icon.setImageBitmap(this.expandMain);
			else {
				holder.icon.setImageBitmap(this.expandMinor);
			}
			holder.icon.setVisibility(View.VISIBLE);
		} else if (!((TreeNode)this.nodes.get(position)).isEnabled()) {
			if (((TreeNode)this.nodes.get(position)).getLevel() == 0)
				holder.icon.setImageBitmap(this.collapseMain);
			else {
				holder.icon.setImageBitmap(this.collapseMinor);
			}
			holder.icon.setVisibility(View.INVISIBLE);
		}
		// Highlight needs all three: the selected position, a disabled node, and a title equal to
		// selectedKey. Setting the background to 0 in every other case clears a highlight left on
		// a recycled view.
		if ((this.selectedPosition == position) && (!((TreeNode)this.nodes.get(position)).isEnabled()) && (((TreeNode)this.nodes.get(position)).getTitle().equals(this.selectedKey))) {
			convertView.setBackgroundResource(R.drawable.list_selector_press);
		}
		else{
			convertView.setBackgroundResource(0);
		}
		// Indent grows by 10 pixels per level: level 0 gets 10 and level 2 gets 30.
		holder.icon.setPadding((level + 1) * 10, 0, 0, 0);
		holder.text.setText(((TreeNode)this.nodes.get(position)).getTitle());
		return convertView;
	}
}
