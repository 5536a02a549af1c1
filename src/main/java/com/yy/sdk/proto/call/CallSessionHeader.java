/*
 * Decodes a 21-byte header: appId, srcUid and tarUid at 4 bytes each, a 1-byte version, a 4-byte
 * sid, then the shorts buddyFlag and cause. size2 and marshall throw
 * UnsupportedOperationException, so the class is read-only and toString is its only other output.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallSessionHeader implements Marshallable {
  public static final int uri = 11720;

  public static final int typeInvite = 1;
  public static final int typeAccept = 2;
  public static final int typeReject = 3;
  public static final int typeCancel = 4;
  public static final int typeBusy = 5;

  public int appId;
  public int srcUid;
  public int tarUid;
  public byte version;
  public int sid;
  public short buddyFlag;
  public short cause;

  @Override
  public String toString() {
    String str = "";
    str += "appId(" + appId + ") ";
    str += "srcUid(" + (srcUid & 0xFFFFFFFFl) + ") ";
    str += "tarUid(" + (tarUid & 0xFFFFFFFFl) + ") ";
    str += "version(" + (int) version + ") ";
    str += "sid(" + (sid & 0xFFFFFFFFl) + ") ";
    // The short is sign-extended to int before the mask, so -1 prints as 4294967295, not 65535.
    str += "buddyFlag(" + (buddyFlag & 0xFFFFFFFFl) + ") ";
    str += "cause(" + (int) cause + ") ";
    return str;
  }

  @Override
  public int size2() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    throw new UnsupportedOperationException();
  }

  /** UnMarshall ByteBuffer to members, the sequence of getting data is important. */
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      appId = bb.getInt();
      srcUid = bb.getInt();
      tarUid = bb.getInt();
      // The single version byte shifts everything after it off 4-byte boundaries, so sid occupies
      // bytes 13 to 16.
      version = bb.get();
      sid = bb.getInt();
      buddyFlag = bb.getShort();
      cause = bb.getShort();
    } catch (BufferUnderflowException bue) {
      throw new InvalidProtocolData(bue);
    }
  }
}
