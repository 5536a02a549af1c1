/*
 * Describes a call peer: video height and width, versions, call reason and sequence, platform, net
 * and call-type bytes, flags, and a map of int keys to raw byte arrays. Writing always emits every
 * field. Reading accepts shorter layouts by checking how many bytes remain before each trailing
 * field.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class PeerInfo
  implements Marshallable
{
  /**
   * Five ints (20), three shorts (6) and four single bytes (4) give 30; size2 adds the extraData
   * map on top.
   */
  static final int SIZE = 30;
  public static int KIND_ONE = 1;
  public static int KIND_TWO = 2;
  public byte callType;
  public int callReason;
  public int callSeqId;
  public HashMap<Integer, byte[]> extraData;
  public byte flag;
  public short height;
  public byte net;
  public byte platform;
  public int uVersion;
  public int version;
  public short width;
  public int appType;
  public short relayFlag;

  public PeerInfo()
  {
    // Created here so unmarshall can add entries to it without a null check.
    this.extraData = new HashMap();
  }

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putShort(this.height);
    buffer.putShort(this.width);
    buffer.putInt(this.version);
    buffer.putInt(this.callReason);
    buffer.putInt(this.callSeqId);
    buffer.put(this.platform);
    buffer.put(this.net);
    buffer.put(this.callType);
    buffer.putInt(this.uVersion);
    buffer.put(this.flag);
    buffer.putInt(this.appType);
    buffer.putShort(this.relayFlag);
    ProtoPacker.marshall(buffer, this.extraData, byte[].class);
    return buffer;
  }

  @Override
  public int size2()
  {
    return 30 + ProtoPacker.calcMarshallSize(this.extraData);
  }

  @Override
  public String toString()
  {
    // Masking callSeqId with 0xffffffffL prints it as unsigned.
    return "PeerInfo mWidth:" + this.width + ", mHeight:" + this.height + ", mVersion:" + this.version + ", mCallReason:" + this.callReason + ", mCallSeqid:" + (this.callSeqId & 0xffffffffL) + ", mPlatform:" + this.platform + ", mNet:" + this.net + ", mCallType:" + this.callType + ", mUVersion:" + this.uVersion + ", appType:" + this.appType + ", mBuddyFlag:" + this.relayFlag;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    // The first 19 bytes are mandatory. There is no catch here, so an underflow escapes as an
    // unchecked BufferUnderflowException, and callers such as CallInfoMessage must convert it.
    this.height = buffer.getShort();
    this.width = buffer.getShort();
    this.version = buffer.getInt();
    this.callReason = buffer.getInt();
    this.callSeqId = buffer.getInt();
    this.platform = buffer.get();
    this.net = buffer.get();
    this.callType = buffer.get();
    // trailing fields are optional
    if (buffer.hasRemaining())
      this.uVersion = buffer.getInt();
    if (buffer.hasRemaining())
      this.flag = buffer.get();
    // appType and relayFlag are read only as a pair; with fewer than 6 bytes left both keep their
    // old values.
    if (buffer.remaining() >= 6)
    {
      this.appType = buffer.getInt();
      this.relayFlag = buffer.getShort();
    }
    // Any bytes still left are treated as the extraData map. A leftover of one to five bytes after
    // flag is therefore handed to ProtoPacker rather than skipped.
    if (buffer.hasRemaining())
      ProtoPacker.unmarshall(buffer, this.extraData, Integer.class, byte[].class);
  }
}
