/*
 * Table model with column names, string rows, an int index grid, footers, a selected index and an
 * optional two-row transposed view. The transposed view is either supplied through
 * setTransposedRows or built on first request from the first two columns of the rows, and it is
 * kept until replaced.
 */
package com.melnero.gpad.trade.model;

import java.lang.reflect.Array;

public final class TableData {
	private String[] columnNames;
	private int[][] indexes;
	private String[] footers;
	private boolean hasTransposedRows = false;
	private int selected = 0;
	private String[][] rows;
	private String[][] transposedRows = null;

	public TableData() {
	}

	public TableData(String[] headers, String[][] values, int[][] extra) {
		this.columnNames = headers;
		this.rows = values;
		this.indexes = extra;
	}

	public final void setSelected(int separator) {
		this.selected = separator;
	}

	public final void setFooters(String[] footer) {
		this.footers = footer;
	}

	/**
	 * Null or empty input only clears the flag and keeps any earlier transposedRows, which
	 * getTransposedRows still returns.
	 */
	public final void setTransposedRows(String[][] newTransposedRows) {
		if (newTransposedRows == null || newTransposedRows.length <= 0) {
			this.hasTransposedRows = false;
			return;
		}
		this.transposedRows = newTransposedRows;
		this.hasTransposedRows = true;
	}

	public final String[] getColumnNames() {
		return this.columnNames;
	}

	public final String[][] getRows() {
		return this.rows;
	}

	public final int[][] getIndexes() {
		return this.indexes;
	}
	
	// Built lazily from the first two columns of the rows
	public final String[][] getTransposedRows() {
		// Builds a String[2][rows.length]; every row needs at least two columns. For example,
		// {{"a","1"},{"b","2"}} becomes {{"a","b"},{"1","2"}}. Later changes to rows do not
		// refresh the cached result.
		if (this.transposedRows == null && this.rows != null && this.rows.length > 0) {
			this.transposedRows = (String[][]) Array.newInstance(String.class, new int[]{2, this.rows.length});
			for (int i = 0; i < this.rows.length; i++) {
				this.transposedRows[0][i] = this.rows[i][0];
				this.transposedRows[1][i] = this.rows[i][1];
			}
		}
		return this.transposedRows;
	}

	public final int getSelected() {
		return this.selected;
	}

	public final String[] getFooters() {
		return this.footers;
	}
}
