/*
 * A popup that lets the user reorder or remove a host presenter's entries. The constructor builds
 * the fixed-size PopupWindow, its list and adapter, and wires up the delete-all button. show
 * copies the two arrays into the window's own lists, hands those same lists to the adapter and
 * opens the window centered on the host's container. When the window closes,
 * DeleteWindowDismissListener returns the edited names list to the host.
 */
package com.melnero.gpad.ui.component;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.view.StockListPresenter;
import com.brameria.gpad.R;

import java.util.ArrayList;

/**
 * Delete Selection Window
 */
public final class DeleteSelectWindow {
    private View contentView;

    private LayoutInflater inflater;

    private ListView listView;

    private final int width;

    private final int height;

    public DeleteSelectWindow(StockListPresenter host) {
    	this.host = host;
        inflater = this.host.getActivity().getLayoutInflater();
        this.width = CommonUtils.getDimensionPixels(this.host.getActivity(),
                R.dimen.custom_select_win_width);
        this.height = CommonUtils.getDimensionPixels(this.host.getActivity(),
                R.dimen.custom_select_win_height);

        contentView = inflater.inflate(R.layout.dzh_delete_win, null);

        popup = new PopupWindow(contentView, width, height);

        popup.setFocusable(true);
        popup.setTouchable(true);

        // Transparent background.
        popup.setBackgroundDrawable(new ColorDrawable(this.host.getActivity().getResources().getColor(
                R.color.touming_color)));

        popup.update();

        listView = (ListView) contentView.findViewById(R.id.dzh_del_win_show_all);

        adapter = new DeleteListAdapter(this, this.host.getActivity());

        listView.setAdapter(adapter);

        deleteAllButton = (Button) contentView.findViewById(R.id.dzh_del_win_delete_all);

        // The deleteAllListener field initializer runs before this constructor body, so the
        // listener already exists here.
        deleteAllButton.setOnClickListener(deleteAllListener);

    }

    PopupWindow popup;

    private Button deleteAllButton;

    /**
     * Package-visible so the dismiss listener can read it; the adapter edits this same list in
     * place.
     */
    ArrayList names = new ArrayList();

    private ArrayList codes = new ArrayList();

    /**
     * Fills the list with the given entries and shows the window.
     */
    public void show(String[] strings, String[] strings2) {
        names.clear();
        codes.clear();

        // strings2 needs at least as many entries as strings, since each row reads both lists at
        // its own index.
        for (int i = 0; i < strings.length; i++) {
            names.add(strings[i]);
        }
        for (int i = 0; i < strings2.length; i++) {
            codes.add(strings2[i]);
        }

        adapter.setData(names, codes);

        popup.showAtLocation(host.getActivity().getContentPanel().getContainer(),
                Gravity.CENTER, 0, 0);

        // The listener is set after the window is shown, and each call to show installs a new
        // listener in place of the last one.
        popup.setOnDismissListener(new DeleteWindowDismissListener(this));
    }

    DeleteListAdapter adapter;

    StockListPresenter host;

    public View.OnClickListener deleteAllListener = new DeleteAllClickListener(this);
}
