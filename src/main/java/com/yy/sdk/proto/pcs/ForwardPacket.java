/*
 * Wraps a CForwardInfo header with a context id and an optional payload whose length is written as
 * a 16-bit short. marshall writes header, ctxId, length, then bytes; unmarshall builds a fresh
 * header and reads the fields back, turning a short buffer into InvalidProtocolData.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ForwardPacket implements Marshallable {
  public static final int TYPE = 512292;

  public CForwardInfo header;
  public int ctxId;
  public byte[] payload;


  @Override
  public int size2() {
    // A null payload still costs the 2-byte length prefix, which marshall writes as zero.
    int size = 4 + header.size2() + 2; // header + ctxId + payload.length
    if (payload != null) {
      size += payload.length;
    }

    return size;
  }


  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    ByteBuffer res = header.marshall(out);

    res.putInt(ctxId);

    if (payload != null) {
      res.putShort((short) payload.length);
      res.put(payload);
    } else {
      res.putShort((short) 0);
    }

    return res;
  }


  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      header = new CForwardInfo();
      header.unmarshall(in);

      ctxId = in.getInt();

      // A negative short is rejected. A zero length decodes to a null payload, so an empty payload
      // and an absent one look the same after a round trip.
      short length = in.getShort();
      if (length < 0) {
        throw new InvalidProtocolData(1);
      }

      if (length > 0) {
        payload = new byte[length];
        in.get(payload);
      } else {
        payload = null;
      }
    } catch (BufferUnderflowException x) {
      x.printStackTrace();
      throw new InvalidProtocolData(x);
    }
  }
}
