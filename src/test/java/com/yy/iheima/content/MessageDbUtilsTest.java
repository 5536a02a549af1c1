/*
 * Stores text messages through MessageDbUtils.insertMessageInChat and reads them back. For the
 * peer chat id 42 the test checks the chat row, the stored message and the HistoryProvider
 * timeline row with one unread. For a group chat id built with ChatUtils.makeLong it checks that
 * getChat returns null and that the message is read back as a picture message under the same chat
 * id.
 */
package com.yy.iheima.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.yy.iheima.datatypes.YYChat;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYPictureMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.content.HistoryProvider;

/**
 * A message stored for a peer opens the 1:1 chat it belongs to and shows on the chat timeline;
 * one stored for a group goes to the group's chat id as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDbUtilsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Every message comes from uid 42, is incoming and has time 1000. Only the content and status
     * change.
     */
    private static YYMessage message(String content, int status) {
        YYMessage msg = YYMessage.createFromText(content);
        msg.uid = 42;
        msg.direction = YYMessage.DIRECTION_INCOMING;
        msg.status = status;
        msg.time = 1000;
        msg.content = content;
        return msg;
    }

    @Test
    public void messageToAPeerOpensItsChatAndShowsOnTheTimeline() throws Exception {
        // A peer's chat id is the peer's uid, 42.
        long id = MessageDbUtils.insertMessageInChat(context, message("hello", 8), 42);
        assertTrue(id > 0);
        YYChat chat = ChatUtils.getChat(context, 42);
        assertNotNull(chat);
        assertEquals(42, chat.intChatId);

        YYMessage stored = MessageDbUtils.getMessageById(context, id);
        assertEquals(42, stored.chatId);
        assertEquals("hello", stored.content);

        Cursor timeline = context.getContentResolver().query(HistoryProvider.chatTimelineUri, null, null, null, null);
        assertTrue(timeline.moveToFirst());
        assertEquals(42, timeline.getLong(timeline.getColumnIndex("chat_id")));
        // The one incoming message counts as one unread.
        assertEquals(1, timeline.getInt(timeline.getColumnIndex("unread")));
        timeline.close();
    }

    @Test
    public void groupMessageKeepsTheGroupChatAndItsKind() throws Exception {
        // makeLong(5, 2) gives an id that isGroupChatId accepts.
        long groupChat = ChatUtils.makeLong(5, 2);
        assertTrue(ChatUtils.isGroupChatId(groupChat));
        // The "/{rmpicture:" prefix of the content is what makes the stored message read back as a
        // YYPictureMessage.
        YYMessage picture = message("/{rmpicture:http://h/p.jpg", 1);
        long id = MessageDbUtils.insertMessageInChat(context, picture, groupChat);
        // Storing the message does not make getChat return a chat for the group id.
        assertNull(ChatUtils.getChat(context, groupChat));
        YYMessage stored = MessageDbUtils.getMessageById(context, id);
        assertEquals(groupChat, stored.chatId);
        assertTrue(stored instanceof YYPictureMessage);
    }
}
