/*
 * Decodes a group-by-name response: uid, appId and seqId as ints, a packed userName, a packed list
 * of GroupListResponse entries, then an optional nextIndex int. It logs the decoded header at
 * error level before reading the list. size2 and marshall throw, so it can only be decoded, never
 * encoded.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.util.Logger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Response only: the encode methods always throw.
 */
public class PGetUserGroupByNameRes implements Marshallable {
    public static final int PROTO_ID = 0x7E483;
    public int uid;
    public int appId;
    public int seqId;
    public String userName;
    /**
     * Never null on a new object, so the packer can add decoded entries to it directly.
     */
    public Vector<GroupListResponse> groups = new Vector<GroupListResponse>();
    public int nextIndex = 0;

    /**
     * 获取序列化后的长度.
     */
    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * 序列化到buffer.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * 从buffer解析.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            userName = ProtoPacker.unmarshallString(in);
            // Logs uid as unsigned by masking with 0xffffffffL, so -1 prints as 4294967295.
            Logger.e("PCS_GetUserGroupByNameResV2", "uid:" + (this.uid & 0xffffffffL) + ", appId:" + this.appId + ", userName:" + this.userName);
            // Appends to groups without clearing it first.
            ProtoPacker.unmarshall(in, groups, GroupListResponse.class);
            // nextIndex is optional at the tail of the message; when absent it stays at its
            // current value, 0 on a new object.
            if (in.remaining() > 0) {
                nextIndex = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            // A buffer that ends inside the header or userName lands here as InvalidProtocolData,
            // and fields read before that point keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

}
