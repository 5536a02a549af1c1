/*
 * Contract for types that encode to a ByteBuffer, report size, and decode back.
 */
package com.yy.sdk.proto;

import java.nio.ByteBuffer;

public interface Marshallable {
    ByteBuffer marshall(ByteBuffer byteBuffer);

    int size2();

    void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData;
}
