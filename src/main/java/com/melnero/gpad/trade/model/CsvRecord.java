/*
 * Converts between a comma-separated line (code, name, type, price, quantity, date, optional
 * remark) and a record of public string fields, and join writes the fields in the order parse
 * reads them.
 */
package com.melnero.gpad.trade.model;

public final class CsvRecord {
	private static final StringBuilder joinBuffer = new StringBuilder();

	public String date = "";
	public String code = "";
	public String name = "";
	public String price = "";
	public String quantity = "";
	public String remark = "";
	public String type = "";

	/**
	 * A null line gives a record of empty strings. A non-null line needs at least six fields, or
	 * indexing throws ArrayIndexOutOfBoundsException.
	 */
	public static CsvRecord parse(String line) {
		CsvRecord record = new CsvRecord();
		if (line != null) {
			// split drops trailing empty strings, so "a,b,c,d,e,f," yields six parts and remark
			// stays "".
			String[] parts = line.split(",");
			record.code = parts[0];
			record.name = parts[1];
			record.type = parts[2];
			record.price = parts[3];
			record.quantity = parts[4];
			record.date = parts[5];
			if (6 < parts.length) {
				record.remark = parts[6];
			}
		}
		return record;
	}

	public static String join(String code, String name, String type, String price, String quantity, String date,
			String remark) {
		// The one static buffer is emptied first so that text from the previous call is not
		// carried over.
		int len = joinBuffer.length();
		joinBuffer.delete(0, len);
		joinBuffer.append(code);
		joinBuffer.append(",");
		joinBuffer.append(name);
		joinBuffer.append(",");
		joinBuffer.append(type);
		joinBuffer.append(",");
		joinBuffer.append(price);
		joinBuffer.append(",");
		joinBuffer.append(quantity);
		joinBuffer.append(",");
		joinBuffer.append(date);
		joinBuffer.append(",");
		joinBuffer.append(remark);
		return joinBuffer.toString();
	}
}
