package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Outgoing-only message; the wire order is uid, seqId, sid, timestamp, appId, groupName, opType,
 * which differs from field declaration order.
 */
public class GroupUpdateRequest implements Marshallable {
    public static final int URI = 512387;
    public int opType;
    public int seqId;
    public int sid;
    public int appId;
    public int timestamp;
    public int uid;
    public String groupName;

    public GroupUpdateRequest() {}

    @Override
    public int size2() {
        // Five leading ints plus the packed groupName plus the trailing opType int; must track every
        // change to marshall.
        return (((((4 + 4) + 4) + 4) + 4) + ProtoPacker.calcMarshallSize(this.groupName)) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.uid);
        buffer.putInt(this.seqId);
        buffer.putInt(this.sid);
        buffer.putInt(this.timestamp);
        buffer.putInt(this.appId);
        ProtoPacker.marshall(buffer, this.groupName);
        // opType goes last, after the variable-length groupName, so the receiver must read the string
        // before it.
        buffer.putInt(this.opType);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }
}
