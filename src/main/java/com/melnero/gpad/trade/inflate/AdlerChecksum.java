package com.melnero.gpad.trade.inflate;

/** The zlib stream's Adler-32 state. */
final class AdlerChecksum extends java.util.zip.Adler32 {
}
