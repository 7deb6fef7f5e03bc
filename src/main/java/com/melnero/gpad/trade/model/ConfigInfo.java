/*
 * Plain holder of public fields for one configuration entry: name, value, label, option map, item
 * list, host, port, credentials, separator and size.
 */
package com.melnero.gpad.trade.model;

import java.util.HashMap;
import java.util.Vector;

public final class ConfigInfo {
	public String name;
	public String value;
	public String label;
	public HashMap options;
	public String hostName = null;
	public Vector items;
	public String password = null;
	public String portNumber = null;
	public char separator;
	public String userName = null;
	public int width;
	public int height;
}
