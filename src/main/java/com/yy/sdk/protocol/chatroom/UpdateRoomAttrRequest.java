/*
 * Encode-only request: a 16-byte header of uid, seqId and 8-byte roomId, followed by the attrs
 * map, which ProtoPacker writes with Short keys and String values. unmarshall throws
 * UnsupportedOperationException. toString builds readable text from the header and every map entry
 * through describeAttrs.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class UpdateRoomAttrRequest implements Marshallable {
    public static final int URI = 256905;
    public int uid;
    public int seqId;
    public long roomId;
    public HashMap<Short, String> attrs = new HashMap<>();

    public UpdateRoomAttrRequest() {
    }

    @Override // java.lang.Object
    public String toString() {
        return "PCS_WeihuiUpdateRoomAttrReq uid=" + this.uid + ", seqId=" + this.seqId + ", roomId=" + this.roomId + ", map:" + describeAttrs();
    }

    private String describeAttrs() {
        // Each entry becomes "key=K value=V,"; for example {1: "a"} gives "key=1 value=a,". The
        // trailing comma is kept, and an empty map yields an empty string. HashMap order is
        // unspecified, so entries can appear in any order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Short, String> entry : this.attrs.entrySet()) {
            sb.append("key=" + entry.getKey()).append(" value=").append(entry.getValue()).append(",");
        }
        return sb.toString();
    }

    @Override
    public int size2() {
        // 16 covers uid, seqId and roomId; calcMarshallSize gives the map's encoded size, keys and
        // String values included, which must match what marshall writes.
        return ProtoPacker.calcMarshallSize(this.attrs) + 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putLong(this.roomId);
        // String.class names the value type for ProtoPacker.
        ProtoPacker.marshall(byteBuffer, this.attrs, String.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}
