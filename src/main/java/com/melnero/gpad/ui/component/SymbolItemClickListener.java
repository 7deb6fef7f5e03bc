/*
 * Handles a tap on a search result row, reading the entry from the static filtered list by the
 * tapped position.
 */
package com.melnero.gpad.ui.component;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.view.MinuteScreen;

/**
 * 点击搜索结果打开分时界面
 */
final class SymbolItemClickListener implements AdapterView.OnItemClickListener {
	final SymbolSearchPopup owner;

    private SymbolItemClickListener(SymbolSearchPopup owner) {
		this.owner = owner;
	}

    /**
     * The byte parameter only selects this package-visible constructor; its value is never used.
     */
    SymbolItemClickListener(SymbolSearchPopup owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // Inside MinuteScreen, the entry's first two fields replace the current stock directly.
        // Elsewhere, they are stored in GlobalState, and MinuteScreen is opened with
        // checkInputSymbol set to true.
        if (this.owner.activity instanceof MinuteScreen) {
            ((MinuteScreen) this.owner.activity).setCurrentStock(((String[]) SymbolSearchPopup.filteredList.get(position))[0],
                    ((String[]) SymbolSearchPopup.filteredList.get(position))[1]);
        } else {
            GlobalState.lastInput = ((String[]) SymbolSearchPopup.filteredList.get(position))[0];
            GlobalState.lastSearch = ((String[]) SymbolSearchPopup.filteredList.get(position))[1];
            Bundle bundle = new Bundle();
            bundle.putBoolean("checkInputSymbol", true);
            this.owner.activity.openScreen(MinuteScreen.class, bundle);
        }
    }
}
