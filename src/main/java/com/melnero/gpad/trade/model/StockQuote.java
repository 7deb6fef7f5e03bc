package com.melnero.gpad.trade.model;

import com.melnero.gpad.util.PriceFormatter;

/**
 * Quote snapshot holding a raw field array plus name, code, price and previous close.
 */
public final class StockQuote {
	private String[] fields;
	private String prevClose;
	private String name;
	private String code;
	private String price;
	private int[] numericValues;

	public StockQuote(String[] newFields, String newName, String newCode, String newPrice, String newPrevClose) {
		this.fields = newFields;
		this.name = newName;
		this.code = newCode;
		this.price = newPrice;
		this.prevClose = newPrevClose;
	}

	// Null, "--" and zero-like values starting with "0" count as invalid
	private static boolean isInvalidPrice(String priceStr) {
		boolean invalid = false;
		try {
			if (priceStr != null && !priceStr.equals("--")) {
				// Only strings starting with "0" are parsed, so "0.0005" is invalid while "0.01"
				// is valid; any other non-null, non-"--" string passes unparsed.
				if (priceStr.startsWith("0")) {
					invalid = Double.parseDouble(priceStr) > 0.001d ? false : true;
				}
				return invalid;
			}
			invalid = true;
			return invalid;
		} catch (NumberFormatException e) {
			// A string such as "0x" fails to parse and counts as invalid.
			e.printStackTrace();
			return true;
		}
		
	}

	/**
	 * Flag 0 reads fields[10] and any other flag reads fields[8]; if that is invalid, previous
	 * close, then price, then "0.00" is returned. Null fields always give "0.00".
	 */
	public final String getDisplayPrice(int buyFlag) {
		String displayPrice = "0.00";
		String ret;
		if (this.fields != null) {
			if (buyFlag == 0) {
				ret = this.fields[10];
				if (!isInvalidPrice(ret)) {
					return ret;
				}
			} else {
				ret = this.fields[8];
				if (!isInvalidPrice(ret)) {
					return ret;
				}
			}
			if (!isInvalidPrice(this.prevClose)) {
				displayPrice = this.prevClose;
			} else if (!isInvalidPrice(this.price)) {
				displayPrice = this.price;
			}
		}
		return displayPrice;
	}

	public final String getCode() {
		return this.code;
	}

	public final String getPrice() {
		return this.price;
	}
	
	public final String getName() {
		return this.name;
	}

	/**
	 * Replaces null or "--" in the stored field, so later callers see "" instead.
	 */
	public final String getPrevClose() {
		if (this.prevClose == null || this.prevClose.equals("--")) {
			this.prevClose = "";
		}
		return this.prevClose;
	}

	/**
	 * Computed once and cached; entry i is the colour of fields[i*2] against price, so 20 fields fill all 10
	 * slots and fields may hold at most 21 entries.
	 */
	public final int[] getNumericValues() {
		if (this.numericValues == null) {
			this.numericValues = new int[10];
			for (int i = 0; i < this.fields.length / 2; i++) {
				this.numericValues[i] = PriceFormatter.priceColor(this.fields[i * 2], this.price);
			}
		}
		return this.numericValues;
	}

	/**
	 * Result order is previous close, price, name, code, each coloured against price.
	 */
	public final int[] getParsedPrices() {
		int prevCloseVal = PriceFormatter.priceColor(this.prevClose, this.price);
		int priceVal = PriceFormatter.priceColor(this.price, this.price);
		int nameVal = PriceFormatter.priceColor(this.name, this.price);
		int codeVal = PriceFormatter.priceColor(this.code, this.price);
		int[] prices = new int[4];
		prices[0] = prevCloseVal;
		prices[1] = priceVal;
		prices[2] = nameVal;
		prices[3] = codeVal;
		return prices;
	}

	public final String[] getFields() {
		return this.fields;
	}
}
