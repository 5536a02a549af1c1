package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Three header fields come first, followed by optional trailing fields: userInfo, flag and
 * extraText.
 */
public class FriendInfoPacket implements Marshallable {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_THREE = 3;
    public static final int URI = 520221;
    public int clientId;
    public String extraText;
    public byte flag;
    public String nickName;
    public int requestId;
    public int seqNo;
    public AppUserInfoMap userInfo;

    @Override
    public int size2() {
        // 12 bytes covers the three ints; the two strings are measured by the packer.
        int res = ((ProtoPacker.calcMarshallSize(this.nickName) + 12) + ProtoPacker.calcMarshallSize(this.extraText));
        if (this.userInfo != null) {
            // The extra 1 is the flag byte, which is written only together with userInfo.
            return res + (this.userInfo.size2() + 1);
        }
        return res;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        // The nickname sits between client id and seqNo on the wire, so the order of the ints is
        // split.
        ProtoPacker.marshall(out, this.nickName);
        out.putInt(this.seqNo);
        // When userInfo is null both it and the flag are left out, which keeps the output
        // consistent with size2.
        if (this.userInfo != null) {
            this.userInfo.marshall(out);
            out.put(this.flag);
        }
        ProtoPacker.marshall(out, this.extraText);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.requestId = in.getInt();
            this.clientId = in.getInt();
            this.nickName = ProtoPacker.unmarshallString(in);
            this.seqNo = in.getInt();
            // The trailing fields are optional and read only while bytes remain.
            if (in.remaining() > 0) {
                this.userInfo = new AppUserInfoMap();
                this.userInfo.unmarshall(in);
            }
            if (in.remaining() > 0) {
                this.flag = in.get();
            }
            if (in.remaining() > 0) {
                this.extraText = ProtoPacker.unmarshallString(in);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
