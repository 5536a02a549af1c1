/*
 * Logs the app in, makes Bob a second account, and has Bob send a friend request that the app
 * accepts, so the two can chat. It writes a small JPEG and sends it from TimelineActivity through
 * the picture picker's result. Then it polls the chat history until the message is sent or has
 * failed. Last, it decodes the message Bob received and checks that the picture's address serves
 * the same bytes the app kept in its image folder. Bob's listeners are opened before each request
 * they must catch.
 */
package sg.bigo.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.yy.iheima.StartProgram;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.settings.StubLogin;
import com.yy.iheima.util.FileUtils;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;
import com.yy.sdk.protocol.friend.PCS_AddBuddyInfoReq;
import com.yy.sdk.protocol.friend.PCS_AddBuddyReqAckV2;
import com.yy.sdk.protocol.friend.PCS_AddBuddyRes;
import com.yy.sdk.protocol.imchat.ChatMessageWithFlags;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import sg.bigo.R;
import sg.bigo.content.HistoryProvider;

/**
 * A picture sent in a chat goes up to the stand-in of the app's HTTP servers through the app's
 * upload, the message with its address is sent (status 3), and the friend who gets it loads the
 * same bytes from that address.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureTest {
    /**
     * Held so tearDown can stop it through StubLogin.
     */
    private StubServer server;

    @After
    public void tearDown() {
        StubLogin.stop(server);
    }

    @Test
    public void pictureSentInAChatReachesTheFriend() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        TestClient bob = new TestClient("bob");
        assertEquals(0, bob.signUp(server, 8613800000021L, "bob", "pb"));
        int uidBob = bob.config.getUid();
        // The logged-in app account's uid, looked up on the server by its phone.
        int uidMe = server.accounts.byPhone(16502530000L).uid;

        // Both queues are opened before the request is sent, so neither the ack nor the answer can
        // be missed.
        LinkedBlockingQueue<ByteBuffer> acked = bob.listen(PCS_AddBuddyReqAckV2.URI);
        LinkedBlockingQueue<ByteBuffer> answered = bob.listen(PCS_AddBuddyRes.URI);
        PCS_AddBuddyInfoReq ask = new PCS_AddBuddyInfoReq();
        ask.uid = uidBob;
        ask.peerUid = uidMe;
        ask.seqId = 1;
        ask.reason = "bob";
        ask.nickName = "bob";
        bob.send(PCS_AddBuddyInfoReq.URI, ask);
        // The server must take Bob's request before the app is asked to reply to it.
        assertEquals(ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS, TestClient.next(acked, new PCS_AddBuddyReqAckV2()).resCode);
        // Bob asked to be a friend; the app takes it as its friend-request screen does.
        UserOutlets.replyAddMeReq(uidBob, ENUM_ADD_BUDDY_OP.ACCEPT.getValue(), "", null);
        // Bob must hear the acceptance, which makes the two friends for the chat below.
        assertEquals(ENUM_ADD_BUDDY_OP.ACCEPT, TestClient.next(answered, new PCS_AddBuddyRes()).op);

        // An 80x60 all-blue bitmap saved as a JPEG at quality 90 in the app's cache, to be chosen
        // as if from the gallery.
        File picture = new File(app.getCacheDir(), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Opened before the send, so the chat packet Bob gets is queued.
        LinkedBlockingQueue<ByteBuffer> chat = bob.listen(ChatMessageWithFlags.CMD_ID);
        // The one-to-one chat with Bob is keyed by this id. The history query below filters on the
        // same value.
        final long chatId = ChatUtils.toUnsignedLong(uidBob);
        Intent open = new Intent(app, TimelineActivity.class).putExtra(TimelineActivity.EXTRA_CHAT_ID, chatId);
        TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class, open).setup().get();
        timeline.findViewById(R.id.btn_picture).performClick();
        // The picture button starts the picker for a result. The test answers it with the chosen
        // path under key_selected_path, as the picker would.
        Intent pick = shadowOf(timeline).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(picture.getAbsolutePath());
        shadowOf(timeline).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key_selected_path", chosen));

        // The message is stored as uploading (10), then sent (3) or failed (5).
        final int[] status = new int[1];
        // Polls the first history row of this chat. Status is 0 while no row exists, and the wait
        // stops only on the final states 3 or 5.
        assertTrue(StartProgram.waitFor(() -> {
            Cursor c = app.getContentResolver().query(HistoryProvider.messagesUri, null, "chat_id = ?",
                    new String[] { String.valueOf(chatId) }, null);
            status[0] = c.moveToFirst() ? c.getInt(c.getColumnIndex("status")) : 0;
            c.close();
            return status[0] == 3 || status[0] == 5;
        }));
        // 3 means sent; 5 would mean the upload or the send failed.
        assertEquals(3, status[0]);
        ChatMessageWithFlags got = TestClient.next(chat, new ChatMessageWithFlags());
        OfflineChatRecord record = new OfflineChatRecord();
        // The message payload is read little-endian as an OfflineChatRecord, whose secondString
        // holds the picture message content.
        record.unmarshall(ByteBuffer.wrap(got.payload).order(ByteOrder.LITTLE_ENDIAN));
        YYPictureMessage received = new YYPictureMessage();
        // checkContent must accept that content before getUrl can give the picture's address.
        assertTrue(received.checkContent(record.secondString));
        // The app uploads the copy of the picture it keeps in its image folder.
        File[] sent = FileUtils.getCacheSubDir(app, "image").listFiles();
        // Exactly one file is expected, so sent[0] is the copy that was uploaded.
        assertEquals(1, sent.length);
        try (InputStream in = new URL(received.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent[0].toPath()), in.readAllBytes());
        }
        // Closed only when every assertion passed.
        bob.close();
    }
}
