/*
 * Stand-in for the wire format of the broker's/vendor's quote server, which the app cannot reach
 * here: the little-endian values of its records and the '{' ... '}' frames that carry them.
 * Plain JDK; it does not use the app's classes.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Little-endian writer and reader, and the frame codec shared by the socket and HTTP paths. */
final class Wire {
	private Wire() {
	}

	/** One record of a frame: its code, the type/flag word and the body. */
	static final class Rec {
		final int code;
		final int flag;
		final byte[] body;

		Rec(int code, int flag, byte[] body) {
			this.code = code;
			this.flag = flag;
			this.body = body;
		}
	}

	/** Writes values low byte first; a string is a u16 byte count and UTF-8 bytes. */
	static final class Out {
		private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		Out u8(int v) {
			buf.write(v & 0xFF);
			return this;
		}

		Out u16(int v) {
			buf.write(v & 0xFF);
			buf.write((v >>> 8) & 0xFF);
			return this;
		}

		Out i24(int v) {
			buf.write(v & 0xFF);
			buf.write((v >>> 8) & 0xFF);
			buf.write((v >>> 16) & 0xFF);
			return this;
		}

		Out i32(int v) {
			u16(v);
			u16(v >>> 16);
			return this;
		}

		Out i32(long v) {
			return i32((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v)));
		}

		Out i64(long v) {
			i32((int) v);
			i32((int) (v >>> 32));
			return this;
		}

		Out str(String s) {
			byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			u16(b.length);
			buf.write(b, 0, b.length);
			return this;
		}

		Out strs(List<String> list) {
			u16(list.size());
			for (String s : list) {
				str(s);
			}
			return this;
		}

		Out ints(int[] values) {
			u16(values.length);
			for (int v : values) {
				i32(v);
			}
			return this;
		}

		Out raw(byte[] b) {
			buf.write(b, 0, b.length);
			return this;
		}

		int size() {
			return buf.size();
		}

		byte[] bytes() {
			return buf.toByteArray();
		}
	}

	/** Reads values low byte first; past the end every reader returns 0 or "", like the app's. */
	static final class In {
		private final byte[] d;
		private int p;

		In(byte[] d) {
			this.d = d == null ? new byte[0] : d;
		}

		int left() {
			return d.length - p;
		}

		int u8() {
			return p < d.length ? d[p++] & 0xFF : 0;
		}

		int u16() {
			return u8() | (u8() << 8);
		}

		int s16() {
			return (short) u16();
		}

		int i32() {
			return u16() | (u16() << 16);
		}

		long i64() {
			return (i32() & 0xFFFFFFFFL) | ((long) i32() << 32);
		}

		String str() {
			int n = Math.min(u16(), left());
			String s = new String(d, p, n, StandardCharsets.UTF_8);
			p += n;
			return s;
		}

		List<String> strs() {
			int n = u16();
			List<String> list = new ArrayList<>();
			for (int i = 0; i < n && left() > 0; i++) {
				list.add(str());
			}
			return list;
		}
	}

	/**
	 * Reads the rest of a request frame whose '{' was already taken: per record u16 code, u8 type,
	 * u8 0, u16 length, body, then ':' or '}'.
	 */
	static List<Rec> readFrame(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		List<Rec> recs = new ArrayList<>();
		while (true) {
			int code = din.readUnsignedByte() | (din.readUnsignedByte() << 8);
			int flag = din.readUnsignedByte() | (din.readUnsignedByte() << 8);
			int len = din.readUnsignedByte() | (din.readUnsignedByte() << 8);
			if ((flag & 8) == 8) {
				len |= (din.readUnsignedByte() | (din.readUnsignedByte() << 8)) << 16;
			}
			byte[] body = new byte[len];
			din.readFully(body);
			recs.add(new Rec(code, flag, body));
			int sep = din.read();
			if (sep == '}') {
				return recs;
			}
			if (sep != ':') {
				throw sep < 0 ? new EOFException() : new IOException("bad separator " + sep);
			}
		}
	}

	/** Parses a whole frame held in memory (an HTTP body); bytes before the first '{' are skipped. */
	static List<Rec> parseFrame(byte[] data) throws IOException {
		int start = 0;
		while (start < data.length && data[start] != '{') {
			start++;
		}
		if (start >= data.length) {
			throw new IOException("no frame");
		}
		return readFrame(new java.io.ByteArrayInputStream(data, start + 1, data.length - start - 1));
	}

	/**
	 * Builds a reply frame: per record u16 code, u16 flag, length, body. The length is an i32 for
	 * 2956 and for bodies over 65535 bytes (those get flag 8), else a u16.
	 */
	static byte[] buildFrame(List<Rec> recs) {
		Out out = new Out();
		out.u8('{');
		for (int i = 0; i < recs.size(); i++) {
			Rec r = recs.get(i);
			if (i > 0) {
				out.u8(':');
			}
			boolean wide = r.body.length > 0xFFFF;
			out.u16(r.code).u16(r.flag | (wide ? 8 : 0));
			if (wide || r.code == 2956) {
				out.i32(r.body.length);
			} else {
				out.u16(r.body.length);
			}
			out.raw(r.body);
		}
		out.u8('}');
		return out.bytes();
	}

	// HTTP reading shared by the two servers

	static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			while (true) {
				String size = readLine(in);
				if (size == null) {
					throw new IOException("eof in chunk");
				}
				int semi = size.indexOf(';');
				int n = Integer.parseInt((semi >= 0 ? size.substring(0, semi) : size).trim(), 16);
				if (n == 0) {
					String trailer;
					while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
						// trailers are ignored
					}
					return b.toByteArray();
				}
				b.write(readFully(in, n));
				readLine(in);
			}
		}
		String len = headers.get("content-length");
		return len == null ? new byte[0] : readFully(in, Integer.parseInt(len.trim()));
	}

	static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0) {
				throw new IOException("eof in body");
			}
			off += r;
		}
		return b;
	}

	/** One header line without its CR LF, or null at the end of the stream. */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		if (c < 0 && b.size() == 0) {
			return null;
		}
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/**
	 * The data file named by the system property, else stubs/data/NAME found from the working
	 * directory or from where the stub's classes are, walking up.
	 */
	static Path dataFile(String property, String name) {
		String prop = System.getProperty(property);
		if (prop != null && prop.length() > 0) {
			return Paths.get(prop);
		}
		List<Path> starts = new ArrayList<>();
		starts.add(Paths.get(System.getProperty("user.dir", ".")).toAbsolutePath());
		try {
			starts.add(Paths.get(Wire.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (Exception e) {
			// no code source: the working directory is enough
		}
		for (Path start : starts) {
			for (Path p = start; p != null; p = p.getParent()) {
				Path f = p.resolve("stubs").resolve("data").resolve(name);
				if (Files.isRegularFile(f)) {
					return f;
				}
			}
		}
		throw new IllegalStateException("stubs/data/" + name + " not found; set -D" + property + "=FILE");
	}
}
