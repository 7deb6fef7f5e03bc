package com.melnero.gpad.trade.model;

/**
 * Plain holder of five string fields, all null until assigned.
 */
public final class DetailRecord {
	public String amount;
	public String date;
	public String id;
	public String status;
	public String type;
}
