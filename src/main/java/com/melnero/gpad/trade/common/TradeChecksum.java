package com.melnero.gpad.trade.common;

import java.util.zip.CRC32;

// Checksum of a trade frame (SessionManager): CRC-32 (java.util.zip.CRC32) of the bytes after the checksum field, as a signed int.
public final class TradeChecksum {
   public static int compute(byte[] data) {
      CRC32 crc = new CRC32();
      crc.update(data, 0, data.length);
      return (int)crc.getValue();
   }
}
