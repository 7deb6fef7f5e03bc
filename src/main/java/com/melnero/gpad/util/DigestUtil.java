/*
 * Hashes a string with MessageDigest and returns the digest as lowercase hex, two characters per
 * byte. If the algorithm is unavailable, the exception is printed and the initial result string is
 * returned.
 */
package com.melnero.gpad.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {
	public static String md5Hex(String data) {
		String hexResult = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(data.getBytes());
			byte[] hashBytes = digest.digest();
			StringBuffer hexBuffer = new StringBuffer("");
			for (int i = 0; i < hashBytes.length; ++i) {
				int byteValue = hashBytes[i];
				// Maps signed bytes to 0..255, so -5 becomes 251 and prints as fb; values below 16
				// get a leading zero, so 10 gives 0a.
				if (byteValue < 0) {
					byteValue += 256;
				}
				if (byteValue < 16) {
					hexBuffer.append("0");
				}
				hexBuffer.append(Integer.toHexString(byteValue));
			}
			hexResult = hexBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexResult;
	}
}
