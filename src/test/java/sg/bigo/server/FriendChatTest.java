package sg.bigo.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.chat.settings.ContactSettingActivity;
import com.yy.iheima.chat.message.TimelineAdapter;
import com.yy.iheima.chat.message.picture.AlbumViewerActivity;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityAlbum;
import com.yy.iheima.datatypes.YYVoiceMessage;
import com.yy.iheima.image.BitmapMemoryCache;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.settings.StubLogin;
import com.yy.iheima.util.FileUtils;
import com.yy.sdk.protocol.imchat.ChatMessageWithFlags;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.protocol.imchat.SendChatMsgSeqAck;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import sg.bigo.R;
import sg.bigo.content.HistoryProvider;

/**
 * The app's user (logged in from the login screen) chats with a friend, driven by the app's own
 * linkd code: the friend's answers show in the open chat, online and after the app was offline
 * (kept by the server and pulled when the app connects again); voice clips and albums go up to
 * the server and reach the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendChatTest {
    private static final int ME = 100001;
    private Application app;
    private StubServer server;
    private TestClient bob;
    private int bobUid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        bobUid = server.accounts.byPhone(16502530001L).uid;
        server.accounts.get(ME).friends.add(bobUid);
        server.accounts.get(bobUid).friends.add(ME);
        bob = new TestClient("bob");
        assertEquals(0, bob.await(cb -> bob.linkd.connectWithPassword2("16502530001", NetworkUtil.md5("secret2"), cb)));
    }

    @After
    public void tearDown() {
        bob.close();
        StubLogin.stop(server);
    }

    /** Bob's message as the app's sender writes it: its seq and the last seq the server took (-1 for none). */
    private void bobSays(int seq, int prevSeq, String text) {
        says(bob, bobUid, seq, prevSeq, text);
    }

    private static void says(TestClient from, int fromUid, int seq, int prevSeq, String text) {
        ChatMessageWithFlags msg = new ChatMessageWithFlags();
        msg.needAck = true;
        msg.uid = fromUid;
        msg.peerUid = ME;
        msg.seq = seq;
        msg.prevSeq = prevSeq;
        OfflineChatRecord body = new OfflineChatRecord();
        body.secondString = text;
        msg.payload = StubServer.bytes(body);
        from.send(ChatMessageWithFlags.CMD_ID, msg);
    }

    private TimelineActivity openChat() {
        Intent intent = new Intent(app, TimelineActivity.class).putExtra(TimelineActivity.EXTRA_CHAT_ID,
                ChatUtils.toUnsignedLong(bobUid));
        return Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
    }

    /** The text of the next message that reaches bob. */
    private static String received(LinkedBlockingQueue<ByteBuffer> bobChat) throws Exception {
        ChatMessageWithFlags got = TestClient.next(bobChat, new ChatMessageWithFlags());
        assertNotNull("bob got nothing", got);
        OfflineChatRecord text = new OfflineChatRecord();
        text.unmarshall(ByteBuffer.wrap(got.payload).order(ByteOrder.LITTLE_ENDIAN));
        return text.secondString;
    }

    /** The texts of the timeline's inbox rows (a row's place follows its time, the server's in whole seconds). */
    private static List<String> inbox(ListView timeline) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < timeline.getAdapter().getCount(); i++) {
            TextView t = (TextView) timeline.getAdapter().getView(i, null, timeline).findViewById(R.id.tv_text_msg_inbox);
            if (t != null) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void answersShowOnlineAndAfterReconnect() throws Exception {
        LinkedBlockingQueue<ByteBuffer> bobChat = bob.listen(ChatMessageWithFlags.CMD_ID);
        TimelineActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.et_input)).setText("first line to bob");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("first line to bob", received(bobChat));

        final ListView timeline = (ListView) chat.findViewById(R.id.lv_timeline);
        bobSays(500, -1, "hi alice");
        assertTrue(StartProgram.waitFor(() -> inbox(timeline).contains("hi alice")));

        // The app loses its connection; bob's next two messages are kept by the server.
        LinkedBlockingQueue<ByteBuffer> acks = bob.listen(SendChatMsgSeqAck.CMD_ID);
        YYGlobals.getLinkd().disconnect();
        assertTrue(StartProgram.waitFor(() -> !server.isOnline(ME)));
        bobSays(501, 500, "are you there?");
        bobSays(502, 501, "call me");
        assertNotNull(TestClient.next(acks, new SendChatMsgSeqAck()));
        assertNotNull(TestClient.next(acks, new SendChatMsgSeqAck()));
        // Half a minute later (the app asks lbs for linkd addresses at most twice a minute) it connects again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        LinkdFacade.connect(new ServiceCallback2.ServiceCallbackAdapter() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
            }
        });
        assertTrue(StartProgram.waitFor(() -> inbox(timeline).size() == 3
                && inbox(timeline).containsAll(Arrays.asList("are you there?", "call me"))));
    }

    /** The unread count the Chats tab shows for bob's chat (the rows of status 8). */
    private int unread() {
        try (Cursor c = app.getContentResolver().query(HistoryProvider.chatTimelineUri, null, null, null, null)) {
            while (c.moveToNext()) {
                if (c.getLong(c.getColumnIndex("chat_id")) == ChatUtils.toUnsignedLong(bobUid)) {
                    return c.getInt(c.getColumnIndex("unread"));
                }
            }
            return -1;
        }
    }

    /** Three messages that came while the chat was closed count unread until the chat shows them. */
    @Test
    public void readingTheChatClearsItsUnreadCount() throws Exception {
        bobSays(700, -1, "one");
        bobSays(701, 700, "two");
        bobSays(702, 701, "three");
        assertTrue(StartProgram.waitFor(() -> unread() == 3));
        ActivityController<TimelineActivity> chat = Robolectric.buildActivity(
                TimelineActivity.class, new Intent(app, TimelineActivity.class)
                        .putExtra(TimelineActivity.EXTRA_CHAT_ID, ChatUtils.toUnsignedLong(bobUid))).setup();
        assertEquals(3, inbox((ListView) chat.get().findViewById(R.id.lv_timeline)).size());
        assertEquals(0, unread());
        chat.pause().stop().destroy();
        bobSays(703, 702, "four");
        assertTrue(StartProgram.waitFor(() -> unread() == 1));
    }

    /** The messages the app keeps of the chat with uid. */
    private int messages(int uid) {
        try (Cursor c = app.getContentResolver().query(HistoryProvider.messagesUri, null, "chat_id = ?",
                new String[] { String.valueOf(ChatUtils.toUnsignedLong(uid)) }, null)) {
            return c.getCount();
        }
    }

    /**
     * Clearing bob's chat from his chat settings, with the device turned while the question is
     * open, clears his messages only (carol's chat keeps hers) and tells the chat it was cleared.
     */
    @Test
    public void clearingOneChatAcrossRotationKeepsTheOthers() throws Exception {
        TestClient carol = new TestClient("carol");
        assertEquals(0, carol.signUp(server, 16502530002L, "carol", "pc"));
        int carolUid = server.accounts.byPhone(16502530002L).uid;
        server.accounts.get(ME).friends.add(carolUid);
        server.accounts.get(carolUid).friends.add(ME);
        bobSays(800, -1, "clear me");
        says(carol, carolUid, 900, -1, "keep me");
        assertTrue(StartProgram.waitFor(() -> messages(bobUid) == 1 && messages(carolUid) == 1));

        ActivityController<ContactSettingActivity> settings = Robolectric.buildActivity(ContactSettingActivity.class,
                new Intent(app, ContactSettingActivity.class).putExtra(ContactSettingActivity.EXTRA_UID, bobUid)).setup();
        settings.get().findViewById(R.id.rl_chat_setting_clear_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.recreate();
        DialogFragment ask = (DialogFragment) settings.get().getSupportFragmentManager().findFragmentByTag("clear");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, messages(bobUid));
        assertEquals("carol's chat lost its messages", 1, messages(carolUid));
        settings.get().finish();
        assertTrue("the chat was not told", shadowOf(settings.get()).getResultIntent().getBooleanExtra(ContactSettingActivity.EXTRA_CLEAR_CHAT_HISTORY, false));
        carol.close();
    }

    /**
     * "Hold to talk" held 1.5 s records a clip that goes up to the server and reaches bob; bob
     * sends it back and a tap on it in the chat fetches and plays it.
     */
    @Test
    public void voiceHeldIsSentReceivedAndPlayed() throws Exception {
        LinkedBlockingQueue<ByteBuffer> bobChat = bob.listen(ChatMessageWithFlags.CMD_ID);
        TimelineActivity chat = openChat();
        chat.findViewById(R.id.btn_voice_mode).performClick();
        View hold = chat.findViewById(R.id.btn_record_voice);
        shadowOf(Looper.getMainLooper()).idle();
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The platform's recorder (no microphone here) fills the file the app gave it.
        File[] clip = FileUtils.getCacheSubDir(app, "voice").listFiles();
        assertEquals(1, clip.length);
        Files.write(clip[0].toPath(), "#!AMR\n spoken words".getBytes());
        long released = System.currentTimeMillis() + 1500;
        StartProgram.waitFor(() -> System.currentTimeMillis() > released);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(ShadowToast.getTextOfLatestToast());

        String sent = received(bobChat);
        YYVoiceMessage voice = new YYVoiceMessage();
        assertTrue(voice.checkContent(sent));
        assertTrue(voice.getDuration() >= 1000);
        try (InputStream in = new URL(voice.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(clip[0].toPath()), in.readAllBytes());
        }

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        bobSays(600, -1, sent);
        final ListView timeline = (ListView) chat.findViewById(R.id.lv_timeline);
        assertTrue(StartProgram.waitFor(() -> timeline.getAdapter().getCount() == 2));
        // Bob's row (the server's time of it, in whole seconds, may put it first).
        View row = timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.stub_inbox_message_voice);
        (row != null ? row : timeline.getAdapter().getView(1, null, timeline).findViewById(R.id.stub_inbox_message_voice)).performClick();
        assertTrue(StartProgram.waitFor(((TimelineAdapter) timeline.getAdapter())::isVoicePlaying));
    }

    /**
     * Two pictures picked at once go as an album: both go up to the server, and bob gets the album
     * with their addresses. Bob sends it back; saved from its grid, both pictures are downloaded
     * and land in the phone's album.
     */
    @Test
    public void albumOfTwoIsSentAndReceived() throws Exception {
        ArrayList<String> chosen = new ArrayList<>();
        for (int color : new int[] { Color.RED, Color.GREEN }) {
            File picture = new File(app.getCacheDir(), "pic" + chosen.size() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            chosen.add(picture.getAbsolutePath());
        }
        LinkedBlockingQueue<ByteBuffer> bobChat = bob.listen(ChatMessageWithFlags.CMD_ID);
        TimelineActivity chat = openChat();
        chat.findViewById(R.id.btn_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key_selected_path", chosen));

        final long chatId = ChatUtils.toUnsignedLong(bobUid);
        assertTrue("not sent", StartProgram.waitFor(() -> {
            Cursor c = app.getContentResolver().query(HistoryProvider.messagesUri, null, "chat_id = ? AND status = 3",
                    new String[] { String.valueOf(chatId) }, null);
            boolean sent = c.getCount() == 1;
            c.close();
            return sent;
        }));
        String sent = received(bobChat);
        YYExpandMessage album = new YYExpandMessage();
        assertTrue(album.parse(sent));
        assertEquals(YYExpandMessage.TYPE_ALBUM, album.getType());
        ArrayList<YYExpandMessageEntityAlbum.EntityItem> items = ((YYExpandMessageEntityAlbum) album.getEntity()).getItems();
        assertEquals(2, items.size());
        for (YYExpandMessageEntityAlbum.EntityItem item : items) {
            try (InputStream in = new URL(item.getUrl()).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phone's picture store as an app built for Android 4.4 has it (it lists no row, so a
        // copy is not entered); what counts here are the copies in the album folder.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        bobSays(1000, -1, sent);
        final ListView timeline = (ListView) chat.findViewById(R.id.lv_timeline);
        assertTrue(StartProgram.waitFor(() -> timeline.getAdapter().getCount() == 2));
        View row = timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.stub_inbox_message_img_album);
        (row != null ? row : timeline.getAdapter().getView(1, null, timeline).findViewById(R.id.stub_inbox_message_img_album)).performClick();
        AlbumViewerActivity viewer = StartProgram.openNext(app, AlbumViewerActivity.class);
        viewer.findViewById(R.id.btn_album_viewer_grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A grid cell reused for the second picture (as on scrolling) while the first, dropped
        // from memory, is still decoding keeps showing the second.
        GridView grid = (GridView) viewer.findViewById(R.id.gv_album_gird_viewer);
        BitmapMemoryCache cache = ImageCacheManager.getInstance().getMemoryCache();
        View cell = grid.getAdapter().getView(1, null, grid);
        assertTrue(StartProgram.waitFor(() -> cache.getBitmap(items.get(1).getPath()) != null));
        cache.remove(items.get(0).getPath());
        grid.getAdapter().getView(0, cell, grid);
        grid.getAdapter().getView(1, cell, grid);
        assertTrue(StartProgram.waitFor(() -> cache.getBitmap(items.get(0).getPath()) != null));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cache.getBitmap(items.get(1).getPath()), ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.yyiv_item_album_gird_viewer)).getDrawable()).getBitmap());
        viewer.findViewById(R.id.btn_album_grid_viewer_save).performClick();
        assertTrue(StartProgram.waitFor(() -> viewer.findViewById(R.id.download_progressbar).getVisibility() == View.GONE));
        assertEquals(2, new File(Environment.getExternalStorageDirectory(), "Lumora").list().length);
    }
}
