/*
 * Joins values into one '|'-separated string and splits such a string back apart, keeping empty
 * fields.
 */
package com.melnero.gpad.trade.model;

public final class PipeUtil {
	private static final StringBuilder buffer = new StringBuilder();
	private static int depth;

	/**
	 * Reuses one static buffer. Nulls are written as "null", so join("a", 1, null) gives
	 * "a|1|null".
	 */
	public static String join(Object... values) {
		int count = values.length;
		int len = buffer.length();
		buffer.delete(0, len);
		int i = 0;
		while (i < count) {
			buffer.append(values[i]);
			if (i < count - 1) {
				buffer.append("|");
			}
			i++;
		}
		return buffer.toString();
	}

	public static void setDepth(int limit) {
		depth = limit;
	}

	public static String[] split(String input) {
		int limit = depth;
		// A limit of -1 keeps trailing empty fields, so "a||" splits into {"a", "", ""}.
		return input.split("\\|", -1);
	}
}
