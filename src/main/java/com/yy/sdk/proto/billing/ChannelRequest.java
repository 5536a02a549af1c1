package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

/**
 * Field order on the wire differs from declaration order: appId, activityId, seqId, uid, phoneNo,
 * payload, params.
 */
public class ChannelRequest implements Marshallable {
    public static int uri = 776136;
    public byte[] payload;
    public String activityId;
    public int seqId;
    public int uid;
    public int appId;
    public long phoneNo;
    public String params;

    @Override
    public int size2() {
        // 20 is appId, seqId and uid (4 each) plus the 8-byte phoneNo; the byte array and both
        // strings add their own packed sizes.
        return ((ProtoPacker.calcMarshallSize(this.payload) + 20) + ProtoPacker.calcMarshallSize(this.params)) + ProtoPacker.calcMarshallSize(this.activityId);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        ProtoPacker.marshall(out, this.activityId);
        out.putInt(this.seqId);
        out.putInt(this.uid);
        out.putLong(this.phoneNo);
        ProtoPacker.marshall(out, this.payload);
        ProtoPacker.marshall(out, this.params);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("seqId(" + (((long) this.seqId) & 4294967295L) + ") ");
        builder.append("packetId(" + this.activityId + ") ");
        builder.append("uid(" + (((long) this.uid) & 4294967295L) + ") ");
        builder.append("appId(" + (((long) this.appId) & 4294967295L) + ") ");
        // payload may be null here and is then left out of the text.
        if (this.payload != null) {
            builder.append("channel(" + new String(this.payload) + ") ");
        }
        builder.append("showPhone(" + this.phoneNo + ") ");
        builder.append("thirdPartyUserId(" + this.params + ") ");
        return builder.toString();
    }
}
