package com.melnero.gpad.trade.common;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * One frame of a 1902/1904 exchange with the quote server over HTTP. The envelope is the quote
 * one of Request/Response: '{', then per frame u16 id, u8 0, u8 0, u16 body length, body, with ':'
 * between frames, then '}' (all little-endian). When reading, bytes before the first '{' are
 * skipped and a flag word with bit 8 set gives an i32 length, as in Response.
 */
public final class RequestFrame {
   private int id;
   private byte[] body;

   public RequestFrame(int id, byte[] body) {
      this.id = id;
      this.body = body;
   }

   public int getId() {
      return this.id;
   }

   public byte[] getBody() {
      return this.body;
   }

   public static byte[] encode(RequestFrame[] frames) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(123);
      for(int i = 0; i < frames.length; ++i) {
         if(i > 0) {
            out.write(58);
         }
         byte[] body = frames[i].body;
         out.write(frames[i].id);
         out.write(frames[i].id >> 8);
         out.write(0);
         out.write(0);
         out.write(body.length);
         out.write(body.length >> 8);
         out.write(body, 0, body.length);
      }
      out.write(125);
      return out.toByteArray();
   }

   // Returns null when no complete frame is found.
   public static RequestFrame[] parseFrames(byte[] data) {
      ArrayList<RequestFrame> frames = new ArrayList<RequestFrame>();
      int offset = 0;
      while(data != null && offset < data.length && data[offset] != 123) {
         ++offset;
      }
      while(data != null && offset < data.length && (data[offset] == 123 || data[offset] == 58) && offset + 7 <= data.length) {
         int id = readShort(data, offset + 1);
         boolean wide = (readShort(data, offset + 3) & 8) == 8;
         int start = offset + (wide ? 9 : 7);
         if(start > data.length) {
            break;
         }
         int length = wide ? readShort(data, offset + 5) | readShort(data, offset + 7) << 16 : readShort(data, offset + 5);
         if(length < 0 || length > data.length - start) {
            break;
         }
         byte[] body = new byte[length];
         System.arraycopy(data, start, body, 0, length);
         frames.add(new RequestFrame(id, body));
         offset = start + length;
      }
      return frames.isEmpty() ? null : frames.toArray(new RequestFrame[frames.size()]);
   }

   private static int readShort(byte[] data, int offset) {
      return (data[offset] & 255) | (data[offset + 1] & 255) << 8;
   }
}
