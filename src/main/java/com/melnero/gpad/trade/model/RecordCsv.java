/*
 * Converts one record between a comma-separated line and public fields, with the first field held
 * as an int.
 */
package com.melnero.gpad.trade.model;

/**
 * Comma record of id, code, market, price, seat and agreementNo; join writes the order parse reads.
 */
public final class RecordCsv {
	private static final StringBuilder joinBuffer = new StringBuilder();

	public int id;
	public String code;
	public String price;
	public String seat;
	public String agreementNo;
	public String market;

	/**
	 * A null line gives id 0 and null strings. Otherwise the line needs six fields and an integer
	 * first field, or parsing throws.
	 */
	public static RecordCsv parse(String line) {
		RecordCsv rec = new RecordCsv();
		if (line != null) {
			rec = new RecordCsv();
			String[] parts = line.split(",");
			rec.id = Integer.parseInt(parts[0]);
			rec.code = parts[1];
			rec.market = parts[2];
			rec.price = parts[3];
			rec.seat = parts[4];
			rec.agreementNo = parts[5];
		}
		return rec;
	}

	/**
	 * For example, join(3, "A", "B", "1.5", "S", "N") gives "3,A,B,1.5,S,N". A null string is
	 * written as "null", which parse reads back as that text.
	 */
	public static String join(int id, String code, String market, String price, String seat, String agreementNo) {
		int len = joinBuffer.length();
		joinBuffer.delete(0, len);
		joinBuffer.append(id);
		joinBuffer.append(",");
		joinBuffer.append(code);
		joinBuffer.append(",");
		joinBuffer.append(market);
		joinBuffer.append(",");
		joinBuffer.append(price);
		joinBuffer.append(",");
		joinBuffer.append(seat);
		joinBuffer.append(",");
		joinBuffer.append(agreementNo);
		return joinBuffer.toString();
	}
}
