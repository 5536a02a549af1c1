/*
 * Static helpers for the shared little-endian wire format. Writing happens in two passes: a
 * message's size2 adds up calcMarshallSize results for its fields, pack allocates exactly that
 * many bytes plus the header, and the message's marshall then fills them in the same field order.
 * An understated size2 therefore makes marshall overflow. Reading runs the unmarshall helpers in
 * that same order on the body after skipHeader, and string lengths and element counts are checked
 * against the remaining bytes first. Collections and maps dispatch per element through
 * elementSize, putElement and getElement.
 */
package com.yy.sdk.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.Map;

/**
 * Wire encoding shared by every message. All numbers are little-endian. A packet is a 10-byte
 * header (int total length including the header, int uri, short resCode 200) and the body. In a
 * body a String or byte[] is a 2-byte unsigned length and its bytes (null is written as length 0;
 * strings use the platform charset, as the message classes' own size code does), a collection is a
 * 4-byte count and its elements, a map a 4-byte count and its key/value pairs. Elements are Byte,
 * Short, Integer, Long, String, byte[] or a Marshallable with a public no-argument constructor.
 */
public final class ProtoPacker {
    /**
     * 4-byte length + 4-byte uri + 2-byte resCode.
     */
    public static final int HEADER_SIZE = 10;
    public static final short RES_OK = 200;

    private ProtoPacker() {
    }

    /** A packet of header and body, ready for reading (position 0, limit at its end). */
    public static ByteBuffer pack(int uri, Marshallable body) {
        // A null body gives a header-only packet of 10 bytes; a 12-byte body such as
        // PullInviteAck's gives 22, which is also the value the first header int carries.
        int size = HEADER_SIZE + (body == null ? 0 : body.size2());
        ByteBuffer bb = ByteBuffer.allocate(size);
        // Must be set before the first put, because a fresh ByteBuffer is big-endian.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(size);
        bb.putInt(uri);
        bb.putShort(RES_OK);
        if (body != null) {
            // The buffer cannot grow, so writing more than size2 promised throws
            // BufferOverflowException.
            body.marshall(bb);
        }
        // flip puts the limit at the bytes actually written and the position at 0.
        bb.flip();
        return bb;
    }

    /** The uri of the packet that starts at index 0, whatever the buffer's position. */
    public static int peekUri(ByteBuffer packet) {
        // The absolute get at offset 4 skips the length int and leaves the position untouched; it
        // needs at least 8 bytes from index 0.
        int uri = packet.getInt(4);
        // The wire is little-endian, so in a big-endian buffer the int was read with its bytes
        // reversed, and reverseBytes restores the value.
        return packet.order() == ByteOrder.LITTLE_ENDIAN ? uri : Integer.reverseBytes(uri);
    }

    /** Moves the position past the header, to the body. */
    public static void skipHeader(ByteBuffer packet) {
        // Unchecked: fewer than 10 bytes before the limit makes position() throw
        // IllegalArgumentException.
        packet.position(packet.position() + HEADER_SIZE);
    }

    public static int calcMarshallSize(String s) {
        // Counts encoded bytes, not chars, with the same default charset marshall uses; "ab" in
        // UTF-8 gives 2 + 2 = 4.
        return 2 + (s == null ? 0 : s.getBytes().length);
    }

    public static int calcMarshallSize(byte[] b) {
        return 2 + (b == null ? 0 : b.length);
    }

    public static int calcMarshallSize(Collection<?> c) {
        // The 4-byte count is paid even for a null or empty collection, matching the putInt(0)
        // written for null.
        int size = 4;
        if (c != null) {
            for (Object o : c) {
                size += elementSize(o);
            }
        }
        return size;
    }

    public static int calcMarshallSize(Map<?, ?> m) {
        int size = 4;
        if (m != null) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                size += elementSize(e.getKey()) + elementSize(e.getValue());
            }
        }
        return size;
    }

    public static ByteBuffer marshall(ByteBuffer bb, String s) {
        // An empty string writes the same 2 zero bytes as null, so the reader cannot tell them
        // apart.
        return marshall(bb, s == null ? null : s.getBytes());
    }

    public static ByteBuffer marshall(ByteBuffer bb, byte[] b) {
        if (b == null) {
            bb.putShort((short) 0);
        } else {
            // The length must fit in 16 unsigned bits, the range that unmarshallBytes reads back
            // with its 0xffff mask.
            bb.putShort((short) b.length);
            bb.put(b);
        }
        return bb;
    }

    public static ByteBuffer marshall(ByteBuffer bb, Collection<?> c, Class<?> elementClass) {
        if (c == null) {
            bb.putInt(0);
            return bb;
        }
        bb.putInt(c.size());
        for (Object o : c) {
            putElement(bb, o);
        }
        return bb;
    }

    public static ByteBuffer marshall(ByteBuffer bb, Map<?, ?> m, Class<?> valueClass) {
        if (m == null) {
            bb.putInt(0);
            return bb;
        }
        bb.putInt(m.size());
        for (Map.Entry<?, ?> e : m.entrySet()) {
            // Key before value, the same order unmarshall reads them; the entries follow the map's
            // own iteration order.
            putElement(bb, e.getKey());
            putElement(bb, e.getValue());
        }
        return bb;
    }

    public static String unmarshallString(ByteBuffer bb) {
        // An empty or null-written string comes back as "", never null.
        return new String(unmarshallBytes(bb));
    }

    public static byte[] unmarshallBytes(ByteBuffer bb) {
        // The mask makes the length unsigned, so a stored 0xFFFF means 65535 bytes rather than -1.
        int len = bb.getShort() & 0xffff;
        // Checked before allocating, so a corrupt length cannot create a large array; message
        // classes turn this exception into InvalidProtocolData.
        if (len > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] b = new byte[len];
        bb.get(b);
        return b;
    }

    /** Adds the elements read to the collection, which is not cleared first. */
    public static <T> void unmarshall(ByteBuffer bb, Collection<T> out, Class<T> elementClass)
            throws InvalidProtocolData {
        // out must be non-null; elements are appended after anything it already holds.
        int n = count(bb);
        for (int i = 0; i < n; i++) {
            out.add(getElement(bb, elementClass));
        }
    }

    /** Puts the pairs read into the map, which is not cleared first. */
    public static <K, V> void unmarshall(ByteBuffer bb, Map<K, V> out, Class<K> keyClass, Class<V> valueClass)
            throws InvalidProtocolData {
        int n = count(bb);
        for (int i = 0; i < n; i++) {
            // A repeated key keeps the later value, because put overwrites it.
            K k = getElement(bb, keyClass);
            out.put(k, getElement(bb, valueClass));
        }
    }

    private static int count(ByteBuffer bb) throws InvalidProtocolData {
        // Read as a signed int, so a count of 0x80000000 or more is negative and is rejected.
        int n = bb.getInt();
        // every element takes at least one byte, so a count past the remaining bytes is corrupt
        if (n < 0 || n > bb.remaining()) {
            throw new InvalidProtocolData(InvalidProtocolData.TYPE_LENGTH_EXCEEDED);
        }
        return n;
    }

    private static int elementSize(Object o) {
        // Must match the bytes putElement writes for each type, or the sizes handed to pack will
        // be wrong.
        if (o instanceof Integer || o instanceof Float) {
            return 4;
        } else if (o instanceof Short) {
            return 2;
        } else if (o instanceof Long || o instanceof Double) {
            return 8;
        } else if (o instanceof Byte || o instanceof Boolean) {
            return 1;
        } else if (o instanceof String) {
            return calcMarshallSize((String) o);
        } else if (o instanceof byte[]) {
            return calcMarshallSize((byte[]) o);
        } else if (o instanceof Marshallable) {
            return ((Marshallable) o).size2();
        }
        throw new IllegalArgumentException("cannot size " + o);
    }

    private static void putElement(ByteBuffer bb, Object o) {
        // A null element matches no branch and ends in IllegalArgumentException.
        if (o instanceof Integer) {
            bb.putInt((Integer) o);
        } else if (o instanceof Short) {
            bb.putShort((Short) o);
        } else if (o instanceof Long) {
            bb.putLong((Long) o);
        } else if (o instanceof Byte) {
            bb.put((Byte) o);
        } else if (o instanceof Boolean) {
            bb.put((byte) ((Boolean) o ? 1 : 0));
        } else if (o instanceof Float) {
            bb.putFloat((Float) o);
        } else if (o instanceof Double) {
            bb.putDouble((Double) o);
        } else if (o instanceof String) {
            marshall(bb, (String) o);
        } else if (o instanceof byte[]) {
            marshall(bb, (byte[]) o);
        } else if (o instanceof Marshallable) {
            ((Marshallable) o).marshall(bb);
        } else {
            throw new IllegalArgumentException("cannot marshall " + o);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T getElement(ByteBuffer bb, Class<T> clz) throws InvalidProtocolData {
        Object o;
        // Compares the exact boxed class, so int.class or any other primitive class falls through
        // to IllegalArgumentException.
        if (clz == Integer.class) {
            o = bb.getInt();
        } else if (clz == Short.class) {
            o = bb.getShort();
        } else if (clz == Long.class) {
            o = bb.getLong();
        } else if (clz == Byte.class) {
            o = bb.get();
        } else if (clz == Boolean.class) {
            o = bb.get() != 0;
        } else if (clz == Float.class) {
            o = bb.getFloat();
        } else if (clz == Double.class) {
            o = bb.getDouble();
        } else if (clz == String.class) {
            o = unmarshallString(bb);
        } else if (clz == byte[].class) {
            o = unmarshallBytes(bb);
        } else if (Marshallable.class.isAssignableFrom(clz)) {
            Marshallable m;
            try {
                // Needs an accessible no-argument constructor; a missing or private one is
                // rethrown as IllegalArgumentException, not InvalidProtocolData.
                m = (Marshallable) clz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + clz.getName(), e);
            }
            m.unmarshall(bb);
            o = m;
        } else {
            throw new IllegalArgumentException("cannot unmarshall " + clz.getName());
        }
        return (T) o;
    }
}
