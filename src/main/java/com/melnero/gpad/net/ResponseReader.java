/*
 * Reads replies in two ways. readFrame copies one brace-delimited frame from a socket stream into
 * a byte array, segment by segment, and returns null when nothing is waiting. readResponse drains
 * a whole HTTP body to end of stream and adds the bytes it receives to
 * RequestManager.connectState.
 */
package com.melnero.gpad.net;

import com.melnero.gpad.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ResponseReader {
    public static byte[] readFrame(InputStream inputStream) {
        byte[] bytes = null;
        PacketReader reader = null;
        PacketWriter writer = null;
        try {
            // Returning null when nothing is buffered lets SocketReaderThread poll every 20 ms
            // instead of blocking inside the read.
            if (inputStream != null && inputStream.available() > 0) {
                int n = 0;
                int next = 0;
                int type = 0;
                int compress;

                Logger.releaseResources();

                reader = new PacketReader(inputStream);
                writer = new PacketWriter((byte) 0);
                // 每段以 '{' 或 ':' 开头，读到 '}' 结束
                while (true) {
                    n = reader.readByte();
                    writer.writeByte(n);
                    // The byte 125 ('}') completes the frame. Bytes 123 ('{') and 58 (':') start a
                    // segment. Any other byte stops the read with bytes still null.
                    if (n == 125) {
                        bytes = writer.toByteArray();
                        break;
                    }
                    if (n != 123 && n != 58) {
                        break;
                    }
                    next = reader.readUnsignedShort();
                    type = reader.readUnsignedShort();
                    writer.writeShort(next);
                    writer.writeShort(type);
                    // For example, type 12 gives 12 & 8 = 8, so compress is 1. Type 4 gives 0,
                    // unless next is 2956.
                    compress = ((type & 8) == 8 || next == 2956) ? 1 : 0;

                    Logger.trace();
                    Logger.trace();

                    // The length is written back as a short when compress is 0 and as an int when
                    // it is 1.
                    byte[] data = reader.readBytes(compress);
                    if (compress == 0) {
                        writer.writeShort(data.length);
                    } else {
                        writer.writeInt(data.length);
                    }
                    for (int i = 0; i < data.length; i++) {
                        writer.writeByte(data[i]);
                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    public static byte[] readResponse(HttpURLConnection httpurlconnection, InputStream inputstream) {
        byte[] hqbuff = null;

        try {
            if (httpurlconnection != null && inputstream != null) {
                ByteArrayOutputStream bytebuff = new ByteArrayOutputStream();
                byte bos[] = new byte[2048];

                int read_len = 0;

                // Reads in 2048-byte chunks until end of stream.
                while ((read_len = inputstream.read(bos, 0, bos.length)) != -1) {
                    bytebuff.write(bos, 0, read_len);

                    RequestManager.connectState += read_len;

                }

                // hqbuff is set only after the loop ends, so an exception during the read returns
                // null.
                hqbuff = bytebuff.toByteArray();
                bytebuff.close();
                bytebuff = null;
            }

            return hqbuff;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return hqbuff;
    }
}
