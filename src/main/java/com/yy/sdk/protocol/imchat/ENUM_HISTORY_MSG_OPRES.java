/*
 * Maps the three history-operation result codes 0, 1 and 2 to enum constants. A static
 * SparseArray, built once from values(), serves as the lookup for decoding.
 */
package com.yy.sdk.protocol.imchat;

import android.util.SparseArray;

public enum ENUM_HISTORY_MSG_OPRES {
    OPHISTORYSUCCESS((byte) 0),
    OPHISTORYFAIL((byte) 1),
    GETHISTORYOUT((byte) 2);
    
    private static final SparseArray<ENUM_HISTORY_MSG_OPRES> valueMap;
    private final byte value;

    static {
        valueMap = new SparseArray();
        ENUM_HISTORY_MSG_OPRES[] values = values();
        int length = values.length;
        int i = 0;
        while (i < length) {
            ENUM_HISTORY_MSG_OPRES roomInfoType = values[i];
            valueMap.put(roomInfoType.value, roomInfoType);
            i++;
        }
    }

    private ENUM_HISTORY_MSG_OPRES(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return this.value;
    }

    public static ENUM_HISTORY_MSG_OPRES fromValue(byte value) {
        ENUM_HISTORY_MSG_OPRES type = (ENUM_HISTORY_MSG_OPRES) valueMap.get(value);
        if (type != null) {
            return type;
        }
        // Any byte other than 0, 1 or 2, negative ones included, throws rather than returning
        // null, so callers decoding wire data must catch IllegalArgumentException.
        throw new IllegalArgumentException("unknown ENUM_HISTORY_MSG_OPRES with value " + value);
    }
}
