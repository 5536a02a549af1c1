package sg.bigo.server;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.Map;

/**
 * A packet that the stand-in of the app's lbs/linkd server writes field by field, in the wire
 * order of the app's message class, for the answers whose app class only reads (its marshall
 * throws).
 */
class Packet implements Marshallable {
    private final ByteBuffer buf = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);

    Packet putInt(int v) {
        buf.putInt(v);
        return this;
    }

    Packet putLong(long v) {
        buf.putLong(v);
        return this;
    }

    Packet put(byte v) {
        buf.put(v);
        return this;
    }

    Packet putShort(short v) {
        buf.putShort(v);
        return this;
    }

    Packet put(byte[] b) {
        ProtoPacker.marshall(buf, b);
        return this;
    }

    Packet put(String s) {
        ProtoPacker.marshall(buf, s);
        return this;
    }

    Packet put(Collection<?> c, Class<?> elementClass) {
        ProtoPacker.marshall(buf, c, elementClass);
        return this;
    }

    Packet put(Map<?, ?> m, Class<?> valueClass) {
        ProtoPacker.marshall(buf, m, valueClass);
        return this;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.put(buf.array(), 0, buf.position());
        return out;
    }

    @Override
    public int size2() {
        return buf.position();
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
