/*
 * Public holder of three strings: first, second and third.
 */
package com.melnero.gpad.trade.model;

public final class Triple {
	public String first;
	public String second;
	public String third;
}
