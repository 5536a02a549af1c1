/*
 * Shows the contacts tab: one sectioned, alphabet-indexed list of phonebook contacts, app friends
 * and handled friend requests, topped by a friend-request row and a group row, with a two-item add
 * menu that drops down from the top bar. onCreateView builds the views in a loading state.
 * onActivityCreated registers a content observer and three manager listeners, then attempts the
 * first load, and onDestroy undoes those registrations. Loading runs in LoadCursorTask, which
 * queries the contact database in doInBackground and hands the resulting SectionIndex to the
 * adapter in onPostExecute. While the fragment is not visible, reloadContactsIfNeeded only sets
 * needReload, and onHiddenChanged starts the load later. The add menu's visibility is state shared
 * by the touch, back-key and save/restore handlers.
 */
package com.yy.iheima.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.ContactPresenter;
import com.yy.sdk.util.NetworkReceiver.NetworkListener;
import com.yy.iheima.callhistory.DialogFactory;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.contact.AllContactCursorAdapter.ContactItem;
import com.yy.iheima.contact.AllContactCursorAdapter.SectionIndex;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactManager.ContactChangeListener;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper.SyncListener;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.contacts.phonebook.ContactSyncManager.FriendChangeListener;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.ProgressDialogUtils;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.MainHandler;

import java.util.List;

import sg.bigo.R;
import sg.bigo.content.ContactProvider.ContactInfoUris;
import sg.bigo.content.ContactProvider.ContactUris;

/**
 * The fragment is its own touch, animation, list-click and manager listener, so the same instance
 * is passed to views, animations and the contact singletons. The registrations with
 * ContactManager, ContactSyncHelper and ContactSyncManager made in onActivityCreated are each
 * undone in onDestroy.
 */
public class ContactFragment extends BaseFragment implements View.OnTouchListener,
        AnimationListener, OnItemClickListener, OnItemLongClickListener,
        NetworkListener, ContactChangeListener, FriendChangeListener,
        SyncListener {

    private static final String TAG = "ContactFragment";
    /**
     * Bundle key under which onSaveInstanceState stores whether the add menu was open;
     * onViewStateRestored reads it back, defaulting to closed.
     */
    private static final String KEY_MENU_SHOWN = "ContactFragment:menu";
    /**
     * Milliseconds applied with setDuration to both the fade and the slide of the add menu,
     * overriding whatever duration the animation resources declare.
     */
    private static final long ANIMATION_DURATION = 300L;
    YYContactListView contactListView;
    private LinearLayout headerLayout;
    private ProgressBar loadingBar;
    TextView emptyView;
    private ContactPresenter.TopbarHelper topbarHelper;
    ContactPresenter presenter;
    private MutilWidgetRightTopbar topbar;
    private InputMethodManager inputMethodManager;
    private ImageButton addButton;
    private Animation alphaAnimation;
    private Animation translateAnimation;
    RelativeLayout addMenuLayout;
    /**
     * addMask sits inside this fragment's menu layout, while tabsMask is looked up in the
     * activity's layout, so a view outside this fragment is also shown and dismisses the menu when
     * touched.
     */
    private View addMask, tabsMask;
    private LinearLayout addMenuContainer;
    private ProgressDialogUtils guideHelper;
    /**
     * Created with a null cursor; it only receives data through setSectionIndex when a load
     * finishes, and is reset to null in onDestroy.
     */
    AllContactCursorAdapter adapter;
    TextView floatTipView;

    // flag to indicate whether we need to reload
    private boolean needReload = false;

    Runnable scrollRunnable = new ContactFragmentRefresher(this);

    /**
     * A single observer instance is registered for three URIs, so the one unregister call in
     * onDestroy removes it from all of them.
     */
    private ContentObserver contactObserver = new ContactChangeObserver(this, mHandler);

    boolean pendingFlag = false;

    /**
     * The input method manager is fetched early when an activity exists; hideSoftInput fetches it
     * again later if this attempt found none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View top = inflater.inflate(R.layout.fragment_contact_container, null);
        addMenuLayout = (RelativeLayout) top.findViewById(R.id.contact_add_menu_layout);
        addMask = top.findViewById(R.id.contact_add_mask);
        // tabsMask comes from the activity rather than from the inflated view, so the hosting
        // activity's layout must contain tabs_for_mask before this runs.
        tabsMask = getActivity().findViewById(R.id.tabs_for_mask);
        addMenuContainer = (LinearLayout) top.findViewById(R.id.contact_add_menu_container);
        // Items appear in call order, add friend first and new phone contact second; addMenuItem
        // puts a divider between them.
        addMenuItem(getString(R.string.contact_add_friend2),
                getResources().getDrawable(R.drawable.ic_add_yyfriends),
                new ContactTabActions(this, ContactTabActions.ADD_FRIEND));
        addMenuItem(getString(R.string.contact_new_phone2),
                getResources().getDrawable(R.drawable.ic_add_phone_contact),
                new ContactTabActions(this, ContactTabActions.NEW_CONTACT));

        // The add button is inflated from its own layout, given a fixed id and placed at the right
        // of the top bar; its starting icon is the expand state that showAddMenu and hideAddMenu
        // swap back and forth.
        addButton = (ImageButton) View.inflate(getActivity(), R.layout.topbar_right_add_phone_widget, null);
        addButton.setId(R.id.topbar_right_contact_addfriend_btn_ctf);
        addButton.setImageResource(R.drawable.btn_can_expand);
        addButton.setOnClickListener(new ContactTabActions(this, ContactTabActions.TOGGLE_MENU));
        topbar = (MutilWidgetRightTopbar) top.findViewById(R.id.tb_topbar);
        topbar.setLeftVisibility(View.GONE);
        // Top-bar touches reach onTouch, which only hides the soft keyboard and lets the bar keep
        // the event.
        topbar.setOnTouchListener(this);
        topbar.setTitle(R.string.contact);
        topbar.addRightView(addButton, true);
        topbarHelper = new ContactPresenter.TopbarHelper();
        topbarHelper.bind(top);
        guideHelper = new ProgressDialogUtils(top);
        // init all view
        bindViews(top);
        return top;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // guideHelper is attached and initialised once the activity exists; onPause detaches it
        // and onResume reattaches and refreshes it.
        guideHelper.attach(getActivity());
        guideHelper.init(getActivity());
        Activity activity = getActivity();
        ContentResolver resolver = activity.getContentResolver();

        // With notifyForDescendants false, the observer fires only for changes reported on exactly
        // these URIs, not on URIs beneath them.
        resolver.registerContentObserver(ContactInfoUris.CONTENT_URI, false, contactObserver);
        resolver.registerContentObserver(ContactUris.CONTENT_URI, false, contactObserver);
        resolver.registerContentObserver(ContactSyncHelper.SYNC_URI, false, contactObserver);
        // register listeners
        ContactManager.getInstance().addListener(this);
        ContactSyncHelper.getInstance(getActivity()).setListener(this);
        ContactSyncManager.getInstance().addListener(this);
        // The presenter needs getView(), which is set by now, so it is built before the first load
        // attempt.
        initPresenter();
        // try loading contact cursor
        reloadContactsIfNeeded();
    }

    /**
     * Leaves the list in a loading state, with the spinner visible, the header hidden and the
     * adapter cursorless; onPostExecute reverses all three once data arrives. It must run after
     * the top-level view is inflated, because setupListHeader needs contactListView.
     */
    private void bindViews(View view) {
        // init views
        loadingBar = (ProgressBar) view.findViewById(R.id.pg_load_contact);
        floatTipView = (TextView) view.findViewById(R.id.tv_float);
        emptyView = (TextView) view.findViewById(R.id.contact_empty);
        loadingBar.setVisibility(View.VISIBLE);

        contactListView = (YYContactListView) view.findViewById(R.id.main_contact_fragment_yycontactview);
        contactListView.setSideBarVisible(true);
        // init list header
        setupListHeader();
        headerLayout.setVisibility(View.GONE);

        adapter = new AllContactCursorAdapter(getActivity(), null, true);
        adapter.setup();
        adapter.setCountCallback(new ContactCountUpdater(this));

        // connect adapter to listview
        contactListView.setAdapter(adapter);

        adapter.setOnItemLongClickListener((OnItemLongClickListener) this);
        adapter.setOnItemClickListener((OnItemClickListener) this);

        contactListView.getAlphabetBar().setListener(new AlphabetScrollListener(this));

        final ListView listView = contactListView.getListView();
        listView.setOnScrollListener(new ContactListScrollListener(this));
    }

    /**
     * Builds a vertical header of two rows, friend request above group, split by a one-pixel
     * divider. It is added as a ListView header view, so it scrolls with the contacts instead of
     * staying fixed.
     */
    private void setupListHeader() {
        // setup list header
        headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // friend-request
        ContactHeaderHolder rxHolder = new ContactHeaderHolder(getActivity());
        rxHolder.iconView.setImageResource(R.drawable.friend_request);
        rxHolder.titleView.setText(R.string.radio_friend);
        rxHolder.rootView.setOnClickListener(new ContactTabActions(this, ContactTabActions.OPEN_FRIENDS));
        headerLayout.addView(rxHolder.rootView);
        // separator
        View separator = new View(getActivity());
        separator.setBackgroundColor(getResources().getColor(R.color.list_div_color));
        // Height of one pixel, full width: a thin line between the two header rows.
        headerLayout.addView(separator, new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // group
        ContactHeaderHolder groupHolder = new ContactHeaderHolder(getActivity());
        groupHolder.iconView.setImageResource(R.drawable.default_group_icon);
        groupHolder.titleView.setText(R.string.contact_group);
        groupHolder.rootView.setOnClickListener(new GroupClickListener2(this));
        headerLayout.addView(groupHolder.rootView);
        // append list header
        ListView listView = contactListView.getListView();
        // Header dividers stay off until onPostExecute enables them together with showing the
        // header.
        listView.setHeaderDividersEnabled(false);
        listView.addHeaderView(headerLayout);
    }

    /**
     * Starts a fresh load and cancels any one still running, so only the newest cursor reaches the
     * adapter. If isVisible() is false, the load is deferred by setting needReload. d(boolean) then
     * retries it.
     */
    final void reloadContactsIfNeeded() {
        // Nothing happens while loadingCursor is set or when there is no activity, and needReload
        // is then left as it was, so such a call is not remembered for later.
        if (!loadingCursor && getActivity() != null) {
            if (isVisible()) {
                needReload = false;
                BigoLog.debug(TAG, "## trigger contact reloading");
                if (sLoadTask != null) {
                    sLoadTask.cancel(true);
                }
                sLoadTask = new LoadCursorTask();
                sLoadTask.execute();
            } else {
                // let's load it until we are in situ ;)
                needReload = true;
            }
        }
    }

    /**
     * Read by reloadContactsIfNeeded as a gate and cleared in onPostExecute when a load completes.
     */
    private boolean loadingCursor = false;
    /**
     * The most recently started load. reloadContactsIfNeeded cancels it before replacing it, so an
     * older query's result goes to onCancelled, which closes its cursor, rather than to the
     * adapter.
     */
    private LoadCursorTask sLoadTask;

    /**
     * Runs the contact query in doInBackground, turns the cursor into a SectionIndex with
     * AllContactCursorAdapter.buildIndex, and in onPostExecute installs that index and switches
     * from the spinner to the list or the empty text.
     */
    private final class LoadCursorTask extends AsyncTask<Void, Void, SectionIndex> {

        /**
         * Reset when doInBackground starts, so the logged query time covers the query, the index
         * build and the hand-off to onPostExecute, not time spent waiting before execution.
         */
        long startTime = System.currentTimeMillis();

        @Override
        protected SectionIndex doInBackground(Void... params) {
            startTime = System.currentTimeMillis();
            Activity activity = getActivity();
            // Returns null when the activity is gone or finishing; onPostExecute ignores a null
            // result, leaving the adapter and views untouched.
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            // ContactDatabase.init is called on every load before getDatabase, so the query always
            // runs after initialisation.
            ContactDatabase.init(getActivity());
            SQLiteDatabase db = ContactDatabase.getDatabase();
            String selfPhone = ContactManager.getInstance().getSelfPhone();
            // SQLite string binding rejects null values, so a missing self number becomes an empty
            // string. The same value fills both ? placeholders, which keep the user's own number
            // out of the phonebook rows and out of the section headers.
            if (selfPhone == null) {
                selfPhone = "";
            }
            Cursor cursor;
            // Both branches run the same four-part query and differ only in how a section letter
            // is picked. When the selected language index is 3, any first pinyin character
            // comparing at or above 'A' becomes its own section. The other branch also requires it
            // to be at most 'Z' and sends everything else to '['.
            if (LanguageUtils.getSelectedIndex(activity) == 3) {
               // The query has four parts. Part one takes phonebook rows, left-joined to app
               // accounts by formatted phone and kept only where linked_raw_contact_id equals
               // raw_contact_id; these are grouped by contact_id, with uids, phones, icons and
               // genders joined by group_concat. Part two takes friends (friend = 1) whose phone
               // is not in the phonebook. Part three takes handled but not yet shown friend
               // requests, all in section '@'. Part four adds one header row per section name,
               // with dataType 0 and null data columns.
               cursor = db
                        .rawQuery(" SELECT _id, uids, contact_id, " +
                                "(CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN name ELSE remark END) as name, yyname, " +
                                "blocked, " +
                                "(CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN section_name ELSE section_remark END) as section_name, " +
                                "phones, " +
                                "(CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN pinyin ELSE remark_pinyin END) as pinyin, " +
                                "company, lookup_key, head_icon_url, genders, dataType, " +
                                " " +
                                "(CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN sort_name ELSE sort_pinyin_remark END) as sort_name " +
                                "FROM (SELECT _id, group_concat(uid) AS uids, " +
                                "contact_id, name, yyname, blocked, section_name, group_concat(phone) AS phones, " +
                                "pinyin, company, " +
                                "lookup_key,group_concat(head_icon_url) as head_icon_url,group_concat(gender) as genders,dataType, " +
                                "sort_name, remark, remark_pinyin, sort_pinyin_remark, section_remark, friend " +
                                "from (SELECT t1._id AS _id, " +
                                "(CASE WHEN t2.uid IS NOT NULL THEN t2.uid ELSE 0 END) AS uid, " +
                                "t1.contact_id AS contact_id, " +
                                "t1.name AS name, t2.name AS yyname, " +
                                "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked, " +
                                "(CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(t1.pinyin1, 1, 1) >= 'A' THEN SUBSTR(t1.pinyin1, 1, 1) ELSE '[' END) " +
                                "section_name, (CASE WHEN t1.format_phone IS NULL THEN '#' ELSE t1.format_phone END) AS phone, " +
                                "t1.pinyin1 AS pinyin, t1.company AS company, " +
                                "t1.lookup_key AS lookup_key, (CASE WHEN head_icon_url IS NULL THEN '#' ELSE head_icon_url END) as head_icon_url, " +
                                "(CASE WHEN gender IS NULL THEN '#' ELSE gender END) as gender, 1 AS dataType, " +
                                " " +
                                "t1.sort_pinyin_name AS sort_name, t2.remark as remark, " +
                                "t2.remark_pinyin1 as remark_pinyin, t2.sort_pinyin_remark as sort_pinyin_remark, " +
                                " " +
                                "(CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(t2.remark_pinyin1, 1, 1) >= 'A' THEN SUBSTR(t2.remark_pinyin1, 1, 1) ELSE '[' END) AS section_remark, " +
                                "t2.friend as friend " +
                                "FROM sub_phonebook AS t1 " +
                                "LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone WHERE t1.format_phone <> ? AND t1.linked_raw_contact_id = t1.raw_contact_id) " +
                                " GROUP BY contact_id) " +
                                "UNION ALL SELECT t2._id, t2.uid AS uids, " +
                                "0 AS contact_id, " +
                                "t2.remark AS name, t2.name AS yyname, " +
                                "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked, " +
                                "(CASE WHEN t2.blocked = 1 THEN ']' WHEN (t2.remark IS NULL OR t2.remark = '') AND SUBSTR(t2.pinyin1, 1, 1) >= 'A' THEN SUBSTR(t2.pinyin1, 1, 1) WHEN t2.remark IS NOT NULL AND SUBSTR(t2.remark_pinyin1, 1, 1) >= 'A' THEN SUBSTR(t2.remark_pinyin1, 1, 1) " +
                                "ELSE '[' END ) AS section_name, " +
                                "t2.phone AS phones, " +
                                "(CASE WHEN (t2.remark IS NULL OR t2.remark = '') THEN t2.pinyin1 ELSE t2.remark_pinyin1 END) AS pinyin, NULL AS company, NULL AS lookup_key, head_icon_url AS head_icons, gender AS genders, 1 AS dataType, " +
                                " " +
                                "(CASE WHEN (t2.sort_pinyin_remark IS NULL OR t2.sort_pinyin_remark = '') THEN t2.sort_pinyin_name ELSE t2.sort_pinyin_remark END) AS sort_name " +
                                " FROM contacts_info AS t2 " +
                                "WHERE t2.friend = 1 AND t2.phone IS NOT NULL AND t2.phone <> '' AND t2.uid <> 10000 " +
                                "AND NOT EXISTS (SELECT * FROM sub_phonebook AS t1 WHERE t2.phone = t1.format_phone) " +
                                "UNION ALL SELECT t4._id, t4.uid AS uids, t1.contact_id AS contact_id, " +
                                "(CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.name ELSE t1.name END) ELSE t3.remark END) AS name, " +
                                "t4.name AS yyname, 0 AS blocked, '@' AS section_name, " +
                                "t3.phone AS phones, (CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.pinyin1 ELSE t1.pinyin1 END) ELSE t3.remark_pinyin1 END) AS pinyin, " +
                                "t3.company AS company, t1.lookup_key AS lookup_key, head_icon_url AS head_icons, gender AS genders, 1 AS dataType, " +
                                " " +
                                "(CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.sort_pinyin_name ELSE t1.sort_pinyin_name END) ELSE t3.sort_pinyin_remark END) AS sort_name " +
                                " FROM friendrequest AS t4 LEFT JOIN contacts_info AS t3 ON t4.uid = t3.uid LEFT JOIN sub_phonebook AS t1 ON t3.phone = t1.format_phone " +
                                "WHERE ((t4.hasShown IS NULL OR t4.hasShown <> 1) AND t4.hasHandled = 1) GROUP BY t4.uid " +
                                "UNION ALL SELECT 0 AS _id, NULL AS uids, NULL AS contact_id, NULL AS name, NULL AS yyname, NULL AS blocked, "
                                + "(CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(pinyin, 1, 1) >= 'A' THEN SUBSTR(pinyin, 1, 1) "
                                + "WHEN SUBSTR(pinyin, 1, 1) = '@' THEN '@' ELSE '[' END ) AS section_name, " +
                                "NULL AS phones, NULL AS pinyin, NULL AS company, NULL AS lookup_key, NULL AS head_icons, NULL AS genders, 0 AS dataType, " +
                                "null AS sort_name " +
                                " FROM (SELECT replace((CASE WHEN (remark IS NULL OR remark = '') THEN pinyin1 ELSE remark_pinyin1 END), '@', '[') AS pinyin, "
                                + "blocked FROM (SELECT t1.pinyin1 as pinyin1, t2.remark_pinyin1 as remark_pinyin1, t2.remark as remark, "
                                + "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked FROM sub_phonebook AS t1 "
                                + "LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone WHERE t1.format_phone <> ? GROUP BY t1.contact_id) UNION ALL SELECT replace((CASE WHEN (t2.remark IS NULL OR t2.remark = '') THEN t2.pinyin1 ELSE t2.remark_pinyin1 END), '@', '[') AS pinyin, t2.blocked FROM contacts_info AS t2 "
                                + " " +
                                "WHERE t2.friend = 1 AND t2.phone IS NOT NULL AND t2.phone <> '' AND t2.uid <> 10000 "
                                + "AND NOT EXISTS ( SELECT * FROM sub_phonebook AS t1 WHERE t2.phone = t1.format_phone) UNION ALL SELECT '@' AS pinyin, 0 AS blocked FROM friendrequest WHERE ((hasShown IS NULL OR hasShown <> 1) AND hasHandled = 1)) GROUP BY section_name ORDER BY section_name, dataType, sort_name ",
                                new String[] {
                                        selfPhone, selfPhone
                                });
            } else {
                // The outer CASEs switch name, pinyin, section and sort key to the remark versions
                // only when remark is non-empty and friend is not 0. ORDER BY section_name,
                // dataType, sort_name puts each header (dataType 0) before its members (dataType
                // 1). Because '@' < 'A'..'Z' < '[' < ']', friend requests come first, then
                // letters, then '[' for other names, then ']' for every blocked contact. For
                // example, pinyin ZHANG goes under 'Z', but under ']' if blocked.
                cursor = db
                        .rawQuery(" SELECT _id, uids, contact_id, " +
                                "(CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN name ELSE remark END) as name, yyname, " +
                                "blocked, " +
                                "(CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN section_name ELSE section_remark END) as section_name, " +
                                "phones, " +
                                "(CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN pinyin ELSE remark_pinyin END) as pinyin, " +
                                "company, lookup_key, head_icon_url, genders, dataType, " +
                                " " +
                                "(CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN sort_name ELSE sort_pinyin_remark END) as sort_name " +
                                "FROM (SELECT _id, group_concat(uid) AS uids, " +
                                "contact_id, name, yyname, blocked, section_name, group_concat(phone) AS phones, " +
                                "pinyin, company, " +
                                "lookup_key,group_concat(head_icon_url) as head_icon_url,group_concat(gender) as genders,dataType, " +
                                "sort_name, remark, remark_pinyin, sort_pinyin_remark, section_remark, friend " +
                                "from (SELECT t1._id AS _id, " +
                                "(CASE WHEN t2.uid IS NOT NULL THEN t2.uid ELSE 0 END) AS uid, " +
                                "t1.contact_id AS contact_id, " +
                                " t1.name AS name, t2.name AS yyname, " +
                                "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked, " +
                                "(CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(t1.pinyin1, 1, 1) >= 'A' AND SUBSTR(t1.pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t1.pinyin1, 1, 1) ELSE '[' END) AS section_name, " +
                                "(CASE WHEN t1.format_phone IS NULL THEN '#' ELSE t1.format_phone END) AS phone, " +
                                "t1.pinyin1 AS pinyin, t1.company AS company, " +
                                "t1.lookup_key AS lookup_key, (CASE WHEN head_icon_url IS NULL THEN '#' ELSE head_icon_url END) as head_icon_url, " +
                                "(CASE WHEN gender IS NULL THEN '#' ELSE gender END) as gender, 1 AS dataType, " +
                                " " +
                                "t1.sort_pinyin_name AS sort_name, " +
                                "t2.remark as remark, t2.remark_pinyin1 as remark_pinyin, t2.sort_pinyin_remark as sort_pinyin_remark, " +
                                "(CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(t2.remark_pinyin1, 1, 1) >= 'A' AND SUBSTR(t2.remark_pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t2.remark_pinyin1, 1, 1) ELSE '[' END) AS section_remark, " +
                                "t2.friend as friend " +
                                "FROM sub_phonebook AS t1 " +
                                "LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone WHERE t1.format_phone <> ? AND t1.linked_raw_contact_id = t1.raw_contact_id) GROUP BY contact_id) " +
                                "UNION ALL SELECT t2._id, t2.uid AS uids, "
                                +
                                "0 AS contact_id, " +
                                "t2.remark AS name, t2.name AS yyname, " +
                                "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked, " +
                                "(CASE WHEN t2.blocked = 1 THEN ']' WHEN (t2.remark IS NULL OR t2.remark = '') AND SUBSTR(t2.pinyin1, 1, 1) >= 'A' AND SUBSTR(t2.pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t2.pinyin1, 1, 1) WHEN t2.remark IS NOT NULL AND SUBSTR(t2.remark_pinyin1, 1, 1) >= 'A' AND SUBSTR(t2.remark_pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t2.remark_pinyin1, 1, 1) ELSE '[' END ) AS section_name, " +
                                "t2.phone AS phones, (CASE WHEN (t2.remark IS NULL OR t2.remark = '') THEN t2.pinyin1 ELSE t2.remark_pinyin1 END) AS pinyin, NULL AS company, NULL AS lookup_key, head_icon_url AS head_icons, gender AS genders, 1 AS dataType, " +
                                " " +
                                "(CASE WHEN (t2.sort_pinyin_remark IS NULL OR t2.sort_pinyin_remark = '') THEN t2.sort_pinyin_name ELSE t2.sort_pinyin_remark END) AS sort_name " +
                                " FROM contacts_info AS t2 WHERE t2.friend = 1 AND t2.phone IS NOT NULL AND t2.phone <> '' AND t2.uid <> 10000 AND NOT EXISTS (SELECT * FROM sub_phonebook AS t1 WHERE t2.phone = t1.format_phone) " +
                                "UNION ALL SELECT t4._id, t4.uid AS uids, "
                                +
                                "t1.contact_id AS contact_id, " +
                                "(CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.name ELSE t1.name END) ELSE t3.remark END) AS name, " +
                                "t4.name AS yyname, 0 AS blocked, '@' AS section_name, " +
                                "t3.phone AS phones, (CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.pinyin1 ELSE t1.pinyin1 END) ELSE t3.remark_pinyin1 END) AS pinyin, " +
                                "t3.company AS company, t1.lookup_key AS lookup_key, head_icon_url AS head_icons, gender AS genders, 1 AS dataType, " +
                                " " +
                                "(CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.sort_pinyin_name ELSE t1.sort_pinyin_name END) ELSE t3.sort_pinyin_remark END) AS sort_name " +
                                " FROM friendrequest AS t4 LEFT JOIN contacts_info AS t3 ON t4.uid = t3.uid LEFT JOIN sub_phonebook AS t1 ON t3.phone = t1.format_phone " +
                                "WHERE ((t4.hasShown IS NULL OR t4.hasShown <> 1) AND t4.hasHandled = 1) GROUP BY t4.uid " +
                                "UNION ALL SELECT 0 AS _id, NULL AS uids, NULL AS contact_id, NULL AS name, NULL AS yyname, NULL AS blocked, "
                                + "(CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(pinyin, 1, 1) >= 'A' AND SUBSTR(pinyin, 1, 1) <= 'Z' THEN SUBSTR(pinyin, 1, 1) "
                                + "WHEN SUBSTR(pinyin, 1, 1) = '@' THEN '@' ELSE '[' END ) AS section_name, NULL AS phones, NULL AS pinyin, NULL AS company, NULL AS lookup_key, NULL AS head_icons, NULL AS genders, 0 AS dataType, null AS sort_name " +
                                " FROM (SELECT replace((CASE WHEN (remark IS NULL OR remark = '') THEN pinyin1 ELSE remark_pinyin1 END), '@', '[') AS pinyin, "
                                + "blocked FROM (SELECT t1.pinyin1 as pinyin1, t2.remark_pinyin1 as remark_pinyin1, t2.remark as remark, "
                                + "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked FROM sub_phonebook AS t1 "
                                + "LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone WHERE t1.format_phone <> ? GROUP BY t1.contact_id) UNION ALL SELECT replace((CASE WHEN (t2.remark IS NULL OR t2.remark = '') THEN t2.pinyin1 ELSE t2.remark_pinyin1 END), '@', '[') AS pinyin, t2.blocked FROM contacts_info AS t2 "
                                + " WHERE t2.friend = 1 AND t2.phone IS NOT NULL AND t2.phone <> '' AND t2.uid <> 10000 "
                                + "AND NOT EXISTS ( SELECT * FROM sub_phonebook AS t1 WHERE t2.phone = t1.format_phone) UNION ALL SELECT '@' AS pinyin, 0 AS blocked FROM friendrequest WHERE ((hasShown IS NULL OR hasShown <> 1) AND hasHandled = 1)) GROUP BY section_name ORDER BY section_name, dataType, sort_name ",
                                new String[] {
                                        selfPhone, selfPhone
                                });

            }
            // buildIndex consumes the cursor only while an activity remains; the resulting
            // SectionIndex keeps it as si.cursor for the callbacks below.
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                return AllContactCursorAdapter.buildIndex(fragmentActivity, cursor);
            }
            return null;
        }

        @Override
        protected String getTaskName() {
            return "ContactFragment##LoadCursorTask";
        }

        /**
         * A cancelled load's index never reaches the adapter, so its cursor is closed here.
         */
        @Override
        protected void onCancelled(SectionIndex si) {
            if (si != null && si.cursor != null) {
                si.cursor.close();
            }
        }

        @Override
        protected void onPostExecute(SectionIndex si) {
            super.onPostExecute(si);
            // Cleared before the null check, so a load that returned null still lets the next
            // reload start.
            loadingCursor = false;
            BigoLog.debug(TAG, "Query Time :" + (System.currentTimeMillis() - startTime));
            if (si != null) {
                Activity activity = getActivity();
                // The activity may have finished during the query. In that case the adapter is
                // cleared and the fresh cursor closed instead of shown.
                if (activity == null || activity.isFinishing()) {
                    adapter.setSectionIndex((SectionIndex) null);
                    if (si != null && si.cursor != null && !si.cursor.isClosed()) {
                        si.cursor.close();
                    }
                    BigoLog.warn(TAG, "load contact done but UI finished.");
                    return;
                }

                if (si != null && si.cursor != null && si.cursor.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    // With no rows, the header is still shown, so the empty text is pushed down by
                    // the header's height. measure(0, 0) passes UNSPECIFIED specs, giving the
                    // header's natural height even while it is still GONE from bindViews.
                    headerLayout.measure(0, 0);
                    final int headerHeight = headerLayout.getMeasuredHeight();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                            emptyView.getLayoutParams();
                    params.setMargins(0, headerHeight, 0, 0);
                    emptyView.setVisibility(View.VISIBLE);
                }
                loadingBar.setVisibility(View.GONE);
                adapter.setSectionIndex(si);
                // Header dividers and the header appear only from the first completed load onward;
                // bindViews hid them during loading.
                contactListView.getListView().setHeaderDividersEnabled(true);
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only on clicks from the contact ListView and picks the target by row kind. A non-zero
     * contactId is a phonebook entry and opens its info page with lookup key and uid. Otherwise a
     * non-zero uid is looked up: stored info with type 1 opens the chat timeline, and any other
     * type, or no stored info, opens PhoneBookContactInfoActivity. A row with both values 0 does
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent == contactListView.getListView()) {
            Cursor item = (Cursor) adapter.getItem(position);
            final ContactItem ci = new ContactItem(item);
            if (ci.contactId != 0) {
                // phone-contact
                ContactNavigator.openPhoneContactInfo(getActivity(), ci.contactId, ci.lookupKey, ci.uid);
            } else if (ci.uid != 0) {
                // app contact
                ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(getActivity(), ci.uid);
                if (contactInfo != null && contactInfo.type == 1) {
                    // open timeline
                    long chatId = ChatUtils.toUnsignedLong(contactInfo.uid);
                    Intent intent = new Intent(getActivity(), TimelineActivity.class);
                    intent.putExtra("extra_chat_id", chatId);
                    startActivity(intent);
                } else {
                    // open info page
                    Intent intent = new Intent(getActivity(), PhoneBookContactInfoActivity.class);
                    intent.putExtra("extra_uid", ci.uid);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses on the contact list are reported as handled with no action, so they do not
        // turn into a click afterwards; long presses from other views are left unhandled.
        if (parent != null && parent == contactListView.getListView()) {
            return true;
        }
        return false;
    }

    //
    // FOR ADD-MENU
    //

    public int getFragmentType() {
        return 0;
    }

    /**
     * The page of the contacts tab that is shown, in the numbering of its friends (0) and
     * all-contacts (1) pages: this tab shows everyone in one list, the all-contacts page.
     */
    public int getCurrentTabIndex() {
        return 1;
    }

    /**
     * The outer check blocks re-entry while a slide animation is in flight. It proceeds when there
     * is no animation yet, one that has not started, or one that has ended. Only a hidden menu is
     * opened: the keyboard is hidden, the menu and both masks are shown, the masks are routed to
     * onTouch so a tap on them closes the menu, and the button switches to its shrink icon.
     */
    void showAddMenu(boolean isAnim) {
        if (translateAnimation == null || !translateAnimation.hasStarted()
                || translateAnimation.hasEnded()) {
            if (addMenuLayout.getVisibility() != View.VISIBLE) {
                hideSoftInput();
                addMenuLayout.setVisibility(View.VISIBLE);
                tabsMask.setVisibility(View.VISIBLE);
                addMask.setOnTouchListener(this);
                tabsMask.setOnTouchListener(this);
                addButton.setImageResource(R.drawable.btn_can_shrink);

                // Without animation, as when restoring state, the menu just appears. Otherwise
                // both masks fade in with one shared alpha animation while the menu container
                // slides in, all over ANIMATION_DURATION.
                if (isAnim) {
                    alphaAnimation =
                            AnimationUtils
                                    .loadAnimation(getActivity(), R.anim.contact_add_menu_alpha_in);
                    translateAnimation = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.contact_add_menu_translate_in);
                    alphaAnimation.setDuration(ANIMATION_DURATION);
                    translateAnimation.setDuration(ANIMATION_DURATION);
                    tabsMask.startAnimation(alphaAnimation);
                    addMask.startAnimation(alphaAnimation);
                    addMenuContainer.startAnimation(translateAnimation);
                }
            }
        }
    }

    /**
     * Mirrors showAddMenu with the same in-flight guard and acts only on a visible menu. When
     * animated, the menu layout and tabsMask stay visible until onAnimationEnd hides them. Without
     * animation they become GONE at once.
     */
    void hideAddMenu(boolean isAnim) {
        if (translateAnimation == null || !translateAnimation.hasStarted()
                || translateAnimation.hasEnded()) {
            if (addMenuLayout.getVisibility() == View.VISIBLE) {
                addButton.setImageResource(R.drawable.btn_can_expand);

                if (isAnim) {
                    alphaAnimation =
                            AnimationUtils
                                    .loadAnimation(getActivity(), R.anim.contact_add_menu_alpha_out);
                    translateAnimation = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.contact_add_menu_translate_out);
                    // Only the fade-out reports to this fragment, and its end is what makes the
                    // menu GONE; the fade-in in showAddMenu carries no listener, so finishing it
                    // changes nothing.
                    alphaAnimation.setAnimationListener(this);
                    alphaAnimation.setDuration(ANIMATION_DURATION);
                    translateAnimation.setDuration(ANIMATION_DURATION);
                    tabsMask.startAnimation(alphaAnimation);
                    addMask.startAnimation(alphaAnimation);
                    addMenuContainer.startAnimation(translateAnimation);
                } else {
                    addMenuLayout.setVisibility(View.GONE);
                    tabsMask.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        addMenuLayout.setVisibility(View.GONE);
        tabsMask.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // addMenuLayout is null if the view was never created; then nothing is saved, and
        // restoring falls back to a closed menu.
        if (addMenuLayout != null) {
            outState.putBoolean(KEY_MENU_SHOWN, addMenuLayout.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Also called from onActivityCreated. The null check in initPresenter keeps a single
        // presenter, which is only built once getView() returns a view.
        initPresenter();
        if (savedInstanceState != null) {
            boolean menuShown = savedInstanceState.getBoolean(KEY_MENU_SHOWN, false);
            if (menuShown) {
                // Reopened without animation, so the menu is already open when the restored view
                // appears.
                showAddMenu(false);
            }
        }
        if (contactListView != null) {
            contactListView.setSideBarVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A load skipped while hidden, recorded in needReload, starts as soon as the fragment is
        // visible again.
        if (isVisible() && needReload) {
            reloadContactsIfNeeded();
        }
        if (!hidden && guideHelper != null) {
            guideHelper.refresh();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // ContactPageTask is posted to the main handler instead of run inline, so it executes
            // after this callback returns. Its flag is true when the page is being shown and false
            // when it is hidden.
            if (hidden) {
                MainHandler.getHandler().post(new ContactPageTask(this, activity, false));
            } else {
                MainHandler.getHandler().post(new ContactPageTask(this, activity, true));
            }
        }
    }

    @Override
    public void onDestroy() {
        // A single unregister removes the observer from all three URIs registered in
        // onActivityCreated.
        getActivity().getContentResolver().unregisterContentObserver(contactObserver);
        // unregister listeners
        ContactSyncHelper.getInstance(getActivity()).setListener((SyncListener) null);
        ContactManager.getInstance().removeListener(this);
        ContactSyncManager.getInstance().removeListener(this);
        if (adapter != null) {
            // Clearing the section index detaches the adapter from the last loaded cursor before
            // the fragment goes away.
            adapter.setSectionIndex((SectionIndex) null);
        }
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
    }

    private void initPresenter() {
        if (presenter == null) {
            View top = getView();
            if (top != null) {
                presenter = new ContactPresenter(getActivity(), top, topbar, topbarHelper,
                        DialogFactory.TYPE_CONTACT);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // destroy runs on every stop and release only in onDestroy. The field is not cleared,
            // so initPresenter keeps returning the same object after a stop.
            presenter.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (guideHelper != null) {
            guideHelper.detach(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BigoLog.debug(TAG, "onResume");
        if (guideHelper != null) {
            guideHelper.attach(getActivity());
            guideHelper.refresh();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the top bar only hides the keyboard and returns false, so the bar still
        // handles the event. A touch on either mask closes the menu with animation and consumes
        // the event, so it does not reach the views underneath.
        if (v == topbar) {
            hideSoftInput();
            return false;
        } else if (v == addMask || v == tabsMask) {
            hideAddMenu(true);
            return true;
        }
        return false;
    }

    private void hideSoftInput() {
        // Fetched again here in case onCreate ran without an activity. Hiding also needs a window
        // token, taken from the top bar, so nothing happens until the top bar exists.
        if (inputMethodManager == null) {
            Activity activity = getActivity();
            if (activity != null) {
                inputMethodManager =
                        (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        }
        if (inputMethodManager != null && topbar != null) {
            inputMethodManager.hideSoftInputFromWindow(topbar.getWindowToken(), 0);
        }
    }

    @Override
    public void dispatchPendingResult() {
        super.dispatchPendingResult();
        // After the base class dispatches, the top bar's status area is made visible and
        // refreshed.
        topbar.setStatusVisible(true);
        topbar.refreshStatus();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back first closes an open add menu and reports the key as handled; with the menu closed,
        // the base fragment decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && addMenuLayout.getVisibility() == View.VISIBLE) {
            hideAddMenu(true);
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    //
    // CONTACT MANAGER CALLBACK
    //

    @Override
    public void onSyncStart() {
    }

    @Override
    public void onSyncProgress(int progress) {
    }

    @Override
    public void onSyncFinished() {
        // After a finished sync the fragment removes itself as the sync helper's only listener, so
        // later syncs are not reported here until onActivityCreated registers it again.
        ContactSyncHelper.getInstance(getActivity()).setListener((SyncListener) null);
    }

    @Override
    public void onContactChanged() {
        // A fresh ContactFragmentRefresher is posted through mHandler instead of running inside
        // the manager's callback; onFriendLoaded does the same.
        mHandler.post(new ContactFragmentRefresher(this));
    }

    @Override
    public void onFriendRequestsChanged(List<FriendRequest> requestList) {
        BigoLog.debug(TAG, "OnFriendRequestChange:" + (requestList != null ? requestList.size() : 0));
        // Friend-request changes start a reload directly, which reloadContactsIfNeeded defers
        // while the fragment is hidden.
        reloadContactsIfNeeded();
    }

    @Override
    public void onFriendLoaded() {
        mHandler.post(new ContactFragmentRefresher(this));
    }

    /**
     * Builds one add-menu cell from item_contact_add_menu. Cells share the container's width
     * equally through weight 1, and a one-pixel vertical divider goes before every cell after the
     * first. With two items the container holds item, divider, item.
     */
    private void addMenuItem(String menuTitle, Drawable icon,
            View.OnClickListener onClickListener) {
        View menuItem = View.inflate(getActivity(), R.layout.item_contact_add_menu, null);
        TextView title = (TextView) menuItem.findViewById(R.id.item_contact_add_menu_tv);
        ImageView image = (ImageView) menuItem.findViewById(R.id.item_contact_add_menu_ic);

        title.setText(menuTitle);
        image.setImageDrawable(icon);

        // itemTouchListener is declared further down, but all field initialisers run while the
        // fragment is constructed, before onCreateView calls this method, so it is already set.
        menuItem.setOnTouchListener(itemTouchListener);
        // The click goes through ContactTabActions.HideThenClick, built from this fragment and the
        // given action, rather than straight to that action.
        menuItem.setOnClickListener(new ContactTabActions.HideThenClick(this, onClickListener));

        // append a separator
        if (addMenuContainer.getChildCount() > 0) {
            View separator = new View(getActivity());
            separator.setBackgroundColor(getResources().getColor(R.color.colordbdbdb));
            addMenuContainer.addView(separator, new LinearLayout.LayoutParams
                    (1, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1f;

        addMenuContainer.addView(menuItem, params);
    }

    /**
     * Inflates one list-header row from layout_contact_list_header and exposes its icon and title,
     * which setupListHeader fills in. The row shares the touch listener used by the add-menu
     * cells.
     */
    private final class ContactHeaderHolder {
        public View rootView;
        public ImageView iconView;
        public TextView titleView;

        public ContactHeaderHolder(Context context) {
            inflateHeader(context, R.layout.layout_contact_list_header);
        }

        private void inflateHeader(Context context, int layout) {
            rootView = View.inflate(context, layout, null);
            iconView = (ImageView) rootView.findViewById(R.id.iv_image);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            rootView.setOnTouchListener(ContactFragment.this.itemTouchListener);
        }
    }

    /**
     * A single PressFeedback instance serves every add-menu cell and both header rows.
     */
    private View.OnTouchListener itemTouchListener = new ContactTabActions.PressFeedback();

}
