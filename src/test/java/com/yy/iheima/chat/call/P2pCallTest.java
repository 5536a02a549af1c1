package com.yy.iheima.chat.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.yy.iheima.StartProgram;
import com.yy.iheima.chatroom.ChatRoomIncomingInviteActivity;
import com.yy.iheima.util.CallUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sg.bigo.R;

/**
 * The 1:1 call screen as the program opens it: an outgoing call from a chat or profile
 * (CallUtils), an incoming one from the service's broadcast (BgCallReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class P2pCallTest {
    private static final int PEER_UID = 424242;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private P2pCallActivity open(Intent intent) {
        assertNotNull("no call screen was started", intent);
        assertEquals(P2pCallActivity.class.getName(), intent.getComponent().getClassName());
        P2pCallActivity screen = Robolectric.buildActivity(P2pCallActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** Without a link to the server no call goes out: the screen says so and closes. */
    @Test
    public void outgoingCallWithoutLinkIsRefused() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        CallUtils.startVideoCall(chat, PEER_UID);
        P2pCallActivity screen = open(shadowOf(chat).getNextStartedActivity());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_p2p_call_out).getVisibility());
        assertEquals(app.getString(R.string.chat_no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(P2pCallManager.getInstance(app).isInCall());
    }

    /**
     * The service's incoming-call broadcast opens the call screen with the call's id; a call the
     * service no longer has (ended before the screen came up) closes it at once.
     */
    @Test
    public void incomingCallOpensScreenAndEndedOneClosesIt() {
        new BgCallReceiver().onReceive(app, new Intent("sg.bigo.action.INCOMING_CALL").putExtra("call_id", 77));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(77, started.getIntExtra("extra_callid", 0));
        P2pCallActivity screen = open(started);
        assertTrue(screen.isFinishing());
        assertFalse(P2pCallManager.getInstance(app).isCallActive());

        // A room invitation goes to the invitation screen instead.
        new BgCallReceiver().onReceive(app, new Intent("sg.bigo.action.INCOMING_INVITE_ROOM")
                .putExtra("chatroom_id", 5L).putExtra("chatroom_inviter_uid", PEER_UID));
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatRoomIncomingInviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(5L, invite.getLongExtra("extra_room_roomid", 0));
    }
}
