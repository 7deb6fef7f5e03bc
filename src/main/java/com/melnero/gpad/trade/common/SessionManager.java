package com.melnero.gpad.trade.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The trade packet envelope, and the session key and sequence agreed at activation.
 *
 * A frame is a 22-byte header and a body; every number is little-endian:
 *   [0..3]   i32 checksum = TradeChecksum.compute(frame bytes 4 .. end of body)
 *   [4..5]   u16 type: 0 normal, 13 activation, 15 public (SMS code, notices, register)
 *   [6..7]   u16 0
 *   [8..11]  i32 sequence, nextSequence() of the sender (a reply may carry any value)
 *   [12..17] 6 bytes 0
 *   [18..21] i32 body length
 *   [22..]   body (a TradeClient text, or the RequestBuilder bytes of activation)
 * One request may hold several frames back to back, and so may a reply. A frame whose length
 * runs past the data or whose checksum does not match ends the parse.
 *
 * Activation (type 13): the client sends encodeKey(account key), i32 0, encodeKey(phone), its
 * 16-byte key from newSessionKey() and its sequence; the reply body is u8 status (1 = ok),
 * 16-byte server key, 16-byte mix key, i32 sequence. Both sides take the session key as
 * PacketCipher.encrypt(server key + active code + client key); the server sends
 * mix key = server key XOR session key, and the client accepts when
 * verify(server key, KeyMixer.mix(mix key, session key)) holds.
 */
public final class SessionManager {
   private static final int HEADER_LENGTH = 22;
   private static byte[] sessionKey = null;
   private static int sequence = 0;
   private int type;
   private byte[] body;

   public SessionManager(byte[] body) {
      this(0, body);
   }

   public SessionManager(int type, byte[] body) {
      this.type = type;
      this.body = body == null ? new byte[0] : body;
   }

   public byte[] getBody() {
      return this.body;
   }

   public static byte[] encode(SessionManager[] sessions) {
      int size = 0;
      for(int i = 0; i < sessions.length; ++i) {
         size += HEADER_LENGTH + sessions[i].body.length;
      }
      byte[] data = new byte[size];
      int offset = 0;
      for(int i = 0; i < sessions.length; ++i) {
         byte[] body = sessions[i].body;
         writeShort(data, offset + 4, sessions[i].type);
         writeInt(data, offset + 8, nextSequence());
         writeInt(data, offset + 18, body.length);
         System.arraycopy(body, 0, data, offset + HEADER_LENGTH, body.length);
         writeInt(data, offset, TradeChecksum.compute(Arrays.copyOfRange(data, offset + 4, offset + HEADER_LENGTH + body.length)));
         offset += HEADER_LENGTH + body.length;
      }
      return data;
   }

   public static SessionManager[] parseSessions(byte[] data) {
      ArrayList<SessionManager> sessions = new ArrayList<SessionManager>();
      int offset = 0;
      while(data != null && offset + HEADER_LENGTH <= data.length) {
         int length = readInt(data, offset + 18);
         if(length < 0 || length > data.length - offset - HEADER_LENGTH) {
            break;
         }
         int end = offset + HEADER_LENGTH + length;
         if(readInt(data, offset) != TradeChecksum.compute(Arrays.copyOfRange(data, offset + 4, end))) {
            break;
         }
         int type = (data[offset + 4] & 255) | (data[offset + 5] & 255) << 8;
         sessions.add(new SessionManager(type, Arrays.copyOfRange(data, offset + HEADER_LENGTH, end)));
         offset = end;
      }
      return sessions.isEmpty() ? null : sessions.toArray(new SessionManager[sessions.size()]);
   }

   public static synchronized void reset() {
      sessionKey = null;
      sequence = 0;
   }

   public static synchronized void store(byte[] key, int newSequence) {
      sessionKey = key;
      sequence = newSequence;
   }

   public static boolean verify(byte[] serverKey, byte[] mixed) {
      return Arrays.equals(serverKey, mixed);
   }

   public static byte[] newSessionKey() {
      byte[] key = new byte[16];
      new SecureRandom().nextBytes(key);
      return key;
   }

   // MD5 of the UTF-8 text, 16 bytes; null counts as "".
   public static byte[] encodeKey(String text) {
      try {
         return MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
   }

   public static synchronized int nextSequence() {
      return ++sequence;
   }

   private static void writeShort(byte[] data, int offset, int value) {
      data[offset] = (byte)value;
      data[offset + 1] = (byte)(value >> 8);
   }

   private static void writeInt(byte[] data, int offset, int value) {
      writeShort(data, offset, value);
      writeShort(data, offset + 2, value >> 16);
   }

   private static int readInt(byte[] data, int offset) {
      return (data[offset] & 255) | (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255) << 24;
   }
}
