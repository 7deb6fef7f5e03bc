/*
 * Decodes little-endian fields from a stream or a byte array through one DataInputStream, so each
 * call moves a shared read position forward and fields must be read in the order they were
 * written. Fixed-width values are built low byte first. Counts and lengths use a 16-bit prefix,
 * except in readBytes with a non-zero size mode. At end of data, readByte and readBytes throw
 * RuntimeException, readString returns null and the other fixed-width reads return 0.
 */
package com.melnero.gpad.net;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class PacketReader {
  private DataInputStream dis;
  
  private int len = 0;
  
  private ByteArrayInputStream bais;
  
  private boolean isOwner = false;
  
  public PacketReader(InputStream stream) {
    this.dis = new DataInputStream(stream);
  }
  
  public PacketReader(byte[] data) {
    this.bais = new ByteArrayInputStream(data);
    this.dis = new DataInputStream(this.bais);
    try {
      this.dis.available();
    } catch (IOException e) {
      e.printStackTrace();
    } 
  }
  
  /**
   * Returns the signed byte value, -128 to 127, so a 0xFF byte comes back as -1.
   */
  public final int readByte() {
    try {
      return this.dis.readByte();
    } catch (Exception exception) {
      throw new RuntimeException();
    } 
  }
  
  // A zero size mode reads a 16-bit length prefix, any other a 32-bit one.
  public final byte[] readBytes(int sizeMode) {
    int size = (sizeMode == 0) ? readUnsignedShort() : readInt32();
    // The upper bound is checked only for array-backed readers, where available() is the exact
    // count of unread bytes; a stream-backed reader relies on readFully failing instead.
    if (size < 0 || (this.bais != null && size > this.bais.available()))
      throw new RuntimeException();
    byte[] bytes = new byte[size];
    if (bytes.length != 0)
      try {
        this.dis.readFully(bytes);
      } catch (IOException e) {
        throw new RuntimeException();
      } 
    return bytes;
  }
  
  public final int readSignedShort() {
    int i = readUnsignedShort();
    // Sign-extends the 16-bit value: for 0xFFFF, ~i + 1 masked to 16 bits is 1, giving -1; for
    // 0x8000 the same steps give -32768.
    return (i >> 15 != 0) ? ((-(~i + 1 & 0xFFFF)))
      : i;
  }
  
  public final int readUnsignedShort() {
    int i = 0;
    try {
      int b0 = this.dis.read();
      int b1 = this.dis.read();
      if ((b0 | b1) < 0)
        throw new EOFException(); 
      // Low byte first: bytes 0x34 then 0x12 give 0x1234. The EOFException above lands in the
      // catch, so end of data yields 0.
      i = (b1 << 8) + (b0 << 0);
    } catch (IOException e) {}
    return i;
  }
  
  public final int readSignedInt() {
    int j = readInt32();
    // For a negative j, ~j + 1 equals -j and the ~0 mask keeps every bit, so both branches return
    // j unchanged.
    return (j >> 31 != 0) ? (-(~j + 1 & ~0))
      : j;
  }
  
  public final int readInt24() {
    int k = 0;
    try {
      int b0 = this.dis.read();
      int b1 = this.dis.read();
      int b2 = this.dis.read();
      if ((b0 | b1 | b2) < 0)
        throw new EOFException(); 
      k = (b2 << 16) + (b1 << 8) + (b0 << 0);
      // Sign-extends from bit 23: bytes FF FF FF form 0xFFFFFF, which becomes -1.
      if (k >> 23 != 0)
        k = -(~k + 1 & 0xFFFFFF); 
    } catch (IOException e) {}
    return k;
  }
  
  public final int readInt32() {
    int i = 0;
    try {
      int b0 = this.dis.read();
      int b1 = this.dis.read();
      int b2 = this.dis.read();
      int b3 = this.dis.read();
      if ((b0 | b1 | b2 | b3) < 0)
        throw new EOFException(); 
      // The top byte shifted by 24 lands in the sign bit, so bytes 00 00 00 80 give
      // Integer.MIN_VALUE.
      i = (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
    } catch (IOException e) {}
    return i;
  }
  
  public final int[] readIntArray() {
    int[] values = new int[readUnsignedShort()];
    for (int i = 0; i < values.length; i++)
      values[i] = readInt32(); 
    return values;
  }
  
  public final long readLong() {
    long l = 0L;
    try {
      long b0 = this.dis.read();
      long b1 = this.dis.read();
      long b2 = this.dis.read();
      long b3 = this.dis.read();
      long b4 = this.dis.read();
      long b5 = this.dis.read();
      long b6 = this.dis.read();
      long b7 = this.dis.read();
      if ((b0 | b1 | b2 | b3 | b4 | b5 | b6 | b7) < 0L)
        throw new EOFException(); 
      l = (b7 << 56L) + (b6 << 48L) + (b5 << 40L) + (b4 << 32L) + (b3 << 24L) + (b2 << 16L) + (b1 << 8L) + (b0 << 0L);
    } catch (IOException e) {}
    return l;
  }
  
  public final String readString() {
    String str = null;
    try {
      byte[] bytes = new byte[readUnsignedShort()];
      // If fewer bytes remain than the prefix announces, readFully throws and the method returns
      // null.
      this.dis.readFully(bytes);
      str = new String(bytes, "UTF-8");
    } catch (IOException e) {}
    return str;
  }
  
  public final String[] readStringArray() {
    String[] values = new String[readUnsignedShort()];
    for (int i = 0; i < values.length; i++)
      values[i] = readString(); 
    return values;
  }
  
  public final byte[] readRemaining() {
    byte[] bytes;
    try {
      // On an array-backed reader available() is the exact count of unread bytes.
      int i = this.dis.available();
      bytes = new byte[i];
      for (int j = 0; j < i; j++)
        bytes[j] = this.dis.readByte(); 
    } catch (IOException e) {
      bytes = null;
    }
    return bytes;
  }
  
  /**
   * Same wire layout as readStringArray, collected into a Vector; an entry is null when its string
   * read fails.
   */
  public final Vector readVector() {
    int j = readUnsignedShort();
    Vector vector = new Vector(j);
    for (int i = 0; i < j; i++)
      vector.addElement(readString()); 
    return vector;
  }
}
