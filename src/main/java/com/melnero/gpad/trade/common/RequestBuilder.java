package com.melnero.gpad.trade.common;

import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;

import java.io.UnsupportedEncodingException;

/**
 * Reads or writes a binary body with the PacketReader/PacketWriter encodings (little-endian,
 * str = u16 byte count + UTF-8). A body read by this class starts with a u8 status, 1 meaning
 * success (replies to 1902, 1904 and activation); the reader takes it at construction. Written
 * bodies carry no status. build/decodeText turn a TradeClient text into body bytes (UTF-8) and back.
 */
public final class RequestBuilder {
   private PacketReader reader;
   private PacketWriter writer;
   private int status;

   public RequestBuilder(byte[] body) {
      this.reader = new PacketReader(body);
      this.status = body != null && body.length > 0 ? this.reader.readByte() & 255 : 0;
   }

   public RequestBuilder() {
      this.writer = new PacketWriter((byte)0);
   }

   public boolean isSuccess() {
      return this.status == 1;
   }

   public String[] getItems() {
      return this.reader.readStringArray();
   }

   public String readString() {
      return this.reader.readString();
   }

   // n raw bytes, no length prefix.
   public byte[] readBytes(int n) {
      byte[] bytes = new byte[n];
      for(int i = 0; i < n; ++i) {
         bytes[i] = (byte)this.reader.readByte();
      }
      return bytes;
   }

   public int readInt() {
      return this.reader.readInt32();
   }

   // Raw bytes, no length prefix.
   public void writeBytes(byte[] bytes) {
      for(int i = 0; i < bytes.length; ++i) {
         this.writer.writeByte(bytes[i]);
      }
   }

   public void writeInt(int value) {
      this.writer.writeInt(value);
   }

   public void writeString(String value) {
      this.writer.writeString(value);
   }

   public byte[] toBytes() {
      return this.writer.toByteArray();
   }

   public static byte[] build(String text) {
      try {
         return text.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
   }

   public static String decodeText(byte[] body) {
      try {
         return new String(body, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
   }
}
