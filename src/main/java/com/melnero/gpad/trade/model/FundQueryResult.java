package com.melnero.gpad.trade.model;

/**
 * Reply to a stock lookup (11103): the quote, the market code (account type 1021, numeric), the
 * shareholder account it selects and the stock name (1037).
 */
public final class FundQueryResult {
	private StockQuote quote;
	private String code;
	private String account;
	private String name;

	public FundQueryResult(StockQuote quote, String code, String account, String name) {
		this.quote = quote;
		this.code = code;
		this.account = account;
		this.name = name;
	}

	public final StockQuote getQuote() {
		return quote;
	}

	public final String getCode() {
		return code;
	}

	public final String getAccount() {
		return account;
	}

	public final String getName() {
		return name;
	}

	public final String getStockName() {
		return name;
	}

	public final String getStockCode() {
		return code;
	}

	public final String getMarketCode() {
		return code;
	}
}
