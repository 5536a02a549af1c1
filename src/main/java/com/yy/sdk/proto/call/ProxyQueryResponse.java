/*
 * Answers a proxy query with a result code, ids, an optional cookie, two timestamps and lists of
 * media and video proxy addresses. The cookie is framed here with a two-byte length, while the two
 * IpInfo lists go through ProtoPacker. marshall, size2 and unmarshall all follow that order.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class ProxyQueryResponse
  implements Marshallable
{
  public static final int MSG_TYPE = 1224;
  public byte[] cookie;
  public Vector<IpInfo> mediaProxyInfo = new Vector();
  public int peerId;
  public short resCode;
  public int reqId;
  public int sidTimestamp;
  public int srcId;
  public int timestamp;
  public int uid;
  public Vector<IpInfo> videoProxyInfo = new Vector();

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putShort(this.resCode);
    buffer.putInt(this.reqId);
    buffer.putInt(this.srcId);
    buffer.putInt(this.peerId);
    buffer.putInt(this.uid);
    // Null and empty cookies both write a zero length, and unmarshall turns a zero length back
    // into null, so an empty array comes back as null.
    if ((this.cookie != null) && (this.cookie.length != 0))
    {
      // The cast keeps only 16 bits, so a 40000-byte cookie is written as -25536, which unmarshall
      // rejects with InvalidProtocolData(1).
      buffer.putShort((short)this.cookie.length);
      buffer.put(this.cookie, 0, this.cookie.length);
    }
    else
    {
      buffer.putShort((short)0);
    }
    buffer.putInt(this.timestamp);
    buffer.putInt(this.sidTimestamp);
    return ProtoPacker.marshall(ProtoPacker.marshall(buffer, this.mediaProxyInfo, IpInfo.class), this.videoProxyInfo, IpInfo.class);
  }

  @Override
  public int size2()
  {
    // The 28 fixed bytes are resCode (2), four ints (16), the cookie length (2) and two timestamps
    // (8). A 10-byte cookie gives 38, plus whatever ProtoPacker reports for the two lists.
    return (this.cookie != null ? this.cookie.length + 28 : 28) + ProtoPacker.calcMarshallSize(this.mediaProxyInfo) + ProtoPacker.calcMarshallSize(this.videoProxyInfo);
  }

  @Override
  public String toString()
  {
    String str1 = "mResCode:" + this.resCode;
    String str2 = str1 + " mReqid:" + this.reqId;
    String str3 = str2 + " mSrcId:" + (this.srcId & 0xffffffffL);
    String str4 = str3 + " mUid:" + (this.uid & 0xffffffffL);
    String str5 = str4 + " mCookie.len:" + (this.cookie == null ? 0 : this.cookie.length) + " mTimestamp:" + this.timestamp;
    String str6 = str5 + " mSidTimestamp:" + this.sidTimestamp;
    String str7 = str6 + " mMediaProxyInfo.len:" + (this.mediaProxyInfo == null ? 0 : this.mediaProxyInfo.size());
    if (this.mediaProxyInfo != null)
    {
      Iterator iterator = this.mediaProxyInfo.iterator();
      while (iterator.hasNext())
        str7 = str7 + ((IpInfo)iterator.next()).toString();
    }
    String str8 = str7 + "\n";
    String str9 = str8 + " mVideoProxyInfo.len:" + (this.videoProxyInfo == null ? 0 : this.videoProxyInfo.size());
    if (this.videoProxyInfo != null)
    {
      Iterator iterator = this.videoProxyInfo.iterator();
      while (iterator.hasNext())
        str9 = str9 + ((IpInfo)iterator.next()).toString();
    }
    return str9;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.resCode = buffer.getShort();
      this.reqId = buffer.getInt();
      this.srcId = buffer.getInt();
      this.peerId = buffer.getInt();
      this.uid = buffer.getInt();
      short s = buffer.getShort();
      // A negative length is rejected before any array is allocated.
      if (s < 0)
        throw new InvalidProtocolData(1);
      if (s > 0)
      {
        this.cookie = new byte[s];
        // A length larger than what remains underflows here and becomes InvalidProtocolData.
        buffer.get(this.cookie, 0, s);
      }
      else
      {
        this.cookie = null;
      }
      this.timestamp = buffer.getInt();
      this.sidTimestamp = buffer.getInt();
      // Both lists are read into the vectors created at field initialization.
      ProtoPacker.unmarshall(buffer, this.mediaProxyInfo, IpInfo.class);
      ProtoPacker.unmarshall(buffer, this.videoProxyInfo, IpInfo.class);
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
