package com.melnero.gpad.trade.model;

import com.melnero.gpad.util.PriceFormatter;

/**
 * Quote snapshot holding a raw field array plus high, low, previous close and current price.
 */
public final class StockQuote {
	private String[] fields;
	private String currentPrice;
	private String highPrice;
	private String lowPrice;
	private String previousClose;
	private int[] numericValues;

	public StockQuote(String[] newFields, String newHighPrice, String newLowPrice, String newPreviousClose, String newCurrentPrice) {
		this.fields = newFields;
		this.highPrice = newHighPrice;
		this.lowPrice = newLowPrice;
		this.previousClose = newPreviousClose;
		this.currentPrice = newCurrentPrice;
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
	 * Flag 0 reads fields[10] and any other flag reads fields[8]; if that is invalid, current
	 * price, then previous close, then "0.00" is returned. Null fields always give "0.00".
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
			if (!isInvalidPrice(this.currentPrice)) {
				displayPrice = this.currentPrice;
			} else if (!isInvalidPrice(this.previousClose)) {
				displayPrice = this.previousClose;
			}
		}
		return displayPrice;
	}

	public final String getLowPrice() {
		return this.lowPrice;
	}

	public final String getPreviousClose() {
		return this.previousClose;
	}
	
	public final String getHighPrice() {
		return this.highPrice;
	}

	/**
	 * Replaces null or "--" in the stored field, so later callers see "" instead.
	 */
	public final String getCurrentPrice() {
		if (this.currentPrice == null || this.currentPrice.equals("--")) {
			this.currentPrice = "";
		}
		return this.currentPrice;
	}

	/**
	 * Computed once and cached; entry i is the colour of fields[i*2] against previousClose, so 20 fields fill all 10
	 * slots and fields may hold at most 21 entries.
	 */
	public final int[] getNumericValues() {
		if (this.numericValues == null) {
			this.numericValues = new int[10];
			for (int i = 0; i < this.fields.length / 2; i++) {
				this.numericValues[i] = PriceFormatter.priceColor(this.fields[i * 2], this.previousClose);
			}
		}
		return this.numericValues;
	}

	/**
	 * Result order is current price, previous close, high, low, each coloured against previousClose.
	 */
	public final int[] getParsedPrices() {
		int currentColor = PriceFormatter.priceColor(this.currentPrice, this.previousClose);
		int previousCloseColor = PriceFormatter.priceColor(this.previousClose, this.previousClose);
		int highColor = PriceFormatter.priceColor(this.highPrice, this.previousClose);
		int lowColor = PriceFormatter.priceColor(this.lowPrice, this.previousClose);
		int[] prices = new int[4];
		prices[0] = currentColor;
		prices[1] = previousCloseColor;
		prices[2] = highColor;
		prices[3] = lowColor;
		return prices;
	}

	public final String[] getFields() {
		return this.fields;
	}
}
