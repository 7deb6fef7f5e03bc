/*
 * Public holder of label, value, hint and extra text for one entry.
 */
package com.melnero.gpad.trade.model;

public final class TextRecord {
	public String extra;
	public String label;
	public String value;
	public String hint;
}
