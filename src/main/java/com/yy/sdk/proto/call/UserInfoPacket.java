package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class UserInfoPacket implements Marshallable {
  public static final int uri = 4552;

  public int reqId;
  public int srcId;
  public short flag;
  public Vector<ClientAddressInfo> uinfos = new Vector<ClientAddressInfo>();
  public int sid;
  public int appId;
  public byte[] extraA;
  public byte[] extraB;

  /** flag bit that signals the two extra byte arrays. */
  private static final short flagMask = 256;

  @Override
  public String toString() {
    String s = "";
    s += "mReqId:" + reqId;
    s += " mSrcId:" + srcId;
    s += " mFlag:" + flag;
    s += " mSid:" + sid;
    s += " mAppId:" + appId;

    // Null-safe, so toString works even if uinfos was replaced with null.
    int nLen = uinfos == null ? 0 : uinfos.size();
    s += " mUinfos.len:" + nLen;
    if (nLen > 0) {
      ClientAddressInfo info = uinfos.elementAt(0);
      s += " mUinfos[0] ==> mSrcId:" + info.srcId + " mIP:" + info.ip;
      s += " mClientType:" + info.clientType;
    }

    return s;
  }

  @Override
  public int size2() {
    // 18 = four 4-byte ints (reqId, srcId, sid, appId) + the 2-byte flag.
    int headerSize = 18;
    headerSize += ProtoPacker.calcMarshallSize(uinfos);
    // The same bit test appears in marshall; size and written bytes agree only if both tests
    // change together.
    if ((flag & flagMask) == flagMask) {
      headerSize += ProtoPacker.calcMarshallSize(extraA);
      headerSize += ProtoPacker.calcMarshallSize(extraB);
    }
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
    // flag is written before uinfos, sid and appId; the uinfos list sits between the short and the
    // trailing ints.
    bb.putShort(flag);
    bb = ProtoPacker.marshall(bb, uinfos, ClientAddressInfo.class);
    bb.putInt(sid);
    bb.putInt(appId);
    // The extras are written after appId only when the flag bit is set.
    if ((flag & flagMask) == flagMask) {
      ProtoPacker.marshall(bb, extraA);
      ProtoPacker.marshall(bb, extraB);
    }
    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      reqId = bb.getInt();
      srcId = bb.getInt();
      flag = bb.getShort();
      ProtoPacker.unmarshall(bb, uinfos, ClientAddressInfo.class);
      sid = bb.getInt();
      appId = bb.getInt();
      // The extras follow appId only when the flag bit is set, as marshall writes them.
      if ((flag & flagMask) == flagMask) {
        extraA = ProtoPacker.unmarshallBytes(bb);
        extraB = ProtoPacker.unmarshallBytes(bb);
      }
    } catch (BufferUnderflowException bue) {
      throw new InvalidProtocolData(bue);
    }
  }
}
