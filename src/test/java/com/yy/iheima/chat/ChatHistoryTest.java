/*
 * Robolectric tests of the conversation list in the chats tab. storeChats seeds two chats through
 * MessageDbUtils and saves a draft for the first one before every test. openList starts
 * FragmentTabs on the chats tab and pumps the main looper until both rows reach the adapter.
 * preview reads a row's content text straight from the adapter. The tests check the row order, how
 * a draft is shown, opening a chat, pinning through the long-press menu, and deleting through a
 * row's delete view.
 */
package com.yy.iheima.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.chat.message.ChatMessageManager;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.datatypes.YYMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sg.bigo.R;
import sg.bigo.content.HistoryProvider;

/**
 * The conversation list: one row a chat with its last message (or its draft), a tap opens the
 * chat, and a chat deleted from the list loses its messages and its draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    private Application app;
    /**
     * The two chat ids come from ChatUtils.toUnsignedLong. store puts ChatUtils.getLowInt of each
     * id back as the message's uid.
     */
    private final long first = ChatUtils.toUnsignedLong(1001);
    private final long second = ChatUtils.toUnsignedLong(1002);

    @Before
    public void storeChats() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Times 1000 and 2000 make the second chat the newer one, so
        // listsChatsNewestFirstAndOpensOne expects it at position 0. The draft on the first chat
        // is what the pin and delete tests look for.
        store(first, "hello from one", 1000L);
        store(second, "hello from two", 2000L);
        ChatMessageManager.saveDraft(app, first, "half written");
    }

    private void store(long chatId, String text, long time) throws Exception {
        YYMessage msg = YYMessage.createFromText(text);
        msg.content = text;
        msg.chatId = chatId;
        msg.uid = ChatUtils.getLowInt(chatId);
        msg.direction = 1;
        msg.status = 3;
        msg.time = time;
        // As the message module stores a message: the chat's row first, then the message.
        MessageDbUtils.insertMessageInChat(app, msg, chatId);
    }

    private ListView openList() {
        Intent tab = new Intent(app, FragmentTabs.class).putExtra(FragmentTabs.EXTRA_TAB, FragmentTabs.TAB_CHATS);
        FragmentTabs host = Robolectric.buildActivity(FragmentTabs.class, tab).setup().get();
        ListView list = (ListView) host.findViewById(R.id.lv_history);
        // The cursor is read on a worker thread and handed over on the main one.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and returns the list as it stands.
                break;
            }
        }
        return list;
    }

    private static String preview(ListView list, int position) {
        // Builds a fresh row view with no convertView, so the text comes from the adapter's
        // current data even when the ListView has never laid out its children.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void listsChatsNewestFirstAndOpensOne() {
        ListView list = openList();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("hello from two", preview(list, 0));
        // A saved draft takes the place of the last message.
        assertEquals(app.getString(R.string.chat_history_draft) + "half written", preview(list, 1));

        // The click goes to the newest row, so the started intent must carry the second chat's id.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_content).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TimelineActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(second, opened.getLongExtra(TimelineActivity.EXTRA_CHAT_ID, 0));
    }

    @Test
    public void pinnedChatGoesFirst() {
        ListView list = openList();
        // A long press on row 1, the chat holding the draft, opens the menu that ShadowDialog
        // reports as the latest dialog.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_content).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The first item of an ordinary chat's menu pins it.
        ((ViewGroup) menu.findViewById(R.id.layout_sheet_items)).getChildAt(0).performClick();
        // The re-sort after pinning is not immediate. The loop gives it up to 20 rounds of 500 ms
        // of looper time, until the draft row reaches position 0.
        for (int i = 0; i < 20 && !preview(list, 0).endsWith("half written"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(app.getString(R.string.chat_history_draft) + "half written", preview(list, 0));
        assertEquals("hello from two", preview(list, 1));
    }

    @Test
    public void deletedChatLosesMessagesAndDraft() {
        ListView list = openList();
        View row = list.getAdapter().getView(1, null, list);
        // The asserts follow straight after the click, with no looper idling, so the test expects
        // the messages and the draft to be gone synchronously.
        row.findViewById(R.id.tv_chat_history_delete).performClick();

        Cursor c = app.getContentResolver().query(HistoryProvider.messagesUri, null, "chat_id = ?",
                new String[] { String.valueOf(first) }, null);
        assertEquals(0, c.getCount());
        c.close();
        // A chat with no draft is expected to give an empty string from getDraft.
        assertEquals("", ChatMessageManager.getDraft(app, first));
    }
}
