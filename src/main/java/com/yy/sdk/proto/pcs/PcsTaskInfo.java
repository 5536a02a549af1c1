/*
 * Task record in a fixed order: taskId int, createTime long, priority int, ProtoPacker string
 * name, retries short and kind byte. unmarshall reads the fields back in the same order and turns
 * underflow into InvalidProtocolData.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PcsTaskInfo implements Marshallable {
    public static final int TYPE = 526365;

    public static final byte KIND_ZERO = (byte) 0;
    public static final byte KIND_ONE = (byte) 1;
    public static final byte KIND_TWO = (byte) 2;
    public static final byte KIND_THREE = (byte) 3;

    public int taskId;
    public long createTime;
    public int priority;
    public String name;
    public short retries;
    public byte kind;


    @Override
    public int size2() {
        // 19 is the fixed part: 4 + 8 + 4 for taskId, createTime and priority, 2 for retries and 1
        // for kind; name adds its ProtoPacker-encoded size.
        return 19 + ProtoPacker.calcMarshallSize(name);
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(taskId);
        out.putLong(createTime);
        out.putInt(priority);
        // name sits between fixed fields, so the offset where retries and kind start depends on
        // its encoded length.
        ProtoPacker.marshall(out, name);
        out.putShort(retries);
        out.put(kind);
        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            taskId = in.getInt();
            createTime = in.getLong();
            priority = in.getInt();
            name = ProtoPacker.unmarshallString(in);
            retries = in.getShort();
            kind = in.get();
        } catch (BufferUnderflowException x) {
            throw new InvalidProtocolData(x);
        }
    }
}
