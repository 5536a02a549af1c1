package com.yy.iheima.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.chat.call.BgCallReceiver;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.content.ChatRoomDao;
import com.yy.iheima.settings.StubLogin;
import com.yy.sdk.client.ClientService;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.GroupEventListener;
import com.yy.sdk.module.group.GroupManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * Entering a room: a locked room's wrong password is refused with an error and no room screen;
 * the room screen with no room to show hands over to the room list; a room invitation opens the
 * invite screen, whose reject, or 90 s without an answer, keeps the invite and closes it. Against
 * the server stand-in, another user's room is entered from the room list with its password, or
 * from his invitation, and a seat in it is taken and left.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomEntryTest {

    private Application app;
    private StubServer server;
    /** The room the test entered or tried to enter, 0 for none. */
    private long roomId;
    private ActivityController<ChatRoomActivity> roomScreen;

    /**
     * GroupCallManager and the room's call live as long as the process: close the room's screen
     * and leave the room, so no later test finds them.
     */
    @After
    public void leaveRoom() {
        GroupCallManager calls = GroupCallManager.getInstance(app);
        if (roomScreen != null) {
            roomScreen.pause().stop().destroy();
        }
        if (roomId != 0) {
            calls.logoutRoom(roomId);
            idle();
        }
        calls.setRoom(null);
        StubLogin.stop(server);
    }

    @Before
    public void bindServices() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void wrongPasswordIsRefused() {
        ChatRoomListActivity list = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        idle();
        RoomInfo room = new RoomInfo();
        room.roomId = roomId = 7001L;
        room.ownerUid = 4242;
        room.roomName = "locked room";
        room.isLocked = 1;
        list.enterRoomWithPassword(room, "0000");
        // The room module's answer to the login, as the service hands it to the UI: 2, wrong password.
        GroupCallManager.getInstance(app).onRoomStatus((byte) 2, false, (byte) 0, false);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), app.getString(R.string.enter_room_passwd_error)));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null
                || !ChatRoomActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void roomScreenWithoutRoomOpensTheRoomList() {
        ChatRoomActivity screen = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
        idle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ChatRoomListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** A room invitation as the service broadcasts it, opened by the call receiver. */
    private ChatRoomIncomingInviteActivity openInvite() {
        RoomInfo room = new RoomInfo();
        room.roomId = 8001L;
        room.ownerUid = 4242;
        room.roomName = "party";
        ChatRoomDao.saveRoomInfos(app, Collections.singletonList(room));
        // The service's invite broadcast, as the call receiver gets it.
        Intent push = new Intent("sg.bigo.action.INCOMING_INVITE_ROOM");
        push.putExtra("chatroom_id", 8001L);
        push.putExtra("chatroom_inviter_uid", 4343);
        push.putExtra("chatroom_invite_timestamp", 1700000000);
        new BgCallReceiver().onReceive(app, push);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ChatRoomIncomingInviteActivity.class.getName(), open.getComponent().getClassName());

        ChatRoomIncomingInviteActivity invite = Robolectric.buildActivity(ChatRoomIncomingInviteActivity.class, open)
                .setup().get();
        idle();
        return invite;
    }

    private void assertInviteKept(ChatRoomIncomingInviteActivity invite) {
        assertTrue(invite.isFinishing());
        List<RoomInvite> invites = ChatRoomDao.getRoomInvites(app);
        assertEquals(1, invites.size());
        assertEquals(8001L, invites.get(0).roomId);
        assertEquals(4343, invites.get(0).inviteUid);
        assertEquals(1700000000L, invites.get(0).time);
    }

    @Test
    public void rejectedInviteIsKeptAndTheScreenCloses() {
        ChatRoomIncomingInviteActivity invite = openInvite();
        invite.findViewById(R.id.lv_reject).performClick();
        idle();
        assertInviteKept(invite);
    }

    @Test
    public void unansweredInviteExpiresAfterNinetySeconds() {
        ChatRoomIncomingInviteActivity invite = openInvite();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        assertFalse(invite.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertInviteKept(invite);
    }

    /** Bob (the server's second account, on his own device) makes his room, locked with password when one is given; its id. */
    private long bobsRoom(ClientService bob, String password) throws Exception {
        long[] roomId = new long[1];
        boolean[] locked = new boolean[1];
        GroupManager rooms = bob.getGroupManager();
        rooms.registerCallback((GroupEventListener) Proxy.newProxyInstance(GroupEventListener.class.getClassLoader(),
                new Class<?>[] {GroupEventListener.class}, (proxy, method, args) -> {
                    if ("onUserStatusChanged".equals(method.getName())) {
                        roomId[0] = (Long) args[0];
                    } else if ("onGroupMediaParamsChanged".equals(method.getName())) {
                        locked[0] = true;
                    }
                    return null;
                }));
        rooms.subscribeTopic("bob's room");
        assertTrue("no room was made", StartProgram.waitFor(() -> roomId[0] != 0));
        if (password != null) {
            rooms.updateGroupSetting(roomId[0], 2, password);
            assertTrue("the room was not locked", StartProgram.waitFor(() -> locked[0]));
        }
        return roomId[0];
    }

    /** The room screen the app opens next, once the room's login and call are done. */
    private ChatRoomActivity roomScreen() throws Exception {
        Intent next = StartProgram.nextStarted(app);
        assertNotNull("no room screen was opened", next);
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        roomScreen = Robolectric.buildActivity(ChatRoomActivity.class, next).setup();
        idle();
        return roomScreen.get();
    }

    @Test
    public void lockedRoomIsEnteredWithItsPasswordAndASeatTakenAndLeft() throws Exception {
        server = StubLogin.logIn(app);
        roomId = bobsRoom(StubLogin.peer(app, "16502530001", "secret2"), "secret");
        ChatRoomListActivity list = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_room_list);
        assertTrue("the room is not listed", StartProgram.waitFor(() -> rows.getAdapter().getCount() > 0));
        RoomInfo listed = (RoomInfo) rows.getAdapter().getItem(0);
        assertEquals(roomId, listed.roomId);
        shadowOf(rows).performItemClick(0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_dialog_input)).setText("secret");
        ask.findViewById(R.id.btn_positive).performClick();

        ChatRoomActivity room = roomScreen();
        TextView micButton = (TextView) room.findViewById(R.id.img_chatroom_mem_mic);
        // The button reads "in mic" from the start; it acts once the room's seats have come.
        assertTrue(StartProgram.waitFor(() -> room.chatFragment.mMicActionAllowed));
        micButton.performClick();
        assertTrue("no seat was taken", StartProgram.waitFor(() -> room.chatFragment.mSelfSeat != 0
                && app.getString(R.string.chat_room_text_btn_outmic).equals(micButton.getText().toString())));
        micButton.performClick();
        assertTrue("the seat was not left", StartProgram.waitFor(() -> room.chatFragment.mSelfSeat == 0
                && app.getString(R.string.chat_room_text_btn_inmic).equals(micButton.getText().toString())));
    }

    /** The room list shows the user's own room once, pinned above bob's, and each room's owner by name. */
    @Test
    public void roomListNamesEachRoomOnceWithItsOwner() throws Exception {
        server = StubLogin.logIn(app);
        ClientService bob = StubLogin.peer(app, "16502530001", "secret2");
        bob.getAppUserManager().updateUserInfo(new String[] {"nick_name"}, new String[] {"Bob"}, null);
        bobsRoom(bob, null);
        GroupCallManager.getInstance(app).createChatroom("my room");
        ChatRoomListActivity list = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_room_list);
        String[] shown = new String[1];
        StartProgram.waitFor(() -> {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                b.append(((TextView) row.findViewById(R.id.item_chat_room_name)).getText()).append(" / ")
                        .append(((TextView) row.findViewById(R.id.item_chat_room_owner)).getText()).append("; ");
            }
            shown[0] = b.toString();
            return shown[0].equals("my room / 16502530000; bob's room / Bob; ");
        });
        assertEquals("my room / 16502530000; bob's room / Bob; ", shown[0]);
    }

    /** Removed from bob's room by bob, the app tells so in a dialog and leaves the room when it is closed. */
    @Test
    public void memberRemovedByTheOwnerIsToldAndLeaves() throws Exception {
        server = StubLogin.logIn(app);
        ClientService bob = StubLogin.peer(app, "16502530001", "secret2");
        roomId = bobsRoom(bob, null);
        ChatRoomListActivity list = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_room_list);
        assertTrue("the room is not listed", StartProgram.waitFor(() -> rows.getAdapter().getCount() > 0));
        shadowOf(rows).performItemClick(0);
        ChatRoomActivity room = roomScreen();

        bob.getGroupManager().pinGroup(roomId, 100001); // bob's removal of the app's user
        String told = app.getString(R.string.chat_room_onkicked_tips, "bob's room");
        assertTrue("no removal was told", StartProgram.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), told)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(room.isFinishing());
    }

    /** Bob's invitation lets the app's user into his locked room without its password. */
    @Test
    public void acceptedInviteOpensTheLockedRoom() throws Exception {
        server = StubLogin.logIn(app);
        ClientService bob = StubLogin.peer(app, "16502530001", "secret2");
        roomId = bobsRoom(bob, "secret");
        bob.getGroupManager().sendGroupMessage(100001, roomId, "come in", null);

        Intent open = StartProgram.nextStarted(app);
        assertNotNull("no invite screen was opened", open);
        assertEquals(ChatRoomIncomingInviteActivity.class.getName(), open.getComponent().getClassName());
        ChatRoomIncomingInviteActivity invite = Robolectric.buildActivity(ChatRoomIncomingInviteActivity.class, open)
                .setup().get();
        assertTrue("the room's info did not come", StartProgram.waitFor(() -> invite.mRoomInfo != null));
        invite.findViewById(R.id.lv_accept).performClick();

        assertEquals(roomId, roomScreen().chatFragment.mRoomInfo.roomId);
    }
}
