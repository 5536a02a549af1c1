/*
 * Lists the user's friends with an alphabet side bar, a search box that switches to a combined
 * friend and phone-book search, and an add-friend button in the top bar. Views are built in
 * onCreate; the list is filled in onReadyAfterLogin or, while contacts are still loading, later by
 * onContactChanged. Search text reaches onSearchTextChanged, which keeps at most one live
 * FilterTask, runs its SQL off the main thread and hands the cursor to the filter adapter while
 * the main list is hidden. Listeners added to ContactManager, ContactSyncManager and the contact
 * content URI in onCreate are removed in onDestroy, and the network listener is paired across
 * onResume and onPause.
 */
package com.yy.iheima.contact;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.sdk.util.NetworkReceiver;
import com.yy.iheima.contact.filter.FilterContactAndFriendAdapter;
import com.yy.iheima.contact.filter.FilterSqlHelper;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.AsyncTask;

import java.util.List;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;

public class YFriendsActivity extends BaseShareActivity implements AdapterView.OnItemClickListener, NetworkReceiver.NetworkListener,
        YYContactListView.SearchTextListener, FilterContactAndFriendAdapter.FilterListener,
        ContactManager.ContactChangeListener, ContactSyncManager.FriendChangeListener {

    ContactListAdapter friendAdapter;

    private MutilWidgetRightTopbar topBar;
    private YYContactListView contactListView;
    private ProgressBar loadingBar;
    private TextView badgeView;
    TextView floatText;
    private YYContactListView filterListView;
    private FilterContactAndFriendAdapter filterAdapter;

    /**
     * Latest search task, kept so a newer query or an emptied search box can cancel it.
     */
    private FilterTask filterTask;

    private static final String TAG = "YFriendActivity";

    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    private ContentObserver contactObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y_friends);
        ContactManager.getInstance().addListener((ContactManager.ContactChangeListener) this);
        ContactSyncManager.getInstance().addListener((ContactSyncManager.FriendChangeListener) this);
        getProgressDialog();
        contactObserver = new ContactObserver();
        // false: only changes to this exact URI are reported, not changes to URIs below it.
        getContentResolver().registerContentObserver(ContactProvider.ContactUris.CONTENT_URI, false, contactObserver);
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // While contacts are still loading, only the spinner is shown; onContactChanged hides it and
        // fills the list.
        if (!ContactManager.getInstance().isLoading()) {
            refreshFriendList();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }

        if (!ContactSyncManager.getInstance().isReady()) {
        }

        if (topBar != null) {
            topBar.setActive(true);
            topBar.refresh();
        }
        // Runs on each onReadyAfterLogin, so the invite entry of the main adapter is enabled again
        // whenever the activity becomes ready.
        openRadar();
    }

    /**
     * Builds the top-bar add-friend button; it is inflated without a parent, so the top bar
     * supplies its layout params when it adds it.
     */
    private View onHandoffRequested() {
        ImageButton btn = (ImageButton) View.inflate(this, R.layout.topbar_right_add_phone_widget, null);
        btn.setImageResource(R.drawable.ic_add_yyfriends);
        btn.setOnClickListener(new AddFriendClickListener(this));
        return btn;
    }

    private void getProgressDialog() {
        topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        loadingBar = (ProgressBar) findViewById(R.id.pg_load_contact);
        floatText = (TextView) findViewById(R.id.tv_float);

        topBar.setTitle(R.string.radio_friend);
        topBar.addRightView(onHandoffRequested(), true);

        filterAdapter = new FilterContactAndFriendAdapter(this);
        // The filter list hosts the only visible search box, since the main list hides its own, so
        // all typing goes through filterListView and reaches onSearchTextChanged.
        filterListView = (YYContactListView) findViewById(R.id.filter_list);
        filterListView.setSearchListener(this);
        filterListView.setSideBarVisible(false);
        filterListView.setSearchBarVisible(true);
        filterListView.setFilterAdapter(filterAdapter);

        contactListView = (YYContactListView) findViewById(R.id.main_contact_fragment_yycontactview);
        contactListView.setSearchBarVisible(false);
        // The footer is added before setAdapter; on older Android versions a ListView footer could
        // only be added before its adapter was set.
        contactListView.addInviteFooter();
        friendAdapter = new ContactListAdapter(this);

        contactListView.setAdapter(friendAdapter);
        contactListView.getListView().setOnItemClickListener(new ContactItemClickListener(this));
        contactListView.getAlphabetBar().setOnSelectListener(new AlphabetBarListener2(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so network changes redraw the list only while the
        // activity is in the foreground.
        NetworkReceiver.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkReceiver.addListener(this);
        // Requests are marked shown before the badge is recounted.
        FriendRequestUtils.markAllShown(this);
        refreshBadge();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNetworkStateChanged(boolean success) {
        // Only redraws existing rows; the friend list itself is not reloaded.
        if (friendAdapter != null) {
            friendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFilterItemClick(FilterContactAndFriendAdapter.FilterItem item) {
        // A non-zero uid opens the app account; otherwise a phone contact is opened by id and
        // lookup key; when both are zero the tap does nothing. Clearing the search text afterwards
        // lets the debounced search listener bring the main list back.
        if (item.uid != 0) {
            ContactNavigator.openContact(this, item.uid, 0L);
            filterListView.getSearchEditText().setText("");
        } else {
            if (item.contactId != 0L) {
                ContactNavigator.openPhoneContact(this, item.contactId, item.lookupKey);
                filterListView.getSearchEditText().setText("");
            }
        }
    }

    @Override
    public void onSearchTextChanged(String filterStr) {
        if (!TextUtils.isEmpty(filterStr)) {
            startFilter(filterStr);
            // The main list is hidden only for non-empty text; the filter list is made visible
            // later in showResults when the cursor arrives.
            contactListView.setVisibility(View.GONE);
        } else {
            if (filterTask != null) {
                // Cancelling stops an unfinished search from showing results after the box is
                // cleared; its cursor is closed in onCancelled.
                filterTask.cancel(true);
            }
            friendAdapter.applyFilter(filterStr);
            if (contactListView != null) {
                contactListView.setVisibility(View.VISIBLE);
                // setListVisible(false) also detaches the filter adapter and hides its empty view.
                filterListView.setListVisible(false);
            }
        }
    }

    @Override
    public void onContactChanged() {
        // Hides the spinner that onReadyAfterLogin shows while contacts are still loading.
        loadingBar.setVisibility(View.GONE);
        refreshFriendList();
    }

    private void refreshFriendList() {
        List<SimpleContactStruct> friends = ContactManager.getInstance().getFriends();
        friendAdapter.setContacts(friends);

        // The search hint carries the friend count, e.g. 12 friends are formatted into
        // R.string.friend_count.
        filterListView.getSearchEditText().setHint(getString(R.string.friend_count, friendAdapter.getContactCount()));
        if (contactListView != null) {
            contactListView.setEmptyText(getString(R.string.no_friends));
            // The side bar is shown only when the adapter has at least one row.
            contactListView.setSideBarVisible(friendAdapter.getCount() == 0 ? false : true);
        }
    }

    private void refreshBadge() {
        if (badgeView != null) {
            int badgeCount = ContactSyncManager.getInstance().getUnreadCount();
            // A count of 0 hides the badge; any other count is shown as its decimal text.
            if (badgeCount != 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(badgeCount));
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    public void openRadar() {
        friendAdapter.setInviteEnabled(true, new CallClickListener(this));
    }

    /** 启动异步过滤 */
    private void startFilter(String str) {
        // Only an unfinished task is cancelled; a finished one has already delivered its cursor to
        // the adapter.
        if (filterTask != null && filterTask.getStatus() != AsyncTask.Status.FINISHED) {
            filterTask.cancel(true);
        }
        filterTask = new FilterTask();
        filterTask.execute(str);
    }

    /**
     * Reacts to changes of the contact content URI by redrawing the main list on the activity's
     * handler.
     */
    private class ContactObserver extends ContentObserver {

        public ContactObserver() {
            super(mHandler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The two-argument onChange exists only on newer API levels; older platforms call the
         * one-argument form above.
         */
        @SuppressLint("NewApi")
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
        }
    }

    private class FilterTask extends AsyncTask<String, Void, Cursor> {
        /**
         * Set on the main thread in onPreExecute and read on the worker thread to log how long the
         * query took.
         */
        private long startTime;

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(String... params) {
            return queryContacts(params);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            showResults(result);
        }

        @Override
        protected void onCancelled(Cursor result) {
            closeCursor(result);
        }

        @Override
        protected String getTaskName() {
            return "YFriendsActivity##FilterTask";
        }

        protected Cursor queryContacts(String... params) {
            String filter = params != null && params.length > 0 ? params[0] : null;
            String mOwenrPhoneLookupId = ContactManager.getInstance().getQuotedMyPhone();
            // Falls back to a quoted SQL literal so the "phone <> %s" clauses still form valid SQL
            // when no own number is known.
            if (mOwenrPhoneLookupId == null) {
                mOwenrPhoneLookupId = "''";
            }
            // Escapes and quotes the text as a LIKE pattern, e.g. ab becomes '%ab%', and embedded
            // single quotes are doubled.
            filter = DatabaseUtils.sqlEscapeString("%" + filter + "%");
            // Combines four SELECTs with UNION: two built by FilterSqlHelper, one over friends in
            // contacts_info (type 301, own number excluded), and one over phone-book rows (type
            // 401) grouped per contact_id, where group_concat merges a contact's numbers, uids (0
            // when no account matches) and '#' for a missing icon or gender. match_type ranks
            // which column hit, e.g. a remark match (0) sorts before a name match (1). The format
            // has 28 placeholders; the argument list must keep their order: 8 filters, own number,
            // 8 filters, 5 filters, own number, 5 filters.
            String sqlStr = String
                    .format(FilterSqlHelper.buildPrimaryQuery(YFriendsActivity.this) + " UNION " + FilterSqlHelper.buildSecondaryQuery(YFriendsActivity.this)
                            + " UNION "
                            + " select t1._id as _id,null as contact_id, t1.uid as uid, t1.name as name, t1.phone as phone, t1.pinyin1 as pinyin, 0 as blocked,  remark, remark_pinyin1, head_icon_url, gender,   NULL AS section_name, "
                            + "301 AS type,   null AS company,null AS lookup_key, null AS phones,  "
                            + "(case  when remark like %s then 0"
                            + "  when t1.name like %s then 1"
                            + "  when remark_pinyin1 like %s then 2"
                            + "  when pinyin1 like %s then 3"
                            + "  when remark_pinyin2 like %s then 4"
                            + "  when pinyin2 like %s then 5"
                            + "  when (t1.phone like %s and t1.show_phone =1) then 6"
                            + "  when t1.company like %s then 7"
                            + " end) as match_type ,1 as section_type,  (CASE WHEN (t1.sort_pinyin_remark IS NULL OR t1.sort_pinyin_remark = '') THEN t1.sort_pinyin_name ELSE t1.sort_pinyin_remark END) AS sort_name "
                            + " from contacts_info as t1 where t1.friend=1 and t1.phone not null and t1.phone <> '0' and t1.phone <> %s " +
                            " and (remark like %s " +
                            " or t1.name like %s " +
                            " or remark_pinyin1 like %s " +
                            " or pinyin1 like %s " +
                            " or remark_pinyin2 like %s " +
                            " or pinyin2 like %s " +
                            " or (t1.phone like %s and t1.show_phone = 1) " +
                            " or t1.company like %s )" +
                            " UNION " +
                            " SELECT t1._id AS _id, t1.contact_id AS contact_id, group_concat(case when t2.uid is not null then t2.uid else 0 end) AS uid, t1.name AS name,t1.phone as phone,t1.pinyin1 AS pinyin,(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block, " +
                            " null as remark,null as remark_pinyin1,group_concat( case when t2.head_icon_url is null then '#' else t2.head_icon_url end ) as head_icon_url, group_concat( case when t2.gender is null then '#' else t2.gender end ) as gender,  NULL AS section_name, " +
                            "401 AS type,   t1.company AS company, t1.lookup_key AS lookup_key, group_concat(t1.format_phone) AS phones,  "
                            + "(case  when t1.name like %s then 0"
                            + "  when t1.pinyin1 like %s then 1"
                            + "  when t1.pinyin2 like %s then 2" + "  when t1.phone like %s then "
                            + "3" + "  when t1.company like %s then 4" + "  "
                            + "end) as match_type ,1 as section_type,  t1.sort_pinyin_name as sort_name"
                            + "  FROM sub_phonebook AS t1" +
                            " LEFT JOIN contacts_info AS t2" +
                            " ON t1.format_phone = t2.phone" +
                            " WHERE format_phone <> %s  AND" +
                            " (t1.name LIKE %s OR t1.pinyin1 LIKE %s " +
                            " OR t1.pinyin2 like %s OR t1.phone like %s OR t1.company like %s)" +
                            "  AND t1.linked_raw_contact_id = t1.raw_contact_id " +
                            " GROUP BY contact_id " +
                            " ORDER BY block,type,section_type,match_type, sort_name ", filter, filter, filter, filter, filter,
                            filter, filter, filter, mOwenrPhoneLookupId, filter, filter, filter, filter, filter, filter, filter, filter,
                            filter, filter, filter, filter, filter, mOwenrPhoneLookupId, filter, filter, filter, filter, filter);
            // The database is initialized before getDatabase is used on this worker thread.
            ContactDatabase.init(YFriendsActivity.this);
            Cursor result = ContactDatabase.getDatabase().rawQuery(sqlStr, null);
            BigoLog.info(TAG, "Excute filter task" + (System.currentTimeMillis() - startTime));
            return result;
        }

        protected void closeCursor(Cursor result) {
            if (result != null) {
                result.close();
            }
        }

        protected void showResults(Cursor result) {
            // Returns early if the task was cancelled or the activity is closing, so no views of a
            // closing activity are touched.
            if (isCancelled() || YFriendsActivity.this == null || YFriendsActivity.this.isFinishing()) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            filterListView.setListVisible(true);
            filterAdapter.setCursor(result);
            // Registers the activity so taps on search results reach onFilterItemClick.
            filterAdapter.setFilterListener(YFriendsActivity.this);
            filterListView.setFilterAdapter(filterAdapter);
            filterListView.setEmptyText(getString(R.string.no_search_results));
        }
    }

    @Override
    public void onDestroy() {
        // Undoes each registration made in onCreate before the base class tears down.
        ContactManager.getInstance().removeListener((ContactManager.ContactChangeListener) this);
        ContactSyncManager.getInstance().removeListener(this);
        getContentResolver().unregisterContentObserver(contactObserver);
        super.onDestroy();
    }

    @Override
    public void onFriendRequestsChanged(List<FriendRequest> reqs) {
        refreshBadge();
    }
}
