/*
 * Obscures a URL: the account string and URL are joined and XORed with a hex digest derived from a
 * random nonce below 100. The result is passed through ByteEncoder and then wrapped between the
 * nonce's tens digit and units digit.
 */
package com.melnero.gpad.util;

import java.util.Random;

public final class StringEncryptor {
	public static String encrypt(String accountType, String url) {
		String encrypted = xorEncode(accountType, url);
		return new StringBuilder(String.valueOf("")).append(encrypted).append(
				"").toString();
	}

	private static String xorEncode(String accountType, String url) {
		String payload = accountType + "" + url;
		Random random = new Random();
		String nonce = String.valueOf(random.nextInt(100));
		if (nonce.length() < 2) {
			nonce = "" + nonce;
		}
		String secret = DigestUtil.md5Hex("" + nonce);
		char[] dataChars = payload.toCharArray();
		char[] secretChars = secret.toCharArray();
		int secretIndex = 0;
		// The secret index wraps to 0 after its last character, so the key repeats across payloads
		// longer than the digest.
		for (int i = 0; i < payload.length(); i++) {
			if (secretIndex == secret.length()) {
				secretIndex = 0;
			}
			dataChars[i] = (char) (dataChars[i] ^ secretChars[secretIndex]);
			secretIndex++;
		}
		String xorResult = new String(dataChars);
		String base64 = ByteEncoder.encode(xorResult.getBytes())
				.replace("", "").replace("", "").replace("", "");
		int nonceValue = CommonUtils.parseIntSafe(nonce);
		// A nonce parsed as 47 puts "4" before the encoded text and "7" after it.
		return new StringBuilder(String.valueOf(nonceValue / 10)).append(base64).append(
				nonceValue % 10).toString();
	}
}
