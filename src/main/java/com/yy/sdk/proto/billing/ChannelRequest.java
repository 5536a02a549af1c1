package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

/**
 * Field order on the wire differs from declaration order: appId, packetId, seqId, uid, showPhone,
 * channel, thirdPartyUserId.
 */
public class ChannelRequest implements Marshallable {
    public static int uri = 776136;
    public byte[] channel;
    public String packetId;
    public int seqId;
    public int uid;
    public int appId;
    public long showPhone;
    public String thirdPartyUserId;

    @Override
    public int size2() {
        // 20 is appId, seqId and uid (4 each) plus the 8-byte showPhone; the byte array and both
        // strings add their own packed sizes.
        return ((ProtoPacker.calcMarshallSize(this.channel) + 20) + ProtoPacker.calcMarshallSize(this.thirdPartyUserId)) + ProtoPacker.calcMarshallSize(this.packetId);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        ProtoPacker.marshall(out, this.packetId);
        out.putInt(this.seqId);
        out.putInt(this.uid);
        out.putLong(this.showPhone);
        ProtoPacker.marshall(out, this.channel);
        ProtoPacker.marshall(out, this.thirdPartyUserId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("seqId(" + (((long) this.seqId) & 4294967295L) + ") ");
        builder.append("packetId(" + this.packetId + ") ");
        builder.append("uid(" + (((long) this.uid) & 4294967295L) + ") ");
        builder.append("appId(" + (((long) this.appId) & 4294967295L) + ") ");
        // channel may be null here and is then left out of the text.
        if (this.channel != null) {
            builder.append("channel(" + new String(this.channel) + ") ");
        }
        builder.append("showPhone(" + this.showPhone + ") ");
        builder.append("thirdPartyUserId(" + this.thirdPartyUserId + ") ");
        return builder.toString();
    }
}
