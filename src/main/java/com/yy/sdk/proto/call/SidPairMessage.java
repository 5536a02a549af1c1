/*
 * Encodes two ints, srcId then sid, in 8 bytes and reads them back in that order. Input shorter
 * than 8 bytes has its stack trace printed and is rethrown as InvalidProtocolData.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SidPairMessage
  implements Marshallable
{
  public static final int MSG_TYPE = 8392;
  static final int SIZE = 8;
  public int sid;
  public int srcId;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.srcId);
    buffer.putInt(this.sid);
    return buffer;
  }

  @Override
  public int size2()
  {
    // Two ints at four bytes each.
    return 8;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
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
