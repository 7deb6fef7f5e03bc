/*
 * One page of a list: its items, page number and page size, plus a token behind a getter and
 * setter.
 */
package com.melnero.gpad.trade.model;

import java.util.ArrayList;

public final class ListPage {
	public ArrayList items;
	public int pageNo;
	public int pageSize;
	private String token;

	public final String getToken() {
		return this.token;
	}

	public final void setToken(String newToken) {
		this.token = newToken;
	}
}
