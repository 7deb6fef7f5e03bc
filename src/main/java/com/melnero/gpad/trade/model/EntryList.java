/*
 * Holds an ordered Vector of TradeItem entries under a heading; entries are only appended. Key
 * lookups scan from the front for the first entry whose name equals the key, while other getters
 * read by position or copy one field from every entry into an array.
 */
package com.melnero.gpad.trade.model;

import java.util.Vector;

public final class EntryList {
	private Vector entries = new Vector();
	private String title;

	public EntryList(String heading) {
		this.title = heading;
	}

	/**
	 * Returns the value of the first entry whose name equals key, or null when none does. An entry
	 * with a null name throws here.
	 */
	public final String getValueByKey(String key) {
		if (this.entries.size() > 0) {
			int len = this.entries.size();
			for (int i = 0; i < len; i++) {
				TradeItem item = (TradeItem) this.entries.get(i);
				if (item.name.equals(key)) {
					return item.value;
				}
			}
		}
		return null;
	}

	public final void addEntry(TradeItem entry) {
		this.entries.add(entry);
	}

	/**
	 * Returns null, not an empty array, when there are no entries; otherwise one name per entry in
	 * insertion order.
	 */
	public final String[] getNames() {
		if (this.entries.size() > 0) {
			int len = this.entries.size();
			String[] names = new String[this.entries.size()];
			for (int i = 0; i < len; i++) {
				names[i] = ((TradeItem) this.entries.get(i)).name;
			}
			
			return names;
		}
		return null;
	}

	/**
	 * Result is {unit, note} of the entry at index. A non-empty list with an out-of-range index
	 * gives {null, null}, and an empty list gives null.
	 */
	public final String[] getPairAt(int index) {
		int len = this.entries.size();
		if (len > 0) {
			String[] result = new String[2];
			for (int i = 0; i < len; i++) {
				TradeItem item = (TradeItem) this.entries.get(i);
				if (index == i) {
					result[0] = item.unit;
					result[1] = item.note;
				}
			}
			return result;
		}
		return null;
	}

	public final String getValueAt(int index) {
		if (this.entries.size() > 0) {
			int len = this.entries.size();
			if (index < 0 || index >= len) {
				return null;
			}
			return ((TradeItem) this.entries.get(index)).value;
		}
		return null;
	}

	/**
	 * Like getValueByKey but returns the unit of the first matching entry.
	 */
	public final String getDetailByKey(String key) {
		if (this.entries.size() > 0) {
			int len = this.entries.size();
			for (int i = 0; i < len; i++) {
				TradeItem item = (TradeItem) this.entries.get(i);
				if (item.name.equals(key)) {
					return item.unit;
				}
			}
		}
		return null;
	}

	public final String[] getCodes() {
		if (this.entries.size() > 0) {
			int len = this.entries.size();
			String[] codes = new String[this.entries.size()];
			for (int i = 0; i < len; i++) {
				codes[i] = ((TradeItem) this.entries.get(i)).code;
			}
			
			return codes;
		}
		return null;
	}

	/**
	 * Index of the first entry whose isSelected is true. It returns 0 both when nothing is
	 * selected and when the first entry is.
	 */
	public final int getSelectedIndex() {
		int len = this.entries.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				if (((TradeItem) this.entries.get(i)).isSelected()) {
					return i;
				}
			}
		}
		return 0;
	}
}
