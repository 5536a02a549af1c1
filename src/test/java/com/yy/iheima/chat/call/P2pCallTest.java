package com.yy.iheima.chat.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlator.mobile.mediasdk.YYMediaService;
import com.lorlator.mobile.videosdk.YYVideoService;
import com.lorlator.stub.ShadowMediaEngine;
import com.lorlator.stub.ShadowVideoEngine;
import com.yy.iheima.AccountManager;
import com.yy.iheima.StartProgram;
import com.yy.iheima.chatroom.ChatRoomIncomingInviteActivity;
import com.yy.iheima.login.LoginByAllActivity;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.settings.DialbackChargeInfoActivity;
import com.yy.iheima.settings.StubLogin;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.CountryManager;
import com.yy.sdk.call.CallListener;
import com.yy.sdk.call.CallManager;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.client.ClientService;
import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.service.YYService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import sg.bigo.R;
import sg.bigo.content.CallLogProvider;
import sg.bigo.server.StubServer;

/**
 * The 1:1 call screen as the program opens it: an outgoing call from a chat or profile
 * (CallUtils) through the service and the server stand-in, an incoming one from the service's
 * broadcast (BgCallReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class P2pCallTest {
    /** The two accounts of the server stand-in (uids are given in order from 100001). */
    private static final int MY_UID = 100001;
    private static final int PEER_UID = 100002;
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("stub.server.accounts", "16502530000:secret1,16502530001:secret2");
        server = StubServer.start();
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        StartProgram.forgetEarlierContacts(app);
        IBinder binder = bind(YYService.class);
        if (YYGlobals.isBound()) {
            // The process-wide binding still holds an earlier test's service: it is reconnected to
            // this one, as Android does when the service is restarted.
            ComponentName name = new ComponentName(app, YYService.class);
            YYGlobals.serviceConnection.onServiceDisconnected(name);
            YYGlobals.serviceConnection.onServiceConnected(name, binder);
        }
        bind(YYMediaService.class);
        bind(YYVideoService.class);
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
        // A call an earlier test hung up here leaves the call manager's headset receiver registered
        // (only a call the other side ends takes it back): the process would still hold it, so
        // this test's application holds it too.
        P2pCallManager calls = P2pCallManager.getInstance(app);
        Field registered = P2pCallManager.class.getDeclaredField("mReceiverRegistered");
        registered.setAccessible(true);
        if (registered.getBoolean(calls)) {
            Field receiver = P2pCallManager.class.getDeclaredField("mHeadsetReceiver");
            receiver.setAccessible(true);
            app.registerReceiver((BroadcastReceiver) receiver.get(calls), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.server.accounts");
        StubLogin.stop(server);
        AccountManager.reset();
    }

    /** Binds the service as Android would: each intent gets its own service's binder. */
    private IBinder bind(Class<? extends Service> cls) {
        Service service = Robolectric.buildService(cls).create().get();
        IBinder binder = service.onBind(new Intent(app, cls));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), binder);
        return binder;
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

    private P2pCallActivity callPeerFromChat() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        CallUtils.startVideoCall(chat, PEER_UID);
        return open(shadowOf(chat).getNextStartedActivity());
    }

    private void logIn() throws Exception {
        LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("6502530000");
        ((EditText) login.findViewById(R.id.et_passwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("the login did not finish", StartProgram.waitFor(LinkdFacade::isConnected));
    }

    /** The id of the newest call-log row (the database outlives a test), 0 for none. */
    private long lastCallLogId() {
        Cursor c = app.getContentResolver().query(CallLogProvider.CALLS_URI, new String[] { "_id" }, null, null, "_id DESC");
        try {
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The first call-log row after the row id whose column holds value, as "direction,duration,type". */
    private String callLogRowAfter(long id, String column, String value) throws Exception {
        String[] row = new String[1];
        StartProgram.waitFor(() -> {
            Cursor c = app.getContentResolver().query(CallLogProvider.CALLS_URI,
                    new String[] { "direction", "duration", "type" }, "_id > ? AND " + column + " = ?",
                    new String[] { String.valueOf(id), value }, "_id");
            try {
                if (c != null && c.moveToFirst()) {
                    row[0] = c.getInt(0) + "," + c.getInt(1) + "," + c.getInt(2);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void onlineCallRingsOutAndHangUpLeavesCallLogRow() throws Exception {
        logIn();
        long before = lastCallLogId();
        P2pCallActivity screen = callPeerFromChat();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_p2p_call_out).getVisibility());
        assertEquals(app.getString(R.string.chat_p2p_video_call_out_states),
                ((TextView) screen.findViewById(R.id.txt_call_out_video_states)).getText().toString());
        // The peer has no contact row: his name (the server's default, his number) is pulled.
        TextView name = (TextView) screen.findViewById(R.id.txt_call_out_video_name);
        assertTrue(name.getText().toString(), StartProgram.waitFor(() -> "16502530001".equals(name.getText().toString())));
        assertTrue(P2pCallManager.getInstance(app).isInCall());
        // The call's start went through the server to the peer (who is offline here).
        assertTrue(server.log(), StartProgram.waitFor(() -> server.log().contains("to uid " + PEER_UID)));

        screen.findViewById(R.id.ll_call_video_hang_on).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(P2pCallManager.getInstance(app).isInCall());
        // An outgoing (0) video call (1) that was never answered (0 s).
        assertEquals("0,0,1", callLogRowAfter(before, "uid", String.valueOf(PEER_UID)));
    }

    /** A call that never rings at the peer (he is offline) is given up after 70 seconds. */
    @Test
    public void callToOfflinePeerTimesOut() throws Exception {
        logIn();
        P2pCallActivity screen = callPeerFromChat();
        assertTrue(server.log(), StartProgram.waitFor(() -> server.log().contains("to uid " + PEER_UID)));
        for (int i = 0; i < 70; i++) {
            idle();
        }
        assertTrue("the call did not time out", StartProgram.waitFor(() -> !P2pCallManager.getInstance(app).isInCall()
                && screen.isFinishing()));
    }

    /**
     * A paid call to a phone number (dial-back credit), as CallUtils opens it for a number from
     * the keypad or the call log: the screen tells it goes to a phone at its rate, the number
     * answers, hang-up logs the number, and the minute begun comes off the credit.
     */
    @Test
    public void onlineCallToPhoneNumberIsAnsweredAndCharged() throws Exception {
        logIn();
        long before = lastCallLogId();
        Intent intent = new Intent(app, P2pCallActivity.class);
        intent.putExtra("extra_direction", 1);
        intent.putExtra("extra_calltype", 1);
        intent.putExtra("extra_callvoipphone", "0016505550123");
        intent.putExtra("extra_writelogvoipphone", "+16505550123");
        P2pCallActivity screen = open(intent);
        assertEquals(app.getString(R.string.call_hint_type_voip),
                ((TextView) screen.findViewById(R.id.rl_bottom_voice_out_align_tx)).getText().toString());
        assertTrue(P2pCallManager.getInstance(app).isVoipCall());
        TextView hint = (TextView) screen.findViewById(R.id.txt_call_out_top_hint);
        String rate = app.getString(R.string.call_top_hint_type_voip_with_rate_m, "60");
        assertTrue("not answered", StartProgram.waitFor(() -> P2pCallManager.getInstance(app).hasAnswered()
                && rate.equals(hint.getText().toString())));
        TextView timer = (TextView) screen.findViewById(R.id.txt_voice_main_states);
        assertTrue("the call did not connect", StartProgram.waitFor(() -> runs(timer)));

        screen.findViewById(R.id.layout_call_hang_on).performClick();
        assertTrue(screen.isFinishing());
        // An outgoing (0) phone call (4).
        assertTrue(callLogRowAfter(before, "phone", "+16505550123").startsWith("0,"));
        // The credit screen: a new account's 600 free seconds this month, less a minute at 60.
        DialbackChargeInfoActivity credit = Robolectric.buildActivity(DialbackChargeInfoActivity.class).setup().get();
        TextView month = (TextView) credit.findViewById(R.id.tv_intlbonus_curmonth);
        String nine = app.getString(R.string.credits_for_cur_month, 9);
        assertTrue("credit " + month.getText(), StartProgram.waitFor(() -> nine.equals(month.getText().toString())));
    }

    /** Mute and speaker on the call-out screen of a voice call switch the microphone and the audio route. */
    @Test
    public void onlineVoiceCallMutesAndSwitchesSpeaker() throws Exception {
        logIn();
        Intent intent = new Intent(app, P2pCallActivity.class);
        intent.putExtra("extra_chat_id", (long) PEER_UID);
        intent.putExtra("extra_direction", 1);
        intent.putExtra("extra_calltype", 1);
        P2pCallActivity screen = open(intent);
        P2pCallManager manager = P2pCallManager.getInstance(app);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(manager.isMuted());

        screen.findViewById(R.id.ll_call_out_mute).performClick();
        screen.findViewById(R.id.ll_call_out_speaker).performClick();
        assertTrue(manager.isMuted());
        assertTrue(audio.isSpeakerphoneOn());
        screen.findViewById(R.id.ll_call_out_mute).performClick();
        screen.findViewById(R.id.ll_call_out_speaker).performClick();
        assertFalse(manager.isMuted());
        assertFalse(audio.isSpeakerphoneOn());
        screen.findViewById(R.id.layout_call_hang_on).performClick();
    }

    /** Another user calls: the screen rings with his name, answering shows the talking screen, hang-up logs the call. */
    @Test
    public void incomingCallRingsIsAnsweredAndHungUp() throws Exception {
        logIn();
        ClientService caller = StubLogin.peer(app, "16502530001", "secret2");
        caller.getAppUserManager().updateUserInfo(new String[] {"nick_name"}, new String[] {"Bob"}, null);
        long before = lastCallLogId();
        assertTrue(caller.getCallManager().startCall(MY_UID, 0, 0, "") > 0);

        Intent[] ring = new Intent[1];
        assertTrue("the call screen did not open", StartProgram.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && P2pCallActivity.class.getName().equals(next.getComponent().getClassName())) {
                ring[0] = next;
            }
            return ring[0] != null;
        }));
        P2pCallActivity screen = open(ring[0]);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_p2p_call_in).getVisibility());
        assertEquals(app.getString(R.string.chat_p2p_voice_call_in_states),
                ((TextView) screen.findViewById(R.id.txt_call_in_states)).getText().toString());
        // The caller's name, as the server gives his profile.
        TextView name = (TextView) screen.findViewById(R.id.txt_call_in_name);
        assertTrue(name.getText().toString(), StartProgram.waitFor(() -> "Bob".equals(name.getText().toString())));

        screen.onTrigger(null, 3); // the ring slider's answer target
        assertTrue(StartProgram.waitFor(() -> P2pCallManager.getInstance(app).isCallAnswered()
                && screen.findViewById(R.id.layout_p2p_call_voice).getVisibility() == View.VISIBLE));
        TextView timer = (TextView) screen.findViewById(R.id.txt_voice_main_states);
        assertTrue("the answered call did not connect", StartProgram.waitFor(() -> runs(timer)));

        screen.onTrigger(null, 1); // hang up
        assertTrue(screen.isFinishing());
        String row = callLogRowAfter(before, "uid", String.valueOf(PEER_UID));
        assertNotNull("no call-log row", row);
        // An incoming (1) voice call (0) that was talked.
        assertTrue("an incoming voice call: " + row, row.matches("1,[1-9]\\d*,0"));
    }

    /** The call news that bob's service queues for his call screen, in the order of their ids from 2. */
    private static final List<String> QUEUED = Arrays.asList("onAlerting", "onAccept", "onReject", "onStartAV",
            "onEnd", "onMediaState", "onExChange", "onMediaServer");

    /**
     * Bob's phone, whose call screen takes his calls' news and acknowledges each as the app's
     * does: the info of the call that rang there, once one rang, and whether his call ended.
     */
    private static Object[] ringsAt(CallManager bob) throws Exception {
        Object[] call = new Object[2];
        bob.registerListener((CallListener) Proxy.newProxyInstance(CallListener.class.getClassLoader(),
                new Class<?>[] {CallListener.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if ("onStartUI".equals(name)) {
                        call[0] = args[0];
                    } else if ("onReject".equals(name) || "onEnd".equals(name)) {
                        call[1] = name;
                    }
                    if (QUEUED.contains(name)) {
                        bob.ackCallMsg(QUEUED.indexOf(name) + 2);
                    }
                    return null;
                }));
        return call;
    }

    /**
     * Bob's phone shows the call that rings there, lets it ring for the seconds and answers it
     * (type 0 voice, 2 video); his call's id. His call screen (his service's UI) pings his call
     * while it rings and while the app's waits run.
     */
    private static int bobAnswers(CallManager bob, Object[] call, int ringing, int type) throws Exception {
        assertTrue("bob's phone did not ring", StartProgram.waitFor(() -> call[0] != null));
        int bobsCall = ((CallStartUIInfo) call[0]).mSSrcId;
        bob.onUIStarted(bobsCall);
        stayUp(ringing, bob, bobsCall);
        assertTrue("bob could not answer", StartProgram.waitFor(() -> {
            try {
                return bob.answerCall(true, bobsCall, type) == 0;
            } catch (RemoteException e) {
                return false;
            }
        }));
        return bobsCall;
    }

    /** Whether the call screen's timer shows and counts ("00:00:01" on). */
    private static boolean runs(TextView timer) {
        String time = timer.getText().toString();
        return timer.isShown() && time.matches("\\d\\d:\\d\\d:\\d\\d") && !"00:00:00".equals(time);
    }

    /** StartProgram.waitFor, with bob's call screen pinging his call meanwhile. */
    private static boolean waitOnCall(CallManager bob, int bobsCall, BooleanSupplier done) throws Exception {
        return StartProgram.waitFor(() -> {
            try {
                bob.onUIPing(bobsCall);
            } catch (RemoteException e) {
                return false;
            }
            return done.getAsBoolean();
        });
    }

    /**
     * Runs the looper clock on for the seconds, a second at a time, with real time between for
     * the calls' connection checks and their answers to pass through the server; bob's call
     * screen (his service's UI) pings his call each second, as the app's own screen does.
     */
    private static void stayUp(int seconds, CallManager bob, int bobsCall) throws Exception {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            bob.onUIPing(bobsCall);
            Thread.sleep(40);
        }
    }

    /**
     * A voice call to bob: it rings on his phone (the two sides checking their connection through
     * the server), his answer shows the talking screen with its running timer and the microphone
     * as the engine has it, the call stays up past a minute, and his hang-up ends it here, leaving
     * an outgoing voice row with his uid and the time talked.
     */
    @Test
    public void voiceCallConnectsStaysUpAndEndsWhenThePeerHangsUp() throws Exception {
        logIn();
        CallManager bob = StubLogin.peer(app, "16502530001", "secret2").getCallManager();
        Object[] call = ringsAt(bob);
        long before = lastCallLogId();
        Intent intent = new Intent(app, P2pCallActivity.class);
        intent.putExtra("extra_chat_id", (long) PEER_UID);
        intent.putExtra("extra_direction", 1);
        intent.putExtra("extra_calltype", 1);
        P2pCallActivity screen = open(intent);
        int bobsCall = bobAnswers(bob, call, 25, 0);

        TextView timer = (TextView) screen.findViewById(R.id.txt_voice_main_states);
        assertTrue("the call did not connect", waitOnCall(bob, bobsCall, () -> runs(timer)));
        P2pCallManager manager = P2pCallManager.getInstance(app);
        assertFalse(manager.isMuted());
        assertFalse(ShadowMediaEngine.latest().isMicMuted());
        screen.findViewById(R.id.ll_voice_main_mute).performClick();
        assertTrue(manager.isMuted());
        assertTrue(ShadowMediaEngine.latest().isMicMuted());

        stayUp(40, bob, bobsCall);
        assertTrue("the call did not stay up", manager.isEstablished());
        int talked = manager.getEndReason();
        bob.stopCall(5632, bobsCall, true);
        assertTrue("bob's hang-up did not end the call", StartProgram.waitFor(screen::isFinishing));
        String row = callLogRowAfter(before, "uid", String.valueOf(PEER_UID));
        assertNotNull("no call-log row", row);
        // An outgoing (0) voice call (0) of the seconds the timer counted (it counts on till the end).
        String[] fields = row.split(",");
        assertEquals("0,0", fields[0] + "," + fields[2]);
        assertTrue(row, talked > 0 && Integer.parseInt(fields[1]) >= talked);
    }

    /**
     * A video call to bob, answered with video: the video engine gets the call's servers and
     * connects, the video screen shows its running timer and the microphone as the engine has it,
     * bob's video stop and start close and take his video again, the call stays up past a minute,
     * and hang-up here ends the call on bob's phone too, leaving an outgoing video row.
     */
    @Test
    public void videoCallConnectsAndHangUpEndsItOnBothSides() throws Exception {
        logIn();
        CallManager bob = StubLogin.peer(app, "16502530001", "secret2").getCallManager();
        Object[] call = ringsAt(bob);
        long before = lastCallLogId();
        P2pCallActivity screen = callPeerFromChat();
        int bobsCall = bobAnswers(bob, call, 0, 2);

        TextView timer = (TextView) screen.findViewById(R.id.txt_video_main_states);
        assertTrue("the call did not connect", waitOnCall(bob, bobsCall, () -> runs(timer)));
        assertTrue("the video did not connect", ShadowVideoEngine.latest().isConnected());
        assertEquals(P2pCallManager.getInstance(app).isMuted(), ShadowMediaEngine.latest().isMicMuted());
        // Bob turns his video off and on again: the video from him is closed, then taken again.
        bob.exchangeInfo(MY_UID, "stopVideoCall", "", bobsCall);
        assertTrue("bob's video was not closed", waitOnCall(bob, bobsCall, () -> ShadowVideoEngine.latest().isRemoteClosed()));
        bob.exchangeInfo(MY_UID, "startVideoCall", "", bobsCall);
        assertTrue("bob's video was not taken", waitOnCall(bob, bobsCall, () -> !ShadowVideoEngine.latest().isRemoteClosed()));
        stayUp(70, bob, bobsCall);
        screen.findViewById(R.id.layout_video_main_hang_on).performClick();
        assertTrue(screen.isFinishing());
        assertTrue("the hang-up did not reach bob", waitOnCall(bob, bobsCall, () -> call[1] != null));
        String row = callLogRowAfter(before, "uid", String.valueOf(PEER_UID));
        assertNotNull("no call-log row", row);
        // An outgoing (0) video call (1) that was talked.
        assertTrue(row, row.matches("0,[1-9]\\d*,1"));
    }

    /** Without a link to the server no call goes out: the screen says so and closes. */
    @Test
    public void offlineCallIsRefused() {
        P2pCallActivity screen = callPeerFromChat();
        assertEquals(app.getString(R.string.chat_no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(P2pCallManager.getInstance(app).isInCall());
    }

    /**
     * The service's incoming-call broadcast opens the call screen with the call's id; a call the
     * service no longer has (ended before the screen came up) closes it at once. A room
     * invitation goes to the invitation screen instead.
     */
    @Test
    public void incomingCallOpensScreenAndEndedOneClosesIt() {
        new BgCallReceiver().onReceive(app, new Intent("sg.bigo.action.INCOMING_CALL").putExtra("call_id", 77));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(77, started.getIntExtra("extra_callid", 0));
        P2pCallActivity screen = open(started);
        assertTrue(screen.isFinishing());
        assertFalse(P2pCallManager.getInstance(app).isCallActive());

        new BgCallReceiver().onReceive(app, new Intent("sg.bigo.action.INCOMING_INVITE_ROOM")
                .putExtra("chatroom_id", 5L).putExtra("chatroom_inviter_uid", PEER_UID));
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatRoomIncomingInviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(5L, invite.getLongExtra("extra_room_roomid", 0));
    }
}
