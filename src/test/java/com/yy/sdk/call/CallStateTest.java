package com.yy.sdk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
import com.yy.sdk.proto.call.MediaServerInfoPacket;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** An outgoing call asks for a media channel; a refusal ends it and the UI hears the reject. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallStateTest {
    private static final int PEER = 77;

    private final Map<Integer, LinkdHandler> handlers = new HashMap<>();
    private CallManager3 calls;
    private CallRejectInfo rejected;

    private final Linkd linkd = new Linkd() {
        public boolean isConnected() { return true; }
        public boolean send(ByteBuffer packet) { return true; }
        public void send(ByteBuffer packet, int resUri) { }
        public void registerHandler(int uri, LinkdHandler handler) { handlers.put(uri, handler); }
        public void unregisterHandler(int uri, LinkdHandler handler) { handlers.remove(uri); }
    };

    @Before
    public void setUp() throws Exception {
        Field f = ContactDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig(app);
        calls = new CallManager3(app, config);
        calls.setLinkd(linkd);
        GroupManager2 groups = new GroupManager2(app, config, linkd, calls, new SignalMsgHandler());
        calls.setGroupModule(groups);
        calls.setMsgModule(new MessageManager(app, linkd, new ConnectionManager(linkd), config, groups,
                new UserInfoManager(app, config, linkd), new AlertEventManager()));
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
        int ssrc = calls.startCall(PEER, 1, 0, null);
        assertEquals(CallSession2.STATE_CALLING, calls.getCallState());
        calls.isCallActive(ssrc);

        MediaServerInfoPacket res = new MediaServerInfoPacket();
        res.reqId = calls.getSession().getChannel();
        res.resCode = 405;
        ByteBuffer packet = ProtoPacker.pack(4808, res);
        packet.rewind();
        handlers.get(4808).onData(4808, packet, true);

        assertEquals(CallSession2.STATE_ENDED, calls.getCallState());
        assertNotNull(rejected);
        assertEquals(1536, rejected.mReason);
    }
}
