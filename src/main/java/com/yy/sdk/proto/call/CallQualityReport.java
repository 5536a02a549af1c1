package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Fixed 22-byte record. Field order in marshall and unmarshall must match exactly, since nothing
 * on the wire marks which value is which.
 */
public class CallQualityReport implements Marshallable {
  public static final int uri = 5576;
  public int srcUid;
  public int tarUid;
  public int sid;
  public int seq;
  public int score;
  public short flags;
  /**
   * 22 = five 4-byte ints (srcUid, tarUid, sid, seq, score) + the 2-byte flags short.
   */
  static int headerSize = 22;

  @Override
  public int size2() {
    return headerSize;
  }

  /**
   * Marshall members to ByteBuffer, the sequence of putting data is important.
   * And caller must create the ByteBuffer with size2() returned size.
   **/
  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    bb.putInt(srcUid);
    bb.putInt(tarUid);
    bb.putInt(sid);
    bb.putInt(seq);
    bb.putInt(score);
    bb.putShort(flags);
    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    // A buffer shorter than 22 bytes ends as InvalidProtocolData, possibly after some fields were
    // already overwritten.
    try {
      srcUid = bb.getInt();
      tarUid = bb.getInt();
      sid = bb.getInt();
      seq = bb.getInt();
      score = bb.getInt();
      flags = bb.getShort();
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
