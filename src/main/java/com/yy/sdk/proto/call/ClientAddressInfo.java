/*
 * Packs srcId, an int ip and a one-byte clientType into 9 bytes and reads them back in the same
 * order. toString formats the ip as text through NetworkUtil.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.util.NetworkUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ClientAddressInfo
  implements Marshallable
{
  /**
   * 9 is two ints plus one byte, and size2 returns the same literal.
   */
  static final int SIZE = 9;
  public byte clientType;
  public int ip;
  public int srcId;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.srcId);
    buffer.putInt(this.ip);
    buffer.put(this.clientType);
    return buffer;
  }

  @Override
  public int size2()
  {
    return 9;
  }

  @Override
  public String toString()
  {
    return String.format("[%s][mSrcId:%d, mIp:%s, mClientType:%d]", new Object[] { ClientAddressInfo.class.getSimpleName(), Integer.valueOf(this.srcId), NetworkUtil.intToIpString(this.ip), Byte.valueOf(this.clientType) });
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.srcId = buffer.getInt();
      this.ip = buffer.getInt();
      // A missing final byte underflows here and becomes InvalidProtocolData, with srcId and ip
      // already overwritten.
      this.clientType = buffer.get();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
