/*
 * Encodes and decodes a call session message: a fixed prefix, a counted id-to-string attender map,
 * then either a media server struct or a 4-byte zero chosen by bit 0 of version, then resultCode
 * and optional tail fields. size2 must follow the same branches as marshall so that a buffer sized
 * from it fills exactly.
 */
package com.yy.sdk.proto.call;

import android.annotation.SuppressLint;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class CallSessionInfo implements Marshallable {
  public static final int uri = 6088;

  public int srcUid;
  public int tarUid;
  public int sid;
  public Map<Integer, String> attenderInfo;
  public int reserved;
  public byte version;
  public PYYMediaServerInfo msInfo = new PYYMediaServerInfo();
  public short resultCode;
  public String otherInfo;
  public int extra;
  public PeerInfo ext;
  
  public final static short kindZero = 0;
  public final static short kindOne = 1;

  @Override
  public String toString() {
    String s = "";
    s += "mSrcUid:" + srcUid;
    s += " mTarUid:" + tarUid;
    s += " mVersion:" + version;
    s += " mSid:" + sid;

    int nLen = attenderInfo == null ? 0 : attenderInfo.size();
    s += " mAttenderInfo.len:" + nLen;

    if (msInfo != null) {
      s += "\n mMsInfo.info:" + msInfo.toString();
    }

    if (otherInfo != null) {
      s += "\n mOtherInfo.info:" + otherInfo;
    }

    return s;
  }

  @Override
  public int size2() {
    // 21 is srcUid, tarUid, sid, the attender count and reserved at 4 bytes each, plus the 1-byte
    // version.
    int size = 21 ; // without attenderInfo and mediaInfo

    if (attenderInfo != null && attenderInfo.size() > 0) {
      // Each entry costs 4 (id) + 1 ('=') + 2 (vlen) + the value's encoded byte length; e.g. value "abc" adds
      // 10.
      for (int idx : attenderInfo.keySet()) {
        size += 4; // uint32_t id;
        size += 1; // '=';
        size += 2; // short vlen;
        size += attenderInfo.get(idx).getBytes().length;
      }
    }

    // mediaInfo
    if ((version & kindOne) > 0) {
      // Takes the same branch as marshall: msInfo's own size when bit 0 of version is set and
      // msInfo exists, otherwise the 4-byte zero; version 3 takes the struct and version 2 the
      // zero.
      size += msInfo == null ? 4 : msInfo.size2();
    } else {
      size += 4;
    }

    size += 2; // resultCode

    // A zero short, then extra. For example, version 0 with one attender "abc" and no ext gives
    // 21+10+4+2+2+4 = 43.
    size += 2;
    size += 4;
    if (ext != null) {
      size += ext.size2();
    }

    return size;
  }

  /**
   * Marshall members to ByteBuffer, the sequence of putting data is important.
   * And caller must create the ByteBuffer with size2() returned size.
   **/
  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    bb.putInt(srcUid);
    bb.putInt(tarUid);
    bb.put(version);
    bb.putInt(sid);

    if (attenderInfo != null && attenderInfo.size() > 0) {
      bb.putInt(attenderInfo.size());
      for (int idx : attenderInfo.keySet()) {
        bb.putInt(idx); // uint32_t id;
        bb.put((byte) '='); // '=';
        bb.putShort((short) attenderInfo.get(idx).getBytes().length); // short vlen;
        bb.put(attenderInfo.get(idx).getBytes());
      }
    } else {
      bb.putInt(0);
    }

    bb.putInt(reserved);

    // mediaInfo struct
    if ((version & kindOne) > 0 && msInfo != null) {
      bb = msInfo.marshall(bb);
    } else {
      bb.putInt(0);
    }

    bb.putShort(resultCode);

    // otherInfo is never sent; this zero short fills the slot that unmarshall reads through
    // ProtoPacker.unmarshallBytes.
    bb.putShort((short) 0);
    bb.putInt(extra);

    // ext is written only when set; unmarshall treats an absent ext as optional.
    if (ext != null) {
      bb = ext.marshall(bb);
    }

    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      srcUid = bb.getInt();
      tarUid = bb.getInt();
      version = bb.get();
      sid = bb.getInt();
      // Replacing both fields drops entries from an earlier decode. After a successful decode ext
      // is non-null even when the body carried none, so a later marshall writes it.
      attenderInfo = new HashMap<Integer, String>();

      ext = new PeerInfo();

      int size = bb.getInt();
      // A count above the bytes left is rejected before looping, since each entry needs at least 7
      // bytes; a negative count skips the loop.
      if (size > bb.remaining()) {
        throw new BufferUnderflowException();
      }
      for (int i = 0; i < size; i++) {
        int id = bb.getInt();
        bb.get(); // '='
        // Masked to an unsigned length from 0 to 65535; a repeated id keeps the later value.
        int vlen = bb.getShort() & 0xFFFF;
        if (vlen > bb.remaining()) {
          throw new BufferUnderflowException();
        }
        byte[] value = new byte[vlen];
        bb.get(value, 0, vlen);
        attenderInfo.put(id, new String(value));
      }

      reserved = bb.getInt();

      // mediaInfo struct
      if ((version & kindOne) > 0) {
        // Mirrors marshall; otherwise the 4-byte placeholder is skipped and msInfo keeps its
        // previous object.
        msInfo = new PYYMediaServerInfo();
        msInfo.unmarshall(bb);
      } else {
        bb.getInt();
      }

      resultCode = bb.getShort();

      // A body that ends at resultCode still decodes: otherInfo and extra keep their prior values
      // and ext stays empty.
      if (bb.remaining() > 0) {
        byte[] bufs = ProtoPacker.unmarshallBytes(bb);
        if (bufs != null) {
          otherInfo = new String(bufs);
        } else {
          otherInfo = null;
        }
      }

      if (bb.remaining() > 0) {
        extra = bb.getInt();
      }

      if (bb.remaining() > 0) {
        ext.unmarshall(bb);
      }
    } catch (BufferUnderflowException bue) {
      throw new InvalidProtocolData(bue);
    }
  }
}
