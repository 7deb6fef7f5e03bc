/*
 * Holds one question's text, option count and two parallel vectors of option labels and values,
 * with a readable dump.
 */
package com.melnero.gpad.trade.model;

import java.util.Vector;

public final class Question {
	public static int nextId = 0;
	public String text;
	public int optionCount;
	public Vector optionLabels = new Vector();
	public Vector optionValues = new Vector();

	/**
	 * Loops over optionLabels, not optionCount. optionValues must have at least as many elements
	 * as optionLabels, or get throws.
	 */
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("questionText: " + text + " | ");
		sb.append("optionCount: " + optionCount + " | ");
		sb.append("{");
		for (int i = 0; i < optionLabels.size(); i++) {
			String optLabel = (String) optionLabels.get(i);
			String optVal = (String) optionValues.get(i);
			sb.append(" <" + optLabel + ", " + optVal + "> ");
		}
		sb.append("}\n");
		return sb.toString();
	}
}
