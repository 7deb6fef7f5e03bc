/*
 * Holds the outcome of one request: metadata copied in by the transport and a payload decoded
 * according to the command number. applyPayload must run after setCommand. The command decides
 * whether the bytes are kept raw, parsed into trade records, parsed into quote sessions or split
 * into keyed records. Keyed records go into two tables under the decimal key string, one for the
 * body and one for its flag word. getRecord reads them back and decodes some of them.
 */
package com.melnero.gpad.net;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.crypto.PayloadCipher;
import com.melnero.gpad.trade.common.RequestFrame;
import com.melnero.gpad.trade.common.SessionManager;
import com.melnero.gpad.util.Logger;

import java.io.IOException;
import java.util.Hashtable;

public final class Response {
  private Hashtable bodies = new Hashtable();
  
  private Hashtable flags = new Hashtable();
  
  private RequestFrame[] tradeRecords;
  
  private SessionManager[] quotes;
  
  private byte[] body;
  
  private int statusCode;
  
  private int contentLength;
  
  private int command;

  private int sequence;
  
  private String location = null;
  
  private String requestUrl = "";
  
  private int priority = -1369;
  
  private int kind = -1;
  
  // Each record holds a key, a flag word and a body; ':' chains the next record, '}' ends the list.
  private void parseRecords(byte[] data, boolean skipToMarker) {
    PacketReader packetReader = new PacketReader(data);
    try {
      // Only the first call skips ahead, discarding bytes up to and including the first '{' or
      // ':'.
      while (skipToMarker) {
        int marker = packetReader.readByte();
        // readByte returns signed values, so -1 here is a 0xFF byte; at end of data readByte
        // throws RuntimeException instead.
        if (marker == -1)
          throw new IOException(" DATA");
        if (marker == 123 || marker == 58)
          break;
      } 
      int key = packetReader.readUnsignedShort();
      int flag = packetReader.readUnsignedShort();
      Logger.resetState();
      Logger.resetState();
      // Bit 3 of the flag, or key 2956, selects a 32-bit length prefix: flag 0x000A reads a 32-bit
      // length, flag 0x0002 a 16-bit one.
      byte[] record = packetReader.readBytes(((flag & 0x8) == 8 || key == 2956) ? 1 : 0);
      byte b = (byte)packetReader.readByte();
      if (b == 125) {
        // A key of 0 is read and skipped; a repeated key overwrites the earlier body and flag.
        if (key != 0) {
          this.bodies.put(String.valueOf(key), record);
          this.flags.put(String.valueOf(key), String.valueOf(flag));
        } 
        return;
      } 
      if (b != 58)
        throw new IOException("BAD DATA");
      if (key != 0) {
        this.bodies.put(String.valueOf(key), record);
        this.flags.put(String.valueOf(key), String.valueOf(flag));
      } 
      // Each following record is parsed by a recursive call on a fresh reader over the unread
      // bytes, so recursion depth grows with the record count.
      parseRecords(packetReader.readRemaining(), false);
    } catch (IOException e) {
      e.toString();
      Logger.releaseResources();
    } 
  }
  
  public final int getKind() {
    return this.kind;
  }
  
  public final void setKind(int kind) {
    this.kind = kind;
  }
  
  public final void setLocation(String location) {
    this.location = location;
  }
  
  public final void applyPayload(byte[] data) {
    if (this.command == 999 || this.command == 998) {
      this.body = data;
    } else if (this.command == 1904) {
      this.tradeRecords = RequestFrame.parseFrames(data);
    } else if (this.command == 1902) {
      this.tradeRecords = RequestFrame.parseFrames(data);
    } else if (this.command > 10000) {
      this.quotes = SessionManager.parseSessions(data);
    } else {
      // Every other command, including an unset 0, is parsed as keyed records.
      parseRecords(data, true);
    } 
  }
  
  public final int getPriority() {
    return this.priority;
  }
  
  public final void setPriority(int priority) {
    this.priority = priority;
  }
  
  public final void setRequestUrl(String requestUrl) {
    this.requestUrl = requestUrl;
  }
  
  public final int getStatusCode() {
    return this.statusCode;
  }
  
  public final void setCommand(int command) {
    this.command = command;
  }
  
  public final int getCommand() {
    return this.command;
  }
  
  public final void setSequence(int sequence) {
    this.sequence = sequence;
  }
  
  public final int getSequence() {
    return this.sequence;
  }
  
  // Records flagged 2 are encoded and get decoded according to their key.
  public final byte[] getRecord(int key) {
    byte[] record = (byte[])this.bodies.get(Integer.toString(key));
    // bootState ends as 2 when the stored flag is exactly 2 and as 0 otherwise, whether or not the
    // key is found.
    GlobalState.bootState = 0;
    String str = (String)this.flags.get(Integer.toString(key));
    int i = 0;
    if (str != null)
      i = Integer.parseInt(str); 
    // The flag must equal 2 exactly: a flag of 10 (0x8 | 0x2) returns the body undecoded. Flag-2
    // records under other keys are also returned as stored.
    if (i == 2) {
      GlobalState.bootState = 2;
      try {
        if (key == 2942) {
          record = PayloadCipher.decryptFirst(record);
        } else if (key == 2944) {
          record = PayloadCipher.decryptSecond(record);
        } else if (key == 2933) {
          record = PayloadCipher.decryptThird(record);
        } 
      } catch (Exception exception) {
        // A decoding failure yields null, the same as a missing key.
        record = null;
      } 
    } 
    return record;
  }
  
  public final void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }
  
  public final RequestFrame[] getTradeRecords() {
    return this.tradeRecords;
  }
  
  public final void setContentLength(int contentLength) {
    this.contentLength = contentLength;
  }
  
  public final SessionManager[] getQuotes() {
    return this.quotes;
  }
  
  public final String getLocation() {
    return this.location;
  }
}
