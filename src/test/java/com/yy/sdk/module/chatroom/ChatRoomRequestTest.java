/*
 * Checks that GroupManager2's chat room lookup answers its listener, running against a fake Linkd
 * that keeps every outgoing packet and every registered handler. joinGroups sends the request. The
 * test then either reads the request's sequence number back and replies through the handler
 * registered for 259209, or runs the main looper past the request timeout. Each test asserts which
 * of the listener's two callbacks fired.
 */
package com.yy.sdk.module.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.call.CallManager3;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.module.msg.SignalMsgHandler;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A chat room request's answer reaches its listener; without an answer it times out with 13. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRoomRequestTest {
    /**
     * Every packet given to the fake link, in send order, so the last entry is the request just
     * made.
     */
    private final List<ByteBuffer> sent = new ArrayList<>();
    /**
     * One handler per URI: registering again replaces the old one, and unregister removes the
     * entry whichever handler is passed.
     */
    private final Map<Integer, LinkdHandler> handlers = new HashMap<>();
    private GroupManager2 groups;
    /**
     * Both fields stay null until the listener sets them, which lets the asserts tell which
     * callback ran.
     */
    private List rooms;
    private Integer error;

    /**
     * Always reports connected, and both send overloads only record the packet; the resUri
     * argument is ignored.
     */
    private final Linkd linkd = new Linkd() {
        public boolean isConnected() { return true; }
        public boolean send(ByteBuffer packet) { sent.add(packet); return true; }
        public void send(ByteBuffer packet, int resUri) { sent.add(packet); }
        public void registerHandler(int uri, LinkdHandler handler) { handlers.put(uri, handler); }
        public void unregisterHandler(int uri, LinkdHandler handler) { handlers.remove(uri); }
    };

    private final ChatRoomListener listener = new ChatRoomListener.RoomListListener() {
        public void onRoomList(List list) { rooms = list; }
        public void onError(int code) { error = code; }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig(app);
        groups = new GroupManager2(app, config, linkd, new CallManager3(app, config), new SignalMsgHandler());
    }

    @Test
    public void roomInfoAnswerReachesTheListener() throws Exception {
        groups.joinGroups(new long[] {5L}, listener);
        // Reads a duplicate so the recorded buffer's position and byte order stay untouched; the
        // duplicate is rewound and its header skipped before reading.
        ByteBuffer request = sent.get(sent.size() - 1).duplicate();
        request.order(ByteOrder.LITTLE_ENDIAN);
        request.rewind();
        ProtoPacker.skipHeader(request);
        // The sequence number is the second int of the body, 4 bytes past the header; the reply
        // must echo it to be matched.
        final int seq = request.getInt(request.position() + 4);
        final RoomInfo room = new RoomInfo();
        room.roomId = 5L;
        // Reply body: int 0, the echoed seq, one zero byte, then the room list; size2 is 4 + 4 + 1
        // = 9 plus the list's marshalled size.
        ByteBuffer answer = ProtoPacker.pack(259209, new Marshallable() {
            public ByteBuffer marshall(ByteBuffer out) {
                out.putInt(0).putInt(seq).put((byte) 0);
                return ProtoPacker.marshall(out, Arrays.asList(room), RoomInfo.class);
            }
            public int size2() { return 9 + ProtoPacker.calcMarshallSize(Arrays.asList(room)); }
            public void unmarshall(ByteBuffer in) throws InvalidProtocolData { }
        });
        // Rewound so the handler reads the packet from its start.
        answer.rewind();
        handlers.get(259209).onData(259209, answer, true);

        assertEquals(1, rooms.size());
        assertEquals(5L, ((RoomInfo) rooms.get(0)).roomId);
        assertNull(error);
    }

    @Test
    public void unansweredRequestTimesOutWith13() {
        groups.joinGroups(new long[] {5L}, listener);
        // Runs the main looper 1 ms past requestTimeout, so the pending timeout is strictly due
        // and fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConnectionTimeouts.requestTimeout + 1));

        assertEquals(Integer.valueOf(13), error);
        assertNull(rooms);
    }
}
