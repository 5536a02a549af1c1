/*
 * Decode-only view of an 18-byte response header: a short result code followed by four ints.
 * marshall and size2 always throw UnsupportedOperationException.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallResponseHeader
  implements Marshallable
{
  static final int MSG_TYPE = 1736;
  public short resCode;
  public int reqId;
  public int sid;
  public int srcId;
  public int uid;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int size2()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String toString()
  {
    String str = "mResCode:" + this.resCode;
    str = str + " mReqId:" + this.reqId;
    str = str + " mSrcId:" + this.srcId;
    // Masking with 0xffffffffL prints uid and sid as unsigned values, so -1 shows as 4294967295.
    str = str + " mUid:" + (this.uid & 0xffffffffL);
    return str + " mSid:" + (this.sid & 0xffffffffL);
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      // A buffer shorter than 18 bytes underflows at some read and is rethrown as
      // InvalidProtocolData, leaving the fields already read set.
      this.resCode = buffer.getShort();
      this.reqId = buffer.getInt();
      this.srcId = buffer.getInt();
      this.uid = buffer.getInt();
      this.sid = buffer.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
