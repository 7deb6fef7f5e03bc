/*
 * Caches one search-result row's views; SymbolListAdapter fills the fields and keeps the holder in
 * the row's tag. The byte constructor only selects the package-visible entry point.
 */
package com.melnero.gpad.ui.component;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 搜索结果列表项的控件缓存
 */
final class SymbolRowHolder {
    final SymbolListAdapter adapter;
	private SymbolRowHolder(SymbolListAdapter adapter) {
        this.adapter = adapter;
    }

    SymbolRowHolder(SymbolListAdapter adapter, byte unused) {
        this(adapter);
    }

    TextView codeText;

    TextView nameText;

    TextView priceText;

    ImageView rightImage;

    RelativeLayout rightLayout;
}
