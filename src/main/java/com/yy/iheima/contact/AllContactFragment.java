/*
 * Loads the user's phone contacts from the local contact database on a background task and shows
 * them in a sectioned, alphabet-indexed list, switching to a second list of filter results while a
 * search keyword is typed. The load runs on each resume, again when a sync finishes, and can be
 * triggered through the content observer and contact-manager callbacks, which post runnables to
 * mHandler. Each non-empty keyword starts a filter task that replaces any unfinished one, and its
 * result cursor goes to the filter adapter. The search state, keyword, tab index and a
 * pending-search flag are saved in the instance Bundle and restored after the view is rebuilt. An
 * empty-contacts tip and a first-run tip are inflated from view stubs only when needed.
 */
package com.yy.iheima.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.MyApplication;
import com.yy.iheima.SearchController;
import com.yy.iheima.contact.filter.FilterContactAndFriendAdapter;
import com.yy.iheima.contact.filter.FilterSqlHelper;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.settings.WebPageActivity;
import com.yy.iheima.util.BigoLog;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;
import sg.bigo.content.SubPhonebookProvider;

/** fragment that displays all phone contacts grouped by section, with search */
public class AllContactFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, YYContactListView.SearchTextListener,
        FilterContactAndFriendAdapter.FilterListener,
        ContactSyncHelper.SyncListener, ContactManager.ContactChangeListener {
    /**
     * Also used as the Bundle key for whether search mode was active, and as the prefix of the
     * other search keys.
     */
    public static final String TAG = "AllContactFragment";

    private static final String KEY_SEARCH_TEXT = TAG + ":SearchText";
    private static final String KEY_SEARCH_ACTION = TAG + ":SearchAction";
    /**
     * Holds the parent's tab index; only TAB_ALL lets a saved search mode be restored here.
     */
    private static final String KEY_TAB_INDEX = "tabIndex";

    private YYContactListView contactList;
    private FilterContactAndFriendAdapter filterAdapter;
    private YYContactListView filterList;
    private RelativeLayout emptyTipLayout;
    private TextView emptyTitleView;
    private TextView emptySubtitleView;
    private Button emptyGuideButton;
    private ImageView emptyWarnImage;
    private ViewStub tipStub;

    private SearchController searchController;
    /**
     * Set when a filter result opens another screen; the next onResume then leaves search mode and
     * clears it, and it survives recreation through the Bundle.
     */
    private boolean pendingSearchAction = false;
    /**
     * Holds the latest filter task so that a newer keyword can cancel it before starting its own.
     */
    private FilterSearchTask filterTask;

    ContactAdapter contactAdapter;
    private ProgressBar loadProgress;
    private TextView progressText;
    TextView floatText;

    private static final int TAB_ALL = 1;
    private static final int TAB_OTHER = 2;

    /**
     * Created with the fragment; it is registered for three URIs in onActivityCreated and
     * unregistered in onDestroy, so the two must stay paired.
     */
    private ContentObserver contentObserver = new ContactsContentObserver(this, mHandler);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter must exist before onCreateView, because initViews attaches it to the contact
        // list.
        contactAdapter = new ContactAdapter(getActivity());
        contactAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show when the user returns.
        loadAllContacts();

        if (pendingSearchAction && searchController != null) {
            searchController.exitSearchMode(false);
            pendingSearchAction = false;
        }

    }

    @Override
    public void onDestroy() {
        // Clears the adapter's rows before the observer and the two listeners are detached, the
        // counterpart of the registrations in onActivityCreated.
        contactAdapter.setContacts((List<ContactCursorRow>) null);
        // release the observer
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        ContactManager.getInstance().removeListener(this);
        ContactSyncHelper.getInstance(getActivity()).setListener((ContactSyncHelper.SyncListener) null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vFragment = inflater.inflate(R.layout.fragment_all_contacts, null);

        initTipView(vFragment);
        initViews(vFragment);

        return vFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With notifyForDescendants false, only changes reported on these exact URIs reach the
        // observer.
        getActivity().getContentResolver().registerContentObserver(ContactProvider.ContactUris.CONTENT_URI, false, contentObserver);
        getActivity().getContentResolver().registerContentObserver(SubPhonebookProvider.SubPhonebook.CONTENT_URI, false, contentObserver);
        getActivity().getContentResolver().registerContentObserver(ContactSyncHelper.SYNC_URI, false, contentObserver);
        ContactManager.getInstance().addListener(this);
        ContactSyncHelper.getInstance(getActivity()).setListener(this);

        initSearchController();
    }

    /**
     * Safe to call more than once: it returns at once when a controller exists, and does nothing
     * yet when the parent fragment's view is still null, so the call in onViewStateRestored can
     * create it later. It needs contactList and filterList from initViews, so it must run after
     * onCreateView.
     */
    private void initSearchController() {
        if (searchController != null) {
            return;
        }

        View searchBar = getParentFragment().getView();
        if (searchBar == null) {
            return;
        }

        searchController = new SearchController(getActivity(), searchBar);
        // The controller takes over the alphabet bar, the contact list's search box, the filter
        // list and that list's empty view.
        searchController.bindViews(contactList.getAlphabetBar(),
                contactList.getSearchEditText(),
                filterList,
                filterList.getEmptyView());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // This callback follows onActivityCreated, so the controller normally exists here; the
        // call covers the case where the parent view was not ready earlier.
        initSearchController();

        if (savedInstanceState != null) {
            if (emptyTipLayout != null) {
                emptyTipLayout.setVisibility(View.GONE);
            }

            if (searchController != null) {
                // getBoolean returns false when no state was saved for the key, so search mode is
                // then not restored.
                boolean isSearchState = savedInstanceState.getBoolean(TAG);
                String keyword = savedInstanceState.getString(KEY_SEARCH_TEXT);
                int tabIndex = savedInstanceState.getInt(KEY_TAB_INDEX, TAB_ALL);
                // Search mode comes back only if it was active and the parent was on TAB_ALL; for
                // example, saved true with tab 2 only re-shows the side bar.
                if (isSearchState && tabIndex == TAB_ALL) {
                    searchController.enterSearchMode(false);
                    searchController.setSearchText(keyword);
                } else {
                    contactList.setSideBarVisible(true);
                }
            }

            // Restored even when no controller exists, so onResume can still act on it once one
            // does.
            pendingSearchAction = savedInstanceState.getBoolean(KEY_SEARCH_ACTION, false);
        }
    }

    /**
     * Saves state only when a controller exists; the tab index needs the parent to be a
     * ContactFragment, since the cast fails for any other type.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (searchController != null) {
            outState.putBoolean(TAG, searchController.isSearching());
            outState.putString(KEY_SEARCH_TEXT, searchController.getSearchText());
            ContactFragment fragment = (ContactFragment) getParentFragment();
            if (fragment != null) {
                outState.putInt(KEY_TAB_INDEX, fragment.getCurrentTabIndex());
            }
        }
        outState.putBoolean(KEY_SEARCH_ACTION, pendingSearchAction);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSyncFinished() {
        // Sets the sync listener to null before reloading, after which this fragment no longer
        // registers for sync progress.
        ContactSyncHelper.getInstance(getActivity()).setListener((ContactSyncHelper.SyncListener) null);
        loadAllContacts();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Any key event, whatever its code, is consumed to leave search mode while searching;
        // otherwise the base class decides.
        boolean isPressedFromSearch = false;
        if (searchController != null && searchController.isSearching()) {
            searchController.exitSearchMode(true);
            isPressedFromSearch = true;
        } else {
            isPressedFromSearch = super.handleKeyEvent(keyCode, event);
        }

        return isPressedFromSearch;
    }

    @Override
    public void onSyncProgress(int progress) {
        // Appends the percentage to the loading text; for example, progress 40 shows the loading
        // string followed by "40%".
        progressText.setText(getString(R.string.s_loading_contact) + progress + "%");
    }

    // load all contacts from the local database
    final void loadAllContacts() {
        LoadAllContactsTask loadTask;
        loadTask = new LoadAllContactsTask();
        loadTask.execute();
    }

    /**
     * Two parts joined by UNION ALL. The first yields section header rows (type 0), built from the
     * first character of pinyin1 and mapped to a letter A–Z or '['. The second yields one row per
     * contact_id (type 2), with its phones joined by group_concat, blocked contacts marked block 1
     * and moved to section ']'. Both parts drop the user's own number, bound to the two '?', and
     * keep only rows whose linked raw contact is themselves. The 11 columns feed ContactItem by
     * index.
     */
    private static final String ALL_CONTACTS_SQL = " SELECT _id, NULL AS contact_id, NULL AS uid, "
            + "NULL AS name, 0 AS block, "
            + "(CASE WHEN section_name >= 'A' AND section_name <= 'Z' THEN section_name "
            + "WHEN section_name = ']' THEN ']' ELSE '[' END) AS section_name, "
            + "0 AS type, NULL AS pinyin, NULL AS company , NULL AS lookupkey, NULL AS phones "
            + "FROM (SELECT _id, SUBSTR(pinyin1, 1, 1) AS section_name FROM sub_phonebook AS t1 "
            + "WHERE format_phone <> ? AND t1.linked_raw_contact_id = t1.raw_contact_id "
            + "GROUP BY section_name) GROUP BY section_name " + " UNION ALL "
            + "SELECT t1._id AS _id, t1.contact_id AS contact_id, t2.uid AS uid, "
            + "t1.name AS name, (CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block, "
            + "(CASE WHEN t2.blocked = 1 THEN ']' "
            + "WHEN SUBSTR(t1.pinyin1, 1, 1) >= 'A' AND SUBSTR(t1.pinyin1, 1, 1) <= 'Z' "
            + "THEN SUBSTR(t1.pinyin1, 1, 1) ELSE '[' END) AS section_name, "
            + "2 AS type, t1.pinyin1 AS pinyin, t1.company AS company, "
            + "t1.lookup_key AS lookup_key, group_concat(t1.format_phone) AS phones "
            + "FROM sub_phonebook AS t1 "
            + "LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone "
            + "WHERE format_phone <> ? AND t1.linked_raw_contact_id = t1.raw_contact_id "
            + "GROUP BY contact_id "
            + "ORDER BY block, section_name, type, pinyin";

    private class LoadAllContactsTask extends AsyncTask<Void, String, List<ContactCursorRow>> {
        /**
         * Holds the start time and is later overwritten with the elapsed milliseconds for the log
         * line.
         */
        private long startTime;

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
        }

        @Override
        protected List<ContactCursorRow> doInBackground(Void... v) {
            return queryContacts(v);
        }

        @Override
        protected void onPostExecute(List<ContactCursorRow> result) {
            onContactsLoaded(result);
        }

        /**
         * Runs on the background thread and reads every row into a list, so the cursor can be
         * closed before the UI thread gets the data.
         */
        protected List<ContactCursorRow> queryContacts(Void... v) {
            ContactDatabase.init(getActivity());
            SQLiteDatabase db = ContactDatabase.getDatabase();

            String rawPhone = ContactManager.getInstance().getOwnPhone();
            if (rawPhone == null) {
                // rawQuery does not accept null bind arguments, so a missing own number becomes
                // the empty string.
                rawPhone = "";
            }

            // The same number is passed twice, once for each '?' in the two halves of the union.
            Cursor cursor = db.rawQuery(ALL_CONTACTS_SQL, new String[] {
                    rawPhone, rawPhone
            });

            List<ContactCursorRow> list = new ArrayList<ContactCursorRow>();
            while (cursor.moveToNext()) {
                list.add(new ContactCursorRow(cursor));
            }

            cursor.close();
            return list;
        }

        protected void onContactsLoaded(List<ContactCursorRow> result) {
            startTime = System.currentTimeMillis() - startTime;
            BigoLog.verbose(TAG, "Query all contact cost: " + startTime);

            // The result is dropped when the task was cancelled or the activity is gone or
            // finishing, since the views below may no longer be usable.
            if (isCancelled()) {
                return;
            }

            Activity act = getActivity();
            if (act == null || act.isFinishing()) {
                return;
            }

            contactAdapter.setContacts(result);

            loadProgress.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);

            // Passes false so that an active search keeps the filter list on screen after the
            // reload.
            updateEmptyState(false);
        }

    }

    /**
     * Row of ALL_CONTACTS_SQL read by column index, so the indexes here must follow that query's
     * column order.
     */
    public static class ContactItem {
        public static final int TYPE_SPECIAL_5 = 5;
        public static final int TYPE_SPECIAL_6 = 6;

        /**
         * Values of the query's type column: 0 for section headers, 2 for phone-book contacts.
         */
        public static final int TYPE_SECTION = 0;
        public static final int TYPE_FRIEND = 1;
        public static final int TYPE_CONTACT = 2;

        public long contactId;
        public int uid;
        public String name;
        public String sectionName;
        public int type;
        public String pinyin;
        public String company;
        public String lookupKey;
        public String phones;

        public ContactItem(Cursor cursor) {
            // Index 0 (_id) and index 4 (block) are not read; the rest map one to one onto indexes
            // 1–10.
            contactId = cursor.getLong(1);
            uid = cursor.getInt(2);
            name = cursor.getString(3);
            sectionName = cursor.getString(5);
            type = cursor.getInt(6);
            pinyin = cursor.getString(7);
            company = cursor.getString(8);
            lookupKey = cursor.getString(9);
            phones = cursor.getString(10);

            // A non-empty company is appended to the name; for example, name "Li" with company
            // "Sales" becomes "Li-Sales".
            if (!TextUtils.isEmpty(company)) {
                name = name + "-" + company;
            }
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder();

            b.append("contactId:");
            b.append(contactId);

            b.append(" uid:");
            b.append(uid);

            b.append(" name:");
            b.append(name);

            b.append(" sectionName:");
            b.append(sectionName);

            b.append(" type:");
            b.append(type);

            b.append(" pinyin:");
            b.append(pinyin);

            b.append(" company:");
            b.append(company);

            b.append(" lookupKey");
            b.append(lookupKey);

            return b.toString();
        }
    }

    // filter contacts, friends and strangers by the given keyword
    private void startFilter(final String key) {
        // An unfinished earlier task is cancelled with interruption, so only the newest keyword's
        // results reach the list; a cancelled task closes its cursor in onCancelled.
        if (filterTask != null && filterTask.getStatus() != AsyncTask.Status.FINISHED) {
            filterTask.cancel(true);
            BigoLog.verbose(TAG, "Cancel Filter Task");
        }

        filterTask = new FilterSearchTask();
        filterTask.execute(key);
    }

    private class FilterSearchTask extends AsyncTask<String, Void, Cursor> {
        private long startTime;

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(String... params) {
            return queryFilterCursor(params);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            showFilterResults(result);
        }

        /**
         * A cursor produced after cancellation never reaches the adapter, so it is closed here.
         */
        @Override
        protected void onCancelled(Cursor result) {
            closeCursor(result);
        }

        private void closeCursor(Cursor cursor) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        /**
         * Builds one SQL string from the two helper queries plus a friends part and a phone-book
         * part, all joined by UNION, which also drops exact duplicate rows.
         */
        protected Cursor queryFilterCursor(String... params) {
            String keyword = null;
            if (params != null && params.length > 0) {
                keyword = params[0];
            }

            String rawPhone = ContactManager.getInstance().getOwnPhone();
            if (rawPhone == null) {
                // Values are inlined into the SQL text rather than bound, so the own number is
                // quoted by sqlEscapeString, and "''" stands for an empty string when it is null.
                rawPhone = "''";
            } else {
                rawPhone = DatabaseUtils.sqlEscapeString(rawPhone);
            }

            Activity act = getActivity();

            String queryContactSql = FilterSqlHelper.buildPrimaryQuery(act);
            String queryStrangerContactSql = FilterSqlHelper.buildSecondaryQuery(act);
            // The keyword is wrapped for a substring LIKE and quoted; for example, "li" becomes
            // '%li%'.
            String keyword_param = DatabaseUtils.sqlEscapeString("%" + keyword + "%");
            // Placeholders are filled in order: 8 keyword, own number, 8 keyword in the friends
            // part, then 5 keyword, own number, 5 keyword in the phone-book part, 28 arguments in
            // all. Any added %s needs an argument at the same position. Every SELECT in the union
            // must yield the same number of columns, 19 in the two parts written here.
            String finalFilterSql = String
                    .format(
                            queryContactSql
                                    + " UNION "
                                    + queryStrangerContactSql
                                    + " UNION "
                                    + " select t1._id as _id,"
                                    + "null as contact_id, t1.uid as uid, t1.name as name, t1.phone as phone,"
                                    + " t1.pinyin1 as pinyin, 0 as blocked, "
                                    + "remark, remark_pinyin1, head_icon_url, gender,  "
                                    + " NULL AS section_name, 1 AS type,   "
                                    + "null AS company,null AS lookup_key, null AS phones, "
                                    + " (case "
                                    + " when remark like %s then 0 "
                                    + " when t1.name like %s then 1 "
                                    + " when remark_pinyin1 like %s then 2 "
                                    + " when pinyin1 like %s then 3 "
                                    + " when remark_pinyin2 like %s then 4 "
                                    + " when pinyin2 like %s then 5 "
                                    + " when (t1.phone like %s and t1.show_phone =1) then 6 "
                                    + " when t1.company like %s then 7 end) as match_type ,"
                                    + "1 as section_type, "
                                    + " (CASE WHEN (t1.sort_pinyin_remark IS NULL OR t1.sort_pinyin_remark = '') THEN t1.sort_pinyin_name ELSE t1.sort_pinyin_remark "
                                    + "END) AS sort_name "
                                    + " from contacts_info as t1 where t1.friend=1 and "
                                    + "t1.phone not null and t1.phone <> '0' and t1.phone <> %s "
                                    + " and (remark like %s "
                                    + " or t1.name like %s "
                                    + " or remark_pinyin1 like %s "
                                    + " or pinyin1 like %s "
                                    + " or remark_pinyin2 like %s "
                                    + " or pinyin2 like %s "
                                    + " or (t1.phone like %s and t1.show_phone = 1) "
                                    + " or t1.company like %s ) "
                                    + " UNION "
                                    + " SELECT t1._id AS _id, t1.contact_id AS contact_id, "
                                    + "group_concat(case when t2.uid is not null then t2.uid "
                                    + "else 0 end) AS uid, t1.name AS name,t1.phone as phone,"
                                    + "t1.pinyin1 AS pinyin,"
                                    + "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block, "
                                    + " null as remark,null as remark_pinyin1,"
                                    + "group_concat( case when t2.head_icon_url is null then '#' else t2.head_icon_url end ) as head_icon_url, group_concat( case when t2.gender is null then '#' else t2.gender end ) as gender, "
                                    + " NULL AS section_name, 2 AS type,  "
                                    + " t1.company AS company, "
                                    + "t1.lookup_key AS lookup_key, group_concat(t1.format_phone) AS phones, "
                                    + " (case "
                                    + " when t1.name like %s then 0 "
                                    + " when t1.pinyin1 like %s then 1 "
                                    + " when t1.pinyin2 like %s then 2 "
                                    + " when t1.phone like %s then 3 "
                                    + " when t1.company like %s then 4 "
                                    + " end) as match_type ,"
                                    + "1 as section_type, "
                                    + " t1.sort_pinyin_name as sort_name "
                                    + " FROM sub_phonebook AS "
                                    + "t1 LEFT JOIN contacts_info AS "
                                    + "t2 ON t1.format_phone = t2.phone WHERE format_phone <> "
                                    + "%s "
                                    + " AND (t1.name LIKE %s"
                                    + " OR t1.pinyin1 LIKE %s "
                                    + " OR t1.pinyin2 like %s"
                                    + " OR t1.phone like %s"
                                    + " OR t1.company like %s) "
                                    + " AND t1.linked_raw_contact_id = t1.raw_contact_id "
                                    + " GROUP BY contact_id "
                                    + " ORDER BY block,type,section_type,match_type, sort_name "

                                    , keyword_param, keyword_param, keyword_param, keyword_param,
                                    keyword_param, keyword_param, keyword_param, keyword_param,
                                    rawPhone, keyword_param, keyword_param, keyword_param,
                                    keyword_param, keyword_param, keyword_param, keyword_param,
                                    keyword_param, keyword_param, keyword_param, keyword_param,
                                    keyword_param, keyword_param, rawPhone, keyword_param,
                                    keyword_param, keyword_param, keyword_param, keyword_param);

            // The keyword is given to the adapter here, on the background thread, before the
            // matching cursor is delivered.
            filterAdapter.setKeyword(keyword);

            ContactDatabase.init(act);
            SQLiteDatabase db = ContactDatabase.getDatabase();
            // The open cursor is returned; the adapter takes it in showFilterResults, or it is
            // closed on cancellation or when the activity has gone.
            Cursor cursor = db.rawQuery(finalFilterSql, null);

            BigoLog.verbose(TAG, "Excute filter task" + (System.currentTimeMillis() - startTime));
            return cursor;
        }

        protected void showFilterResults(Cursor result) {

            // A cancelled or orphaned result is closed here, since nothing else will own it.
            if (this.isCancelled()) {
                closeCursor(result);
                return;
            }

            Activity act = getActivity();
            if (act == null || act.isFinishing()) {
                closeCursor(result);
                return;
            }

            loadProgress.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);

            filterAdapter.setCursor(result);
            // The adapter is set on the list again after its cursor changes, with this fragment
            // receiving item clicks.
            filterAdapter.setFilterListener(AllContactFragment.this);
            filterList.setFilterAdapter(filterAdapter);

            filterList.setEmptyText(getString(R.string.no_search_results));
        }
    }

    private void initTipView(View vFragment) {
        // The tip is inflated only while the first-show flag is still true.
        if (!shouldShowTip()) {
            return;
        }

        tipStub = (ViewStub) vFragment.findViewById(R.id.vs_tip);
        tipStub.inflate();
        // The stub view is set to GONE after it is inflated.
        tipStub.setVisibility(View.GONE);

        final ViewGroup tipLayout = (ViewGroup) vFragment.findViewById(R.id.layout_tip);
        tipLayout.findViewById(R.id.btn_close_tip).setOnClickListener(new CloseTipClickListener(this, tipLayout));
    }

    private boolean shouldShowTip() {
        SharedPreferences settings = getActivity().getSharedPreferences("app_status", Context.MODE_PRIVATE);
        // Defaults to true, so the tip shows until markTipShown has stored false.
        return settings.getBoolean("all_contact_tip_first_show", true);
    }

    final void markTipShown() {
        SharedPreferences settings = getActivity().getSharedPreferences("app_status", Context.MODE_PRIVATE);
        // commit writes the flag synchronously, so it is stored by the time this returns.
        settings.edit().putBoolean("all_contact_tip_first_show", false).commit();
    }

    private void initViews(View vFragment) {
        loadProgress = (ProgressBar) vFragment.findViewById(R.id.pg_load_contact);
        progressText = (TextView) vFragment.findViewById(R.id.tv_progress);
        floatText = (TextView) vFragment.findViewById(R.id.tv_float);

        filterAdapter = new FilterContactAndFriendAdapter(getActivity());
        filterList = (YYContactListView) vFragment.findViewById(R.id.filter_list);
        filterList.setSearchListener(this);
        // The filter list has no side bar or search bar of its own; typing happens in the contact
        // list's search box, yet both lists report text changes to this fragment.
        filterList.setSideBarVisible(false);
        filterList.setSearchBarVisibility(View.GONE);
        filterList.setFilterAdapter(filterAdapter);

        contactList = (YYContactListView) vFragment.findViewById(R.id.contact_list);
        contactList.setAdapter(contactAdapter);
        contactList.setSearchListener(this);
        contactList.setSearchBarVisibility(View.VISIBLE);

        // The alphabet bar's letter changes and the list's scrolling are handled by helper classes
        // that receive this fragment.
        contactList.getAlphabetBar().setOnLetterChangedListener(new SectionIndexListener(this));

        contactList.getListView().setOnScrollListener(new ContactListScrollListener(this));

        contactList.setSideBarVisible(true);
    }

    final void openTutorial() {
        Intent tutorialIntent = new Intent(getActivity(), WebPageActivity.class);
        tutorialIntent.putExtra("tutorial_url", getString(R.string.tutorial_authorization));
        tutorialIntent.putExtra("tutorial_title", getString(R.string.block_contacts_tutorial_title));
        startActivity(tutorialIntent);
    }

    @Override
    public void onSearchTextChanged(String query) {

        if (!TextUtils.isEmpty(query)) {
            startFilter(query);
            filterList.setListVisible(true);
            // A non-empty query swaps the contact list for the filter list and hides the empty tip
            // while results are shown.
            contactList.setVisibility(View.GONE);

            if (emptyTipLayout != null) {
                emptyTipLayout.setVisibility(View.GONE);
            }

            searchController.onSearchTextEntered();
        } else {
            // Clearing the text cancels any running filter and forces the contact list back, even
            // though search mode may still be on.
            if (filterTask != null) {
                filterTask.cancel(true);
            }

            updateEmptyState(true);

            if (searchController.isSearching()) {
                searchController.onSearchTextCleared();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Only clicks from the contact adapter open a contact, by its contact id and lookup key.
        if (parent.getAdapter() == contactAdapter) {
            ContactCursorRow item = (ContactCursorRow) contactAdapter.getItem(pos);
            ContactNavigator.openPhoneContact(getActivity(), item.contactId,
                    item.lookupKey);
        }
    }

    @Override
    public void onFilterItemClick(FilterContactAndFriendAdapter.FilterItem item) {
        // An app user id, when set, takes priority over the phone contact; with both zero nothing
        // opens and the pending flag stays unchanged.
        if (item.uid != 0) {
            ContactNavigator.openContactByUid(getActivity(), item.uid);
            // Marks that the next onResume should leave search mode.
            pendingSearchAction = true;
        } else if (item.contactId != 0L) {
            ContactNavigator.openPhoneContact(getActivity(), item.contactId, item.lookupKey);
            pendingSearchAction = true;
        }
    }

    @Override
    public void onContactChanged() {
        // Posts a RefreshRunnable to mHandler rather than refreshing inside the callback.
        mHandler.post(new RefreshRunnable(this));
    }

    private void initEmptyTip(Activity activity) {
        // The stub is looked up in the activity's view tree, and a ViewStub can be inflated once
        // only, so callers guard with a null check on emptyTipLayout.
        ViewStub stubImportContact = (ViewStub) activity.findViewById(R.id.vstub_empty_tip);
        emptyTipLayout = (RelativeLayout) stubImportContact.inflate();
        emptyTitleView = (TextView) emptyTipLayout.findViewById(R.id.tv_no_contacts_big);
        emptySubtitleView = (TextView) emptyTipLayout.findViewById(R.id.tv_no_contacts_small);
        emptyGuideButton = (Button) emptyTipLayout.findViewById(R.id.btn_no_contacts_guide);
        emptyWarnImage = (ImageView) emptyTipLayout.findViewById(R.id.img_no_contacts_warn);
    }

    private void updateEmptyState(boolean isForceUpdate) {
        Activity activity = getActivity();

        // Brings the contact list back when no search is active or when forced, as happens when
        // the query is cleared.
        if (contactList != null && (!searchController.isSearching() || isForceUpdate)) {
            filterList.setListVisible(false);
            contactList.setVisibility(View.VISIBLE);
        }

        // An empty adapter shows the tip and hides the side bar; on MIUI the subtitle changes to
        // the MIUI guide and a guide button appears.
        if (contactAdapter.getCount() == 0) {
            if (emptyTipLayout == null) {
                initEmptyTip(activity);
            }

            emptyTipLayout.setVisibility(View.VISIBLE);
            emptyTitleView.setText(R.string.contacts_read_empty);
            if (MyApplication.isMiui()) {
                emptySubtitleView.setText(R.string.contacts_read_empty_guide_miui);
                emptyGuideButton.setVisibility(View.VISIBLE);
                emptyGuideButton.setOnClickListener(new EmptyGuideClickListener(this));
            }
            emptySubtitleView.setVisibility(View.VISIBLE);
            emptyWarnImage.setVisibility(View.VISIBLE);
            contactList.setSideBarVisible(false);
        } else if (emptyTipLayout != null) {
            emptyTipLayout.setVisibility(View.GONE);
            if (!searchController.isSearching()) {
                contactList.setSideBarVisible(true);
            }
        }
    }

    @Override
    public void onFriendLoaded() {
        // Posts an AdapterUpdatedRunnable to mHandler rather than touching the adapter inside the
        // callback.
        mHandler.post(new AdapterUpdatedRunnable(this));
    }
}
