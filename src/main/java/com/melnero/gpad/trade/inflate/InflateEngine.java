package com.melnero.gpad.trade.inflate;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The inflate side of a StreamState: hands the stream's input and output buffers to
 * java.util.zip.Inflater (zlib format) and answers with the stream's codes: 0 progress, 1 end of
 * the compressed data, -3 bad data (msg set), -5 no progress possible because the input is used up.
 */
final class InflateEngine {
	private final Inflater inflater = new Inflater();

	int init(StreamState s) {
		s.total_in = s.total_out = 0;
		s.msg = null;
		return 0;
	}

	static int inflate(StreamState s, int flush) {
		Inflater inflater = s.codec.inflater;
		if (s.avail_in > 0) {
			inflater.setInput(s.next_in, s.next_in_index, s.avail_in);
		}
		int produced;
		try {
			produced = inflater.inflate(s.next_out, s.next_out_index, s.avail_out);
		} catch (DataFormatException e) {
			s.msg = e.getMessage();
			return -3;
		}
		int consumed = s.avail_in - inflater.getRemaining();
		s.next_in_index += consumed;
		s.avail_in -= consumed;
		s.total_in += consumed;
		s.next_out_index += produced;
		s.avail_out -= produced;
		s.total_out += produced;
		s.checksum = inflater.getAdler();
		if (inflater.finished()) {
			return 1;
		}
		return produced == 0 && consumed == 0 && s.avail_in == 0 ? -5 : 0;
	}
}
