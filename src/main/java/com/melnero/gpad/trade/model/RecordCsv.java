package com.melnero.gpad.trade.model;

/**
 * Comma record of id, name, type, price, quantity and remark; join writes the order parse reads.
 */
public final class RecordCsv {
	private static final StringBuilder joinBuffer = new StringBuilder();

	public int id;
	public String name;
	public String price;
	public String quantity;
	public String remark;
	public String type;

	public static RecordCsv parse(String line) {
		RecordCsv rec = new RecordCsv();
		if (line != null) {
			rec = new RecordCsv();
			// Needs six parts and an integer first part, otherwise this throws; a null line gives
			// id 0 and null strings.
			String[] parts = line.split(",");
			rec.id = Integer.parseInt(parts[0]);
			rec.name = parts[1];
			rec.type = parts[2];
			rec.price = parts[3];
			rec.quantity = parts[4];
			rec.remark = parts[5];
		}
		return rec;
	}

	public static String join(int id, String name, String type, String price, String quantity, String remark) {
		// The static buffer is cleared and reused, so calls must not overlap across threads.
		int len = joinBuffer.length();
		joinBuffer.delete(0, len);
		joinBuffer.append(id);
		joinBuffer.append(",");
		joinBuffer.append(name);
		joinBuffer.append(",");
		joinBuffer.append(type);
		joinBuffer.append(",");
		joinBuffer.append(price);
		joinBuffer.append(",");
		joinBuffer.append(quantity);
		joinBuffer.append(",");
		joinBuffer.append(remark);
		return joinBuffer.toString();
	}
}
