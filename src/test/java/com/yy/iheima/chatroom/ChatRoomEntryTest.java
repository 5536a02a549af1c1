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
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.chat.call.BgCallReceiver;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.content.ChatRoomDao;
import com.yy.sdk.module.chatroom.RoomInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import sg.bigo.R;

/**
 * Entering a room: a locked room's wrong password is refused with an error and no room screen;
 * the room screen with no room to show hands over to the room list; a room invitation opens the
 * invite screen, whose reject, or 90 s without an answer, keeps the invite and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomEntryTest {

    private Application app;

    /** GroupCallManager lives as long as the process: leave the room so no later test finds it. */
    @After
    public void leaveRoom() {
        GroupCallManager.getInstance(app).setRoom(null);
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
        room.roomId = 7001L;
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
}
