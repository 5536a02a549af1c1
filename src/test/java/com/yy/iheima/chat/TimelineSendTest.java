/*
 * Robolectric tests that drive the chat screen (TimelineActivity) from end to end against a
 * YYService built inside the test. Before each test, bindService binds that service, connects
 * YYGlobals and sets chatId, so it must run before openChat. Each test acts through views: typing
 * and the send button, the picture picker's grid and send button, or a packet handed to the
 * service's linkd manager. It then checks the HistoryProvider rows for chatId, the timeline
 * adapter, the conversation list, the picture viewer's pager or the window manager's views. After
 * each action, idle() advances the main looper so queued main-thread work has run before anything
 * is asserted.
 */
package com.yy.iheima.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.chat.message.picture.AllPicBrowserActivity;
import com.yy.iheima.chat.message.picture.PictureViewerActivityV2;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.imchat.ChatMessageWithFlags;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.service.YYService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;

import sg.bigo.R;
import sg.bigo.content.HistoryProvider;

/**
 * The chat's job: a text typed and sent is stored by the message module, shown in the chat and
 * in the conversation list; a text pushed to the service shows in the open chat; a picture
 * picked in the picker is stored, shown and opens in the viewer; blank text is not sent; a group
 * chat's overlay goes with its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineSendTest {

    /**
     * The one-to-one peer. chatId is derived from it, and receivedTextShows puts it in both uid
     * and fromUid so the pushed message belongs to the same chat.
     */
    private static final int PEER_UID = 424242;

    /**
     * Set in bindService. Every intent and content query in the tests goes through this
     * application.
     */
    private Application app;
    /**
     * The conversation's id, used both as the chat intent's extra and as the chat_id filter of
     * every row query.
     */
    private long chatId;
    /**
     * The service whose binder answers YYService bind intents; receivedTextShows reads its private
     * linkd manager by reflection.
     */
    private YYService service;

    /**
     * The order matters: the binder is registered for the intent before YYGlobals.bind, so that
     * bind gets this test's service. The idle afterwards lets the queued connection work finish
     * before any chat opens.
     */
    @Before
    public void bindService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
        // This test's own YYService, so that a packet can reach it as the linkd connection hands it on.
        service = Robolectric.buildService(YYService.class).create().get();
        Intent bind = new Intent(app, YYService.class);
        // A bindService call with an intent equal to bind now receives service.onBind's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, YYService.class),
                service.onBind(bind));
        // The main screen binds the service before a chat is opened.
        YYGlobals.bind(app);
        idle();
        chatId = ChatUtils.toUnsignedLong(PEER_UID);
    }

    /**
     * setup() takes the screen through create, start and resume with EXTRA_CHAT_ID set, then idle
     * lets the timeline's main-thread loading finish.
     */
    private TimelineActivity openChat() {
        Intent intent = new Intent(app, TimelineActivity.class).putExtra(TimelineActivity.EXTRA_CHAT_ID, chatId);
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Advances the main looper clock by one second and runs every task that falls due within it;
     * tasks delayed by more stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Counts this chat's rows whose content equals text exactly. assertNotNull fails the test if
     * the provider returns no cursor, and the finally block closes the cursor even when getCount
     * throws.
     */
    private int storedCount(String text) {
        Cursor c = app.getContentResolver().query(HistoryProvider.messagesUri, null, "chat_id = ? AND content = ?",
                new String[] { String.valueOf(chatId), text }, null);
        assertNotNull(c);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /**
     * Example: sending "see you at noon" must give one stored row, an empty input box, one
     * timeline row showing the text in the outbox view, and one conversation-list row with the
     * same text.
     */
    @Test
    public void sentTextIsStoredShownAndListed() {
        TimelineActivity chat = openChat();
        EditText input = (EditText) chat.findViewById(R.id.et_input);
        input.setText("see you at noon");
        chat.findViewById(R.id.btn_send).performClick();
        idle();

        // The UI writes no message row itself: the row is the message module's.
        assertEquals(1, storedCount("see you at noon"));
        // The input box is cleared once the message has been sent.
        assertEquals("", input.getText().toString());
        ListView timeline = (ListView) chat.findViewById(R.id.lv_timeline);
        assertEquals(1, timeline.getAdapter().getCount());
        View row = timeline.getAdapter().getView(0, null, timeline);
        assertEquals("see you at noon", ((TextView) row.findViewById(R.id.tv_text_msg_outbox)).getText().toString());

        // The conversation list is hosted in a bare FragmentActivity. executePendingTransactions
        // attaches the fragment at once, so lv_history can be found on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatHistoryFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView history = (ListView) host.findViewById(R.id.lv_history);
        // The cursor is read on a worker thread and handed over on the main one.
        for (int i = 0; i < 100 && history.getAdapter().getCount() == 0; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // If the loop above runs out after 100 rounds (each one second of looper time plus 20 ms
        // real time) or is interrupted, this fails with a count of 0.
        assertEquals(1, history.getAdapter().getCount());
        View chatRow = history.getAdapter().getView(0, null, history);
        assertEquals("see you at noon", ((TextView) chatRow.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void receivedTextShows() throws Exception {
        TimelineActivity chat = openChat();
        OfflineChatRecord record = new OfflineChatRecord();
        record.secondString = "on my way fp01";
        // The buffer is sized by size2, and the payload is cut to position, so it holds exactly
        // the bytes marshall wrote.
        ByteBuffer payload = ByteBuffer.allocate(record.size2()).order(ByteOrder.LITTLE_ENDIAN);
        record.marshall(payload);
        ChatMessageWithFlags push = new ChatMessageWithFlags();
        push.uid = PEER_UID;
        push.fromUid = PEER_UID;
        push.seq = 7;
        push.prevSeq = 0;
        push.payload = Arrays.copyOf(payload.array(), payload.position());
        // linkdManager is private to YYService. Calling its onData with the packed packet feeds
        // the push in the same way as data arriving from the connection.
        Field linkd = YYService.class.getDeclaredField("linkdManager");
        linkd.setAccessible(true);
        ((LinkdManager) linkd.get(service)).onData(ChatMessageWithFlags.CMD_ID,
                ProtoPacker.pack(ChatMessageWithFlags.CMD_ID, push), true);
        idle();

        ListView timeline = (ListView) chat.findViewById(R.id.lv_timeline);
        assertEquals(1, timeline.getAdapter().getCount());
        View row = timeline.getAdapter().getView(0, null, timeline);
        // An fp tag whose picture is not loaded shows as its name from the emoji table.
        assertEquals("on my way [Grin]", ((TextView) row.findViewById(R.id.tv_text_msg_inbox)).getText().toString());
    }

    /** A picture in the phone's gallery, a blue PNG under the given name. */
    private void galleryPicture(String name) throws Exception {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting the MediaStore row gives the new image a DATA path; the PNG is then written to
        // that path so the picker can load it.
        Uri stored = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Cursor data = app.getContentResolver().query(stored, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        data.moveToFirst();
        File picture = new File(data.getString(0));
        data.close();
        // The parent folder of the DATA path may not exist yet. try-with-resources closes the
        // stream even if compress fails.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pickedPictureIsStoredShownAndOpens() throws Exception {
        galleryPicture("beach.png");
        TimelineActivity chat = openChat();
        chat.findViewById(R.id.btn_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(AllPicBrowserActivity.class.getName(), pick.getComponent().getClassName());
        // The picker shows the gallery's pictures; the one ticked is sent back to the chat.
        AllPicBrowserActivity picker = Robolectric.buildActivity(AllPicBrowserActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gv_chat_pic_send);
        // galleryPicture ran once in this test, so the grid shows exactly one cell.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_pic_browser).performClick();
        picker.findViewById(R.id.btn_chat_pic_send).performClick();
        assertTrue(StartProgram.waitFor(picker::isFinishing));
        // receiveResult matches pick to the earlier startActivityForResult call and delivers the
        // picker's result code and data to the chat's onActivityResult.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        Cursor c = app.getContentResolver().query(HistoryProvider.messagesUri, null, "chat_id = ?",
                new String[] { String.valueOf(chatId) }, null);
        // The single row is the picture message; no other row exists for this chat.
        assertEquals(1, c.getCount());
        c.close();
        ListView timeline = (ListView) chat.findViewById(R.id.lv_timeline);
        // The outbox picture stub being visible shows the row was laid out as a picture message;
        // clicking it starts the viewer.
        View picRow = timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.stub_outbox_message_pic);
        assertEquals(View.VISIBLE, picRow.getVisibility());
        picRow.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureViewerActivityV2.class.getName(), view.getComponent().getClassName());
        PictureViewerActivityV2 viewer = Robolectric.buildActivity(PictureViewerActivityV2.class, view).setup().get();
        idle();
        // One picture sent gives the viewer's pager one page.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.iv_image_viewer)).getAdapter().getCount());
    }

    /** Two pictures sent; the older one opens in the viewer, which pages on to the newer one. */
    @Test
    public void olderOfTwoPicturesOpensAndPagesToTheNewer() throws Exception {
        galleryPicture("one.png");
        galleryPicture("two.png");
        TimelineActivity chat = openChat();
        // Each picture goes in a send of its own, as one picture message.
        for (int i = 0; i < 2; i++) {
            chat.findViewById(R.id.btn_picture).performClick();
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            AllPicBrowserActivity picker = Robolectric.buildActivity(AllPicBrowserActivity.class, pick).setup().get();
            GridView grid = (GridView) picker.findViewById(R.id.gv_chat_pic_send);
            // Round i ticks grid cell i, so the first send carries cell 0 and the second carries
            // cell 1, and the two messages hold different pictures.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.cb_pic_browser).performClick();
            picker.findViewById(R.id.btn_chat_pic_send).performClick();
            assertTrue(StartProgram.waitFor(picker::isFinishing));
            shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle();
        }
        ListView timeline = (ListView) chat.findViewById(R.id.lv_timeline);
        assertEquals(2, timeline.getAdapter().getCount());
        // Row 0 is the first picture sent; the viewer opened from it must hold both pictures.
        timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.stub_outbox_message_pic).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        PictureViewerActivityV2 viewer = Robolectric.buildActivity(PictureViewerActivityV2.class, view).setup().get();
        idle();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.iv_image_viewer);
        assertEquals(2, pager.getAdapter().getCount());
        // With smoothScroll false the page changes at once, so getCurrentItem reads 1 without
        // running any animation.
        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * A group chat shows the room overlay in a window of its own; switched to a one-to-one chat
     * and closed, the screen takes the overlay with it.
     */
    @Test
    public void groupChatOverlayGoesWithTheScreen() {
        // The ActivityController is kept so the same screen can later receive a new intent and be
        // driven through pause, stop and destroy.
        Intent group = new Intent(app, TimelineActivity.class).putExtra(TimelineActivity.EXTRA_CHAT_ID, ChatUtils.makeLong(7, 1234));
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, group).setup();
        idle();
        ShadowWindowManagerImpl windows = Shadow.extract(screen.get().getSystemService(Context.WINDOW_SERVICE));
        // Each view the shadow window manager holds is searched; any view containing tv_float_msg
        // counts as the room overlay.
        assertTrue("no overlay", windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.tv_float_msg) != null));
        // newIntent reaches the live screen's onNewIntent, switching this same instance to the
        // one-to-one chat before it is closed.
        screen.newIntent(new Intent(app, TimelineActivity.class).putExtra(TimelineActivity.EXTRA_CHAT_ID, chatId));
        idle();
        screen.pause().stop().destroy();
        assertFalse("the overlay stayed", windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.tv_float_msg) != null));
    }

    @Test
    public void blankTextIsNotSent() {
        // Three spaces count as blank input: the test expects no stored row and no timeline row.
        TimelineActivity chat = openChat();
        EditText input = (EditText) chat.findViewById(R.id.et_input);
        input.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        idle();

        // The filter is only the chat id, so a stored row of any content, trimmed or not, fails
        // the test.
        Cursor c = app.getContentResolver().query(HistoryProvider.messagesUri, null, "chat_id = ?",
                new String[] { String.valueOf(chatId) }, null);
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(0, ((ListView) chat.findViewById(R.id.lv_timeline)).getAdapter().getCount());
    }
}
