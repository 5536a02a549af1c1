/*
 * Holds six fields that travel as one fixed-length record under uri 5576: five ints and a trailing
 * short. size2 reports the constant headerSize, marshall writes the fields in a set order, and
 * unmarshall reads them back in that same order, turning a short read into InvalidProtocolData.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Fixed 22-byte record. Field order in marshall and unmarshall must match exactly, since nothing
 * on the wire marks which value is which.
 */
public class RegetMediaChannelReq implements Marshallable {
  public static final int uri = 5576;
  public int srcId;
  public int uid;
  public int reqId;
  public int clientIp;
  public int sid;
  public short flag;
  /**
   * 22 = five 4-byte ints (srcId, uid, reqId, clientIp, sid) + the 2-byte flag short.
   */
  static int headerSize = 22;

  @Override
  public int size2() {
    // Independent of the field values, so the buffer can be allocated before any field is set.
    return headerSize;
  }

  /**
   * Marshall members to ByteBuffer, the sequence of putting data is important.
   * And caller must create the ByteBuffer with size2() returned size.
   **/
  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    bb.putInt(srcId);
    bb.putInt(uid);
    bb.putInt(reqId);
    bb.putInt(clientIp);
    bb.putInt(sid);
    // flag is written last, as 2 bytes, completing the 22.
    bb.putShort(flag);
    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    // A buffer shorter than 22 bytes ends as InvalidProtocolData, possibly after some fields were
    // already overwritten.
    try {
      srcId = bb.getInt();
      uid = bb.getInt();
      reqId = bb.getInt();
      clientIp = bb.getInt();
      sid = bb.getInt();
      // Read as a signed short, so a wire value of 0xFFFF becomes -1.
      flag = bb.getShort();
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      // The underflow is kept as the cause of the wrapped exception.
      throw new InvalidProtocolData(e);
    }
  }
}
