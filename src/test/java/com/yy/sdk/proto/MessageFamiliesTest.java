/*
 * Checks message classes by building each through its no-argument constructor, filling every
 * public non-static, non-final field with a different value, writing it with marshall and reading
 * it into a fresh instance with unmarshall. fill asks value for each field or element. value calls
 * fill again for nested messages, and both draw from the shared counter next, so no two numbers
 * repeat within a test. same then walks the sent and received objects field by field. Messages the
 * tests only send go through sizeMatches, which checks the written length without reading it back.
 */
package com.yy.sdk.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Every field of a message, filled with distinct values, survives marshall and unmarshall, and
 * marshall writes exactly size2 bytes: a field read in another order or width, or a size that
 * misses a field, fails here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageFamiliesTest {
    /**
     * Shared by value and every nested fill call; each value takes the next number, so filled
     * fields and elements differ from one another.
     */
    private int next = 1;

    private void roundTrip(Class<? extends Marshallable> clz) throws Exception {
        Marshallable sent = clz.getDeclaredConstructor().newInstance();
        fill(sent);
        int size = sent.size2();
        // Eight spare bytes let a marshall that writes more than size2 still finish, so the error
        // shows as a size mismatch rather than a buffer overflow.
        ByteBuffer bb = ByteBuffer.allocate(size + 8).order(ByteOrder.LITTLE_ENDIAN);
        sent.marshall(bb);
        // After marshall the position is the number of bytes written, so this fails when size2
        // leaves out a field or counts one twice.
        assertEquals(clz.getSimpleName() + " size2", size, bb.position());
        bb.flip();
        Marshallable got = clz.getDeclaredConstructor().newInstance();
        got.unmarshall(bb);
        // Fails when unmarshall reads fewer bytes than marshall wrote, as happens when a field is
        // skipped or read at a narrower width.
        assertEquals(clz.getSimpleName() + " left unread", 0, bb.remaining());
        same(clz.getSimpleName(), sent, got);
    }

    /** For a send-only message: marshall writes exactly size2 bytes. */
    private void sizeMatches(Class<? extends Marshallable> clz) throws Exception {
        Marshallable sent = clz.getDeclaredConstructor().newInstance();
        fill(sent);
        ByteBuffer bb = ByteBuffer.allocate(sent.size2() + 8).order(ByteOrder.LITTLE_ENDIAN);
        sent.marshall(bb);
        assertEquals(clz.getSimpleName() + " size2", sent.size2(), bb.position());
    }

    /**
     * Returns a value for a field of the given type, matching a parameterized type on its raw
     * class. It returns null for a type it does not handle, and fill then leaves that field as the
     * constructor set it.
     */
    private Object value(Type type) throws Exception {
        Class<?> c = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        int n = next++;
        // The number goes into the top byte as well as the bottom one, e.g. n = 3 gives
        // 0x03000003, so an int read with the wrong byte order or width comes back different. The
        // modulo keeps the top byte at most 0x63, so the value stays positive.
        if (c == int.class || c == Integer.class) return 0x01000000 * (n % 100) + n;
        // The number goes into both bytes, e.g. n = 2 gives 0x0202.
        if (c == short.class || c == Short.class) return (short) (0x100 * n + n);
        // The number goes into both 32-bit halves, e.g. n = 4 gives 0x0000000400000004, so a
        // reader that loses either half gets a different value.
        if (c == long.class || c == Long.class) return 0x0100000000L * n + n;
        // The cast wraps once n passes 127, giving negative bytes from then on.
        if (c == byte.class || c == Byte.class) return (byte) n;
        if (c == boolean.class) return true;
        if (c == String.class) return "v" + n;
        if (c == byte[].class) return new byte[] {(byte) n, (byte) (n + 1), (byte) (n + 2)};
        // Every enum field gets the first constant, although a number is still used up from the
        // counter.
        if (c.isEnum()) return c.getEnumConstants()[0];
        // Nested messages are built and filled the same way and draw their numbers from the same
        // counter.
        if (Marshallable.class.isAssignableFrom(c)) {
            Object m = c.getDeclaredConstructor().newInstance();
            fill(m);
            return m;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void fill(Object o) throws Exception {
        // Only public fields are seen, inherited ones included; static and final fields are never
        // set.
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            Type[] args = f.getGenericType() instanceof ParameterizedType
                    ? ((ParameterizedType) f.getGenericType()).getActualTypeArguments() : null;
            // Collections and maps are read from the field, not assigned, so the constructor must
            // create them, and they must be declared with type arguments for args[0] (and args[1]
            // for maps). A null field or a raw type fails here. Two entries are added so that a
            // count written or read wrongly shows up.
            if (Collection.class.isAssignableFrom(f.getType())) {
                Collection<Object> c = (Collection<Object>) f.get(o);
                for (int i = 0; i < 2; i++) {
                    c.add(value(args[0]));
                }
            } else if (Map.class.isAssignableFrom(f.getType())) {
                Map<Object, Object> m = (Map<Object, Object>) f.get(o);
                for (int i = 0; i < 2; i++) {
                    // Each key takes a fresh number, so the second put never overwrites the first.
                    m.put(value(args[0]), value(args[1]));
                }
            } else {
                Object v = value(f.getGenericType());
                if (v != null) {
                    f.set(o, v);
                }
            }
        }
    }

    /**
     * Compares the two objects recursively, with where naming the path, e.g. "Foo.items[].name",
     * so a failure names the field that differed. Collections are compared element by element in
     * iteration order, maps by looking each key up in b, messages over their public non-static
     * fields, and everything else with equals.
     */
    private void same(String where, Object a, Object b) throws Exception {
        if (a instanceof byte[]) {
            assertArrayEquals(where, (byte[]) a, (byte[]) b);
        } else if (a instanceof Collection) {
            assertEquals(where, ((Collection<?>) a).size(), ((Collection<?>) b).size());
            Iterator<?> ib = ((Collection<?>) b).iterator();
            for (Object x : (Collection<?>) a) {
                same(where + "[]", x, ib.next());
            }
        } else if (a instanceof Map) {
            assertEquals(where, ((Map<?, ?>) a).size(), ((Map<?, ?>) b).size());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) a).entrySet()) {
                assertTrue(where + " key " + e.getKey(), ((Map<?, ?>) b).containsKey(e.getKey()));
                same(where + "[" + e.getKey() + "]", e.getValue(), ((Map<?, ?>) b).get(e.getKey()));
            }
        } else if (a instanceof Marshallable) {
            for (Field f : a.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    same(where + "." + f.getName(), f.get(a), f.get(b));
                }
            }
        } else {
            assertEquals(where, a, b);
        }
    }

    /**
     * Every class named here needs a public no-argument constructor that creates its collection
     * fields, because roundTrip and fill rely on both.
     */
    @Test
    public void lbsAndLinkdLoginMessages() throws Exception {
        roundTrip(com.yy.sdk.proto.lbs.LoginLbsReq.class);
        roundTrip(com.yy.sdk.proto.lbs.LbsLoginResult.class);
        roundTrip(com.yy.sdk.proto.lbs.RegisterPhoneReq.class);
        roundTrip(com.yy.sdk.proto.lbs.CheckVersionRes.class);
        roundTrip(com.yy.sdk.proto.pcs.PrepareLoginLinkd.class);
        roundTrip(com.yy.sdk.proto.pcs.CForwardInfo.class);
    }

    @Test
    public void friendMessages() throws Exception {
        roundTrip(com.yy.sdk.protocol.friend.PCS_SyncContactsResV3.class);
        roundTrip(com.yy.sdk.protocol.friend.PCS_SyncContactsReqV3.class);
        roundTrip(com.yy.sdk.protocol.friend.PCS_AddBuddyInfoReq.class);
        roundTrip(com.yy.sdk.protocol.friend.PCS_AddBuddyRes.class);
        roundTrip(com.yy.sdk.protocol.friend.PHuanjuFindNeighborRes.class);
        roundTrip(com.yy.sdk.protocol.friend.PCS_DelBuddyRes.class);
    }

    @Test
    public void groupAndRoomMessages() throws Exception {
        roundTrip(com.yy.sdk.protocol.groupchat.PMediaFlagsInfo.class);
        // PGroupMemberReq and PMediaReportReq only have their written length checked, not their
        // read-back.
        sizeMatches(com.yy.sdk.protocol.groupchat.PGroupMemberReq.class);
        roundTrip(com.yy.sdk.protocol.groupchat.PMediaInfoListRes.class);
        roundTrip(com.yy.sdk.protocol.groupchat.GroupListResponse.class);
        sizeMatches(com.yy.sdk.protocol.groupchat.PMediaReportReq.class);
        roundTrip(com.yy.sdk.protocol.chatroom.LoginRoomReq.class);
        roundTrip(com.yy.sdk.protocol.chatroom.LoginServiceRoomRes.class);
    }

    @Test
    public void chatAndOfficialMessages() throws Exception {
        roundTrip(com.yy.sdk.protocol.imchat.ChatMessageWithFlags.class);
        roundTrip(com.yy.sdk.protocol.imchat.ChatSeqWithPriority.class);
        roundTrip(com.yy.sdk.protocol.imchat.OfflineChatRecord.class);
        roundTrip(com.yy.sdk.protocol.officialmsg.SyncOfficialMsgRes.class);
        roundTrip(com.yy.sdk.protocol.officialmsg.SyncOfficialMsg.class);
        roundTrip(com.yy.sdk.protocol.push.UpdateTokenReq.class);
        roundTrip(com.yy.sdk.protocol.push.InvalidTokenReq.class);
        roundTrip(com.yy.sdk.protocol.offline.OfflineMsgRes.class);
    }

    @Test
    public void callAndBillingMessages() throws Exception {
        roundTrip(com.yy.sdk.proto.call.RegetMediaChannelReq.class);
        roundTrip(com.yy.sdk.proto.call.MediaServerInfoPacket.class);
        roundTrip(com.yy.sdk.proto.call.PYYMediaServerInfo.class);
        roundTrip(com.yy.sdk.proto.IpInfo.class);
        sizeMatches(com.yy.sdk.proto.billing.CallRecordRequest.class);
        sizeMatches(com.yy.sdk.proto.billing.ChannelRequest.class);
        // The bytes are written by hand: an int, the string as the short length 2 followed by 'S'
        // and 'G', then three ints, 20 bytes in all. flip sets the limit at 20, so the two spare
        // bytes are never read. Only countryCode, fee and total are checked afterwards.
        ByteBuffer bb = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(7).putShort((short) 2).put((byte) 'S').put((byte) 'G').putInt(1).putInt(300).putInt(-5).flip();
        com.yy.sdk.proto.billing.AccountPointsInfo points = new com.yy.sdk.proto.billing.AccountPointsInfo();
        points.unmarshall(bb);
        assertEquals("SG", points.countryCode);
        assertEquals(300, points.fee);
        assertEquals(-5, points.total);
        roundTrip(com.yy.sdk.protocol.userinfo.AppUserInfoMap.class);
        sizeMatches(com.yy.sdk.protocol.purchase.ProductInfoRequest.class);
    }
}
