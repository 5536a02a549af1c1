/*
 * Holds three ints, a cookie byte array and two IpInfo lists for media and video proxies. One wire
 * form serves both the network and Android parcels. writeToParcel sizes a byte array with size2,
 * marshals into it, then writes the length and the bytes. readFromParcel reverses this and feeds
 * the bytes to unmarshall, so size2 and marshall have to agree exactly.
 */
package com.yy.sdk.proto.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class PYYMediaServerInfo implements Parcelable, Marshallable
{
  public static final Parcelable.Creator<PYYMediaServerInfo> CREATOR = new MediaServerInfoCreator();
  public byte[] cookie;
  /**
   * Both vectors start non-null, because unmarshall passes them straight to ProtoPacker; toString
   * still guards against null.
   */
  public Vector<IpInfo> mediaProxyInfo = new Vector();
  public int uid;
  public int srcId;
  public int timestamp;
  public Vector<IpInfo> videoProxyInfo = new Vector();

  public PYYMediaServerInfo()
  {
  }

  /**
   * Delegates to readFromParcel, so a malformed parcel yields an instance holding whatever fields
   * decoded before the failure.
   */
  PYYMediaServerInfo(Parcel parcel)
  {
    readFromParcel(parcel);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.srcId);
    buffer.putInt(this.uid);
    buffer.putInt(this.timestamp);
    ProtoPacker.marshall(buffer, this.cookie);
    // The media list is written before the video list, and unmarshall reads them in that same
    // order.
    return ProtoPacker.marshall(ProtoPacker.marshall(buffer, this.mediaProxyInfo, IpInfo.class), this.videoProxyInfo, IpInfo.class);
  }

  public void readFromParcel(Parcel parcel)
  {
    // The int written first by writeToParcel sizes the array before readByteArray fills it.
    byte[] bytes = new byte[parcel.readInt()];
    parcel.readByteArray(bytes);
    try
    {
      unmarshall(ByteBuffer.wrap(bytes));
      return;
    }
    catch (InvalidProtocolData e)
    {
      // Decoding errors are printed and not rethrown. Fields decoded before the failure keep their
      // new values.
      e.printStackTrace();
    }
  }

  @Override
  public int size2()
  {
    // 12 covers srcId, uid and timestamp at four bytes each; the helpers add the cookie and
    // both lists with their own prefixes.
    return 12 + ProtoPacker.calcMarshallSize(this.cookie) + ProtoPacker.calcMarshallSize(this.mediaProxyInfo) + ProtoPacker.calcMarshallSize(this.videoProxyInfo);
  }

  @Override
  public String toString()
  {
    String str1 = "mSrcId:" + this.srcId;
    String str2 = str1 + " mPipUid:" + this.uid;
    String str3 = str2 + " mTimestamp:" + this.timestamp;
    String str4 = str3 + " mCookie.len:" + (this.cookie == null ? 0 : this.cookie.length);
    String str5 = str4;
    if ((this.cookie != null) && (this.cookie.length > 0))
      str5 = str4 + " mCookie:" + this.cookie.toString();
    String str6 = str5 + " mMediaProxyInfo.len:" + (this.mediaProxyInfo == null ? 0 : this.mediaProxyInfo.size()) + " ";
    if (this.mediaProxyInfo != null)
    {
      Iterator iterator = this.mediaProxyInfo.iterator();
      while (iterator.hasNext())
        str6 = str6 + ((IpInfo)iterator.next()).toString();
      str6 = str6 + "\n";
    }
    String str7 = str6 + " mVideoProxyInfo.len:" + (this.videoProxyInfo == null ? 0 : this.videoProxyInfo.size());
    if (this.videoProxyInfo != null)
    {
      Iterator iterator = this.videoProxyInfo.iterator();
      while (iterator.hasNext())
        str7 = str7 + ((IpInfo)iterator.next()).toString();
      str7 = str7 + "\n";
    }
    return str7;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.srcId = buffer.getInt();
      this.uid = buffer.getInt();
      this.timestamp = buffer.getInt();
      // The cookie and both lists are read with the ProtoPacker counterparts of the helpers
      // marshall uses, so changing the helper on one side breaks the other.
      this.cookie = ProtoPacker.unmarshallBytes(buffer);
      ProtoPacker.unmarshall(buffer, this.mediaProxyInfo, IpInfo.class);
      ProtoPacker.unmarshall(buffer, this.videoProxyInfo, IpInfo.class);
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // If size2 counts fewer bytes than marshall writes, the wrapped array overflows and marshall
    // throws BufferOverflowException. If it counts more, the trailing bytes stay zero.
    byte[] bytes = new byte[size2()];
    marshall(ByteBuffer.wrap(bytes));
    parcel.writeInt(bytes.length);
    parcel.writeByteArray(bytes);
  }
}
