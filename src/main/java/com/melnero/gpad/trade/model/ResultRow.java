/*
 * One result row whose values line up by index with the static fieldCodes and fieldNames arrays
 * shared by every row. Those statics must be set before getBalance or getDisplayLines is called.
 * The row also keeps a name and a status flag given at construction.
 */
package com.melnero.gpad.trade.model;

public final class ResultRow {
	public static String[] fieldCodes = null;
	public static String[] fieldNames = null;
	public String status;
	private String name;
	private String[] values = null;

	public ResultRow() {
	}
	
	public ResultRow(String name) {
		this.values = null;
		this.name = name;
	}

	public ResultRow(String[] fieldValues, String fieldCode, String displayFlag) {
		this.values = fieldValues;
		this.name = fieldCode;
		this.status = displayFlag;
	}

	/**
	 * Finds the position of "1078" in fieldCodes and returns this row's value there. It returns
	 * "0" when the row has no values, the code is absent or the row is too short.
	 */
	public final String getBalance() {
		String balance = "0";
		if (this.values != null && this.values.length > 0) {
			for (int i = 0; i < fieldCodes.length; i++) {
				if (fieldCodes[i].equals("1078")) {
					return this.values.length > i ? this.values[i] : balance;
				}
			}
			return balance;
		}
		return balance;
	}

	// One "name : value" line per field, leaving out field "1028"
	public final String[] getDisplayLines() {
		// The result is one slot shorter than fieldCodes, so "1028" must appear exactly once. Null
		// values show as "--". For example, codes {"1028","1078"}, names {"A","B"} and values
		// {"x","5"} give {"B : 5"}.
		String[] wantedValues = new String[fieldCodes.length - 1];
		int j = 0;
		int i = 0;
		while (i < fieldCodes.length) {
			String valueVal = "--";
			if (this.values != null && this.values[i] != null) {
				valueVal = this.values[i];
			}
			boolean wantedField = true;
			if (fieldCodes[i].equals("1028")) {
				wantedField = false;
			}
			if (wantedField) {
				wantedValues[j] = new StringBuilder(String.valueOf(fieldNames[i])).append(" : ").append(valueVal).toString();
				j++;
			}
			i++;
		}
		return wantedValues;
	}

	public final String getName() {
		return this.name;
	}

	public final String[] getValues() {
		return this.values;
	}

	public final String getStatus() {
		return this.status;
	}
}
