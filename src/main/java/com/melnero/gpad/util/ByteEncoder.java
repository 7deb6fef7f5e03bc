package com.melnero.gpad.util;

import android.util.Base64;

/** Base64 text of a byte array, on one line. */
final class ByteEncoder {

	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
