/*
 * Writes a 16-byte record of four ints in the order reqId, srcId, uid, sid. It is send-only, since
 * unmarshall always throws UnsupportedOperationException, and toString gives a one-line log form.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class CallHeaderInfo
  implements Marshallable
{
  public static final int MSG_TYPE = 1480;
  /**
   * size2 returns this value, so it must stay 16 to match the four ints that marshall writes.
   */
  static int SIZE = 16;
  public int reqId;
  public int sid;
  public int srcId;
  public int uid;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.reqId);
    buffer.putInt(this.srcId);
    buffer.putInt(this.uid);
    buffer.putInt(this.sid);
    return buffer;
  }

  @Override
  public int size2()
  {
    return SIZE;
  }

  @Override
  public String toString()
  {
    String str = "mReqId:" + this.reqId;
    str = str + " mSrcId:" + this.srcId;
    str = str + " mUid:" + this.uid;
    return str + " mSid:" + this.sid;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
  {
    throw new UnsupportedOperationException();
  }
}
