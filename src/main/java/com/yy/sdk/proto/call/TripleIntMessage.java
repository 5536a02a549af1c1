/*
 * Encodes reqId, srcId and sid as three ints in 12 bytes and decodes them in the same order,
 * rethrowing underflow as InvalidProtocolData.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class TripleIntMessage
  implements Marshallable
{
  public static final int MSG_TYPE = 9416;
  /**
   * Public, unlike the other SIZE constants here, and equal to the literal size2 returns for three
   * four-byte ints.
   */
  public static final int SIZE = 12;
  public int reqId;
  public int sid;
  public int srcId;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.reqId);
    buffer.putInt(this.srcId);
    buffer.putInt(this.sid);
    return buffer;
  }

  @Override
  public int size2()
  {
    return 12;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.reqId = buffer.getInt();
      this.srcId = buffer.getInt();
      this.sid = buffer.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
