/*
 * Tests UserInfoManager's fetchUserInfo over a fake Linkd, matching answers to requests by
 * sequence number. The outgoing request decodes as IntListStringListInfo with its seqId in value3.
 * answer builds an AppGetUserInfoRes with that seqId and hands it to the handler registered for
 * its URI. Time-outs are scheduled on the worker handler's looper, so that looper, not the main
 * one, is advanced to make them fire.
 */
package com.yy.sdk.module.userinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.userinfo.AppGetUserInfoRes;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.protocol.userinfo.IntListStringListInfo;
import com.yy.sdk.util.MainHandler;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A user-info request goes out through linkd; its answer, or its time-out, reaches its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoManagerTest {
    private final List<ByteBuffer> sent = new ArrayList<>();
    private final Map<Integer, LinkdHandler> handlers = new HashMap<>();
    private UserInfoManager manager;

    /** Records what goes out; the test plays the server. */
    private final Linkd linkd = new Linkd() {
        public boolean isConnected() { return true; }
        public boolean send(ByteBuffer packet) { sent.add(packet); return true; }
        public void send(ByteBuffer packet, int resUri) { sent.add(packet); }
        public void registerHandler(int uri, LinkdHandler handler) { handlers.put(uri, handler); }
        public void unregisterHandler(int uri, LinkdHandler handler) { handlers.remove(uri); }
    };

    /**
     * Records the batch result or the error code; all three fields stay null until the matching
     * callback runs.
     */
    static class Listener extends AppUserInfoListener.AppUserInfoListenerStub {
        int[] uids;
        AppUserInfoMap[] infos;
        Integer error;
        public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infos) { this.uids = uids; this.infos = infos; }
        public void onUserInfoChanged(int code) { this.error = code; }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        manager = new UserInfoManager(app, new AppConfig(app), linkd);
    }

    /** The seqId of the last request that went out. */
    private int lastSeq() throws Exception {
        // Decodes a duplicate of the last packet after its header, so the recorded buffer is not
        // moved.
        ByteBuffer packet = sent.get(sent.size() - 1).duplicate();
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.rewind();
        ProtoPacker.skipHeader(packet);
        IntListStringListInfo req = new IntListStringListInfo();
        req.unmarshall(packet);
        // value3 of the decoded request carries the sequence number that an answer must echo.
        return req.value3;
    }

    /**
     * Builds an answer mapping one uid to a NICK_NAME entry, then packs it, rewinds it and passes
     * it to the registered handler.
     */
    private void answer(int seq, int uid, String nick) {
        AppGetUserInfoRes res = new AppGetUserInfoRes();
        res.seqId = seq;
        AppUserInfoMap info = new AppUserInfoMap();
        info.infos.put(MemberFields.NICK_NAME, nick);
        res.infos.put(uid, info);
        ByteBuffer packet = ProtoPacker.pack(AppGetUserInfoRes.URI, res);
        packet.rewind();
        handlers.get(AppGetUserInfoRes.URI).onData(AppGetUserInfoRes.URI, packet, true);
    }

    @Test
    public void answerReachesTheListenerOfItsRequest() throws Exception {
        Listener first = new Listener();
        Listener second = new Listener();
        manager.fetchUserInfo(new int[] {42}, MemberFields.BASIC_FIELDS, first);
        int firstSeq = lastSeq();
        manager.fetchUserInfo(new int[] {43}, MemberFields.BASIC_FIELDS, second);
        int secondSeq = lastSeq();

        // Answers arrive in reverse order of the requests, so each listener gets its own result
        // only if matching goes by seqId, not by arrival.
        answer(secondSeq, 43, "Bob");
        answer(firstSeq, 42, "Ann");

        // first receives uid 42 with "Ann", and second receives uid 43.
        assertArrayEquals(new int[] {42}, first.uids);
        assertEquals("Ann", first.infos[0].infos.get(MemberFields.NICK_NAME));
        assertArrayEquals(new int[] {43}, second.uids);
        assertNull(first.error);
    }

    @Test
    public void unansweredRequestTimesOutWithCode13AndALateAnswerIsDropped() throws Exception {
        Listener listener = new Listener();
        manager.fetchUserInfo(new int[] {42}, MemberFields.BASIC_FIELDS, listener);
        int seq = lastSeq();

        // Advances the worker looper 1 ms past requestTimeout, so the request's time-out is due
        // and reports ERR_TIMEOUT.
        shadowOf(MainHandler.getWorkerHandler().getLooper())
                .idleFor(Duration.ofMillis(ConnectionTimeouts.requestTimeout + 1));
        assertEquals(Integer.valueOf(UserInfoManager.ERR_TIMEOUT), listener.error);

        // Once the time-out has fired, an answer with the same seq does not reach the listener:
        // uids stays null.
        answer(seq, 42, "Ann");
        assertNull(listener.uids);
    }
}
