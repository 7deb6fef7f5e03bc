package com.melnero.gpad.codec;

import com.melnero.gpad.trade.inflate.DecompressInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** zlib (RFC 1950) inflate of a whole record body, through DecompressInputStream. */
public final class Decompressor {

	public static byte[] decompress(byte[] data) {
		DecompressInputStream in = new DecompressInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer, 0, buffer.length)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
