/*
 * Holds a risk capability level, its name, a note and a min-to-max grade range, with a one-line
 * dump ending in a newline.
 */
package com.melnero.gpad.trade.model;

public final class RiskLevel {
	public int capability;
	public String riskName;
	public String note;
	public int minGrade;
	public int maxGrade;

	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("riskCapability: " + capability + " | ");
		sb.append("riskName: " + riskName + "|");
		sb.append("minGrade: " + minGrade + "|");
		sb.append("maxGrade: " + maxGrade + "|");
		sb.append("noteMsg:  " + note + "\n");
		return sb.toString();
	}
}
