/*
 * Web addresses built from Constants.webHost when the class is first loaded.
 */
package com.melnero.gpad;

public final class UrlConfig
{
	public static String indexUrl = "http://" + Constants.webHost + "/staticize/index_gpad.html";

	/**
	 * Chosen once at class load: API 11 or later gets the ipad news path, and older devices get
	 * the other page.
	 */
	public static String newsUrl = DeviceInfo.isHoneycombOrLater() ? "http://" + Constants.webHost + "/wap/news/news/ipad/gncj/1.html"
			: "http://" + Constants.webHost + "/wap/news/news/gaoduan/index.html";

	public static String xgzxUrl = "http://" + Constants.webHost + "/broker/wml/xgzx/pagexg1.html";

	public static String dfxUrl = "http://" + Constants.webHost + "/broker/wml/xgzx/pagedfx1.html";
}
