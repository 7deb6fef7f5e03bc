/*
 * Holds code, market, name, note, price and type of one entry as public strings.
 */
package com.melnero.gpad.trade.model;

public final class ExtendedRecord {
	public String code;
	public String market;
	public String name;
	public String note;
	public String price;
	public String type;
}
