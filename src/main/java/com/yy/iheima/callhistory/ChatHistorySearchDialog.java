/*
 * Runs a combined search over chats, friends and phonebook contacts as the query text changes, and
 * shows the results in a sectioned list. Each non-empty query starts a SearchTask that builds one
 * SQL UNION query off the main thread. When the task completes, its cursor is swapped into the
 * shared adapter and the replaced cursor is closed. A newer query or a deletion cancels the
 * running task, and a cancelled task closes its own cursor instead of showing it. Row clicks
 * dispatch on the row type. A confirmed long press on a chat row, or an opened slide menu, deletes
 * that chat's messages and repeats the last search to refresh the list.
 */
package com.yy.iheima.callhistory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.chat.message.ChatMessageManager;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.FriendRequestActivity;
import com.yy.iheima.contact.filter.FilterChatHistoryCursorAdapter;
import com.yy.iheima.contact.filter.FilterChatHistoryCursorAdapter.ChatRowData;
import com.yy.iheima.contact.filter.FilterChatHistoryCursorAdapter.ItemClickListener;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.content.ServerHistoryDao;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.iheima.widget.listview.SlideMenuLazyCursorAdapter.SlideStateListener;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.AsyncTask;

import sg.bigo.R;

class ChatHistorySearchDialog extends BaseSearchDialog implements OnItemClickListener, OnItemLongClickListener, ItemClickListener, SlideStateListener {
    /**
     * Task for the latest query. It is replaced on each new search so a stale task can be
     * cancelled, and its onPostExecute ignores results once cancelled.
     */
    private SearchTask searchTask;
    /**
     * Last searched text. SearchTask.doInBackground writes it on the worker thread, and deleteItem
     * reuses it to re-run the same search after a deletion.
     */
    private String keyword;

    /**
     * Field initialisers run after super(activity) returns, so getActivity() is called on an
     * already constructed base. The adapter starts with a null cursor until the first search
     * completes.
     */
    private FilterChatHistoryCursorAdapter adapter = new FilterChatHistoryCursorAdapter(getActivity(), null, true);

    /**
     * Static entry point so that DeleteConfirmListener, a separate class, can trigger the private
     * deleteItem.
     */
    static void deleteItemAt(ChatHistorySearchDialog dialog, int position) {
        dialog.deleteItem(position);
    }

    /**
     * Builds and runs the search query in the background, then hands the resulting Cursor to the
     * adapter, or closes it if the task was cancelled.
     */
    private class SearchTask extends AsyncTask<String, Void, Cursor> {
        public SearchTask() {
            super();
        }

        @Override
        @SuppressLint("DefaultLocale")
        protected Cursor doInBackground(String... strArr) {
            String currentAccount;
            // With no argument the previous keyword is kept, so a call without text repeats the
            // last search.
            if (strArr != null && strArr.length > 0) {
                ChatHistorySearchDialog.this.keyword = strArr[0];
            }
            // Own phone number, already quoted for SQL, used to leave the user out of the friend
            // and phonebook sections. When it is null, the quoted literal '' is substituted so the
            // two <> %s comparisons still receive a quoted SQL value rather than the text null.
            String currentAccount2 = ContactManager.getInstance().getQuotedMyPhone();
            if (currentAccount2 == null) {
                currentAccount = "''";
            } else {
                currentAccount = currentAccount2;
            }
            // sqlEscapeString wraps the pattern in single quotes and doubles any quote inside, so
            // a keyword ab becomes the literal '%ab%' for a substring LIKE match. The format below
            // has 50 %s slots, filled in textual order: 11 for the chat match_type CASE, 11 for
            // the chat WHERE, 8 for the friend CASE, the own phone, 8 for the friend WHERE, 5 for
            // the phonebook CASE, the own phone again, then 5 for the phonebook WHERE. Adding or
            // removing a LIKE clause means editing the argument array in step.
            String sqlEscapeString = DatabaseUtils.sqlEscapeString("%" + ChatHistorySearchDialog.this.keyword + "%");
            // Section header rows, then matching chats, friends and phonebook contacts
            String format = String.format(" SELECT null as _id," + "null as contact_id, null as uid,null as name,null as phone,null as pinyin, 0 as blocked," + "null as remark,   null as remark_pinyin1,null as head_icon_url,null as gender,'Chats' AS section_name,"
                    + " 200 AS type,null AS company,null AS lookup_key, null AS phones,  " + "null as chat_id, null as seq, null as direction,null as status, null as content,null as shared,null as thumb_path,  "
                    + "null as time, null as chat_name, null as msg_top, null as new_msg_notify,null as unread, null as unread_format_content, " + "-1 as match_type,0 as section_type,"
                    + " null as sort_name  UNION " + " SELECT null as _id,null as contact_id, null as uid,null as name,null as phone,null as pinyin, 0 as blocked," + "null as remark,   null as remark_pinyin1,null as head_icon_url,null as gender,'Phone Contacts' AS section_name,"
                    + " 400  AS type,null AS company,null AS lookup_key, null AS phones,  " + "null as chat_id, null as seq, null as direction,null as status, null as content,null as shared,null as thumb_path,  "
                    + "null as time, null as chat_name, null as msg_top, null as new_msg_notify,null as unread, null as unread_format_content, " + "-1 as match_type,0 as section_type,"
                    + " null as sort_name  UNION " + " SELECT null as _id,null as contact_id, null as uid,null as name,null as phone,null as pinyin, 0 as blocked," + "null as remark,   null as remark_pinyin1,null as head_icon_url,null as gender,'Friends' AS section_name,"
                    + " 300 AS type,null AS company,null AS lookup_key, null AS phones,  " + "null as chat_id, null as seq, null as direction,null as status, null as content,null as shared,null as thumb_path,  "
                    + "null as time, null as chat_name, null as msg_top, null as new_msg_notify,null as unread, null as unread_format_content, " + "-1 as match_type ,0 as section_type," + " null as sort_name UNION "
                    + " SELECT t1._id as _id,null as contact_id, t1.uid as uid,t4.name as name,t4.phone as phone,null as pinyin, 0 as blocked,t4.remark as remark,  " + "null as remark_pinyin1,null as head_icon_url,null as gender,"
                    + "NULL AS section_name, 201 AS type,t4.company AS company,null AS lookup_key, null AS phones, " + "t1.chat_id as chat_id, t1.seq as seq, t1.direction as direction,t1.status as status, "
                    + "t1.content as content, t1.shared_2 as shared,t1.thumb_path as thumb_path, "
                    + "t1.time as time, t2.chat_name as chat_name, t2.msg_top as msg_top, t2.new_msg_notify as new_msg_notify, t3.unread as unread,"
                    + " t3.unread_format_content as unread_format_content, " + "(case " + " when t4.remark like %s then 0 " + " when t4.name like %s then 1 " + " when t4.remark_pinyin1 like %s then 2 "
                    + " when t4.pinyin1 like %s then 3 " + " when t4.remark_pinyin2 like %s then 4 " + " when t4.pinyin2 like %s then 5 " + " when t2.chat_name like %s then 6 " + " when t2.pinyin1 like %s then 7 "
                    + " when t2.pinyin2 like %s then 8 " + " when (t4.phone like %s and t4.show_phone = 1) then 9 " + " when t4.company like %s then 10 " + "end) as match_type ," + "1 as section_type,"
                    + "  null as sort_name " + " FROM messages AS t1 " + " LEFT JOIN chats AS t2 ON t1.chat_id = t2.chat_id " + " LEFT JOIN (SELECT chat_id,"
                    + " COUNT(status) AS unread, group_concat(content) as unread_format_content " + " FROM messages WHERE status = 8 GROUP BY chat_id ) AS t3 ON t1.chat_id = t3.chat_id " + " LEFT JOIN contacts_info as t4 "
                    + "on t2.uid = t4.uid "
                    + " where (t4.remark like %s "
                    + " or t4.name like %s "
                    + " or t4.remark_pinyin1 like %s "
                    + " or t4.pinyin1 like %s "
                    + " or t4.remark_pinyin2 like %s "
                    + " or t4.pinyin2 like %s "
                    + " or t2.chat_name like %s "
                    + " or t2.pinyin1 like %s "
                    + " or t2.pinyin2 like %s "
                    + " or (t4.phone like %s and t4.show_phone = 1) "
                    + " or t4.company like %s) "
                    + " GROUP BY t1.chat_id  " + " UNION "
                    + " select t1._id as _id,null as contact_id, t1.uid as uid, t1.name as name, t1.phone as phone, t1.pinyin1 as pinyin, 0 as blocked, "
                    + " remark, remark_pinyin1, head_icon_url, gender, " + "  NULL AS section_name, 301 AS type,  "
                    + " null AS company,null AS lookup_key, null AS phones,  " + " null as chat_id, null as seq, null as direction,null as status, "
                    + "null as content,null as shared,null as thumb_path, " + " null as time, null as chat_name, null as msg_top, null as new_msg_notify,null as unread, "
                    + "null as unread_format_content, (case " + " when remark like %s then 0 " + " when t1.name like %s then 1 " + " when remark_pinyin1 like %s then 2 " + " when pinyin1 like %s then 3 "
                    + " when remark_pinyin2 like %s then 4 " + " when pinyin2 like %s then 5 " + " when (t1.phone like %s and t1.show_phone =1) then 6 " + " when t1.company like %s then 7 "
                    + "end) as match_type ,1 as section_type,"
                    + "  (CASE WHEN (t1.sort_pinyin_remark IS NULL OR t1.sort_pinyin_remark = '') THEN t1.sort_pinyin_name ELSE t1.sort_pinyin_remark END) AS sort_name " + " from contacts_info as t1 "
                    + "where t1.friend=1 AND t1.phone not null and t1.phone <> '0' and t1.phone <> %s "
                    + " and (remark like %s "
                    + " or t1.name like %s "
                    + " or remark_pinyin1 like %s "
                    + " or pinyin1 like %s "
                    + " or remark_pinyin2 like %s "
                    + " or pinyin2 like %s "
                    + " or (t1.phone like %s and t1.show_phone = 1) "
                    + " or t1.company like %s ) "
                    + " UNION " + " SELECT t1._id AS _id, t1.contact_id AS contact_id, group_concat(case when t2.uid is not null then t2.uid else 0 end) AS uid, "
                    + " t1.name AS name,t1.phone as phone,t1.pinyin1 AS pinyin,(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block, " + " null as remark,null as remark_pinyin1"
                    + ", group_concat( case when t2.head_icon_url is null then '#' else t2.head_icon_url end ) as head_icon_url, "
                    + " group_concat( case when t2.gender is null then '#' else t2.gender end ) as gender, " + "  NULL AS section_name, 401 AS type,  "
                    + " t1.company AS company, t1.lookup_key AS lookup_key, group_concat(t1.format_phone) AS phones,  "
                    + " null as chat_id, null as seq, null as direction,null as status, null as content,null as shared,null as thumb_path, "
                    + " null as time, null as chat_name, null as msg_top, null as new_msg_notify,null as unread, null as unread_format_content, "
                    + "(case " + " when t1.name like %s then 0 " + " when t1.pinyin1 like %s then 1 " + " when t1.pinyin2 like %s then 2 " + " when t1.phone like %s then 3 " + " when t1.company like %s then 4 "
                    + " end) as match_type ,1 as section_type, " + " t1.sort_pinyin_name as sort_name " + " FROM sub_phonebook AS t1 "
                    + "LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone " + "WHERE format_phone <> %s " + " AND (t1.name LIKE %s OR t1.pinyin1 LIKE %s "
                    + " OR t1.pinyin2 like %s OR t1.phone like %s OR t1.company like %s) " + " AND t1.linked_raw_contact_id = t1.raw_contact_id " + " GROUP BY contact_id "
                    + " ORDER BY block,type,section_type,match_type DESC, sort_name, msg_top DESC,_id DESC", new Object[]{
                    sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString,
                    sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString,
                    sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString,
                    sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString,
                    sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString,
                    sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString,
                    currentAccount,
                    sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString,
                    sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString,
                    sqlEscapeString, sqlEscapeString, sqlEscapeString,
                    currentAccount,
                    sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString, sqlEscapeString
            });
            // The query unions three constant header rows (types 200, 300 and 400, with
            // section_type 0) with data rows. These are one row per matching chat (type 201,
            // grouped by chat_id, with an unread count of its status 8 messages), matching friends
            // (type 301) and matching phonebook contacts (type 401, grouped by contact_id). After
            // the blocked flag, ordering by type and then section_type places each header directly
            // above its own rows. Within a section, rows sort by match_type descending, then by
            // sort_name. The database is initialised before getDatabase is used.
            ContactDatabase.init(ChatHistorySearchDialog.this.getActivity());
            // All values are already inlined by String.format, so no selection arguments are
            // passed. The returned cursor goes to onPostExecute or onCancelled, which hand it on
            // or close it.
            return ContactDatabase.getDatabase().rawQuery(format, null);
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            // A cancelled task's cursor never reaches the adapter, so it is closed here.
            if (cursor != null) {
                cursor.close();
            }
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // A task cancelled after its query finished must not replace the results of a newer
            // search, and nothing is shown once the activity is gone or finishing.
            if (!isCancelled()) {
                Activity activity = ChatHistorySearchDialog.this.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // swapCursor hands back the previous cursor without closing it, so it is
                    // closed here to release it.
                    Cursor oldCursor = ChatHistorySearchDialog.this.adapter.swapCursor(cursor);
                    if (oldCursor != null) {
                        oldCursor.close();
                    }
                    ChatHistorySearchDialog.this.updateEmptyView();
                }
            }
        }

        @Override
        protected String getTaskName() {
            return "ChatHistorySearchDialog#SearchTask";
        }
    }

    public ChatHistorySearchDialog(Activity activity) {
        super(activity);

        // The dialog registers itself for the adapter's secondary row clicks, list clicks, long
        // clicks and slide menu changes before the adapter is attached.
        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setSlideStateListener(this);
        setAdapter(adapter);
    }

    @Override
    protected void onSearchChanged(String newText) {
        // Empty text cancels any running search and clears the list by swapping in a null cursor,
        // closing the old one.
        if (TextUtils.isEmpty(newText)) {
            if (searchTask != null)
                searchTask.cancel(true);
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        } else {
            // Only the latest search is shown. For example, typing a and then ab quickly cancels
            // the a task, whose cursor is closed in onCancelled, and only the ab result reaches
            // the adapter.
            if (searchTask != null && !searchTask.isCancelled())
                searchTask.cancel(true);
            searchTask = new SearchTask();
            searchTask.execute(newText);
        }
    }

    @Override
    public void onItemClick2(View view, ChatRowData rowData) {
        // Chat id 20000 opens the friend request screen and reports a stat event. Any other chat
        // id is reduced to its low int, which is used as the uid of the contact to open.
        if (rowData.historyItem.chatId == 20000L) {
            Intent intent = new Intent(getActivity(), FriendRequestActivity.class);
            getActivity().startActivity(intent);
            StatReporter.reportEvent("ChatF_FriendReq", null);
            setCancelOnPause(true);
        } else {
            int uid = ChatUtils.getLowInt(rowData.historyItem.chatId);
            ContactNavigator.openContactByUid(getActivity(), uid);
            setCancelOnPause(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that the adapter does not return as a Cursor are ignored.
        Object o = adapter.getItem(position);
        if (!(o instanceof Cursor)) {
            return;
        }

        Cursor row = (Cursor) o;
        ChatRowData data = new ChatRowData(row, getActivity());

        // Only data rows act on a click: 201 opens the chat, 301 opens a contact by the value in
        // contactKind, and 401 opens the phonebook contact. Header rows (200, 300, 400) fall
        // through to default.
        switch (data.msgType) {
            case 201:
                openChat(data.historyItem);
                setCancelOnPause(true);
                break;
            case 301:
                ContactNavigator.openContactByUid(getActivity(), data.contactKind);
                setCancelOnPause(true);
                break;
            case 401:
                ContactNavigator.openPhoneContact(getActivity(), data.rowId, data.extra);
                setCancelOnPause(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only chat rows (view type 201) offer deletion, and the sheet is titled with the name
        // shown in the row. True is returned in every case, so the long press is consumed.
        int type = adapter.getItemViewType(position);
        switch (type) {
            case 201:
                // show actions
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                showDeleteDialog(position, tvName.getText().toString());
                break;
            default:
                break;
        }

        return true;
    }

    private void openChat(YYHistoryItem chatItem) {
        if (chatItem == null) {
            return;
        }

        // Chat id 20000 is routed to the friend request screen rather than a timeline. Other ids
        // open TimelineActivity with the id in extra_chat_id.
        if (chatItem.chatId == 20000L) {
            Intent intent = new Intent(getActivity(), FriendRequestActivity.class);
            getActivity().startActivity(intent);
            StatReporter.reportEvent("ChatF_FriendReq", null);
        } else {
            Intent intent = new Intent(getActivity(), TimelineActivity.class);
            intent.putExtra("extra_chat_id", chatItem.chatId);
            getActivity().startActivity(intent);
        }
    }

    private void showDeleteDialog(int position, String name) {
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.setTitle(name);
        dialog.addButton(R.string.delete);
        dialog.setCanceledOnTouchOutside(true);
        // The sheet has a single Delete button, and its listener deletes the row at this position
        // whatever index is chosen.
        dialog.setActionListener(new DeleteConfirmListener(this, position, dialog));
        dialog.show();
    }

    private void deleteItem(int position) {
        // The row must be read before the search is re-run, because the position refers to the
        // current cursor.
        Object o = adapter.getItem(position);
        if (!(o instanceof Cursor)) {
            return;
        }

        Cursor row = (Cursor) o;
        ChatRowData data = new ChatRowData(row, getActivity());
        clearChatData(data.historyItem);
        // The last search is repeated with the stored keyword so the deleted chat drops out of the
        // list. Any running search is cancelled first so its result cannot overwrite the refreshed
        // one.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new SearchTask();
        searchTask.execute(keyword);
    }

    private void clearChatData(YYHistoryItem chatItem) {
        // Messages for the chat are removed from three stores, all keyed by the same chat id.
        ChatMessageManager.deleteChatMessages(getActivity(), chatItem.chatId);
        MessageDbUtils.deleteMessagesByChatId(getActivity(), chatItem.chatId);
        ServerHistoryDao.deleteMessagesByChat(getActivity(), chatItem.chatId);
        // For chat id 20000 the friend requests are also marked read, ContactSyncManager's current
        // page is set to null and the friend request notification is cancelled.
        if (chatItem.chatId == 20000L) {
            FriendRequestUtils.markAllRead(getActivity().getApplicationContext());
            ContactSyncManager.setCurrentPage((String) null);
            NotificationHelper.cancelFriendRequestNotification(getActivity());
        }
    }

    @Override
    public void onSlideStateChanged(AdapterView<?> parent, View view, boolean opened, int position) {
        // Opening a row's slide menu deletes that row at once, without the confirmation sheet that
        // the long press uses, and then closes the menu.
        if (opened) {
            deleteItem(position);
            adapter.closeSlideMenu();
        }
    }
}
