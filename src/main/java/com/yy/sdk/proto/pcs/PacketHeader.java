/*
 * Fixed 20-byte header of five ints (flags, sessionId, sequence, timestamp, extra), written and
 * read in that order. The setter/getter pairs split the flags int into fields, each setter masking
 * its argument and clearing only its own bits so the other fields survive. Buffer underflow while
 * reading becomes InvalidProtocolData. The KIND_ and MODE_ constants are not referenced by this
 * class's own code.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PacketHeader implements Marshallable {
  /**
   * getKind masks to 0..255, so it can never return this -1 value.
   */
  public static final int KIND_UNKNOWN = -1;
  public static final int KIND_REQUEST = 1;
  public static final int KIND_RESPONSE = 2;
  public static final int KIND_NOTIFY = 3;
  public static final int KIND_PING = 4;
  public static final int KIND_CLOSE = 5;
  public static final int MODE_DEFAULT = 0;
  public static final int MODE_ALT = 1;

  /**
   * Starts at zero, so a new header has version, priority, kind and region all 0 until they are
   * set.
   */
  public int flags = 0;
  public int sessionId;
  public int sequence;
  public int timestamp;
  public int extra;
  
  /* version=0,4bits priority=1,4bits kind=2,8bits region=3,4bits*/
  public void setVersion(int version) { // tag=0
      flags = (flags & ~0xf) | (version & 0xf);
  }

  public int getVersion() {
      return flags & 0xf;
  }

  public void setPriority(int priority) { // tag=1
      flags = (flags & ~0xf0) | ((priority & 0xf) << 4);
  }

  public int getPriority() {
      return (flags >> 4) & 0xf;
  }

  public void setKind(int kind) { // tag=2
      // With flags at 0, setKind(KIND_NOTIFY) gives 0x300, and getKind then yields 3.
      flags = (flags & ~0xff00) | ((kind & 0xff) << 8);
  }

  public int getKind() {
      return (flags >> 8) & 0xff;
  }
  
  public void setRegion(int region) { // tag=3
      flags = (flags & ~0xf0000) | ((region & 0xf) << 16);
  }

  public int getRegion() {
      return (flags >> 16) & 0xf;
  }
  
  
  @Override
  public int size2() {
    return 5 * 4;
  }


  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(flags);
    out.putInt(sessionId);
    out.putInt(sequence);
    out.putInt(timestamp);
    out.putInt(extra);
    return out;
  }


  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
        flags = in.getInt();
      sessionId = in.getInt();
      sequence = in.getInt();
      timestamp = in.getInt();
      extra = in.getInt();
    } catch (BufferUnderflowException x) {
      x.printStackTrace();
      throw new InvalidProtocolData(x);
    }
  }
}
