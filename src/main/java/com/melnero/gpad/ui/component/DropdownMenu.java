/*
 * Builds a focusable popup that holds a list of the given strings, as wide as the widest string in
 * the medium font, and shows it beneath an anchor view. The package-level fields items, inflater,
 * popupWindow and listener are shared with DropdownAdapter, which draws each row, and
 * DropdownItemClickListener, which reports the tapped position and dismisses the popup. If no
 * select listener is set before the user taps a row, the tap only closes the menu.
 */
package com.melnero.gpad.ui.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.BitmapUtil;
import com.brameria.gpad.R;

import java.util.ArrayList;

public final class DropdownMenu {

	/**Pop up window*/
    PopupWindow popupWindow;

    private WindowActivity activity;
    private View contentView;
    LayoutInflater inflater;
    private ListView listView;
    ArrayList items;
    private DropdownAdapter adapter;
    DropdownSelectListener listener;

    public DropdownMenu(WindowActivity activity, String[] content) {
        items = new ArrayList();
        this.activity = activity;
        inflater = this.activity.getLayoutInflater();
        // A null content array gives an empty list, and the list width then stays 0.
        if (content != null) {
            for (int i = 0; i < content.length; i++) {
                items.add(content[i]);
            }
        }
        contentView = inflater.inflate(R.layout.menu_list_layout, null);
        listView = (ListView) contentView.findViewById(R.id.menu_list_listview);
        int width = 0;
        for (int i = 0; i < items.size(); i++) {
            // Keeps the largest measured width, cut to an int; for example, widths 40.5 and 62.3
            // give 62.
            width = (width < BitmapUtil.stringWidth((String) items.get(i), GlobalState.fontMedium)) ? (int) BitmapUtil.stringWidth((String) items.get(i), GlobalState.fontMedium) : width;
        }
        listView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        adapter = new DropdownAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DropdownItemClickListener(this));
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.menu_list_bg));
    }

    /**
     * Show under the view v
     */
    public void showBelow(View v) {
        popupWindow.showAsDropDown(v, 0, 0);
    }

    /**
     * Set the list listener
     */
    public void setOnItemSelectedListener(DropdownSelectListener listener) {
        this.listener = listener;
    }
}
