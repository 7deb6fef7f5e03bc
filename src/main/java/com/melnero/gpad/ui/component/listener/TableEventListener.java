package com.melnero.gpad.ui.component.listener;

import com.melnero.gpad.ui.component.ScrollTableView;

/**
 * Callbacks of a ScrollTableView, delivered to its context Activity when it implements this.
 */
public interface TableEventListener {
    /** A row was tapped: row counts from 0 among the held rows; target 0 is the row body, 1 the detail arrow. */
    public void onRowClick(ScrollTableView table, int row, int target);

    /** The header of a sortable column was tapped; column is the data column after the column order is applied. */
    public void onSortColumn(int column);

    /** The loading row came into view: direction 3 asks for the rows after the last one, 2 for those before the first. */
    public void onLoadData(int direction);
}
