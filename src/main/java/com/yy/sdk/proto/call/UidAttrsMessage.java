/*
 * Carries srcUid, tarUid and sid, followed by a counted list of int-keyed string attributes. Each
 * attribute is written as its key, a separator byte, a two-byte length and the string's bytes in
 * the platform default charset. size2 counts the same layout, and unmarshall reads it back into a
 * new HashMap.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UidAttrsMessage
  implements Marshallable
{
  public static final int MSG_TYPE = 8136;
  public Map<Integer, String> attrs;
  public int sid;
  public int srcUid;
  public int tarUid;

  @Override
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.srcUid);
    buffer.putInt(this.tarUid);
    buffer.putInt(this.sid);
    if ((this.attrs != null) && (this.attrs.size() > 0))
    {
      buffer.putInt(this.attrs.size());
      Iterator iterator = this.attrs.keySet().iterator();
      while (iterator.hasNext())
      {
        int i = ((Integer)iterator.next()).intValue();
        byte[] value = ((String)this.attrs.get(Integer.valueOf(i))).getBytes();
        // each entry: key, '=', length-prefixed value
        buffer.putInt(i);
        buffer.put((byte)"=".charAt(0));
        buffer.putShort((short)value.length);
        buffer.put(value);
      }
    }
    else
    {
      // A null or empty map still writes a zero count, so the reader always finds the count int.
      buffer.putInt(0);
    }
    return buffer;
  }

  @Override
  public int size2()
  {
    // 16 covers the three leading ints and the count. Each entry adds 4 + 1 + 2 plus its encoded
    // length, so {1:"ab"} gives 16 + 7 + 2 = 25.
    int i = 16;
    if ((this.attrs != null) && (this.attrs.size() > 0))
    {
      Iterator iterator = this.attrs.keySet().iterator();
      while (iterator.hasNext())
      {
        int j = ((Integer)iterator.next()).intValue();
        i = i + 4 + 1 + 2 + ((String)this.attrs.get(Integer.valueOf(j))).getBytes().length;
      }
    }
    return i;
  }

  @Override
  public String toString()
  {
    String str = "mSrcUid:" + this.srcUid;
    return str + " mTarUid:" + this.tarUid;
  }

  @Override
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.srcUid = buffer.getInt();
      this.tarUid = buffer.getInt();
      this.sid = buffer.getInt();
      this.attrs = new HashMap();
      int i = buffer.getInt();
      // A negative count makes the loop run zero times, which gives an empty map.
      for (int j = 0; j < i; j++)
      {
        int k = buffer.getInt();
        // The separator byte is skipped without checking its value.
        buffer.get();
        short s = buffer.getShort();
        if (s < 0)
          throw new InvalidProtocolData(1);
        byte[] bytes = new byte[s];
        buffer.get(bytes, 0, s);
        this.attrs.put(Integer.valueOf(k), new String(bytes));
      }
      return;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
