/*
 * Serializes a fixed 33-byte call header and reads it back, accepting shorter input in which the
 * last three fields are absent. marshall and unmarshall walk the same field order, so both must
 * change together.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallHeaderExt
  implements Marshallable
{
  public static final int PROTO_TYPE = 7112;
  /**
   * The eight ints at four bytes each plus the one-byte platform make 33. size2 returns the
   * literal, so keep both in step with marshall.
   */
  static final int SIZE = 33;
  public int extra;
  public byte platform;
  public int reason;
  public int seqId;
  public int sid;
  public int srcUid;
  public int tarUid;
  public int timestamp;
  public int version;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.srcUid);
    buffer.putInt(this.tarUid);
    buffer.putInt(this.sid);
    buffer.putInt(this.timestamp);
    buffer.putInt(this.seqId);
    buffer.putInt(this.reason);
    buffer.putInt(this.extra);
    buffer.put(this.platform);
    buffer.putInt(this.version);
    return buffer;
  }

  @Override
  public int size2()
  {
    return 33;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      // The first six ints (24 bytes) are required, and running short here becomes
      // InvalidProtocolData.
      this.srcUid = buffer.getInt();
      this.tarUid = buffer.getInt();
      this.sid = buffer.getInt();
      this.timestamp = buffer.getInt();
      this.seqId = buffer.getInt();
      this.reason = buffer.getInt();
      // trailing fields are optional
      if (buffer.hasRemaining())
        this.extra = buffer.getInt();
      // An optional field that is absent keeps its prior value. A partial int of one to three
      // bytes still underflows and fails the whole read.
      if (buffer.hasRemaining())
        this.platform = buffer.get();
      if (buffer.hasRemaining())
        this.version = buffer.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
