/*
 * Public holder of a name, an integer count and a string value.
 */
package com.melnero.gpad.trade.model;

public final class NamedValue {
	public String name;
	public int count;
	public String value;
}
