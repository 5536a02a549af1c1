/*
 * Shows the user's friends in one list and searches friends and phonebook contacts into a second
 * list, switching which list is visible. Listeners registered with ContactManager and
 * ContactSyncManager in onCreate drive refreshFriendList and the friend-request badge. A
 * ContentObserver on the contacts URI redraws the friend rows, and the NetworkReceiver listener is
 * held only between onResume and onPause. Typing starts a SearchTask that runs one SQL UNION query
 * off the main thread and gives the cursor to the filter list; clearing the text cancels it and
 * brings the friend list back. The SearchController is built lazily, because it needs the parent
 * fragment's view.
 */
package com.yy.iheima.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseFragment;
import com.yy.sdk.util.NetworkReceiver;
import com.yy.iheima.SearchController;
import com.yy.iheima.contact.filter.FilterContactAndFriendAdapter;
import com.yy.iheima.contact.filter.FilterSqlHelper;
import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.util.BigoLog;

import java.util.List;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;

/**
 * This is a display of friends list.
 */
public final class YFriendFragment extends BaseFragment implements OnItemClickListener,
		NetworkReceiver.NetworkListener, YYContactListView.SearchTextListener,
		FilterContactAndFriendAdapter.FilterListener, ContactManager.ContactChangeListener,
		ContactSyncManager.FriendChangeListener {

	/**
	 * Also serves as the saved-state key for whether search mode was on, and as the prefix of the
	 * two keys below.
	 */
	private static final String TAG = "YFriendFragment";

	private static final String SEARCH_TEXT_KEY = TAG + ":SearchText";
	private static final String SEARCH_ACTION_KEY = TAG + ":SearchAction";
	private static final String TAB_INDEX_KEY = "tabIndex";

	private static final int DEFAULT_TAB = 1;
	private static final int OTHER_TAB = 2;

	/**
	 * Holds the friend list, the alphabet bar and the search box; filterListView holds search
	 * results and has no search bar of its own.
	 */
	private YYContactListView contactListView;
	private YYContactListView filterListView;

	private LinearLayout groupLayout;
	private RelativeLayout requestLayout;
	private TextView requestCountView;

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy.
	 */
	private android.database.ContentObserver contactObserver;
	ContactListAdapter contactAdapter;
	private FilterContactAndFriendAdapter filterAdapter;
	private SearchController searchController;
	TextView floatView;

	private ProgressBar progressBar;

	/**
	 * At most one search runs at a time; startSearch cancels the previous task before starting a
	 * new one.
	 */
	private SearchTask searchTask;

	/**
	 * Set when a search result is opened; the next onResume clears it and leaves search mode. It
	 * is also kept across state saves.
	 */
	private boolean searchActive = false;

	/**
	 * Refreshes the friend list whenever the contacts table behind
	 * ContactProvider.ContactUris.CONTENT_URI changes; this fragment's own writes are not reported
	 * back to it.
	 */
	private class ContactObserver extends android.database.ContentObserver {

		public ContactObserver() {
			// Passing the fragment's handler makes onChange run on that handler's thread.
			super(mHandler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return false;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (contactAdapter != null) {
				contactAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * The two-argument onChange exists only on newer API levels; older platforms call only the
		 * one-argument version above.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			if (contactAdapter != null) {
				contactAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These listeners stay registered from onCreate until onDestroy, so callbacks can arrive
		// while the fragment is hidden.
		ContactManager.getInstance().addListener(this);
		ContactSyncManager.getInstance().addListener(this);
	}

	@Override
	public void onDestroy() {
		ContactManager.getInstance().removeListener(this);
		ContactSyncManager.getInstance().removeListener(this);
		getActivity().getContentResolver().unregisterContentObserver(contactObserver);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		contactObserver = new ContactObserver();
		// With notifyForDescendants false, only changes reported for this exact URI reach the
		// observer.
		getActivity().getContentResolver().registerContentObserver(
				ContactProvider.ContactUris.CONTENT_URI, false, contactObserver);

		// Also called from onViewStateRestored; the null check in initSearchController makes any
		// later call a no-op once a controller exists.
		this.initSearchController();
	}

	private void initSearchController() {
		if (searchController == null) {
			// If the parent's view is not there yet, no controller is built, and search handling
			// is skipped until a later call succeeds.
			View anchor = this.getParentFragment().getView();
			if (anchor != null) {
				searchController = new com.yy.iheima.SearchController(getActivity(), anchor);
				// Needs the views from initViews, which onCreateView runs before
				// onActivityCreated.
				searchController.attach(contactListView.getAlphabetBar(),
						contactListView.getSearchEditText(), filterListView,
						filterListView.getEmptyView());
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		this.initSearchController();

		if (savedInstanceState != null) {
			searchActive = savedInstanceState.getBoolean(SEARCH_ACTION_KEY, false);
			if (searchController != null) {
				boolean active = savedInstanceState.getBoolean(TAG);
				String text = savedInstanceState.getString(SEARCH_TEXT_KEY);
				// Search is re-entered only when the saved flag is true and the parent was on tab
				// 0. For example, a search saved on tab 1 only makes the friend list visible
				// again.
				int index = savedInstanceState.getInt(TAB_INDEX_KEY, 1);
				if (active && index == 0) {
					searchController.enterSearch(false);
					searchController.setSearchText(text);
				} else {
					contactListView.setListVisible(true);
				}

			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (searchController != null) {
			// These keys match the ones read back in onViewStateRestored.
			outState.putBoolean(TAG, searchController.isSearching());
			outState.putString(SEARCH_TEXT_KEY, searchController.getSearchText());
			// The cast assumes the parent fragment is a ContactFragment.
			ContactFragment f = (ContactFragment) this.getParentFragment();
			if (f != null) {
				outState.putInt(TAB_INDEX_KEY, f.getCurrentTabIndex());
			}

		}

		// Written even without a controller, so a pending "result opened" mark survives
		// recreation.
		outState.putBoolean(SEARCH_ACTION_KEY, searchActive);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentActivity activity = getActivity();
		if(activity!=null){
			// While hidden, no current page is set; onResume also sets it back to this page.
			if(hidden)
				ContactSyncManager.setCurrentPage(null);
			else
				ContactSyncManager.setCurrentPage(ContactPageTask.PAGE);
		}
	}

	@Override
	public void onContactChanged() {
		// Hides the spinner that onYYCreate shows while ContactManager is still loading.
		progressBar.setVisibility(View.GONE);
		this.refreshFriendList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_y_friends, null);
		initViews(view);
		return view;
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		boolean result;
		// Back leaves search mode and consumes the event; otherwise the base class decides.
		if (searchController != null && searchController.isSearching()) {
			searchController.exitSearch(true);
			result = true;
		} else {
			result = super.handleKeyEvent(keyCode, event);
		}
		return result;
	}

	private void initViews(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.pg_load_contact);
		floatView = (TextView) view.findViewById(R.id.tv_float);

		filterAdapter = new FilterContactAndFriendAdapter(getActivity());
		filterListView = (YYContactListView) view
				.findViewById(R.id.filter_list);
		filterListView.setSearchListener(this);
		// Stays hidden until a SearchTask delivers a cursor.
		filterListView.setListVisible(false);
		filterListView.setSearchBarVisibility(View.GONE);

		filterListView.setFilterAdapter(filterAdapter);

		contactListView = (YYContactListView) view
				.findViewById(R.id.main_contact_fragment_yycontactview);
		contactListView.setSearchListener(this);
		contactListView.setSearchBarVisibility(View.VISIBLE);
		// The invite footer is turned on later by refreshContacts.
		contactListView.addInviteFooter();

		initHeader();

		contactAdapter = new ContactListAdapter(getActivity());
		contactListView.setAdapter(contactAdapter);
		// Taps on the friend list go to ContactItemClickListener, not to this fragment's
		// onItemClick.
		contactListView.getListView().setOnItemClickListener(
				new ContactItemClickListener(getActivity()));

		contactListView.getAlphabetBar().setListener(new SearchBarListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only taps on the search results are handled: a friend opens the profile, a phonebook
		// contact its detail.
		if (parent.getAdapter() instanceof FilterContactAndFriendAdapter) {
			FilterContactAndFriendAdapter.FilterItem item = (FilterContactAndFriendAdapter.FilterItem) parent.getAdapter().getItem(position);
			if (item != null) {
				onFilterItemClick(item);
			}
		}
	}

	@Override
	public void onFilterItemClick(FilterContactAndFriendAdapter.FilterItem result) {
		// A non-zero uid means a friend, and otherwise a non-zero contactId means a phonebook
		// entry. If both are zero nothing opens and searchActive is left as it was.
		if (result.uid != 0) {
			ContactNavigator.openContactByUid(getActivity(), result.uid);
			searchActive = true;
		} else if (result.contactId != 0) {
			ContactNavigator.openPhoneContact(getActivity(), result.contactId, result.lookupKey);
			searchActive = true;
		}
	}

	private void initHeader() {
		View view =View.inflate(getActivity(), R.layout.layout_friends_list_header, null);
		// The header is added before setAdapter runs in initViews, which older ListView versions
		// require.
		contactListView.getListView().addHeaderView(view);
		requestLayout = (RelativeLayout) view
				.findViewById(R.id.layout_request);
		groupLayout = (LinearLayout) view.findViewById(R.id.layout_group);
		requestCountView = (TextView) view.findViewById(R.id.tv_request_count);

		requestLayout.setOnClickListener(new RequestClickListener(this));
		groupLayout.setOnClickListener(new GroupClickListener2(this));
	}

	private void refreshFriendList() {
		List<SimpleContactStruct> list = ContactManager.getInstance().getFriends();
		contactAdapter.setContacts(list);
		if (contactListView != null) {
			String s = this.getString(R.string.no_friends);

			contactListView.setEmptyText(s);
			// While searching, the friend list stays hidden. Otherwise it shows only when it has
			// rows, so zero friends shows the no_friends empty text.
			if (searchController != null && searchController.isSearching()) {
				contactListView.setListVisible(false);
			} else {
				contactListView.setListVisible(contactAdapter.getCount() != 0);
			}
		}
	}

	private void startSearch(String keyword) {
		if (searchTask != null && searchTask
				.getStatus() != AsyncTask.Status.FINISHED) {
			// The cancelled task's cursor, if any, is closed in its onCancelled.
			searchTask.cancel(true);
		}

		searchTask = new SearchTask();
		searchTask.execute(keyword);
	}

	@Override
	public void onNetworkStateChanged(boolean changed) {
		// Redraws the rows, which may depend on connectivity.
		if (contactAdapter != null) {
			contactAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with addListener in onResume, so network callbacks arrive only while the fragment
		// is resumed.
		NetworkReceiver.removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		NetworkReceiver.addListener(this);
		ContactSyncManager.setCurrentPage(ContactPageTask.PAGE);
		
		updateRequestCount();
		
		// The flag is consumed once, so the search exit happens on the first resume after a result
		// was opened.
		if (searchActive && searchController != null) {
			searchActive = false;
			searchController.exitSearch(false);
		}
	}

	@Override
	public void onSearchTextChanged(String text) {
		// Non-empty text runs the SQL search and hides the friend list. Empty text cancels any
		// pending search, clears the adapter filter, and shows the friend list again with the
		// filter list hidden.
		if (!TextUtils.isEmpty(text)) {
			startSearch(text);
			contactListView.setVisibility(View.GONE);
			searchController.onKeywordEntered();
		} else {
			if (searchTask != null) {
				searchTask.cancel(true);
			}

			contactAdapter.applyFilter(text);
			if (searchController.isSearching()) {
				searchController.onKeywordCleared();
			}
			if (contactListView != null) {
				contactListView.setVisibility(View.VISIBLE);
				filterListView.setListVisible(false);
			}
		}
	}

	@Override
	protected void onYYCreate() {
		super.onYYCreate();
		// While ContactManager is still loading, only the spinner is shown; onContactChanged fills
		// the list when loading ends.
		if (!ContactManager.getInstance().isLoading()) {
			this.refreshFriendList();
		}else{
			progressBar.setVisibility(View.VISIBLE);
		}
		// If requests are still loading, onFriendRequestsChanged delivers them later.
		if(!ContactSyncManager.getInstance().isLoading()){
			contactAdapter.setNewFriends(ContactSyncManager.getInstance().getFriendRequests());
		}
		refreshContacts();
		
	}

	@Override
	public void onFriendRequestsChanged(List<FriendRequest> infoList) {
		updateRequestCount();
		if (contactAdapter != null) {
			contactAdapter.setNewFriends(infoList);
		}
	}
	
	private void updateRequestCount(){
		// Skipped before the header exists or after detaching. A count of 0 hides the badge, and a
		// count of 3 shows "3".
		if (requestCountView != null && !isDetached()) {
			int count = ContactSyncManager.getInstance().getUnreadCount();
			if (count != 0) {
				requestCountView.setVisibility(View.VISIBLE);
				requestCountView.setText(String.valueOf(count));
			} else {
				requestCountView.setVisibility(View.GONE);
			}
		}
	}
	
	private class SearchTask extends AsyncTask<String, Void, Cursor> {

		/**
		 * Set in onPreExecute; queryFilter logs the time elapsed since then.
		 */
		private long startTime;

		@Override
		protected Cursor doInBackground(String... params) {
			return this.queryFilter(params);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			this.showFilterResult(result);
		}

		@Override
		protected void onCancelled(Cursor result) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the cursor is
			// closed here or it would leak.
			if (result != null) {
				result.close();
			}
		}

		@Override
		protected void onPreExecute() {
			startTime = System.currentTimeMillis();
			super.onPreExecute();
		}

		protected Cursor queryFilter(String... args) {
			String keyword = null;
			if (args != null && args.length > 0) {
				keyword = args[0];
			}

			// The phone value is put into the SQL unescaped, so it must already be an SQL literal;
			// when it is null, a quoted literal is used so the statement still parses.
			String phone = ContactManager.getInstance().getQuotedMyPhone();
			if (phone == null) {
				phone = "''";
			}
			// Surround the '%'
			keyword = "%" + keyword + "%";

			// sqlEscapeString wraps the value in single quotes and doubles any inner quotes, so
			// each %s below receives a whole literal; for example, ann becomes '%ann%'.
			keyword = DatabaseUtils.sqlEscapeString(keyword);
			
			// Unions the two helper queries with friends from contacts_info (type 1) and phonebook
			// rows from sub_phonebook left-joined to contacts_info by phone (type 2). match_type
			// records the first matching column, and a lower value sorts earlier. The 28 arguments
			// must follow the %s order: 8 keywords, phone, 8 keywords, then 5 keywords, phone, 5
			// keywords. GROUP BY contact_id folds a contact's rows into one, joining uids, icons,
			// genders ('#' where missing) and phones with group_concat.
			String sql = String
					.format(FilterSqlHelper.buildPrimaryQuery(getActivity())
							+ " UNION "
							+ FilterSqlHelper.buildSecondaryQuery(getActivity())
							+ " UNION  select t1._id as _id,null as contact_id, "
							+ "t1.uid as uid, "
							+ "t1.name as name, "
							+ "t1.phone as phone, "
							+ "t1.pinyin1 as pinyin, "
							+ "0 as blocked,  "
							+ "remark, "
							+ "remark_pinyin1, "
							+ "head_icon_url, "
							+ "gender, "
							+ "  NULL AS section_name, "
							+ "1 AS type,   "
							+ "null AS company,"
							+ "null AS lookup_key, "
							+ "null AS phones,  "
							+ "(case  "
							+ "when remark like %s then 0  "
							+ "when t1.name like %s then 1  "
							+ "when remark_pinyin1 like %s then 2  "
							+ "when pinyin1 like %s then 3  "
							+ "when remark_pinyin2 like %s then 4  "
							+ "when pinyin2 like %s then 5  "
							+ "when (t1.phone like %s and t1.show_phone =1) then 6  "
							+ "when t1.company like %s then 7 "
							+ "end) as match_type ,1 as section_type,  "
							+ "(CASE WHEN (t1.sort_pinyin_remark IS NULL OR t1.sort_pinyin_remark = '') THEN t1.sort_pinyin_name ELSE t1.sort_pinyin_remark END) AS sort_name  "
							+ "from contacts_info as t1 "
							+ "where t1.friend=1 and t1.phone not null and t1.phone <> '0' and t1.phone <> %s  and "
							+ "(remark like %s  "
							+ "or t1.name like %s  "
							+ "or remark_pinyin1 like %s  "
							+ "or pinyin1 like %s  "
							+ "or remark_pinyin2 like %s  "
							+ "or pinyin2 like %s  "
							+ "or (t1.phone like %s and t1.show_phone = 1)  "
							+ "or t1.company like %s )  "
							+ "UNION  "
							+ "SELECT t1._id AS _id, "
							+ "t1.contact_id AS contact_id, "
							+ "group_concat(case when t2.uid is not null then t2.uid else 0 end) AS uid, "
							+ "t1.name AS name,"
							+ "t1.phone as phone,"
							+ "t1.pinyin1 AS pinyin,"
							+ "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block,  "
							+ "null as remark,"
							+ "null as remark_pinyin1,"
							+ "group_concat( case when t2.head_icon_url is null then '#' else t2.head_icon_url end ) as head_icon_url, "
							+ "group_concat( case when t2.gender is null then '#' else t2.gender end ) as gender,  "
							+ "NULL AS section_name, "
							+ "2 AS type,   "
							+ "t1.company AS company, "
							+ "t1.lookup_key AS lookup_key, "
							+ "group_concat(t1.format_phone) AS phones,  "
							+ "(case  "
							+ "when t1.name like %s then 0  "
							+ "when t1.pinyin1 like %s then 1  "
							+ "when t1.pinyin2 like %s then 2  "
							+ "when t1.phone like %s then 3  "
							+ "when t1.company like %s then 4 " + " end) "
							+ "as match_type "
							+ ",1 as section_type,  "
							+ "t1.sort_pinyin_name as sort_name  "
							+ "FROM sub_phonebook AS t1 "
							+ "LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone "
							+ "WHERE format_phone <> %s "
							+ " AND (t1.name LIKE %s OR "
							+ "t1.pinyin1 LIKE %s "
							+ " OR t1.pinyin2 like %s OR "
							+ "t1.phone like %s OR t1.company like %s) "
							+ " AND t1.linked_raw_contact_id = t1.raw_contact_id "
							+ " GROUP BY contact_id "
							+ " ORDER BY block,type,section_type,match_type, sort_name ",
							keyword, keyword, keyword, keyword, keyword,
							keyword, keyword, keyword, phone, keyword, keyword,
							keyword, keyword, keyword, keyword, keyword,
							keyword, keyword, keyword, keyword, keyword,
							keyword, phone, keyword, keyword, keyword,
							keyword, keyword);

			// The adapter receives the escaped pattern, such as '%ann%', not the raw text.
			filterAdapter.setKeyword(keyword);

			// Must run before getDatabase.
			ContactDatabase.init(getActivity());

			Cursor cs = ContactDatabase.getDatabase()
					.rawQuery(sql, null);

			BigoLog.debug(TAG, "Excute filter task"
					+ (System.currentTimeMillis() - startTime));

			return cs;
		}

		protected void showFilterResult(Cursor cursor) {
			// if task was canceled then we don't show the result.
			if (!this.isCancelled()) {
				// The fragment may have lost its activity, or the activity may be finishing, by
				// the time the query returns.
				Activity activity = getActivity();
				if (activity != null && !activity.isFinishing()) {
					progressBar.setVisibility(View.GONE);
					filterListView.setListVisible(true);
					// The cursor and the listener are set before the adapter is attached again, so
					// the list redraws with the new rows.
					filterAdapter.setCursor(cursor);
					filterAdapter.setFilterListener(YFriendFragment.this);
					filterListView.setFilterAdapter(filterAdapter);
					String noResultText = getString(R.string.no_search_results);

					filterListView.setEmptyText(noResultText);
				}
			}
		}
	}
	
	/**
	 * Turns on the list's invite row, which shares the app; onYYCreate calls it.
	 */
	public void refreshContacts() {
		// The cast assumes the host activity is a BaseShareActivity.
		contactAdapter.setInviteEnabled(true, new CallClickListener((BaseShareActivity) getActivity()));
	}
}
