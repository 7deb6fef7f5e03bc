/*
 * Empties the owning search popup's input field when the clear control is clicked, leaving the
 * popup open.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

/**
 * 清空搜索输入框
 */
final class ClearTextListener implements View.OnClickListener {
    final SymbolSearchPopup owner;

    ClearTextListener(SymbolSearchPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.searchInput.setText("");
    }
}
