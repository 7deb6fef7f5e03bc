/*
 * Static device checks: a cached test for a Samsung manufacturer, and a test for API level 11 or
 * later.
 */
package com.melnero.gpad;

import android.os.Build;

public final class DeviceInfo {
	private static boolean samsungChecked = false;
	private static boolean samsung = false;
	private static boolean reserved1;
	private static boolean reserved2; 
	private static boolean reserved3;
	private static boolean reserved4;

	public static boolean isSamsung() {
		// The manufacturer is read and matched only on the first call; later calls return the
		// cached flag.
		if (!samsungChecked) {
			samsungChecked = true;
			String maker = Build.MANUFACTURER.toLowerCase();
			samsung = (maker != null)
					&& (maker.toLowerCase().contains("samsung".toLowerCase()));
		}
		return samsung;
	}

	public final static boolean isHoneycombOrLater()
	{
		// API level 11 is Honeycomb.
		if (android.os.Build.VERSION.SDK_INT >= 11)
		{
			return true;
		}
		return false;
	}
}
