/*
 * Serializes a 23-byte client call request and decodes it in the same field order. toString
 * renders the int ip as text through NetworkUtil for logging.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.util.NetworkUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallRequestInfo
  implements Marshallable
{
  public static final int MSG_TYPE = 5064;
  /**
   * Five ints (reqId, srcId, sid, ip, appId) at 4 bytes each give 20, the short flag adds 2 and
   * the one-byte clientType adds 1, for 23.
   */
  static final int SIZE = 23;
  public byte clientType;
  public int ip;
  public int reqId;
  public int srcId;
  public short flag;
  public int sid;
  public int appId;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.reqId);
    buffer.putInt(this.srcId);
    buffer.putInt(this.sid);
    buffer.putShort(this.flag);
    buffer.putInt(this.ip);
    buffer.put(this.clientType);
    buffer.putInt(this.appId);
    return buffer;
  }

  @Override
  public int size2()
  {
    return 23;
  }

  @Override
  public String toString()
  {
    String str = "mReqId:" + this.reqId;
    str = str + " mSrcId:" + this.srcId;
    str = str + " mSid:" + this.sid;
    str = str + " mFlag:" + this.flag;
    str = str + " mIp:" + NetworkUtil.intToIpString(this.ip);
    str = str + " mClientType:" + this.clientType;
    return str + " mAppId:" + this.appId;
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
      // The two-byte flag sits between sid and ip. Reading the fields in any other order shifts
      // every later value.
      this.flag = buffer.getShort();
      this.ip = buffer.getInt();
      this.clientType = buffer.get();
      this.appId = buffer.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
