/*
 * Builds a byte buffer in memory using the layout PacketReader decodes: integers are written low
 * byte first, and strings, string arrays and vectors carry a 16-bit length or count before their
 * contents. Callers append fields in order, take the bytes with toByteArray and then call close.
 */
package com.melnero.gpad.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class PacketWriter {
  /**
   * Reported by getCode; the no-argument and byte constructors leave it 0.
   */
  private int code;
  
  private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  
  private DataOutputStream out = new DataOutputStream(this.buffer);
  
  private boolean isOwner;
  
  public PacketWriter() {
    this.code = 0;
    this.isOwner = true;
  }
  
  public PacketWriter(int code) {
    this.code = code;
    this.isOwner = false;
  }
  
  /**
   * The field initializers still create the buffer and stream, so this writer works; code stays 0
   * and isOwner false.
   */
  public PacketWriter(byte ignored) {}
  
  public final int getCode() {
    return this.code;
  }
  
  public final void writeByte(int value) {
    try {
      this.out.writeByte(value);
    } catch (Exception exception) {
      throw new RuntimeException();
    } 
  }
  
  public final void writeLong(long value) {
    try {
      this.out.write((byte)(int)(value >>> 0L & 0xFFL));
      this.out.write((byte)(int)(value >>> 8L & 0xFFL));
      this.out.write((byte)(int)(value >>> 16L & 0xFFL));
      this.out.write((byte)(int)(value >>> 24L & 0xFFL));
      this.out.write((byte)(int)(value >>> 32L & 0xFFL));
      this.out.write((byte)(int)(value >>> 40L & 0xFFL));
      this.out.write((byte)(int)(value >>> 48L & 0xFFL));
      this.out.write((byte)(int)(value >>> 56L & 0xFFL));
    } catch (Exception exception) {
      throw new RuntimeException();
    } 
  }
  
  public final void writeString(String value) {
    try {
      // A null value makes getBytes throw, and the catch swallows it, so nothing is written, not
      // even a length.
      byte[] bytes = value.getBytes("UTF-8");
      // The length counts UTF-8 bytes, not characters, and writeShort keeps only its low 16 bits.
      writeShort(bytes.length);
      this.out.write(bytes);
    } catch (Exception exception) {}
  }
  
  public final void writeVector(Vector vector) {
    int j = vector.size();
    writeShort(j);
    for (int i = 0; i < j; i++)
      writeString((String)vector.elementAt(i)); 
  }
  
  public final void writeVectorRange(Vector vector, int start, int count) {
    int k = vector.size();
    int i = count;
    // Clamps count to the elements after start: with size 5, start 3 and count 10, the written
    // count is 2, followed by elements 3 and 4.
    if (count + start > k)
      i = k - start; 
    writeShort(i);
    for (int j = start; j < start + i; j++)
      writeString((String)vector.elementAt(j)); 
  }
  
  public final void writeStringArray(String[] values) {
    writeShort(values.length);
    for (int i = 0; i < values.length; i++)
      writeString(values[i]); 
  }
  
  public final void writeShort(int value) {
    // Only the low 16 bits survive: 0x12345 writes 0x45 then 0x23.
    int i = value >>> 0 & 0xFF;
    value = value >>> 8 & 0xFF;
    try {
      this.out.write(i);
      this.out.write(value);
    } catch (Exception exception) {
      throw new RuntimeException();
    } 
  }
  
  public final byte[] toByteArray() {
    return this.buffer.toByteArray();
  }
  
  public final void close() {
    try {
      if (this.out != null)
        this.out.close(); 
      if (this.buffer != null)
        this.buffer.close(); 
      // With both references null, toByteArray throws NullPointerException and every write except
      // writeString throws RuntimeException.
      this.out = null;
      this.buffer = null;
    } catch (IOException e) {}
  }
  
  public final void writeInt(int value) {
    try {
      this.out.write(value >>> 0 & 0xFF);
      this.out.write(value >>> 8 & 0xFF);
      this.out.write(value >>> 16 & 0xFF);
      this.out.write(value >>> 24 & 0xFF);
    } catch (Exception exception) {
      throw new RuntimeException();
    } 
  }
}
