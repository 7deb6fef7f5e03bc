package com.melnero.gpad.trade.inflate;

import java.util.zip.Deflater;

/**
 * The deflate side of a StreamState: java.util.zip.Deflater (zlib format) writes into pendingBuf,
 * and StreamState.flush_pending copies what fits into the stream's output.
 */
final class DeflateEngine {
	private final Deflater deflater = new Deflater();
	byte[] pendingBuf = new byte[512];
	int pendingOut;
	int pendingCount;

	int deflate(StreamState s, int flush) {
		if (pendingCount == 0) {
			if (s.avail_in > 0) {
				deflater.setInput(s.next_in, s.next_in_index, s.avail_in);
				s.total_in += s.avail_in;
				s.next_in_index += s.avail_in;
				s.avail_in = 0;
			}
			if (flush == 4) {
				deflater.finish();
			}
			pendingOut = 0;
			pendingCount = deflater.deflate(pendingBuf, 0, pendingBuf.length,
					flush == 0 ? Deflater.NO_FLUSH : Deflater.SYNC_FLUSH);
			s.checksum = deflater.getAdler();
		}
		s.flush_pending();
		if (deflater.finished() && pendingCount == 0) {
			return 1;
		}
		return 0;
	}
}
