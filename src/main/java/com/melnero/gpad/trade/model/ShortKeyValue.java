/*
 * Holds a key, label, kind, index and status (starting at 0); toString gives key:index, for
 * example "abc:3".
 */
package com.melnero.gpad.trade.model;

public final class ShortKeyValue {
	public String key;
	public String label;
	public byte kind;
	public short index;
	public byte status = 0;

	public final String toString() {
		return new StringBuilder(String.valueOf(this.key)).append(':').append(String.valueOf(this.index)).toString();
	}
}
