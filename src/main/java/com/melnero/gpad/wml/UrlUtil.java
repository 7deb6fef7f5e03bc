/*
 * Derives a base URL from a page address by keeping everything up to the last slash or backslash.
 */
package com.melnero.gpad.wml;

public final class UrlUtil {

	public static int currentIndex = -1;
	public static int loadingIndex = -1;
	public static int pendingIndex = -1;
	
	public static int intCapacity = 16;
	public static int[] intCache = new int[intCapacity];
	public static int stringCapacity = 16;
	public static String[] stringCache = new String[stringCapacity];
	
	public static String baseUrl(String url) 
	{
		if (url == null) 
		{
			return "";
		}
		String original = url;
		if (!url.startsWith("http://") && !url.startsWith("https://"))
		{
			url = "http://" + url;
		}
		int idx = url.length() - 1;
		for (; idx >= 0; idx--)
		{
			if (url.charAt(idx) == '/' || url.charAt(idx) == '\\')
			{
				break;
			}
		}
		url = url.substring(0, idx + 1);
		if (url.equals("http://") || url.equals("https://"))
		{
			url = original + "/";
		}
		return url;
	}
	
}
