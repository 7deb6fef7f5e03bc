/*
 * Item with a key, a label equal to that key and candidate values of which one is selected.
 * Equality compares keys, while ordering compares selected values.
 */
package com.melnero.gpad.trade.model;

public final class SelectableItem implements Comparable {
	private String[] candidates;
	private String key;
	private String label;
	private String selectedValue;

	public SelectableItem() {
	}

	public SelectableItem(String keyName, String[] optionValues) {
		this.key = keyName;
		this.label = keyName;
		this.candidates = optionValues;
	}

	/**
	 * Falls back to the first candidate when nothing has been selected and stores it. candidates
	 * must be non-empty, which the no-argument constructor does not provide.
	 */
	private String getSelectedValue() {
		if (this.selectedValue == null) {
			this.selectedValue = this.candidates[0];
		}
		return this.selectedValue;
	}

	public final String getLabel() {
		return this.label;
	}

	/**
	 * Selects the first candidate beginning with prefix. When none match, the selection is
	 * unchanged; an empty prefix picks the first candidate.
	 */
	public final boolean selectByPrefix(String prefix) {
		for (int i = 0; i < this.candidates.length; i++) {
			if (this.candidates[i].startsWith(prefix)) {
				this.selectedValue = this.candidates[i];
				return true;
			}
		}
		return false;
	}

	/**
	 * Casts without a type check, so a non-SelectableItem argument throws ClassCastException.
	 */
	public final boolean equals(Object other) {
		return this.key.equals(((SelectableItem) other).key);
	}

	/**
	 * Both sides default to their first candidate when unselected, so unselected items order by
	 * their first candidate.
	 */
	public final int compareTo(Object other) {
		String firstVal = getSelectedValue();
		String secondVal = ((SelectableItem) other).getSelectedValue();
		return firstVal.compareTo(secondVal);
	}

	public final String toString() {
		return this.label;
	}
}
