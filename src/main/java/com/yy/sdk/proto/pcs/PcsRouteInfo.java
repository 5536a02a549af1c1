/*
 * Route record of routeId, hostId, port and state, encoded and decoded in that order; the STATE_
 * constants give the values 0 to 4 for state. Underflow while reading becomes InvalidProtocolData.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PcsRouteInfo implements Marshallable {
  public static final int TYPE = 512804;

  public static final short STATE_NONE = 0;
  public static final short STATE_ONE = 1;
  public static final short STATE_TWO = 2;
  public static final short STATE_THREE = 3;
  public static final short STATE_FOUR = 4;

  public int routeId;
  public int hostId;
  public int port;
  public short state;


  @Override
  public int size2() {
    // Three 4-byte ints plus a 2-byte short: 12 + 2 = 14.
    return 14;
  }


  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(routeId);
    out.putInt(hostId);
    out.putInt(port);
    out.putShort(state);
    return out;
  }


  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      routeId = in.getInt();
      hostId = in.getInt();
      port = in.getInt();
      state = in.getShort();
    } catch (BufferUnderflowException x) {
      x.printStackTrace();
      throw new InvalidProtocolData(x);
    }
  }
}
