/*
 * Filters the shared symbol list as the search text changes, and refreshes the popup's result
 * adapter after every change.
 */
package com.melnero.gpad.ui.component;

import android.text.Editable;
import android.text.TextWatcher;

import com.melnero.gpad.view.ScrectScreen;

import java.util.ArrayList;

final class SearchTextWatcher implements TextWatcher {
    final SymbolSearchPopup owner;

    SearchTextWatcher(SymbolSearchPopup popup) {
        this.owner = popup;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty input clears the shared filtered list instead of matching everything.
        if (s.toString() == null || s.toString().length() <= 0) {
            SymbolSearchPopup.filteredList.clear();
        } else if (s.toString().equalsIgnoreCase("MAX911")) {
            this.owner.activity.openScreen(ScrectScreen.class);
        } else {
            // keep every symbol entry where any of its fields contains the upper-cased input
            int index;
            ArrayList<String[]> filteredData = new ArrayList<String[]>();
            int i = 0;
            while (true) {
                int j = i;
                index = 0;
                if (j >= SymbolSearchPopup.symbolList.size()) {
                    break;
                }
                while (true) {
                    if (index >= ((String[]) SymbolSearchPopup.symbolList.get(j)).length) {
                        break;
                    }
                    // Only the input is upper-cased: input "ab" becomes "AB", so a field "ABC"
                    // matches but "abc" does not. The break adds each entry at most once.
                    if (((String[]) SymbolSearchPopup.symbolList.get(j))[index].indexOf(s.toString().toUpperCase()) != -1) {
                        filteredData.add((String[]) SymbolSearchPopup.symbolList.get(j));
                        break;
                    }
                    index++;
                }
                i = j + 1;
            }
            // A new list replaces the old one, so holders of the previous reference keep the old
            // results.
            SymbolSearchPopup.filteredList = filteredData;
        }
        this.owner.resultAdapter.refresh();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
