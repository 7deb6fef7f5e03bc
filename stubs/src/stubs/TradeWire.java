/*
 * Stand-in for the wire format of the broker's trade server, which the app cannot reach here: the
 * 22-byte framed packets (socket and HTTP POST body alike) and the "\u0001key=value" records they
 * carry. Plain JDK; it does not use the app's classes.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Frames and records of the trade port.
 *
 * <pre>
 * frame   [0..3] i32 CRC-32 of bytes 4..end of body   [4..5] u16 type (0 normal, 13 activation, 15 public)
 *         [6..7] u16 0   [8..11] i32 sequence   [12..17] 0   [18..21] i32 body length   [22..] body
 * record  "\u0001key=value" per field, one more "\u0001" at the end; header first (21004 = function code,
 *         21009/21008 = error code/text on failure), then tables: "\u000121000=rows", each row
 *         "\u000121001=index" + fields, rows numbered across tables
 * </pre>
 *
 * All numbers are little-endian.
 */
final class TradeWire {
	static final int HEADER = 22;
	static final int TYPE_NORMAL = 0;
	static final int TYPE_ACTIVATION = 13;
	static final int TYPE_PUBLIC = 15;

	static final String SEP = "\u0001";
	static final String KEY_FUNCTION = "21004";
	static final String KEY_ERROR_TEXT = "21008";
	static final String KEY_ERROR_CODE = "21009";
	static final String KEY_TABLE = "21000";
	static final String KEY_ROW = "21001";

	private TradeWire() {
	}

	/** One frame: its type, the sender's sequence and the body. */
	static final class Frame {
		final int type;
		final int sequence;
		final byte[] body;

		Frame(int type, int sequence, byte[] body) {
			this.type = type;
			this.sequence = sequence;
			this.body = body;
		}
	}

	static int crc(byte[] data, int off, int len) {
		CRC32 c = new CRC32();
		c.update(data, off, len);
		return (int) c.getValue();
	}

	/** One frame with its checksum. */
	static byte[] encode(int type, int sequence, byte[] body) {
		byte[] b = body == null ? new byte[0] : body;
		byte[] out = new byte[HEADER + b.length];
		put16(out, 4, type);
		put32(out, 8, sequence);
		put32(out, 18, b.length);
		System.arraycopy(b, 0, out, HEADER, b.length);
		put32(out, 0, crc(out, 4, out.length - 4));
		return out;
	}

	/**
	 * Reads one frame from the socket; null at the end of the stream before a frame starts. A frame
	 * whose checksum does not match is returned with a null body (the caller answers it empty).
	 */
	static Frame read(InputStream in) throws IOException {
		byte[] head = new byte[HEADER];
		int n = 0;
		while (n < HEADER) {
			int r = in.read(head, n, HEADER - n);
			if (r < 0) {
				if (n == 0) {
					return null;
				}
				throw new EOFException("eof in frame header");
			}
			n += r;
		}
		int len = get32(head, 18);
		if (len < 0 || len > 16 * 1024 * 1024) {
			throw new IOException("bad frame length " + len);
		}
		byte[] body = new byte[len];
		int off = 0;
		while (off < len) {
			int r = in.read(body, off, len - off);
			if (r < 0) {
				throw new EOFException("eof in frame body");
			}
			off += r;
		}
		byte[] all = new byte[HEADER - 4 + len];
		System.arraycopy(head, 4, all, 0, HEADER - 4);
		System.arraycopy(body, 0, all, HEADER - 4, len);
		boolean ok = crc(all, 0, all.length) == get32(head, 0);
		return new Frame(get16(head, 4), get32(head, 8), ok ? body : null);
	}

	/** Every frame of an HTTP body, as the app's parser takes them (stops at a bad length or checksum). */
	static List<Frame> parse(byte[] data) {
		List<Frame> out = new ArrayList<>();
		int off = 0;
		while (data != null && off + HEADER <= data.length) {
			int len = get32(data, off + 18);
			if (len < 0 || len > data.length - off - HEADER) {
				break;
			}
			int end = off + HEADER + len;
			if (crc(data, off + 4, end - off - 4) != get32(data, off)) {
				break;
			}
			byte[] body = new byte[len];
			System.arraycopy(data, off + HEADER, body, 0, len);
			out.add(new Frame(get16(data, off + 4), get32(data, off + 8), body));
			off = end;
		}
		return out;
	}

	/**
	 * True when the first eight bytes of a message start a quote-format frame ('{' u16 code, u8
	 * type, u8 0, u16 length, ...) rather than a trade frame, whose bytes 5 to 7 are always 0 (the
	 * high byte of the type and the u16 flags): a quote frame has a non-zero length there, or, with
	 * an empty body, the ':' or '}' that follows it.
	 */
	static boolean isQuoteFrame(byte[] first8) {
		return first8.length >= 8 && first8[0] == '{' && !(first8[5] == 0 && first8[6] == 0 && first8[7] == 0);
	}

	static void put16(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >>> 8);
	}

	static void put32(byte[] b, int off, int v) {
		put16(b, off, v);
		put16(b, off + 2, v >>> 16);
	}

	static int get16(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
	}

	static int get32(byte[] b, int off) {
		return get16(b, off) | get16(b, off + 2) << 16;
	}

	// ---------------------------------------------------------------- records

	/**
	 * One record. A request has only header fields; a reply has the header (function code first)
	 * and any number of tables. Null values are left out.
	 */
	static final class Record {
		final LinkedHashMap<String, String> header = new LinkedHashMap<>();
		final List<List<Map<String, String>>> tables = new ArrayList<>();

		Record() {
		}

		Record(int functionCode) {
			header.put(KEY_FUNCTION, String.valueOf(functionCode));
		}

		Record set(String key, Object value) {
			if (value != null) {
				header.put(key, String.valueOf(value));
			}
			return this;
		}

		/** Starts a new table and returns its row list. */
		List<Map<String, String>> table() {
			List<Map<String, String>> t = new ArrayList<>();
			tables.add(t);
			return t;
		}

		/** A one-row table holding the given fields. */
		Record row(Map<String, String> fields) {
			table().add(fields);
			return this;
		}

		/** Header field, else the field of the first row. */
		String get(String key) {
			String v = header.get(key);
			if (v == null) {
				for (List<Map<String, String>> t : tables) {
					if (!t.isEmpty()) {
						return t.get(0).get(key);
					}
				}
			}
			return v;
		}

		/** Header field, "" when absent, trimmed. */
		String str(String key) {
			String v = header.get(key);
			return v == null ? "" : v.trim();
		}

		int function() {
			try {
				return Integer.parseInt(str(KEY_FUNCTION));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean failed() {
			return get(KEY_ERROR_CODE) != null;
		}

		int rowCount() {
			int n = 0;
			for (List<Map<String, String>> t : tables) {
				n += t.size();
			}
			return n;
		}

		byte[] bytes() {
			StringBuilder s = new StringBuilder();
			for (Map.Entry<String, String> e : header.entrySet()) {
				field(s, e.getKey(), e.getValue());
			}
			int index = 0;
			for (List<Map<String, String>> t : tables) {
				field(s, KEY_TABLE, String.valueOf(t.size()));
				for (Map<String, String> row : t) {
					field(s, KEY_ROW, String.valueOf(index++));
					for (Map.Entry<String, String> e : row.entrySet()) {
						if (e.getValue() != null) {
							field(s, e.getKey(), e.getValue());
						}
					}
				}
			}
			s.append(SEP);
			return s.toString().getBytes(StandardCharsets.UTF_8);
		}

		private static void field(StringBuilder s, String key, String value) {
			s.append(SEP).append(key).append('=').append(value.replace(SEP, " "));
		}

		static Record parse(byte[] body) {
			Record r = new Record();
			String text = new String(body == null ? new byte[0] : body, StandardCharsets.UTF_8);
			Map<String, String> target = r.header;
			List<Map<String, String>> table = null;
			for (String f : text.split(SEP)) {
				int eq = f.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				String key = f.substring(0, eq);
				String value = f.substring(eq + 1);
				if (key.equals(KEY_TABLE)) {
					table = r.table();
				} else if (key.equals(KEY_ROW)) {
					if (table == null) {
						table = r.table();
					}
					target = new LinkedHashMap<>();
					table.add(target);
				} else {
					target.put(key, value);
				}
			}
			return r;
		}

		@Override
		public String toString() {
			return new String(bytes(), StandardCharsets.UTF_8).replace(SEP, "|");
		}
	}

	/**
	 * A record of the function with an error code and text: the app's failure reply. The text is
	 * also given as 1208, which some handlers read without looking at the error code (13029, 12101).
	 */
	static Record failure(int functionCode, int errorCode, String text) {
		return new Record(functionCode).set(KEY_ERROR_CODE, errorCode).set(KEY_ERROR_TEXT, text).set("1208", text);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int r;
		while ((r = in.read(buf)) >= 0) {
			b.write(buf, 0, r);
		}
		return b.toByteArray();
	}
}
