/*
 * Sends and receives reqId, srcId, uid and an optional trailing extra int, always writing all 16
 * bytes.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QuadIntMessage
  implements Marshallable
{
  public static final int MSG_TYPE = 7368;
  static final int SIZE = 16;
  /**
   * Defaults to 0, so on a fresh instance a received message without the fourth int leaves it at
   * 0.
   */
  public int extra = 0;
  public int reqId;
  public int srcId;
  public int uid;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.reqId);
    buffer.putInt(this.srcId);
    buffer.putInt(this.uid);
    buffer.putInt(this.extra);
    return buffer;
  }

  @Override
  public int size2()
  {
    return 16;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.reqId = buffer.getInt();
      this.srcId = buffer.getInt();
      this.uid = buffer.getInt();
      // Requiring four bytes, rather than any byte, means one to three stray trailing bytes are
      // ignored instead of failing the read.
      if (buffer.remaining() >= 4)
        this.extra = buffer.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
