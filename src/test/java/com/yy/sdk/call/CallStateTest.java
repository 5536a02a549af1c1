/*
 * Builds a CallManager3 with its group, message and stat modules on a fake linkd that records
 * every sent packet and every handler registered per uri. The tests then play server packets into
 * those handlers. One test refuses the media channel of an outgoing call and expects the call to
 * end with a reject passed to the listener. The other forwards an incoming call start and reads
 * the resulting alert back out of the sent packets.
 */
package com.yy.sdk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.iheima.content.db.ContactDatabase;
import com.yy.sdk.alert.AlertEventManager;
import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.module.msg.MessageManager;
import com.yy.sdk.module.msg.SignalMsgHandler;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.call.CallHeaderExt;
import com.yy.sdk.proto.call.CallSessionInfo;
import com.yy.sdk.proto.call.MediaServerInfoPacket;
import com.yy.sdk.proto.call.PeerInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.proto.pcs.PacketHeader;
import com.yy.sdk.proto.pcs.PacketWithData;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.stat.StatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An outgoing call asks for a media channel; a refusal ends it and the UI hears the reject. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallStateTest {
    /**
     * The remote user's uid in both tests.
     */
    private static final int PEER = 77;

    /**
     * Filled as the modules register. Looking up a uri that no module registered gives null.
     */
    private final Map<Integer, LinkdHandler> handlers = new HashMap<>();
    private final List<ByteBuffer> sent = new ArrayList<>();
    private CallManager3 calls;
    private CallRejectInfo rejected;

    /**
     * Always reports connected and always accepts a send, so nothing waits on a real network.
     */
    private final Linkd linkd = new Linkd() {
        public boolean isConnected() { return true; }
        public boolean send(ByteBuffer packet) { sent.add(packet); return true; }
        public void send(ByteBuffer packet, int resUri) { sent.add(packet); }
        public void registerHandler(int uri, LinkdHandler handler) { handlers.put(uri, handler); }
        public void unregisterHandler(int uri, LinkdHandler handler) { handlers.remove(uri); }
    };

    @Before
    public void setUp() throws Exception {
        // The database singleton is cleared through reflection, so each test builds its own
        // against the fresh Robolectric application.
        Field f = ContactDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig(app);
        calls = new CallManager3(app, config);
        calls.setLinkd(linkd);
        calls.setStatReporter(new StatManager(app, linkd));
        GroupManager2 groups = new GroupManager2(app, config, linkd, calls, new SignalMsgHandler());
        calls.setGroupModule(groups);
        calls.setMsgModule(new MessageManager(app, linkd, new ConnectionManager(linkd), config, groups,
                new UserInfoManager(app, config, linkd), new AlertEventManager()));
        // Only onReject is recorded. The other callbacks are left empty because the tests check
        // state through the manager instead.
        calls.registerListener(new CallListener.Stub() {
            public void onReject(CallRejectInfo info) { rejected = info; }
            public void onStartUI(CallStartUIInfo info) { }
            public void onAlerting(CallAlertingInfo info) { }
            public void onAccept(CallAcceptInfo info) { }
            public void onEnd(CallEndInfo info) { }
            public void onStartAV(CallStartAVInfo info, PYYMediaServerInfo mediaInfo) { }
            public void onMediaState(int ssrcId, boolean audio) { }
            public void onExChange(CallExChangeInfo info) { }
            public void onMediaServer(int ssrcId, PYYMediaServerInfo mediaInfo) { }
            public void onStatus(int ssrcId) { }
        });
    }

    @Test
    public void refusedChannelEndsTheCallAndTheUiHearsTheReject() {
        // startCall returns the ssrc the call is known by, which onUIStarted needs next.
        int ssrc = calls.startCall(PEER, 1, 0, null);
        assertEquals(CallSession2.STATE_CALLING, calls.getCallState());
        // Marks the call screen as up before the channel reply is played in.
        calls.onUIStarted(ssrc);

        MediaServerInfoPacket res = new MediaServerInfoPacket();
        // reqId is set to the session's channel, so the reply refers to this call's request.
        res.reqId = calls.getSession().getChannel();
        // The test expects result code 405 to end the call with reject reason 1536.
        res.resCode = 405;
        ByteBuffer packet = ProtoPacker.pack(4808, res);
        // Rewound so the handler reads the packet from its first byte.
        packet.rewind();
        handlers.get(4808).onData(4808, packet, true);

        assertEquals(CallSession2.STATE_ENDED, calls.getCallState());
        assertNotNull(rejected);
        assertEquals(1536, rejected.mReason);
    }

    /** An incoming call alerts the caller under an ssrc of its own, the id the call screen is given. */
    @Test
    public void incomingCallAlertsUnderItsOwnSsrcAndTheScreenFindsIt() throws Exception {
        // Kept distinct from PEER and the sid, so the assertions show which field of the alert
        // carries it.
        final int callerSsrc = 31337;
        CallSessionInfo start = new CallSessionInfo();
        start.srcUid = PEER;
        start.sid = 4242;
        start.ext = new PeerInfo();
        start.ext.callSeqId = callerSsrc;
        // The body is marshalled little-endian, the byte order this test also reads packets back
        // in, into a buffer sized by size2().
        ByteBuffer body = ByteBuffer.allocate(start.size2()).order(ByteOrder.LITTLE_ENDIAN);
        start.marshall(body);
        // The call start travels inside a forwarded packet: the header names the sender, and ctxId
        // tells the receiver which message the payload holds.
        PacketWithData forward = new PacketWithData();
        forward.header = new PacketHeader();
        forward.header.sessionId = PEER;
        forward.header.timestamp = 1;
        forward.ctxId = CallSessionInfo.uri;
        forward.payload = body.array();
        ByteBuffer packet = ProtoPacker.pack(PacketWithData.TYPE, forward);
        packet.rewind();
        handlers.get(PacketWithData.TYPE).onData(PacketWithData.TYPE, packet, true);

        CallHeaderExt alert = null;
        // Every sent packet is unwrapped the same way, and the last one whose ctxId is the alert's
        // type is kept.
        for (ByteBuffer out : sent) {
            // The duplicate has its own position, so reading it leaves the recorded buffer
            // untouched.
            ByteBuffer b = out.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            b.rewind();
            ProtoPacker.skipHeader(b);
            PacketWithData p = new PacketWithData();
            p.unmarshall(b);
            if (p.ctxId == CallHeaderExt.PROTO_TYPE) {
                alert = new CallHeaderExt();
                alert.unmarshall(ByteBuffer.wrap(p.payload).order(ByteOrder.LITTLE_ENDIAN));
            }
        }
        assertNotNull(alert);
        // The caller's ssrc comes back in the alert's timestamp field, and the alert's non-zero
        // sid identifies the call on this side.
        assertEquals(callerSsrc, alert.timestamp);
        assertNotEquals(0, alert.sid);
        // The call screen looks the call up by that sid, so true here means the alert and the
        // screen agree on the id.
        assertTrue(calls.fillStartUiInfo(new CallStartUIInfo(), alert.sid));
    }
}
