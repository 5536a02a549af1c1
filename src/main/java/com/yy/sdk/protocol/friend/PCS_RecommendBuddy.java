/*
 * Encodes a buddy recommendation in this order: msgId, peerUid, the packed nickName, recomType,
 * then optionally recomReason with a weight byte, then prompt. size2 must agree with marshall, so
 * both test recomReason for null in the same way. unmarshall treats everything after recomType as
 * optional and reads each part only while bytes remain. A short message therefore leaves a new
 * object with recomReason null, weight 0 and prompt null.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Three header fields come first, followed by optional trailing fields: recomReason, weight and
 * prompt.
 */
public class PCS_RecommendBuddy implements Marshallable {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_THREE = 3;
    public static final int URI = 520221;
    public int peerUid;
    public String prompt;
    public byte weight;
    public String nickName;
    public int msgId;
    public int recomType;
    public AppUserInfoMap recomReason;

    @Override
    public int size2() {
        // 12 bytes covers the three ints; the two strings are measured by the packer.
        int res = ((ProtoPacker.calcMarshallSize(this.nickName) + 12) + ProtoPacker.calcMarshallSize(this.prompt));
        if (this.recomReason != null) {
            // The extra 1 is the weight byte, which is written only together with recomReason.
            return res + (this.recomReason.size2() + 1);
        }
        return res;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.msgId);
        out.putInt(this.peerUid);
        // The nickname sits between peerUid and recomType on the wire, so the order of the ints is
        // split.
        ProtoPacker.marshall(out, this.nickName);
        out.putInt(this.recomType);
        // When recomReason is null both it and the weight are left out, which keeps the output
        // consistent with size2.
        if (this.recomReason != null) {
            this.recomReason.marshall(out);
            out.put(this.weight);
        }
        ProtoPacker.marshall(out, this.prompt);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.msgId = in.getInt();
            this.peerUid = in.getInt();
            this.nickName = ProtoPacker.unmarshallString(in);
            this.recomType = in.getInt();
            // The trailing fields are optional and read only while bytes remain.
            if (in.remaining() > 0) {
                // A fresh map is made on each decode, so a reused instance does not carry over an
                // old reason.
                this.recomReason = new AppUserInfoMap();
                this.recomReason.unmarshall(in);
            }
            if (in.remaining() > 0) {
                // weight is read only when bytes remain after recomReason, so a message that ends
                // right after the map keeps the previous weight.
                this.weight = in.get();
            }
            if (in.remaining() > 0) {
                this.prompt = ProtoPacker.unmarshallString(in);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
