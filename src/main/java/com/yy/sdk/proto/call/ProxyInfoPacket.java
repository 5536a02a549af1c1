/*
 * Encodes and decodes four 4-byte ids (reqId, srcId, sid, uid) followed by two IpInfo lists, media
 * then video, each handled by ProtoPacker. size2 adds ProtoPacker's size for each list to the
 * fixed 16 bytes, matching what marshall writes. toString prints the ids unsigned and shows only
 * the list lengths.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class ProxyInfoPacket implements Marshallable {
  public static final int uri = 5832;

  public int reqId;
  public int srcId;
  public int sid;
  public int uid;
  /**
   * Created non-null here and filled in place by ProtoPacker.unmarshall; toString and size2 rely
   * on both lists being non-null.
   */
  public Vector<IpInfo> mediaProxyInfos = new Vector<IpInfo>();
  public Vector<IpInfo> videoProxyInfos = new Vector<IpInfo> ();

  @Override
  public String toString() {
    String s = "";
    s += "mReqId:" + (reqId&0xFFFFFFFFl);
    s += "mSrcId:"+ (srcId&0xFFFFFFFFl);
    s += "mSid:"+ (sid&0xFFFFFFFFl);
    s += "mUid:"+ (uid&0xFFFFFFFFl);
    s += " mMediaProxyInfo size:" + mediaProxyInfos.size();
    s += " mVideoProxyInfo size:" + videoProxyInfos.size();
    return s;
  }

  @Override
  public int size2() {
    int headerSize = 16;
    headerSize += ProtoPacker.calcMarshallSize(mediaProxyInfos);
    headerSize += ProtoPacker.calcMarshallSize(videoProxyInfos);
    return headerSize;
  }

  /**
   * Marshall members to ByteBuffer, the sequence of putting data is important.
   * And caller must create the ByteBuffer with size2() returned size.
   **/
  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    bb.putInt(reqId);
    bb.putInt(srcId);
    bb.putInt(sid);
    bb.putInt(uid);
    // Media must come before video here and in unmarshall; swapping the order on one side decodes
    // each list into the other.
    bb = ProtoPacker.marshall(bb, mediaProxyInfos, IpInfo.class);
    bb = ProtoPacker.marshall(bb, videoProxyInfos, IpInfo.class);
    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      reqId = bb.getInt();
      srcId = bb.getInt();
      sid = bb.getInt();
      uid = bb.getInt();
      // An underflow in either list surfaces as InvalidProtocolData, and ids already read keep
      // their new values.
      ProtoPacker.unmarshall(bb, mediaProxyInfos, IpInfo.class);
      ProtoPacker.unmarshall(bb, videoProxyInfos, IpInfo.class);
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
