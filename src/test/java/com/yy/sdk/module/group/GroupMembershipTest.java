/*
 * Drives GroupManager2 through group creation, role lookup, joining and group pushes, with a fake
 * Linkd standing in for the server. setUp clears the ContactDatabase singleton so each test starts
 * a fresh database. It also wires the group manager to a UserInfoManager and a MessageManager and
 * seeds contacts 101 to 103. Each test makes a call, reads the sequence number out of the captured
 * request at a fixed body offset, and delivers a crafted reply to the handler registered for its
 * URI. It then checks the stored state or a proxied listener. lastRequestInt must run after the
 * request is sent, because it reads the latest captured packet.
 */
package com.yy.sdk.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.sdk.call.CallManager3;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.alert.AlertEventManager;
import com.yy.sdk.module.msg.MessageManager;
import com.yy.sdk.module.msg.SignalMsgHandler;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.groupchat.ChatUserInfo;
import com.yy.sdk.protocol.groupchat.GroupEventPush;
import com.yy.sdk.protocol.groupchat.GroupMember;
import com.yy.sdk.protocol.groupchat.GroupUserInfo;
import com.yy.sdk.protocol.groupchat.PMediaRoomInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A new group holds who the server let in, with the creator as owner; a role the server reports
 * later replaces the stored one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupMembershipTest {
    /**
     * SID and TS together make the group id through ChatUtils.makeLong, and the replies carry
     * both.
     */
    private static final int SID = 7001;
    private static final int TS = 9;

    private final List<ByteBuffer> sent = new ArrayList<>();
    private final Map<Integer, LinkdHandler> handlers = new HashMap<>();
    private Application app;
    private AppConfig config;
    private GroupManager2 groups;

    /**
     * Always connected; outgoing packets are only recorded, and each URI keeps just its latest
     * handler.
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
        // Resets the static instance by reflection, so the database from an earlier test is not
        // reused with this test's application.
        Field f = ContactDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        config = new AppConfig(app);
        SignalMsgHandler signals = new SignalMsgHandler();
        groups = new GroupManager2(app, config, linkd, new CallManager3(app, config), signals);
        UserInfoManager users = new UserInfoManager(app, config, linkd);
        // The group manager is given its user and message managers.
        groups.dispatchEvent(users);
        MessageManager messages = new MessageManager(app, linkd, new ConnectionManager(linkd), config, groups, users,
                new AlertEventManager());
        // The SignalMsgHandler passed to GroupManager2 is also a MessageManager callback; the
        // signal-message test depends on this.
        messages.addCallback(signals);
        groups.dispatchMessage(messages);
        List<ContactInfoStruct> contacts = new ArrayList<>();
        // Seeds contacts 101, 102 and 103, named "user101" and so on, before any group call.
        for (int uid : new int[] {101, 102, 103}) {
            ContactInfoStruct c = new ContactInfoStruct();
            c.uid = uid;
            c.name = "user" + uid;
            contacts.add(c);
        }
        ContactInfoUtils.upsertContactInfos(app, contacts);
    }

    /** The int at offset bytes into the last request's body. */
    private int lastRequestInt(int offset) {
        // The offset counts from the body start, after the header: offset 4 is the body's second
        // int, and offset 16 is its fifth.
        ByteBuffer packet = sent.get(sent.size() - 1).duplicate();
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.rewind();
        ProtoPacker.skipHeader(packet);
        return packet.getInt(packet.position() + offset);
    }

    /**
     * Packs the body under uri, rewinds it and calls the handler registered for that uri; a uri
     * with no handler throws a NullPointerException.
     */
    private void deliver(int uri, Marshallable body) {
        ByteBuffer packet = ProtoPacker.pack(uri, body);
        packet.rewind();
        handlers.get(uri).onData(uri, packet, true);
    }

    private static GroupMember member(int uid) {
        GroupMember m = new GroupMember();
        m.uid = uid;
        m.name = "user" + uid;
        return m;
    }

    /** The create reply: who was not added (invited instead) and who has us on a black list. */
    private static Marshallable createReply(int seq, int notAdded, int blacklisted) {
        // Reply layout: int 1, the echoed seq, SID, TS, the not-added list, the black-list list,
        // then int 200; size2 gives a fixed 256 instead of the exact length.
        return new Marshallable() {
            public ByteBuffer marshall(ByteBuffer out) {
                out.putInt(1).putInt(seq).putInt(SID).putInt(TS);
                ProtoPacker.marshall(out, new Vector<>(Arrays.asList(member(notAdded))), GroupMember.class);
                ProtoPacker.marshall(out, new Vector<>(Arrays.asList(member(blacklisted))), GroupMember.class);
                out.putInt(200);
                return out;
            }
            public int size2() { return 256; }
            public void unmarshall(ByteBuffer in) throws InvalidProtocolData { }
        };
    }

    @Test
    public void newGroupHoldsTheMembersLetInAndTheCreatorAsOwner() {
        // Invites 101, 102 and 103; the reply reports 102 as not added and 103 as black-listing
        // us, so only 101 and our own uid should be stored.
        groups.addGroupMembers(0, "team", new int[] {101, 102, 103});
        deliver(515203, createReply(lastRequestInt(4), 102, 103));

        GroupInfo group = GroupDbUtils.getGroupBySid(app, SID);
        // The expected key set is {101, config.getUid()}: the creator appears as a member beside
        // the one invitee let in.
        assertEquals(new HashSet<>(Arrays.asList(101, config.getUid())), group.userInfoMap.keySet());
        assertEquals(GroupInfo.ROLE_OWNER, group.role);
    }

    @Test
    public void roleTheServerReportsReplacesTheStoredOne() {
        // Creates the group first, so a stored row exists for the role reply to overwrite.
        groups.addGroupMembers(0, "team", new int[] {101});
        deliver(515203, createReply(lastRequestInt(4), 102, 103));

        groups.getGroupRole(com.yy.iheima.content.ChatUtils.makeLong(SID, TS));
        // The role request's sequence number sits 16 bytes into its body.
        final int seq = lastRequestInt(16);
        deliver(520835, new Marshallable() {
            public ByteBuffer marshall(ByteBuffer out) {
                // Reply: int 1, SID, TS, the echoed seq, then one authority byte of 0; size2 is 4
                // × 4 + 1 = 17.
                out.putInt(1).putInt(SID).putInt(TS).putInt(seq).put((byte) 0);
                return out;
            }
            public int size2() { return 17; }
            public void unmarshall(ByteBuffer in) throws InvalidProtocolData { }
        });

        // Authority 0 from the server is an ordinary member.
        assertEquals(GroupInfo.ROLE_MEMBER, GroupDbUtils.getRole(app, SID));
    }

    @Test
    public void joinTheServerAcceptsReachesTheAppWithTheGroup() throws Exception {
        // Holds the two onGroupDismissed arguments; -1 means the callback never ran.
        final long[] heard = {-1, -1};
        // A dynamic proxy implements every GroupEventListener method, returning null, and records
        // only onGroupDismissed.
        groups.registerCallback((GroupEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GroupEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGroupDismissed")) {
                        heard[0] = (Integer) args[0];
                        heard[1] = (Long) args[1];
                    }
                    return null;
                }));
        long gid = ChatUtils.makeLong(SID, TS);
        groups.requestJoinGroup(gid);
        ByteBuffer packet = sent.get(sent.size() - 1).duplicate();
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.rewind();
        ProtoPacker.skipHeader(packet);
        // Decodes the captured join request as GroupUserInfo to check its sid and to get its seqId
        // for the reply.
        GroupUserInfo req = new GroupUserInfo();
        req.unmarshall(packet);
        assertEquals(SID, req.sid);

        // The answer carries our own uid, the request's seqId, SID and TS, and an empty user name.
        ChatUserInfo res = new ChatUserInfo();
        res.uid = config.getUid();
        res.userName = "";
        res.seqId = req.seqId;
        res.sid = SID;
        res.timestamp = TS;
        deliver(ChatUserInfo.URI, res);

        // After the accepted join, the listener's onGroupDismissed gets 0 and the group id built
        // from SID and TS.
        assertEquals(0, heard[0]);
        assertEquals(gid, heard[1]);
    }

    /** A group push the server sends inside the group chat, as a signal message, reaches the group. */
    @Test
    public void leaveSentAsGroupSignalMessageLeavesItsNotice() {
        groups.addGroupMembers(0, "team", new int[] {101});
        deliver(515203, createReply(lastRequestInt(4), 102, 103));

        // The inner notice is packed as a whole packet and copied out byte for byte, then embedded
        // in the push body.
        PMediaRoomInfo left = new PMediaRoomInfo();
        left.uid = 101;
        left.sid = SID;
        left.seqId = 5;
        left.msgId = 4000;
        left.sendTime = 5000;
        ByteBuffer inner = ProtoPacker.pack(PMediaRoomInfo.URI, left);
        final byte[] signal = new byte[inner.limit()];
        inner.rewind();
        inner.get(signal);
        deliver(GroupEventPush.URI, new Marshallable() {
            public ByteBuffer marshall(ByteBuffer out) {
                // Push body: SID, TS, sender 101, short 5, the signal bytes, two longs and a
                // short. The fixed fields total 32 bytes, and size2 reserves 34 plus the signal
                // length.
                out.putInt(SID).putInt(TS).putInt(101).putShort((short) 5);
                ProtoPacker.marshall(out, signal);
                out.putLong(0).putLong(6000).putShort((short) 0);
                return out;
            }
            public int size2() { return 34 + signal.length; }
            public void unmarshall(ByteBuffer in) throws InvalidProtocolData { }
        });
        // Lets work that handling the push posted to the main looper finish before the database is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The stored notice is looked up by group id, sender 101, msgId 4000 and sendTime 5000,
        // the values set on the inner packet.
        assertTrue(MessageDbUtils.hasMessageOfType(app, ChatUtils.makeLong(SID, TS), 101, 4000, 5000));
    }
}
