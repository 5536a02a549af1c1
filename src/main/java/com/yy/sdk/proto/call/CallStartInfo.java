package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallStartInfo implements Marshallable {
  public static final int uri = 6600;
  public int srcUid;
  public int tarUid;
  public boolean isVideoCall;
  public String otherInfo;
  public PeerInfo ext;

  @Override
  public int size2() {
    // 10 = two ints + a 2-byte zero short; 1 is the video flag byte. ext must be non-null.
    return 10 + 1 + ext.size2();
  }

  /**
   * Marshall members to ByteBuffer, the sequence of putting data is important.
   * And caller must create the ByteBuffer with size2() returned size.
   **/
  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    bb.putInt(srcUid);
    bb.putInt(tarUid);
    if (isVideoCall) {
      bb.put((byte) 1);
    } else {
      bb.put((byte) 0);
    }
    // A zero-length short where unmarshall looks for otherInfo, so otherInfo is never sent.
    bb.putShort((short) 0);

    bb = ext.marshall(bb);

    return bb;
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      srcUid = bb.getInt();
      tarUid = bb.getInt();

      ext = new PeerInfo();

      byte isVideo = bb.get();
      // Only byte value 1 means video; any other value reads as false.
      if (isVideo == 1) {
        isVideoCall = true;
      } else {
        isVideoCall = false;
      }

      // otherInfo and ext are optional tails, read only while bytes remain.
      if (bb.remaining() > 0) {
        byte[] bufs = ProtoPacker.unmarshallBytes(bb);
        if (bufs != null) {
          otherInfo = new String(bufs);
        } else {
          otherInfo = null;
        }
      }

      if (bb.remaining() > 0) {
        ext.unmarshall(bb);
      }
    } catch (BufferUnderflowException bue) {
      throw new InvalidProtocolData(bue);
    }
  }
}
