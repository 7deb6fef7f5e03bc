/*
 * Routes a row's up, down and delete button clicks to the adapter, using the row position fixed
 * when this listener was bound.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.brameria.gpad.R;

/**
 * 处理条目的上移、下移和删除按钮
 */
final class DeleteItemClickListener implements View.OnClickListener {
	final DeleteListAdapter owner;
	private final int position;

	/**
	 * The position is captured at bind time; every change to the lists calls notifyDataSetChanged,
	 * so rows are rebound with fresh listeners.
	 */
	DeleteItemClickListener(DeleteListAdapter owner, int position) {
		this.owner = owner;
            this.position = position;
	}

	@Override
	public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.dzh_delete_item_up :
                this.owner.moveUp(position);
                break;
            case R.id.dzh_delete_item_down :
                this.owner.moveDown(position);
                break;
            case R.id.dzh_delete_item_delete :
                this.owner.removeAt(position);
                break;
            default :
                break;
        }
    }

}
