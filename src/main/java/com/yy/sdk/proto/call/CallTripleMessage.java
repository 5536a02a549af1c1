/*
 * Carries three ints on the wire in the order srcId, tarId, sid, 12 bytes in total, with marshall
 * and unmarshall using the same order. Short input has its stack trace printed and is rethrown as
 * InvalidProtocolData.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallTripleMessage
  implements Marshallable
{
  public static final int MSG_TYPE = 9672;
  static final int SIZE = 12;
  public int length = 12;
  public int srcId;
  public int sid;
  public int tarId;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.srcId);
    buffer.putInt(this.tarId);
    buffer.putInt(this.sid);
    return buffer;
  }

  @Override
  public int size2()
  {
    // Fixed at three ints, which is exactly what marshall writes.
    return 12;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.srcId = buffer.getInt();
      this.tarId = buffer.getInt();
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
