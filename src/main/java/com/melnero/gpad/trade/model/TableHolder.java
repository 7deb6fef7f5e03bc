/*
 * Wraps a single TableData, read through getData.
 */
package com.melnero.gpad.trade.model;

public final class TableHolder {

	private TableData data;

	public final TableData getData() {
		return this.data;
	}
}
