/*
 * Parses a reply made of the standard header and a short list type. When that type is 200, a
 * ProtoPacker-encoded list of strings follows, and each string is stored in stringMap mapped to
 * itself, so the map works as a set lookup. For any other type nothing past the short is read. The
 * reply is only decoded, so marshall always throws.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StringMapResponse extends BasePurchaseMessage implements Marshallable {

    private static final int SHORT_SIZE = 2;
    public static final int MAGIC_NUMBER = 781256;
    /**
     * Only unmarshall fills this map and it is never cleared, so repeated unmarshalls add to the
     * existing entries.
     */
    public HashMap<String, String> stringMap = new HashMap<>();
    public short listType;

    public StringMapResponse() {
    }

    @Override
    public int size2() {
        // Counts only the header and the list type, 14 bytes, not the optional string list.
        return super.size2() + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        try {
            super.unmarshall(in);
            this.listType = in.getShort();
            List<String> tempList = new ArrayList();
            // The string list is only present when the type is 200.
            if (this.listType == 200) {
                ProtoPacker.unmarshall(in, tempList, String.class);
                for (String pkgName : tempList) {
                    // Duplicate strings in the list collapse to one entry.
                    if (!this.stringMap.containsKey(pkgName)) {
                        this.stringMap.put(pkgName, pkgName);
                    }
                }
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
