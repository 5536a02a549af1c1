/*
 * Encodes a call notice as a fixed 22-byte head, then a ProtoPacker-packed map of int keys to
 * strings, then an optional PeerInfo tail. unmarshall reads in the same order and always builds a
 * fresh map and a fresh PeerInfo, so every decode replaces both.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class CallInfoMessage
  implements Marshallable
{
  public Map<Integer, String> attendInfo;
  public short flag;
  public PeerInfo peerInfo;
  public int seqId;
  public int sid;
  public int srcUid;
  public int terUid;
  public int timestamp;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.srcUid);
    buffer.putInt(this.terUid);
    buffer.putInt(this.sid);
    buffer.putInt(this.timestamp);
    buffer.putShort(this.flag);
    buffer.putInt(this.seqId);
    ProtoPacker.marshall(buffer, this.attendInfo, String.class);
    if (this.peerInfo != null)
      return this.peerInfo.marshall(buffer);
    return buffer;
  }

  @Override
  public int size2()
  {
    // 22 is four ints (16), the short flag (2) and seqId (4). The map's size comes from
    // ProtoPacker, and the PeerInfo part counts only when it is set, which matches marshall.
    return 22 + ProtoPacker.calcMarshallSize(this.attendInfo) + (this.peerInfo != null ? this.peerInfo.size2() : 0);
  }

  @Override
  public String toString()
  {
    String str = "srcUid:" + this.srcUid;
    str = str + " terUid:" + this.terUid;
    str = str + " sid:" + this.sid;
    str = str + " timestamp:" + this.timestamp;
    str = str + " flag:" + this.flag;
    str = str + " seqId:" + this.seqId;
    if (this.attendInfo != null)
      str = str + " attendInfo:" + this.attendInfo.toString();
    if (this.peerInfo != null)
      str = str + " peerInfo:" + this.peerInfo.toString();
    return str;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.srcUid = buffer.getInt();
      this.terUid = buffer.getInt();
      this.sid = buffer.getInt();
      this.timestamp = buffer.getInt();
      this.flag = buffer.getShort();
      this.seqId = buffer.getInt();
      this.attendInfo = new HashMap();
      ProtoPacker.unmarshall(buffer, this.attendInfo, Integer.class, String.class);
      // PeerInfo reads its optional fields until the buffer runs out, so it has to be the last
      // thing decoded. Its unchecked underflow is caught below and turned into
      // InvalidProtocolData.
      this.peerInfo = new PeerInfo();
      this.peerInfo.unmarshall(buffer);
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
