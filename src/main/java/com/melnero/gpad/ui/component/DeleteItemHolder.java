/*
 * Caches the text and button views of one delete-list row, so the adapter looks them up only once
 * per inflated view.
 */
package com.melnero.gpad.ui.component;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 删除窗口列表项的控件缓存
 */
public final class DeleteItemHolder {
	TextView codeText;
	TextView nameText;
	ImageView upButton;
	ImageView downButton;
	ImageView deleteButton;
	final DeleteListAdapter owner;

	public DeleteItemHolder(DeleteListAdapter owner) {
		this.owner = owner;
	}
}
