package com.melnero.gpad.ui.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

import java.util.ArrayList;

/**
 * Search popup for symbols: an EditText feeds SearchTextWatcher, which filters the static
 * symbolList into filteredList and refreshes the result adapter. The popup is shown at a fixed
 * offset inside the main container. Both lists are static, so every instance shares the data set
 * supplied through setSymbolList. show, hide, toggle and reposition all act on one PopupWindow.
 */
public final class SymbolSearchPopup {
    /**
     * Holds the entries that matched the current query; SearchTextWatcher clears it for empty
     * input and otherwise replaces it.
     */
    static ArrayList filteredList = new ArrayList();
    static ArrayList symbolList = new ArrayList();
    WindowActivity activity;
    LayoutInflater inflater;
    private View contentView;
    EditText searchInput;
    private ImageView clearButton;
    private ListView resultList;
    SymbolListAdapter resultAdapter;
    private PopupWindow popup;

    public SymbolSearchPopup(WindowActivity activity) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.contentView = this.inflater.inflate(R.layout.symbol_search_layout, null);
        this.searchInput = (EditText) this.contentView.findViewById(R.id.edit_search_symbol);
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
        this.clearButton = (ImageView) this.contentView.findViewById(R.id.delete_img);
        this.clearButton.setOnClickListener(new ClearTextListener(this));
        this.resultList = (ListView) this.contentView.findViewById(R.id.simple_list_view);
        // -1 is MATCH_PARENT, so the list fills the width while its height is fixed by a dimension
        // resource.
        this.resultList.setLayoutParams(new LinearLayout.LayoutParams(-1, CommonUtils.getDimensionPixels(this.activity, R.dimen.searchWindowListHeight)));
        this.resultAdapter = new SymbolListAdapter(this);
        this.resultList.setAdapter(this.resultAdapter);
        this.resultList.setOnItemClickListener(new SymbolItemClickListener(this, (byte) 0));
        this.popup = new PopupWindow(this.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setFocusable(true);
        this.popup.setTouchable(true);
        this.popup.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.search_symbol_frame_bg));
    }

    public static void setSymbolList(ArrayList symbolList) {
        // Swaps the shared reference rather than copying, so later changes to the caller's list
        // show up in searches.
        SymbolSearchPopup.symbolList = symbolList;
    }

    private void showPopup() {
        this.popup.showAtLocation((View) this.activity.findViewById(R.id.main_container_view), 53, CommonUtils.getDimensionPixels(this.activity, R.dimen.searchButtonOffX), CommonUtils.getDimensionPixels(this.activity, R.dimen.searchButtonOffY));
    }

    public final void show() {
        // Each opening starts with an empty query.
        this.searchInput.setText("");
        showPopup();
        // A new dismiss listener is attached on every show, replacing the previous one.
        this.popup.setOnDismissListener(new PopupDismissListener(this));
    }

    public final void reposition() {
        if (this.popup.isShowing()) {
            // Dismissing and showing again re-places the popup at the offsets read from the
            // current resources.
            this.popup.dismiss();
            showPopup();
        }
    }

    public final void toggle() {
        if (this.popup.isShowing()) {
            hide();
        } else {
            show();
        }
    }

    public final void hide() {
        if (this.popup.isShowing()) {
            this.popup.dismiss();
        }
    }
}
