/*
 * Entry with name, code, value, unit, note and remark strings plus a selection flag. EntryList
 * looks entries up by name and reads these fields by position or key.
 */
package com.melnero.gpad.trade.model;

public final class TradeItem {
	private int selectedFlag = 0;
	public String code;
	public String name;
	public String note;
	public String remark;
	public String unit;
	public String value;

	/**
	 * Remark starts as "" and the flag as 0, so an item built here is unselected.
	 */
	public TradeItem(String itemName, String itemCode, String itemValue, String itemUnit, String itemNote) {
		this.name = itemName;
		this.code = itemCode;
		this.value = itemValue;
		this.unit = itemUnit;
		this.note = itemNote;
		this.remark = "";
		this.selectedFlag = 0;
	}

	public TradeItem(String itemName, String itemCode, String itemValue, String itemUnit, String itemNote, int selected) {
		this(itemName, itemCode, itemValue, itemUnit, itemNote);
		this.selectedFlag = selected;
	}

	/**
	 * Only a flag of exactly 1 counts as selected; any other value, such as 2, does not.
	 */
	public final boolean isSelected() {
		if (this.selectedFlag == 1) {
			return true;
		}
		return false;
	}
}
