/*
 * Keeps three parallel arrays (table rows, menu names and integer entry codes) where one index
 * refers to the same entry in all three. The constructor reorders them once so that an entry with
 * code 0 sits at index 0. After that, the getters read fixed columns of a row by index and return
 * null for out-of-range indexes. getCodeNames maps each code to a name through TradeSession.
 */
package com.melnero.gpad.trade.model;

import com.melnero.gpad.trade.common.TradeSession;

public final class ConfigTable {
	public static final String[] DEFAULT_CODES = new String[]{
			"1028",
			"1186",
			"1187",
			"1303",
			"1339",
			"1340"};
	/**
	 * codes must be non-null, and when a swap happens rows and names must be at least as long as
	 * codes.
	 */
	private int[] codes;
	private String[] names;
	private String[][] rows;

	public ConfigTable(String[][] newTableData, String[] newMenuItems, int[] newEntryCodes) {
		this.rows = newTableData;
		this.names = newMenuItems;
		this.codes = newEntryCodes;
		moveZeroCodeFirst();
	}

	/**
	 * Swaps only the first zero code found into slot 0, moving its row and name with it. For
	 * example, codes {5,0,7} become {0,5,7}, and rows and names swap slots 0 and 1 the same way.
	 * Nothing moves when there are fewer than two codes, when slot 0 already holds 0, or when no
	 * code is 0.
	 */
	private void moveZeroCodeFirst() {
		int swapIndex = 0;
		int len = this.codes.length;
		// Comparing the decimal string with "0" is the same test as the int being 0.
		if (this.codes.length > 1 && !String.valueOf(this.codes[0]).equals("0")) {
			int i = 1;
			while (i < len) {
				if (String.valueOf(this.codes[i]).equals("0")) {
					swapIndex = i;
					break;
				}
				i++;
			}
			if (swapIndex > 0) {
				int tmpCode = this.codes[0];
				this.codes[0] = this.codes[swapIndex];
				this.codes[swapIndex] = tmpCode;
				String[] tmpRow = this.rows[0];
				this.rows[0] = this.rows[swapIndex];
				this.rows[swapIndex] = tmpRow;
				String tmpName = this.names[0];
				this.names[0] = this.names[swapIndex];
				this.names[swapIndex] = tmpName;
			}
		}
	}

	public final String getBankCode(int index) {
		// Column 1 of the row; each row must have at least two columns.
		return this.rows != null && index >= 0 && index < this.rows.length ? this.rows[index][1] : null;
	}

	public final String getBankName(int index) {
		return this.rows != null && index >= 0 && index < this.rows.length ? this.rows[index][2] : null;
	}

	/**
	 * Operation 263 reads column 3 and defaults to "1", 264 reads column 4 and defaults to "2",
	 * and 265 reads column 5 and defaults to "1". Null and empty cells both take the default, and
	 * any other operation gives null.
	 */
	public final String getPasswordMode(int operation, int rowIndex) {
		if (this.rows == null || rowIndex < 0 || rowIndex >= this.rows.length) {
			return null;
		}
		if (operation == 263) {
			String ret = this.rows[rowIndex][3];
			if (ret == null || ret.equals("")) {
				return "1";
			}
			return ret;
		} else if (operation == 264) {
			String ret = this.rows[rowIndex][4];
			if (ret == null || ret.equals("")) {
				return "2";
			}
			return ret;
		} else if (operation == 265) {
			String ret = this.rows[rowIndex][5];
			if (ret == null || ret.equals("")) {
				return "1";
			}
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * Returns null rather than an empty array when there are no codes; names come back in the same
	 * order as the codes.
	 */
	public final String[] getCodeNames() {
		if (this.codes != null && this.codes.length > 0) {
			String[] result = new String[this.codes.length];
			for (int i = 0; i < this.codes.length; i++) {
				result[i] = TradeSession.currencyName(String.valueOf(this.codes[i]));
			}
			return result;
		}
		return null;
	}

	public final String[] getNames() {
		return this.names;
	}
}
