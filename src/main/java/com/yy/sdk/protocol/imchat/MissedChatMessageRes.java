/*
 * Receive-only response carrying four ints followed by a ProtoPacker list of ChatMessage entries,
 * each decoded as a ChatMessage. marshall throws.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MissedChatMessageRes implements Marshallable {
    public static final int MAX_SIZE = 6432;
    public int uid;
    public int fourthInt;
    /**
     * unmarshall fills this list, in wire order.
     */
    public List<ChatMessage> messages = new ArrayList();
    public int secondInt;
    public int requestId;

    @Override
    public int size2() {
        // 16 covers the four leading ints; the rest is whatever calcMarshallSize counts for the
        // message list.
        return ProtoPacker.calcMarshallSize(this.messages) + 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.secondInt = in.getInt();
            this.requestId = in.getInt();
            this.fourthInt = in.getInt();
            ProtoPacker.unmarshall(in, this.messages, ChatMessage.class);
        } catch (BufferUnderflowException e) {
            BigoLog.warn("app-network", "unmarshal PCS_GetMissedChatMessageRes buffer underflow", e);
            throw new InvalidProtocolData(e);
        }
    }
}
