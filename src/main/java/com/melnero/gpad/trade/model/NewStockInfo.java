package com.melnero.gpad.trade.model;

/**
 * The first four columns of a new-stock row (13083), shown by the subscription form as name,
 * code, price and limit.
 */
public final class NewStockInfo {
	public String name;
	public String code;
	public String price;
	public String limit;

	public NewStockInfo(String name, String code, String price, String limit) {
		this.name = name;
		this.code = code;
		this.price = price;
		this.limit = limit;
	}
}
