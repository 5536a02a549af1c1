/*
 * Encodes a record of five ints and two strings, each string written as an int byte length
 * followed by its bytes in the platform default charset. marshall and unmarshall share the order
 * firstInt, firstString, secondInt, thirdInt, secondString, fourthInt, fifthInt. size2 must agree
 * with writeString for every string, null included.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class OfflineChatRecord implements Marshallable {
    private static final int HEADER_SIZE = 20;
    public int firstInt;
    public String firstString;
    public int fourthInt;
    public int fifthInt;
    public int secondInt;
    public int thirdInt;
    public String secondString;

    // Writes an int length prefix followed by the bytes; null is written as length 0.
    private void writeString(ByteBuffer buffer, String value) {
        if (value != null) {
            byte[] bytes = value.getBytes();
            buffer.putInt(bytes.length);
            buffer.put(bytes);
            return;
        }
        buffer.putInt(0);
    }

    private String readString(ByteBuffer buffer) throws InvalidProtocolData {
        // A length of zero or below yields null, so a string written as empty reads back as null,
        // and so does one written as null.
        int length = buffer.getInt();
        String str = null;
        if (length > 0) {
            // A length larger than the bytes left fails with InvalidProtocolData(1) rather than
            // underflowing.
            if (length <= buffer.remaining()) {
                byte[] bytes = new byte[length];
                buffer.get(bytes);
                str = new String(bytes);
            } else {
                throw new InvalidProtocolData(1);
            }
        }
        return str;
    }

    @Override
    public int size2() {
        int size;
        if (this.firstString != null) {
            // 24 is the five ints (20) plus the first string's length prefix (4), and the second
            // prefix adds 4 more below. For example, firstString "ab" and secondString null give 2
            // + 24 + 4 = 30.
            size = this.firstString.getBytes().length + 24;
        } else {
            size = 24;
        }
        size += 4;
        return this.secondString != null ? size + this.secondString.getBytes().length : size + 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.firstInt);
        writeString(out, this.firstString);
        out.putInt(this.secondInt);
        out.putInt(this.thirdInt);
        writeString(out, this.secondString);
        out.putInt(this.fourthInt);
        out.putInt(this.fifthInt);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.firstInt = in.getInt();
            this.firstString = readString(in);
            this.secondInt = in.getInt();
            this.thirdInt = in.getInt();
            this.secondString = readString(in);
            this.fourthInt = in.getInt();
            this.fifthInt = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
