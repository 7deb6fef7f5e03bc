package com.melnero.gpad.util;

import android.webkit.WebView;

import com.melnero.gpad.WindowActivity;

import java.net.URL;

/**
 * Stands in for the link and text helper that the first commit uses but does not hold. Links are
 * resolved against the page they come from, fetched with HttpFetcher and the answer opened
 * through ScreenUrlHandler/ViewUrlHandler.
 */
public final class UrlNavigator {

	/**
	 * Stands for a table of texts that the code hides; it holds no texts here.
	 */
	public static String getStringAt(int index) {
		return "";
	}

	/** "host:port" to {host, port}. */
	public static String[] splitOnColon(String address) {
		int i = address.indexOf(':');
		return new String[] { address.substring(0, i), address.substring(i + 1) };
	}

	/** Drops the two-letter market prefix: "SH600000" gives "600000". */
	public static String stripMarketPrefix(String code) {
		return code.length() > 2 ? code.substring(2) : code;
	}

	public static String stripCarriageReturns(String text) {
		return text.replace("\r", "");
	}

	/** Volume or amount text: below 10000 as is, then in units of 10^4 or 10^8, two decimals. */
	public static String formatAmount(long value) {
		long abs = Math.abs(value);
		if (abs < 10000L) {
			return String.valueOf(value);
		} else if (abs < 100000000L) {
			return String.format("%.2f\u4e07", value / 10000.0);
		}
		return String.format("%.2f\u4ebf", value / 100000000.0);
	}

	/** Bar time of an intraday K-line: the last four decimal digits are HHmm. */
	public static String formatBitTime(int time) {
		return String.format("%02d:%02d", time / 100 % 100, time % 100);
	}

	/** The signing is done when the page is opened (see navigate). */
	public static String buildSignedUrl(String url) {
		return url;
	}

	/**
	 * Fetches the link (HttpFetcher) and hands the answer to ViewUrlHandler, which signs it and
	 * opens it in webView, or in BrowserScreen when webView is null.
	 */
	public static void navigate(WindowActivity activity, WebView webView, String url, String baseUrl) {
		new HttpFetcher(new ViewUrlHandler(webView, activity)).fetchAsync(resolve(url, baseUrl));
	}

	/** As navigate, opening the answer in BrowserScreen with that screen id (ScreenUrlHandler). */
	public static void navigateWithScreenId(WindowActivity activity, String url, String baseUrl, int screenId) {
		new HttpFetcher(new ScreenUrlHandler(screenId, activity)).fetchAsync(resolve(url, baseUrl));
	}

	private static String resolve(String url, String baseUrl) {
		if (baseUrl == null || baseUrl.length() == 0) {
			return url;
		}
		try {
			return new URL(new URL(baseUrl), url).toString();
		} catch (Exception e) {
			return url;
		}
	}
}
