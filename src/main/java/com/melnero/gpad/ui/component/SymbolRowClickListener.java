/*
 * Adds the row's stock, field 0 of its filtered-list entry, to GlobalState's free list.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.melnero.gpad.GlobalState;

/**
 * 将搜索结果中的股票加入自选
 */
final class SymbolRowClickListener implements View.OnClickListener {
	final SymbolListAdapter adapter;
    private final int position;
    private final SymbolRowHolder holder;

	SymbolRowClickListener(SymbolListAdapter adapter, final int i,
			final SymbolRowHolder holder) {
		this.adapter = adapter;
        this.position = i;
        this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
        // If the add fails, the activity's navigator is updated with 32 and nothing is saved. On
        // success, the list is saved and the row's add area is hidden.
        if (!GlobalState.addToFreeList(((String[]) SymbolSearchPopup.filteredList.get(position))[0])) {
            this.adapter.owner.activity.updateNavigator(32, null, null);
        } else {
            GlobalState.saveFreeList();
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }
    }
}
