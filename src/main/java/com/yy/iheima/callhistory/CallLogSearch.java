/*
 * Searches call history, app friends and phonebook entries for the typed text and shows the
 * matches in one sectioned list, then acts on taps, long presses and swipe-deletes. Text changes
 * arrive in onSearchChanged, which either clears the list or posts a delayed runnable on the main
 * handler. bindViews starts a SearchTask, whose background query returns a cursor that showCursor
 * swaps into the shared cursorAdapter. Item handlers read rows back from that adapter by position,
 * then open contacts, show per-row action sheets, place calls through CallLogHelper2, mark missed
 * calls read, or delete history and run the search again.
 */
package com.yy.iheima.callhistory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.WrapperListAdapter;

import com.yy.iheima.calllog.CallLogActivity;
import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.calllog.CallLogSummary;
import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.filter.FilterCallHistoryCursorAdapter;
import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.ApkInstaller;
import com.yy.iheima.util.CallUtils.DialogHolder;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.iheima.widget.listview.SlideMenuLazyCursorAdapter;

import com.yy.sdk.service.NotificationHelper;
import com.yy.iheima.stat.StatReporter;

import sg.bigo.R;

class CallLogSearch extends BaseSearchDialog implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    FilterCallHistoryCursorAdapter.ItemClickListener,SlideMenuLazyCursorAdapter.SlideMenuListener {
    /**
     * Delay in milliseconds between the last text change and the search; each new change restarts
     * the wait.
     */
    private static final int SEARCH_DELAY_MS = 300;

    /**
     * Passed to every CallLogHelper2.create call; it is never assigned here, so it keeps whatever
     * value the base class or other code gives it.
     */
    private DialogHolder dialogHolder;
    private FilterCallHistoryCursorAdapter cursorAdapter;
    /**
     * Only the most recent task is kept here; bindViews cancels it before starting a replacement
     * so an older result cannot overwrite a newer one.
     */
    private SearchTask searchTask;

    /**
     * Posted and removed on mainHandler by onSearchChanged, so at most one delayed search is
     * pending at a time.
     */
    private Runnable searchRunnable;
    private Handler mainHandler;
    /**
     * filterText is the latest text given to onSearchChanged and is what bindViews searches for.
     * queryText is written by the background task and keeps its previous value when the task gets
     * no parameter.
     */
    private String filterText,queryText;
    /**
     * Holds the dialog from the last placeCall; it stays null when createCallByContact returns
     * null.
     */
    ContactDetailDialog	callItem;

    /**
     * Builds the adapter with no cursor, so the list starts empty until the first search finishes,
     * and registers this object as its click, long-click, item-click and slide-menu listener
     * before attaching it.
     */
    public CallLogSearch(Activity ctx) {
        super(ctx);
        mainHandler = new Handler(Looper.getMainLooper());
        searchRunnable = new DelayedBindTask(this);
        cursorAdapter = new FilterCallHistoryCursorAdapter(getActivity(), null, true);
        cursorAdapter.setItemClickListener(this);
        cursorAdapter.setOnItemClickListener(this);
        cursorAdapter.setOnItemLongClickListener(this);
        cursorAdapter.setSlideMenuListener(this);
        setAdapter(cursorAdapter);
    }

    /**
     * Runs on each change of the search text. An empty filter drops any pending or running search,
     * detaches the current cursor and closes it. Any other text removes the pending runnable and
     * reposts it 300 ms later, so typing "a", "ab", "abc" quickly leads to one search for "abc".
     */
    @Override
    protected void onSearchChanged(String filter) {
        this.filterText = filter;
       if(TextUtils.isEmpty(filter)){
           mainHandler.removeCallbacks(searchRunnable);
           if (searchTask != null) {
               searchTask.cancel(true);
           }
            Cursor oldCursor = cursorAdapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }else{
            mainHandler.removeCallbacks(searchRunnable);
            mainHandler.postDelayed(searchRunnable, SEARCH_DELAY_MS);
        }

    }

    /**
     * Cancelling with interruption makes AsyncTask call onCancelled instead of onPostExecute, and
     * onCancelled closes whatever cursor the superseded task produced. The new task searches
     * filterText as it stands when this runs.
     */
    final void bindViews() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        searchTask = new SearchTask();
        searchTask.execute(filterText);
    }

    /**
     * A non-zero contactId opens the in-app contact. Otherwise a non-zero id opens the phone
     * contact with item.detail. With both zero nothing opens, but cancel-on-pause is still set.
     */
    @Override
    public void onItemClick2(View v, FilterCallHistoryCursorAdapter.CallHistoryItem item) {
        int uid = item.contactId;
        if (uid != 0) {
            ContactNavigator.openContact(v.getContext(), uid, 0L);
        } else {
            long rawContactId = item.id;
            if (rawContactId != 0) {
                ContactNavigator.openPhoneContact(v.getContext(), rawContactId, item.detail);
            }
        }
        setCancelOnPause(true);
    }

    /**
     * CursorAdapter.getItem returns the adapter's cursor moved to that position, so the item is
     * read from the current row. The type values match the query: 101 rows come from the calls
     * table, 301 from friends in contacts_info, 401 from sub_phonebook. The section header rows
     * (100, 300, 400) fall to default and do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = cursorAdapter.getItem(position);
        if (!(object instanceof Cursor)) {
            return;
        }
        Cursor cursor = (Cursor) object;
        if (cursor.isAfterLast() || cursor.isBeforeFirst()) {
            return;
        }
        // Reads the row under the cursor, so this must happen before any other code moves the
        // cursor.
        FilterCallHistoryCursorAdapter.CallHistoryItem item = new FilterCallHistoryCursorAdapter.CallHistoryItem(cursor, getActivity());
        switch (item.callType) {
            // A call row places a call. Spaces and dashes are stripped from the number first, for
            // example "+1 555-0100" becomes "+15550100".
            case 101: {
                CallLogSummary summary = new CallLogSummary();
                summary.record = item.record;
                summary.date = item.timestamp;
                summary.phone = item.phone;
                if (summary.phone != null) {
                    summary.phone = summary.phone.replace(" ", "").replace("-", "");
                }
                summary.unreadCount = item.count;
                placeCall(summary);
                return;
            }
            case 301: {
                ContactNavigator.openContact(getActivity(), item.contactId, item.id);
                setCancelOnPause(true);
                return;
            }
            case 401: {
                ContactNavigator.openContact(getActivity(), item.contactId, item.id);
                setCancelOnPause(true);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Only call rows (type 101) open a menu, and their phone is passed on as stored, without
     * stripping. True is returned for every row that has a valid cursor position, so the long
     * press is consumed even when no menu appears.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = cursorAdapter.getItem(position);
        if (!(object instanceof Cursor)) {
            return false;
        }
        Cursor cursor = (Cursor) object;
        if (cursor.isAfterLast() || cursor.isBeforeFirst()) {
            return false;
        }
        FilterCallHistoryCursorAdapter.CallHistoryItem item = new FilterCallHistoryCursorAdapter.CallHistoryItem(cursor, getActivity());
        switch (item.callType) {
            case 101:
                final CallLogSummary pendingCallLog = new CallLogSummary();
                pendingCallLog.record = item.record;
                pendingCallLog.date = item.timestamp;
                pendingCallLog.phone = item.phone;
                pendingCallLog.unreadCount = item.count;
                showCallMenu(pendingCallLog, position);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The ListView may wrap the adapter, for example when it has header views, so the wrapped
     * adapter is unwrapped before it is compared with cursorAdapter. A delete is acted on only
     * when the slide menu reports result as true. The row is deleted, the cursor is refreshed and
     * a removal event is reported.
     */
    @Override
    public void onSlideMenuDelete(AdapterView<?> parent, View child, boolean result, int position) {
        if (parent != null) {
            Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }
            if (adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter == cursorAdapter && result) {
                deleteCallRecord(position);
                //should refresh
                cursorAdapter.refreshCursor();
                StatReporter.reportEvent("CallLogF_Remove", null);
            }
        }
    }

    /**
     * Chooses the action sheet from the record. A uid of 0 means the caller has no app account and
     * gets the stranger menu. A uid that is a friend gets the contact menu. A uid that is not a
     * friend gets the unknown menu when both phone fields are empty, and the friend menu (with
     * "add friend") otherwise. phoneFriend only decides whether "add contact" is offered.
     */
    private void showCallMenu(CallLogSummary summary, int position) {
        if (summary == null) {
            return;
        }
        CallLogRecord call = (CallLogRecord)summary.record;
        boolean uidFriend = ContactManager.getInstance().isFriend(call.uid);
        boolean phoneFriend = ContactManager.getInstance().isFriend(call.phone);
        if (call.uid != 0) {
            if (uidFriend) {
                showContactMenu(summary, position, phoneFriend);
            } else {
                if (TextUtils.isEmpty(call.cbFormatPhone) && TextUtils.isEmpty(call.phone)) {
                    showUnknownMenu(summary, position);
                } else {
                    showFriendMenu(summary, position, phoneFriend);
                }
            }
        } else {
            //non-app contact
            showStrangerMenu(summary, position, phoneFriend);
        }
    }

    /**
     * The one-element displayName array is handed to both the name callback and the menu listener,
     * so both refer to the same slot as the value filled in by getDisplayName. The title falls
     * back to the raw phone when no name is known. Items appear in the order added, and leaving
     * out "add contact" shifts the items below it up.
     */
    private void showContactMenu(CallLogSummary summary, int position, boolean phoneFriend) {
        if (summary == null) {
            return;
        }
        CallLogRecord call = (CallLogRecord)summary.record;
        if (call == null) {
            return;
        }
        Activity ctx = getActivity();
        if (ctx == null) {
            return;
        }

        final String[] displayName = new String[1];
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx);
        displayName[0] = NameAndAvatarUtils.getInstance().getDisplayName(ctx, call, new SelectedNumberCallback(this, displayName, dialog));
        dialog.setListener(new CallLogFullMenuListener(this, summary, phoneFriend, call, ctx, displayName, position));
        if (TextUtils.isEmpty(displayName[0])) {
            dialog.setTitle(call.phone);
        } else {
            dialog.setTitle(displayName[0]);
        }
        dialog.addItem(R.string.menu_call_history);
        if (!phoneFriend) {
            dialog.addItem(R.string.menu_add_contact);
        }
        dialog.addItem(R.string.menu_copy_phone_number);
        dialog.addItem(R.string.menu_contact_delete);
        dialog.show();
    }

    /**
     * Offers only call history and delete, since the record has no number to copy or add. The
     * title comes from the name lookup, or from the phone when that name is empty.
     */
    private void showUnknownMenu(CallLogSummary summary, final int position) {
        if (summary == null) {
            return;
        }
        CallLogRecord call = (CallLogRecord)summary.record;
        if (call == null) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        String displayName = NameAndAvatarUtils.getInstance().getDisplayName(getActivity(), call, new DialogSelectionCallback(this, dialog));
        dialog.setListener(new CallLogMenuListener(this, summary, position));
        if (TextUtils.isEmpty(displayName)) {
            dialog.setTitle(call.phone);
        } else {
            dialog.setTitle(displayName);
        }
        dialog.addItem(R.string.menu_call_history);
        dialog.addItem(R.string.menu_contact_delete);
        dialog.show();
    }

    /**
     * Like the contact menu, but for an app user who is not a friend, so "add friend" is always
     * listed second. The shared displayName slot is passed to both the callback and the listener.
     */
    private void showFriendMenu(CallLogSummary summary, int position, boolean phoneFriend) {
        if (summary == null) {
            return;
        }
        CallLogRecord call = (CallLogRecord)summary.record;
        if (call == null) {
            return;
        }
        Activity ctx = getActivity();
        if (ctx == null) {
            return;
        }

        final ActionSheetDialog dialog = new ActionSheetDialog(ctx);
        final String[] displayName = new String[1];
        displayName[0] = NameAndAvatarUtils.getInstance().getDisplayName(getActivity(), call, new ContactNameCallback(this, displayName, dialog));
        dialog.setListener(new ContactCallLogActionListener(this, summary, ctx, call, phoneFriend, displayName, position));
        if (TextUtils.isEmpty(displayName[0])) {
            dialog.setTitle(call.phone);
        } else {
            dialog.setTitle(displayName[0]);
        }
        dialog.addItem(R.string.menu_call_history);
        dialog.addItem(R.string.menu_add_friend);
        if (!phoneFriend) {
            dialog.addItem(R.string.menu_add_contact);
        }
        dialog.addItem(R.string.menu_copy_phone_number);
        dialog.addItem(R.string.menu_contact_delete);
        dialog.show();
    }

    /**
     * For callers without an app account. The display name is read once and passed by value,
     * unlike the contact and friend menus, which share an array slot.
     */
    private void showStrangerMenu(CallLogSummary summary, int position, boolean phoneFriend) {
        if (summary == null) {
            return;
        }
        CallLogRecord call = (CallLogRecord)summary.record;
        if (call == null) {
            return;
        }
        Activity ctx = getActivity();
        if (ctx == null) {
            return;
        }

        final ActionSheetDialog dialog = new ActionSheetDialog(ctx);
        String displayName = NameAndAvatarUtils.getInstance().getDisplayName(ctx, call, new NumberNameCallback(this, dialog));
        dialog.setListener(new NumberCallLogActionListener(this, summary, phoneFriend, ctx, call, displayName, position));
        if (TextUtils.isEmpty(displayName)) {
            dialog.setTitle(call.phone);
        } else {
            dialog.setTitle(displayName);
        }
        dialog.addItem(R.string.menu_call_history);
        if (!phoneFriend) {
            dialog.addItem(R.string.menu_add_contact);
        }
        dialog.addItem(R.string.menu_copy_phone_number);
        dialog.addItem(R.string.menu_contact_delete);
        dialog.show();
    }

    /**
     * Opens the per-conversation call log, keyed by chat id and phone. It assumes summary.record
     * is a non-null CallLogRecord and that an activity is attached.
     */
    void openCallLog(CallLogSummary summary) {
        CallLogRecord call = (CallLogRecord)summary.record;
        Intent intent = new Intent(getActivity(), CallLogActivity.class);
        intent.putExtra("extra_chat_id", call.chatId);
        intent.putExtra("extra_phone", call.phone);
        getActivity().startActivity(intent);
        setCancelOnPause(true);
    }

    /**
     * Deletes all history for the row's chat id and formatted phone, then starts a fresh search.
     * That search uses the text currently in the search box rather than filterText, so it matches
     * what the user sees.
     */
    void deleteCallRecord(int position) {
        Object object = cursorAdapter.getItem(position);
        if (!(object instanceof Cursor)) {
            return;
        }
        Cursor cursor = (Cursor) object;
        FilterCallHistoryCursorAdapter.CallHistoryItem item = new FilterCallHistoryCursorAdapter.CallHistoryItem(cursor, getActivity());
        CallLogRecord logRecord = item.record;
        CallLogHelper.deleteCallLogs(getActivity(), logRecord.chatId, logRecord.cbFormatPhone);
        searchTask = new SearchTask();
        searchTask.execute(getSearchEditText().getText().toString());
    }

    /**
     * Copies "name:phone" when a distinct name exists, and just the phone otherwise. For example,
     * name "Ann" and phone "123" copy "Ann:123", while an empty name or a name equal to "123"
     * copies "123".
     */
    void copyNumber(String name, String phone) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(name) && !name.equals(phone)) {
            text.append(name).append(":");
        }
        text.append(phone);
        ApkInstaller.copyToClipboard(getActivity(), text.toString());
    }

    /**
     * The number to dial is picked in order: the summary's stripped phone, then the record's
     * phone, then its cbFormatPhone. A friend with a uid is called by contact, and everyone else
     * by number. The call's unread entries are marked read afterwards even if no dialog was
     * created.
     */
    private void placeCall(CallLogSummary summary) {
        if (summary == null) {
            return;
        }

        CallLogRecord call = (CallLogRecord)summary.record;
        boolean uidFriend = ContactManager.getInstance().isFriend(call.uid);
        String name = NameAndAvatarUtils.getInstance().getDisplayName(getActivity(), call, new TitleUpdateCallback(this));
        String displayNumber;
        if (TextUtils.isEmpty(summary.phone)) {
            displayNumber = TextUtils.isEmpty(call.phone) ? call.cbFormatPhone : call.phone;
        } else {
            displayNumber = summary.phone;
        }
        //create call by uid for friends
        if (call.uid != 0 && uidFriend) {
            callItem = createCallByContact(call.uid, call.chatId, name, summary.unreadCount, call.date, callListener);
        } else {
            //otherwise create call by number
            callItem = createCallByNumber(call.uid, name, displayNumber, call.date, summary.unreadCount, callListener);
        }

        recordCall(summary);
    }

    /**
     * Returns null when no contact info exists for the uid, or when the chat id is a group chat,
     * which is only logged. The title prefers the given display name over the stored name, and the
     * head URL and gender come from the stored contact info.
     */
    private ContactDetailDialog createCallByContact(int uid, long chatId, String displayName, int missCount, long lastCallTime, CallLogHelper2.CallLogListener callListener) {
        ContactInfoStruct users = ContactInfoUtils.getContactInfo(getActivity(), uid);
        if (null == users)
            return null;

        String title;
        if (!TextUtils.isEmpty(displayName)) {
            title = displayName;
        } else {
            title = users.name;
        }
        String headUrl = users.headIconUrl;
        ContactDetailDialog call;
        if (ChatUtils.isGroupChatId(chatId)) {
            BigoLog.warn("", "group call is not handled yet");
            call = null;
        } else {
            call = CallLogHelper2.create(getActivity(), dialogHolder, users.uid, users.phone, title, headUrl, users.gender, 0L, true, null, callListener);
        }
        return call;
    }

    /**
     * A missing uid is looked up from the number, so a caller who has an account still gets its
     * avatar and gender. When no contact info is found, empty strings are passed for the head URL
     * and gender. isStranger reflects only whether the number is a friend's.
     */
    private ContactDetailDialog createCallByNumber(int uid, String displayName, String number, long lastCallTime, int missCount, CallLogHelper2.CallLogListener callListener) {
        if (uid == 0) {
            uid = ContactManager.getInstance().getUidByPhone(number);
        }
        ContactInfoStruct users = ContactInfoUtils.getContactInfo(getActivity(), uid);
        ContactDetailDialog result;
        boolean isStranger = !ContactManager.getInstance().isFriend(number);
        if (users != null) {
            result = CallLogHelper2.create(getActivity(), dialogHolder, uid, number, displayName, users.headIconUrl, users.gender, isStranger, 0L, true, callListener);
        } else {
            result = CallLogHelper2.create(getActivity(), dialogHolder, uid, number, displayName, "", "", isStranger, 0L, true, callListener);
        }
        return result;
    }

    /**
     * Does nothing unless the call has unread entries. App callers with a phone are marked read by
     * uid or formatted phone, app callers without one by chat id, and callers without an account
     * by formatted phone. The missed-call notification is then cancelled.
     */
    void recordCall(CallLogSummary summary) {
        Activity ctx = getActivity();
        if (ctx == null || summary == null) {
            return;
        }
        CallLogRecord call = (CallLogRecord)summary.record;
        if (summary.unreadCount > 0) {
            if (call.uid != 0) {
                if (!TextUtils.isEmpty(call.phone)) {
                    CallLogHelper.markReadByUidOrPhone(ctx, call.uid, call.cbFormatPhone);
                } else {
                    CallLogHelper.markChatRead(ctx, call.chatId);
                }
            } else {
                CallLogHelper.markReadByFormatPhone(ctx, call.cbFormatPhone);
            }
            NotificationHelper.cancelNotification(getActivity(), NotificationHelper.NOTIFY_ID_NEW_MISSCALL);
        }
    }

    /**
     * As a field initializer, this runs before the constructor body, so callListener is ready
     * before any menu or call can use it.
     */
    CallLogHelper2.CallLogListener callListener = new SearchCallLogListener(this);

    /**
     * Runs the search query off the main thread and hands the cursor to the adapter on the main
     * thread. A cancelled task closes its cursor instead, so every cursor either reaches the
     * adapter or is closed.
     */
    private class SearchTask extends AsyncTask<String, Void, Cursor> {
        /**
         * Runs on a background thread. The returned cursor goes to onPostExecute, or to
         * onCancelled if cancel was called first.
         */
        @Override
        protected Cursor doInBackground(String... params) {
            return queryCursor(params);
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            closeCursor(cursor);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            showCursor(cursor);
        }

        /**
         * Builds one SQL statement that unions fixed section header rows with matching call,
         * friend and phonebook rows. The column layout is shared, so every row reads through the
         * same CallHistoryItem.
         */
        @SuppressLint("DefaultLocale")
        protected Cursor queryCursor(String... params) {
            if (params != null && params.length > 0) {
                queryText = params[0];
            }
            // When no own number is known, a quoted literal is used so the two comparisons against
            // the own number stay valid SQL.
            String myNumber = ContactManager.getInstance().getQuotedMyPhone();
            if (myNumber == null) {
                myNumber = "''";
            }
            // sqlEscapeString wraps the text in single quotes and doubles any inner quote, so "ab"
            // becomes '%ab%', a substring LIKE pattern.
            String query = DatabaseUtils.sqlEscapeString("%" + queryText + "%");
            // The first three selects are unconditional header rows of type 100, 400 and 300. Next
            // come call rows (type 101) matched through friend data, then call rows matched
            // through the phonebook for numbers absent from contacts_info (latest call per number
            // only), then friends (301) excluding the own number, then phonebook contacts (401)
            // grouped per contact. Sorting by type puts each header just before its own rows.
            // Within a section, a lower match_type sorts first, and call rows are then newest
            // first.
            String sort = " SELECT null as _id,NULL as contact_id,null as uid,null as name,  null as phone,null as pingyin,0 as blocked, null as remark,null as remark_pinyin1,null as head_icon_url,null as gender, 'Calls' AS section_name, 100 AS type,null AS company,null AS lookup_key, null AS phones,  null as calltype, null as direction, null as date,null as duration, null as isread, null as endreason,  null as chatid, null as seq, null as network, null as traffic_stat, null as cb_bill_id,     null as cb_format_phone,   NULL as phone_type, NULL as phone_type_label, -1 as match_type,0 as sectiontype, null as sort_name, null as phone_count, null as unformat_phone, null as calls_phone " +
                " UNION  SELECT null as _id,NULL as contact_id,null as uid,null as name,  null as phone,null as pingyin,0 as blocked, null as remark,null as remark_pinyin1,null as head_icon_url,null as gender, 'Phone Contacts' AS section_name, 400 AS type,null AS company,null AS lookup_key, null AS phones,  null as calltype, null as direction, null as date,null as duration, null as isread, null as endreason,  null as chatid, null as seq, null as network, null as traffic_stat, null as cb_bill_id,     null as cb_format_phone,   NULL as phone_type, NULL as phone_type_label, -1 as match_type,0 as sectiontype, null as sort_name, null as phone_count, null as unformat_phone, null as calls_phone  " +
                " UNION  SELECT null as _id,NULL as contact_id,null as uid,null as name,  null as phone,null as pingyin,0 as blocked, null as remark,null as remark_pinyin1,null as head_icon_url,null as gender, 'Friends' AS section_name, 300 AS type,null AS company,null AS lookup_key, null AS phones,  null as calltype, null as direction, null as date,null as duration, null as isread, null as endreason,  null as chatid, null as seq, null as network, null as traffic_stat, null as cb_bill_id,   null as cb_format_phone,   NULL as phone_type, NULL as phone_type_label, -1 as match_type,0 as sectiontype, null as sort_name, null as phone_count, null as unformat_phone, null as calls_phone " +

                " UNION  SELECT t1._id,NULL as contact_id,t2.uid as uid, (CASE WHEN (t5.name IS NULL OR t5.name = '') THEN t2.name ELSE t5.name END) as name, null as phone,null as pingyin,0 as blocked, t2.remark as remark,null as remark_pinyin1,t2.head_icon_url as head_icon_url,t2.gender as gender, NULL AS section_name, 101 AS type,null AS company,null AS lookup_key, null AS phones,  t1.type as calltype, t1.direction as direction, t1.date as date, t1.duration as duration, t1.is_read as isread, t1.end_reason as endreason,  t1.chat_id as chatid, t1.seq as seq, t1.network as network, t1.traffic_stat as traffic_stat, t1.cb_bill_id as cb_bill_id,   (case when t1.cb_format_phone is null then t2.phone else t1.cb_format_phone end) as cb_format_phone,   NULL as phone_type, NULL as phone_type_label, (case " +
                " when remark like %s then 0 " +
                " when t2.name like %s then 1 " +
                " when remark_pinyin1 like %s then 2 " +
                " when t2.pinyin1 like %s then 3 " +
                " when remark_pinyin2 like %s then 4 " +
                " when t2.pinyin2 like %s then 5 " +
                " when (t2.phone like %s and t2.show_phone = 1) then 6 " +
                " when t2.company like %s then 7 " +
                " when (t1.cb_format_phone like %s and t2.phone isnull) then 8 end) as match_type,1 as sectiontype,  null as sort_name, t6.phone_count, t5.phone as unformat_phone, t1.phone as calls_phone  FROM calls as t1 LEFT JOIN contacts_info as t2 ON t1.uid = t2.uid OR t1.cb_format_phone = t2.phone  " +
                " LEFT JOIN sub_phonebook as t5 ON cb_format_phone = t5.format_phone" +
                " LEFT JOIN (SELECT tc1.format_phone, phone_count FROM sub_phonebook AS tc1 " +
                " LEFT JOIN (SELECT contact_id, count(phone) AS phone_count FROM sub_phonebook GROUP BY contact_id) AS tc2 ON tc1.contact_id = tc2.contact_id) AS t6" +
                " ON t1.cb_format_phone = t6.format_phone " +
                " WHERE (t1.chat_id !=0 or t1.cb_format_phone IS NOT NULL) and (remark like %s " +
                " or t2.name like %s " +
                " or remark_pinyin1 like %s " +
                " or t2.pinyin1 like %s " +
                " or remark_pinyin2 like %s " +
                " or t2.pinyin2 like %s " +
                " or (t2.phone like %s and t2.show_phone = 1) " +
                " or t2.company like %s " +
                " or (t1.cb_format_phone like %s and t2.phone isnull) ) GROUP BY cb_format_phone, (case when t1.cb_format_phone isnull then t1._id end) " +

                " UNION  SELECT t1._id as _id, t4.contact_id as contact_id,t1.uid as uid,t4.name as name, null as phone,null as pingyin,0 as blocked, NULL as remark,null as remark_pinyin1,NULL as head_icon_url,null as gender,  NULL AS section_name, 101 AS type,   null AS company,t4.lookup_key AS lookup_key, null AS phones,   t1.type as calltype, t1.direction as direction, t1.date as date, t1.duration as duration, t1.is_read as isread, t1.end_reason as endreason,   t1.chat_id as chatid, t1.seq as seq, t1.network as network, t1.traffic_stat as traffic_stat, t1.cb_bill_id as cb_bill_id,    t1.cb_format_phone as cb_format_phone,   t4.phone_type as phone_type, t4.phone_type_label as phone_type_label," +
                "   (case  " +
                " when t4.name like %s then 1 " +
                " when t4.pinyin1 like %s then 3 " +
                " when t4.pinyin2 like %s then 5 " +
                " when t4.phone like %s then 6 " +
                " when t4.company like %s then 7  end) as match_type,1 as sectiontype,  null as sort_name, t6.phone_count, t6.phone as unformat_phone, t1.phone as calls_phone  FROM calls as t1 LEFT JOIN sub_phonebook as t4  ON t4.format_phone = t1.cb_format_phone " +
                " LEFT JOIN (SELECT tc1.format_phone, phone_count, phone FROM sub_phonebook AS tc1 " +
                " LEFT JOIN (SELECT contact_id, count(phone) AS phone_count FROM sub_phonebook GROUP BY contact_id) AS tc2 ON tc1.contact_id = tc2.contact_id) AS t6" +
                " ON t1.cb_format_phone = t6.format_phone " +
                " WHERE (t1.type = 4 OR t1.type = 3 OR (t1.type = 2 AND t1.uid = 0 )) " +
                " AND t1.cb_format_phone not in (SELECT phone from contacts_info) " +
                " AND t1.date = (SELECT MAX(date) from calls t6 WHERE t1.cb_format_phone = t6.cb_format_phone) " +
                " AND t4.linked_raw_contact_id = t4.raw_contact_id " +
                " and ( " +
                " t4.name like %s " +
                " or t4.pinyin1 like %s " +
                " or t4.pinyin2 like %s " +
                " or t4.phone like %s " +
                " or t4.company like %s) " +
                " GROUP BY t1.cb_format_phone " +


                " UNION  select t1._id as _id,null as contact_id, t1.uid as uid, t1.name as name, t1.phone as phone, t1.pinyin1 as pinyin, 0 as blocked, " +
                " t1.remark, t1.remark_pinyin1, t1.head_icon_url, t1.gender,   NULL AS section_name, 301 AS type,   null AS company,null AS lookup_key, null AS phones,  null as calltype, null as direction, null as date, null as duration, null as isread, null as endreason,   null as chatid, null as seq,null as network, null as traffic_stat, null as cb_bill_id,    null as cb_format_phone,   null as phone_type,null as phone_type_label,   (case " +
                " when remark like %s then 0 " +
                " when t1.name like %s then 1 " +
                " when t1.remark_pinyin1 like %s then 2 " +
                " when t1.pinyin1 like %s then 3 " +
                " when t1.remark_pinyin2 like %s then 4 " +
                " when t1.pinyin2 like %s then 5 " +
                " when (t1.phone like %s and t1.show_phone =1) then 6 " +
                " when t1.company like %s then 7 end) as match_type ,1 as sectiontype, " +
                " (CASE WHEN (t1.sort_pinyin_remark IS NULL OR t1.sort_pinyin_remark = '') THEN t1.sort_pinyin_name ELSE t1.sort_pinyin_remark END) AS sort_name,   null as phone_count, t2.phone as unformat_phone, null as calls_phone  from contacts_info as t1 LEFT JOIN sub_phonebook as t2 ON t1.phone = t2.format_phone where t1.friend=1 AND  t1.phone not null and t1.phone <> '0' and t1.phone <> %s " +
                " and (t1.remark like %s " +
                " or t1.name like %s " +
                " or t1.remark_pinyin1 like %s " +
                " or t1.pinyin1 like %s " +
                " or t1.remark_pinyin2 like %s " +
                " or t1.pinyin2 like %s " +
                " or (t1.phone like %s and t1.show_phone = 1) " +
                " or t1.company like %s ) " +

                " UNION  SELECT t1._id AS _id, t1.contact_id AS contact_id, group_concat(case when t2.uid is not null then t2.uid else 0 end) AS uid,  t1.name AS name,t1.phone as phone,t1.pinyin1 AS pinyin,(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block,  null as remark,null as remark_pinyin1, group_concat( case when t2.head_icon_url is null then '#' else t2.head_icon_url end ) as head_icon_url,  group_concat( case when t2.gender is null then '#' else t2.gender end ) as gender,  NULL AS section_name, 401 AS type,   t1.company AS company, t1.lookup_key AS lookup_key, group_concat(t1.format_phone) AS phones,  null as calltype, null as direction, null as date, null as duration, null as isread, null as endreason,   null as chatid, null as seq,null as network, null as traffic_stat, null as cb_bill_id,    null as cb_format_phone,   null as phone_type,null as phone_type_label,   (case " +
                " when t1.name like %s then 0 " +
                " when t1.pinyin1 like %s then 1 " +
                " when t1.pinyin2 like %s then 2 " +
                " when t1.phone like %s then 3 " +
                " when t1.company like %s then 4 " +
                " end) as match_type ,1 as sectiontype, " +
                " t1.sort_pinyin_name AS sort_name,  null as phone_count, t1.phone as unformat_phone, null as calls_phone  FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone WHERE format_phone <> %s " +
                " AND (t1.name LIKE %s OR t1.pinyin1 LIKE %s  OR t1.pinyin2 like %s OR t1.phone like %s OR t1.company like %s) " +
                " AND t1.linked_raw_contact_id = t1.raw_contact_id  GROUP BY contact_id  ORDER BY block,type,sectiontype,match_type,date DESC,pinyin ";


            // the own number fills the two "<> %s" slots, the search pattern all others
            sort = String.format(sort, query, query, query, query, query, query, query, query, query, query,
                query, query, query, query, query, query, query, query, query, query,
                query, query, query, query, query, query, query, query, query, query,
                query, query, query, query, query, query, myNumber, query, query, query,
                query, query, query, query, query, query, query, query, query, query,
                myNumber, query, query, query, query, query);
            // Makes sure the database is open before the raw query. In the formatted string, the
            // own number fills the 37th and 51st of its 56 %s slots.
            ContactDatabase.init(getActivity());
            return ContactDatabase.getDatabase().rawQuery(sort, null);
        }

        /**
         * Called through onCancelled, where the cursor may be null if the query produced none.
         */
        protected void closeCursor(Cursor cursor) {
            if (null != cursor) {
                cursor.close();
            }
        }

        /**
         * A cancelled task shows nothing. If the activity is gone, finishing or inactive, the new
         * cursor is closed rather than attached. Otherwise the old cursor returned by swapCursor
         * is closed, unless it is the same object, and the empty view is updated for the new
         * result.
         */
        protected void showCursor(Cursor cursor) {
            if (isCancelled()) {
                return;
            }
            Activity ctx = getActivity();
            if (ctx == null || ctx.isFinishing() || !isActive()) {
                if (cursor == null) {
                    return;
                }
                cursor.close();
                return;
            }
            Cursor oldCursor = cursorAdapter.swapCursor(cursor);
            if (oldCursor != null && oldCursor != cursor) {
                oldCursor.close();
            }
            updateEmptyView();
        }
    }
}
