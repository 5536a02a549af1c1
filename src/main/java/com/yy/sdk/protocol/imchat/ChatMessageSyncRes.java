/*
 * Decodes a sync response into flat fields and fills blocks with OfflineMessage entries through
 * ProtoPacker.unmarshall. size2 and marshall throw, so the message can only be read. Field names
 * follow wire position, not declaration order.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.offline.OfflineMessage;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Receive-only sync response: five ints, two bytes, three ints, then a list of OfflineMessage
 * entries.
 */
public class ChatMessageSyncRes implements Marshallable {
    public static final int CMD_ID = 768968;
    public byte firstByte;
    public int seventhInt;
    public int eighthInt;
    public int fifthInt;
    public int firstInt;
    public int fourthInt;
    public byte secondByte;
    public int secondInt;
    public int sixthInt;
    public int thirdInt;
    /**
     * blocks is package-private, and unmarshall fills this same list rather than replacing it.
     */
    List<OfflineMessage> blocks = new ArrayList();

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.firstInt = in.getInt();
            this.secondInt = in.getInt();
            this.thirdInt = in.getInt();
            this.fourthInt = in.getInt();
            this.fifthInt = in.getInt();
            this.firstByte = in.get();
            this.secondByte = in.get();
            this.sixthInt = in.getInt();
            this.seventhInt = in.getInt();
            this.eighthInt = in.getInt();
            // The list comes last, after 34 fixed bytes (eight ints and two single bytes), so a
            // wrong width in any earlier field shifts where the list is read from.
            ProtoPacker.unmarshall(in, this.blocks, OfflineMessage.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
