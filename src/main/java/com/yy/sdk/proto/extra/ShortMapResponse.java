/*
 * Decodes a map of short-to-short pairs read directly from the buffer. Encoding is unsupported.
 */
package com.yy.sdk.proto.extra;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class ShortMapResponse implements Marshallable {

    public HashMap<Short, Short> map = new HashMap();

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
            // The count is a signed int, so zero or a negative value leaves the loop unrun; a
            // count of 2 consumes 4 + 2×4 = 12 bytes.
            int size = in.getInt();
            for (int i = 0; i < size; i++) {
                short k = in.getShort();
                short v = in.getShort();
                // The map is never cleared, so decoding twice into one instance merges the
                // entries, and a repeated key keeps its last value.
                map.put(k, v);
            }
        } catch (BufferUnderflowException e) {
            // A count larger than the bytes actually present ends here, wrapped as
            // InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
