/*
 * Follows one text message from MessageManager.sendMessage to its stored status, with a fake Linkd
 * in place of the server. Each test resets the ContactDatabase singleton so it starts with an
 * empty database. Running the main looper lets queued sends and resends go out. An ack is fed to
 * the handler registered for ChatSeqWithPriority.CMD_ID. The status read back goes 1 then 2 then 3
 * when acked, or ends at 5 after five sends without an ack.
 */
package com.yy.sdk.module.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.sdk.alert.AlertEventManager;
import com.yy.sdk.call.CallManager3;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.imchat.ChatSeqWithPriority;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A sent chat message is stored, goes out, and ends sent when acked or failed when never acked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageSendStateTest {
    private static final int PEER = 55;

    private final List<ByteBuffer> sent = new ArrayList<>();
    private final Map<Integer, LinkdHandler> handlers = new HashMap<>();
    private Application app;
    private MessageManager messages;

    private final Linkd linkd = new Linkd() {
        public boolean isConnected() { return true; }
        public boolean send(ByteBuffer packet) { sent.add(packet); return true; }
        public void send(ByteBuffer packet, int resUri) { sent.add(packet); }
        public void registerHandler(int uri, LinkdHandler handler) { handlers.put(uri, handler); }
        public void unregisterHandler(int uri, LinkdHandler handler) { handlers.remove(uri); }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the static database instance so no rows from an earlier test remain.
        Field f = ContactDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig(app);
        GroupManager2 groups = new GroupManager2(app, config, linkd, new CallManager3(app, config), new SignalMsgHandler());
        messages = new MessageManager(app, linkd, new ConnectionManager(linkd), config, groups,
                new UserInfoManager(app, config, linkd), new AlertEventManager());
    }

    /**
     * Packet count taken just before the latest send, so assertions count only that message's
     * packets.
     */
    private int sentBefore;

    private YYMessage send(String text) {
        sentBefore = sent.size();
        YYMessage msg = YYMessage.createFromText(text);
        // The chat id is PEER read as unsigned; sendMessage returns the stored id, kept in msg.id
        // for later lookups.
        msg.chatId = ChatUtils.toUnsignedLong(PEER);
        msg.id = messages.sendMessage(msg);
        return msg;
    }

    private int storedStatus(YYMessage msg) {
        return MessageDbUtils.getMessageById(app, msg.id).status;
    }

    @Test
    public void ackedMessageEndsSent() {
        YYMessage msg = send("hello");
        // Status is 1 right after sendMessage, before the looper runs, so the row is written
        // before anything goes out.
        assertEquals(1, storedStatus(msg));

        // 200 ms of main-looper time lets the queued send run: exactly one packet leaves, and the
        // status moves to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, sent.size() - sentBefore);
        assertEquals(2, storedStatus(msg));

        // The ack names PEER and the message's seq; it is packed under CMD_ID and given to the
        // registered handler.
        ChatSeqWithPriority ack = new ChatSeqWithPriority();
        ack.uid = PEER;
        ack.seq = msg.seq;
        ByteBuffer packet = ProtoPacker.pack(ChatSeqWithPriority.CMD_ID, ack);
        packet.rewind();
        handlers.get(ChatSeqWithPriority.CMD_ID).onData(ChatSeqWithPriority.CMD_ID, packet, true);
        // Runs whatever the ack handling posted to the main looper, after which the stored status
        // is 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, storedStatus(msg));
    }

    @Test
    public void unackedMessageIsResentThenFails() {
        YYMessage msg = send("anyone?");
        // Thirty seconds without an ack: five packets in all go out for this message and the
        // status ends at 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertEquals(5, sent.size() - sentBefore);
        assertEquals(5, storedStatus(msg));
    }
}
