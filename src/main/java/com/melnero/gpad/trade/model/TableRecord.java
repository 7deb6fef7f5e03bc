/*
 * Public holder of a string grid plus title, subtitle, header, footer and type text.
 */
package com.melnero.gpad.trade.model;

public final class TableRecord {
	public String[][] rows;
	public String title;
	public String subtitle;
	public String header;
	public String footer;
	public String type;
}
