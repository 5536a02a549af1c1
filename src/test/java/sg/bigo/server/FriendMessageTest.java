/*
 * Signs up two accounts on a fresh StubServer, has the first ask the second to be friends and the
 * second accept, then checks that chat messages go through only after that. The test reaches the
 * server partly with raw packets through TestClient.send and listen, and partly through the app's
 * UserInfoManager and ConnectionManager built on a client's LinkdManager. Every listen queue is
 * opened before the request that should fill it, because packets that arrive earlier are not kept.
 * Closing the receiver and logging in as a new client shows that the message sent in between is
 * held and handed over once it is pulled.
 */
package sg.bigo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.network.LineDataListener;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;
import com.yy.sdk.protocol.friend.PCS_AddBuddyInfoReq;
import com.yy.sdk.protocol.friend.PCS_AddBuddyReqAckV2;
import com.yy.sdk.protocol.friend.PCS_AddBuddyRes;
import com.yy.sdk.protocol.friend.PCS_AddMeOpReq;
import com.yy.sdk.protocol.friend.PCS_AddMeReq;
import com.yy.sdk.protocol.imchat.ChatMessageWithFlags;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.protocol.offline.OfflineMessage;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Two accounts become friends, one reads the other's profile through the app's UserInfoManager,
 * and they exchange messages through the stand-in server, one of them kept while the receiver is
 * offline and pulled at its next login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendMessageTest {
    private static final long PHONE_A = 8613800000011L;
    private static final long PHONE_B = 8613800000012L;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; the property below points the app's LbsLinkManager at its
        // address, and both must be in place before any TestClient connects.
        server = StubServer.start();
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests in the same JVM from aiming at this server after
        // it has stopped.
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        server.stop();
    }

    /**
     * Builds a chat packet from one uid to another that asks for an ack. The text goes into an
     * OfflineChatRecord marshalled little-endian into a buffer of exactly size2() bytes; text()
     * reverses this, so both must keep the same record type and byte order.
     */
    private static ChatMessageWithFlags message(int from, int to, int seq, String text) {
        ChatMessageWithFlags msg = new ChatMessageWithFlags();
        msg.needAck = true;
        msg.uid = from;
        msg.peerUid = to;
        msg.seq = seq;
        OfflineChatRecord body = new OfflineChatRecord();
        body.secondString = text;
        ByteBuffer buf = ByteBuffer.allocate(body.size2()).order(ByteOrder.LITTLE_ENDIAN);
        body.marshall(buf);
        msg.payload = buf.array();
        return msg;
    }

    private static String text(byte[] payload) throws Exception {
        OfflineChatRecord body = new OfflineChatRecord();
        body.unmarshall(ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN));
        return body.secondString;
    }

    @Test
    public void friendsExchangeMessagesOnlineAndOffline() throws Exception {
        TestClient a = new TestClient("a");
        final TestClient b = new TestClient("b");
        assertEquals(0, a.signUp(server, PHONE_A, "alice", "pa"));
        assertEquals(0, b.signUp(server, PHONE_B, "bob", "pb"));
        int uidA = a.config.getUid();
        int uidB = b.config.getUid();

        // A message before they are friends is not passed on.
        LinkedBlockingQueue<ByteBuffer> bChat = b.listen(ChatMessageWithFlags.CMD_ID);
        a.send(ChatMessageWithFlags.CMD_ID, message(uidA, uidB, 1, "too early"));

        // The ack and the answer to the asker, and the request to the peer, each arrive on their
        // own uri; all three are listened for before the request goes out.
        LinkedBlockingQueue<ByteBuffer> aAck = a.listen(PCS_AddBuddyReqAckV2.URI);
        LinkedBlockingQueue<ByteBuffer> aAnswer = a.listen(PCS_AddBuddyRes.URI);
        LinkedBlockingQueue<ByteBuffer> bAsked = b.listen(PCS_AddMeReq.URI);
        PCS_AddBuddyInfoReq ask = new PCS_AddBuddyInfoReq();
        ask.uid = uidA;
        ask.peerUid = uidB;
        ask.seqId = 7;
        ask.reason = "bob";
        ask.nickName = "it's alice";
        a.send(PCS_AddBuddyInfoReq.URI, ask);
        assertEquals(ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS, TestClient.next(aAck, new PCS_AddBuddyReqAckV2()).resCode);
        // The text the peer receives as reason is what the asker put in nickName, not in
        // ask.reason, as the next assertion checks.
        PCS_AddMeReq asked = TestClient.next(bAsked, new PCS_AddMeReq());
        assertEquals(uidA, asked.peerUid);
        assertEquals("it's alice", new String(asked.reason));

        PCS_AddMeOpReq accept = new PCS_AddMeOpReq();
        accept.uid = uidB;
        accept.peerUid = uidA;
        accept.op = ENUM_ADD_BUDDY_OP.ACCEPT;
        accept.seqId = 8;
        // The accept goes out with the roles swapped (uid is the peer, peerUid the asker), and the
        // asker hears it as a PCS_AddBuddyRes.
        b.send(PCS_AddMeOpReq.URI, accept);
        PCS_AddBuddyRes answer = TestClient.next(aAnswer, new PCS_AddBuddyRes());
        assertEquals(ENUM_ADD_BUDDY_OP.ACCEPT, answer.op);
        assertEquals(uidB, answer.peerUid);

        // Bob's app reads his new friend's profile.
        final LinkedBlockingQueue<AppUserInfoMap> profiles = new LinkedBlockingQueue<>();
        // Runs on client b's own context, config and connection; only the batch callback carries
        // data, so it fills the queue and waitFor polls until a map arrives.
        new UserInfoManager(b.context, b.config, b.linkd).fetchUserInfo(new int[]{uidA},
                Collections.singletonList("nick_name"), new AppUserInfoListener.AppUserInfoListenerStub() {
                    @Override
                    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infos) {
                        profiles.addAll(Arrays.asList(infos));
                    }

                    @Override
                    public void onUserInfoChanged(int code) {
                    }
                });
        TestClient.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !profiles.isEmpty();
            }
        });
        assertEquals("alice", profiles.poll().infos.get("nick_name"));

        a.send(ChatMessageWithFlags.CMD_ID, message(uidA, uidB, 2, "hello bob"));
        // The first message b gets carries seq 2, which shows that the seq 1 message sent before
        // the friendship never reached it.
        ChatMessageWithFlags got = TestClient.next(bChat, new ChatMessageWithFlags());
        assertEquals("hello bob", text(got.payload));
        assertEquals(uidA, got.uid);
        assertEquals(2, got.seq);

        // Bob goes offline; the next message waits for his next login.
        b.close();
        a.send(ChatMessageWithFlags.CMD_ID, message(uidA, uidB, 3, "are you there?"));
        // A client under a new name starts with no saved settings, so it gets b's uid only from
        // the password login below.
        final TestClient b2 = new TestClient("b2");
        ConnectionManager offline = new ConnectionManager(b2.linkd);
        final LinkedBlockingQueue<OfflineMessage> kept = new LinkedBlockingQueue<>();
        // Set before the login and the pull, so the pulled OFFLINE_CHAT batch lands in kept.
        offline.setOfflineListener(ConnectionManager.OFFLINE_CHAT, new LineDataListener() {
            @Override
            public void onOfflineData(int type, List<OfflineMessage> msgs) {
                kept.addAll(msgs);
            }
        });
        assertEquals(0, b2.await(new TestClient.Request() {
            @Override
            public void run(ServiceCallback2 callback) {
                b2.linkd.connectWithPassword2(String.valueOf(PHONE_B), NetworkUtil.md5("pb"), callback);
            }
        }));
        offline.pullOffline(uidB);
        TestClient.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !kept.isEmpty();
            }
        });
        OfflineMessage m = kept.poll();
        assertNotNull(m);
        assertEquals(uidA, m.uid);
        assertEquals("are you there?", text(m.payload));
        // Exactly one message was held: the one sent while b was offline.
        assertNull(kept.poll());
        a.close();
        b2.close();
    }
}
