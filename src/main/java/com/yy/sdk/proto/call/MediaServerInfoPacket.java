package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class MediaServerInfoPacket implements Marshallable {
  public static final int uri = 4808;

  public int reqId;
  public int srcId;
  public int sid;
  public int sidTimestamp;
  public Vector<PYYMediaServerInfo> msInfos = new Vector<PYYMediaServerInfo>();
  public short resCode;

  @Override
  public String toString() {
    String s = "";
    // Ids are printed as unsigned via a long mask.
    s += "mReqId:" + (reqId & 0xFFFFFFFFl);
    s += " mSrcId:" + (srcId & 0xFFFFFFFFl);
    s += " mSid:" + (sid & 0xFFFFFFFFl);
    s += " mSidTimestamp:" + sidTimestamp;

    int nLen = msInfos == null ? 0 : msInfos.size();
    s += " mMsInfos.len:" + nLen;

    // resCode is printed as unsigned 0..65535.
    s += " mResCode:" + (resCode & 0xFFFF);
    s += " \n";

    if (msInfos != null) {
      for (int i = 0; i < msInfos.size(); i++) {
        PYYMediaServerInfo info = msInfos.get(i);
        s += "i:" + i + "\n";
        s += info.toString();
        s += " \n";
      }
    }
    return s;
  }

  @Override
  public int size2() {
    // 16 covers the four leading ints and 2 the trailing resCode; the list adds its own
    // marshalled size.
    int headerSize = 18;
    headerSize += ProtoPacker.calcMarshallSize(msInfos);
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
    bb.putInt(sidTimestamp);
    bb = ProtoPacker.marshall(bb, msInfos, PYYMediaServerInfo.class);
    // resCode trails the variable-length list, so it can only be found after the whole list is
    // read.
    bb.putShort(resCode);
    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      reqId = bb.getInt();
      srcId = bb.getInt();
      sid = bb.getInt();
      sidTimestamp = bb.getInt();
      ProtoPacker.unmarshall(bb, msInfos, PYYMediaServerInfo.class);
      // resCode is optional on read: with fewer than 2 bytes left it is not read, and the field
      // keeps its prior value.
      if (bb.remaining() >= 2) {
        resCode = bb.getShort();
      }
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
