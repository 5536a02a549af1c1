/*
 * Shows the phone-book contacts so the user can pick one to receive a new phone number, and opens
 * that contact's settings screen with the number. QueryTask reads the full list from the contact
 * database in the background and re-sorts it. FilterTask replaces the list with search results
 * while the search box has text. Content observers, ContactManager and ContactSyncHelper callbacks
 * all lead back to onHandoffRequested, which starts a fresh QueryTask. The filterKeyword field is
 * shared by both tasks: a non-empty keyword keeps a finished QueryTask from overwriting filtered
 * results.
 */
package com.yy.iheima.contact.add;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.MyApplication;
import com.yy.iheima.contact.ContactAdapter;
import com.yy.iheima.contact.ContactCursorRow;
import com.yy.iheima.contact.YYContactListView;
import com.yy.iheima.contact.filter.ContactFilterSearcher;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.settings.PhoneBookContactSettingActivity;
import com.yy.iheima.settings.WebPageActivity;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.util.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;

public class AddContactSelectActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, YYContactListView.SearchTextListener, ContactManager.ContactChangeListener,
		ContactSyncHelper.ContactSyncListener {
	private static final String TAG = "AddContactSelectActivity";
	/**
	 * Intent extra read in onCreate and passed unchanged to PhoneBookContactSettingActivity when a
	 * contact is picked.
	 */
	public static final String NEW_PHONE_NUM_EXTRA = "new_phone_num";

	/**
	 * Returns one section header row (type 0) per first pinyin letter, then one row per contact
	 * (type 2), sorted by block, section, type and pinyin. Blocked friends are moved into the ']'
	 * section and non-letters into '['. Both placeholders take the user's own number, so that
	 * number is left out. Only rows whose linked_raw_contact_id equals raw_contact_id are kept,
	 * and group_concat joins all of a contact's numbers into phones.
	 */
	private static final String SQL_SECTIONS_STRICT = " SELECT _id, NULL AS contact_id, NULL AS uid, NULL AS name, 0 AS block, (CASE WHEN section_name >= 'A' THEN section_name WHEN section_name = ']' THEN ']' ELSE '[' END) AS section_name, 0 AS type, NULL AS pinyin, NULL AS company , NULL AS lookupkey, NULL AS phones FROM (SELECT _id, SUBSTR(pinyin1, 1, 1) AS section_name FROM sub_phonebook WHERE format_phone <> ? AND linked_raw_contact_id = raw_contact_id GROUP BY section_name) GROUP BY section_name UNION ALL SELECT t1._id AS _id, t1.contact_id AS contact_id, t2.uid AS uid, t1.name AS name, (CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block, (CASE WHEN t2.blocked = 1 THEN ']' WHEN SUBSTR(t1.pinyin1, 1, 1) >= 'A' THEN SUBSTR(t1.pinyin1, 1, 1) ELSE '[' END) AS section_name, 2 AS type, t1.pinyin1 AS pinyin, t1.company AS company, t1.lookup_key AS lookup_key, group_concat(t1.format_phone) AS phones FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t2.friend=1 AND t1.format_phone = t2.phone WHERE format_phone <> ? AND t1.linked_raw_contact_id = t1.raw_contact_id GROUP BY contact_id ORDER BY block, section_name, type, pinyin";
	/**
	 * Same as the query above, except a first letter above 'Z' also falls into '['. For example, a
	 * pinyin starting with 'a' passes >= 'A' but fails <= 'Z', so it lands in '['.
	 */
	private static final String SQL_SECTIONS_LOOSE = " SELECT _id, NULL AS contact_id, NULL AS uid, NULL AS name, 0 AS block, (CASE WHEN section_name >= 'A' AND section_name <= 'Z' THEN section_name WHEN section_name = ']' THEN ']' ELSE '[' END) AS section_name, 0 AS type, NULL AS pinyin, NULL AS company , NULL AS lookupkey, NULL AS phones FROM (SELECT _id, SUBSTR(pinyin1, 1, 1) AS section_name FROM sub_phonebook WHERE format_phone <> ? AND linked_raw_contact_id = raw_contact_id GROUP BY section_name) GROUP BY section_name UNION ALL SELECT t1._id AS _id, t1.contact_id AS contact_id, t2.uid AS uid, t1.name AS name, (CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block, (CASE WHEN t2.blocked = 1 THEN ']' WHEN SUBSTR(t1.pinyin1, 1, 1) >= 'A' AND SUBSTR(t1.pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t1.pinyin1, 1, 1) ELSE '[' END) AS section_name, 2 AS type, t1.pinyin1 AS pinyin, t1.company AS company, t1.lookup_key AS lookup_key, group_concat(t1.format_phone) AS phones FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t2.friend=1 AND t1.format_phone = t2.phone WHERE format_phone <> ? AND t1.linked_raw_contact_id = t1.raw_contact_id GROUP BY contact_id ORDER BY block, section_name, type, pinyin";
	private DefaultRightTopBar topBar;
	private YYContactListView contactListView;
	private ViewStub emptyTipStub;
	private RelativeLayout emptyTipLayout;

	private InputMethodManager inputMethodManager;

	ContactAdapter adapter;

	private ContentObserver contactsObserver;

	private String newPhoneNum;

	/**
	 * Holds the latest search task so it can be cancelled when the keyword changes or is cleared.
	 */
	private AddContactSelectActivity.FilterTask filterTask;
	/**
	 * Latest search text. FilterTask reads it when it runs, and QueryTask checks it before showing
	 * its result.
	 */
	private String filterKeyword;
	TextView floatText;
	private View progressContainer;
	private TextView progressText;

	private ImageView noContactsWarnIcon;
	private TextView noContactsBigText;
	private TextView noContactsSmallText;
	private Button noContactsGuideButton;

	public AddContactSelectActivity() {
		// The same observer is registered for three URIs in onCreate, and a single unregister call
		// in onDestroy removes it.
		contactsObserver = new AddContactSelectObserver(this, mHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_phone_to_contact);
		newPhoneNum = getIntent().getStringExtra(NEW_PHONE_NUM_EXTRA);
		adapter = new ContactAdapter(this);
		adapter.setOnItemClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		topBar = (DefaultRightTopBar) this.findViewById(R.id.add_phone_to_contact_topbar);
		topBar.setTitle(R.string.contact_choice_title);
		// The top bar's touch listener only hides the soft keyboard; see onTouch.
		topBar.setOnTouchListener(this);
		contactListView = (YYContactListView) this.findViewById(R.id.contact_list);
		progressContainer = findViewById(R.id.progress_container);
		emptyTipStub = (ViewStub) findViewById(R.id.vstub_empty_tip);
		progressText = (TextView) findViewById(R.id.tv_progress);
		floatText = (TextView) findViewById(R.id.tv_float);

		contactListView.setSideBarVisible(true);
		contactListView.setAdapter(adapter);
		contactListView.setSearchListener(this);
		contactListView.getAlphabetBar().setOnLetterTouchListener(new AlphabetBarListener(this));
		contactListView.getListView().setOnScrollListener(new ContactListScrollListener(this));

		getContentResolver().registerContentObserver(ContactProvider.ContactInfoUris.PHONE_URI, false, contactsObserver);
		getContentResolver().registerContentObserver(ContactProvider.ContactUris.CONTENT_URI, false, contactsObserver);
		getContentResolver().registerContentObserver(ContactSyncHelper.SYNC_URI, false, contactsObserver);

		ContactManager.getInstance().addListener(this);
		ContactSyncHelper.getInstance((Context) this).setSyncListener((ContactSyncHelper.ContactSyncListener) this);
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();

		topBar.setShowConnectionState(true);
		topBar.updateConnectionState();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == topBar) {
			openRadar();
		}

		// Returning false lets the touch go on to the top bar's own handling.
		return false;
	}

	@Override
	public void onSyncStart() {
	}

	private void openRadar() {
		// Fetches the service again if it is missing, so the keyboard can still be hidden.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		if (inputMethodManager != null && topBar != null) {
			inputMethodManager.hideSoftInputFromWindow(topBar.getWindowToken(), 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the full list on every resume, so edits made on other screens show up.
		onHandoffRequested();
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(contactsObserver);
		ContactManager.getInstance().removeListener(this);
		ContactSyncHelper.getInstance((Context) this).setSyncListener((ContactSyncHelper.ContactSyncListener) null);
		super.onDestroy();
	}

	@Override
	public void onSyncProgress(int progress) {
		// Shows the loading text followed by the percentage, e.g. progress 42 appends "42%".
		progressText.setText(getString(R.string.s_loading_contact) + progress + "%");
	}

	@Override
	public void onSyncFinished() {
		// Detaches from sync so no more progress updates arrive, then reloads the now-synced
		// contacts.
		ContactSyncHelper.getInstance((Context) this).setSyncListener((ContactSyncHelper.ContactSyncListener) null);
		onHandoffRequested();
	}

	@Override
	public void onContactChanged() {
		// Posted to mHandler rather than reloading directly inside the ContactManager callback.
		mHandler.post(new FriendLoadedReloadTask(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getAdapter() == adapter) {
			// Guards against positions outside the adapter, such as header or footer views.
			if ((position >= 0) && (position < adapter.getCount())) {
				ContactCursorRow row = (ContactCursorRow) adapter.getItem(position);
				long contactId = row.contactId;
				// A contact id of 0 means the row has no id, so it is looked up from the row's
				// lookup key.
				if (contactId == 0) {
					contactId = ContactManager.getInstance().getContactIdByLookupKey(row.lookupKey);
				}
				Intent intent = new Intent(this, PhoneBookContactSettingActivity.class);
				intent.putExtra("contact_id", contactId);
				intent.putExtra("new_phone_num", newPhoneNum);
				startActivity(intent);
				// Finishing removes this picker from the back stack once a contact is chosen.
				finish();
			}
		}
	}

	@Override
	public void onSearchTextChanged(String keyword) {
		filterKeyword = keyword;
		// An empty keyword stops any running search and brings back the full list.
		if (TextUtils.isEmpty(filterKeyword)) {
			if (filterTask != null) {
				filterTask.cancel(true);
			}
			onHandoffRequested();
		} else {
			if (filterTask == null || filterTask.getStatus() == AsyncTask.Status.FINISHED) {
				filterTask = new AddContactSelectActivity.FilterTask();
			} else {
				// An unfinished task cannot be run again, so it is cancelled and replaced; its
				// onPostExecute then sees isCancelled and drops its result.
				filterTask.cancel(true);
				BigoLog.info("AddContactSelectActivity", "Cancel Filter Task");
				filterTask = new AddContactSelectActivity.FilterTask();
			}
			filterTask.execute();
		}
	}

	final void onHandoffRequested() {
		new AddContactSelectActivity.QueryTask().execute();
	}

	private void showEmptyTip(boolean shouldShow) {
		// 初次加载时如果不present则不处理，否则必须进行初始化
		if (emptyTipLayout == null) {
			// The stub is only inflated when the tip must be shown. Hiding before inflation needs
			// no work.
			if (shouldShow) {
				emptyTipLayout = (RelativeLayout) emptyTipStub.inflate();
				noContactsBigText = (TextView) findViewById(R.id.tv_no_contacts_big);
				noContactsSmallText = (TextView) findViewById(R.id.tv_no_contacts_small);
				noContactsGuideButton = (Button) findViewById(R.id.btn_no_contacts_guide);
				noContactsWarnIcon = (ImageView) findViewById(R.id.img_no_contacts_warn);
			} else {
				return;
			}
		}
		if (shouldShow) {
			emptyTipLayout.setVisibility(View.VISIBLE);
			// The alphabet side bar is hidden while the empty tip is showing.
			contactListView.setSideBarVisible(false);
		} else {
			emptyTipLayout.setVisibility(View.GONE);
		}
		noContactsBigText.setText(R.string.contacts_read_empty);
		// On MIUI an extra guide text and a guide button are shown.
		if (MyApplication.isMiui()) {
			noContactsSmallText.setText(R.string.contacts_read_empty_guide_miui);
			noContactsGuideButton.setVisibility(View.VISIBLE);
			noContactsGuideButton.setOnClickListener(new AddContactSelectClickListener(this));
		}
		noContactsSmallText.setVisibility(View.VISIBLE);
		noContactsWarnIcon.setVisibility(View.VISIBLE);
	}

	final void onUILastDeinit() {
		// Opens a web page with the authorization tutorial, passing its URL and title as extras.
		Intent intent = new Intent(this, WebPageActivity.class);
		intent.putExtra("tutorial_url", getString(R.string.tutorial_authorization));
		intent.putExtra("tutorial_title", getString(R.string.block_contacts_tutorial_title));
		startActivity(intent);
	}

	/**
	 * Loads and sorts the full contact list on a background thread, then hands it to the adapter
	 * unless a search is active.
	 */
	class QueryTask extends AsyncTask<Void, Void, List<ContactCursorRow>> {
		private long startTime;

		private QueryTask() {
		}

		@Override
		protected String getTaskName() {
			return "AddContactSelectActivity##QueryTask";
		}

		@Override
		protected void onPreExecute() {
			startTime = System.currentTimeMillis();
		}

		@Override
		protected List<ContactCursorRow> doInBackground(Void... params) {
			List<ContactCursorRow> result = null;
			// Initializes the contact database before use, since this task can run before anything
			// else has opened it.
			ContactDatabase.init(AddContactSelectActivity.this);
			SQLiteDatabase db = ContactDatabase.getDatabase();
			String currentPhone = ContactManager.getInstance().getOwnPhone();
			// A null own number is replaced by an empty string so the query's bound arguments are
			// never null.
			if (currentPhone == null) {
				currentPhone = "";
			}
			String sql = null;
			// language setting 3 does not cap section letters at 'Z'
			if (LanguageUtils.getSelectedIndex(AddContactSelectActivity.this) == 3) {
				sql = SQL_SECTIONS_STRICT;
			} else {
				sql = SQL_SECTIONS_LOOSE;
			}
			Cursor cursor = db.rawQuery(sql, new String[] { currentPhone, currentPhone });
			result = new ArrayList<ContactCursorRow>();
			while (cursor.moveToNext()) {
				result.add(new ContactCursorRow(cursor));
			}
			cursor.close();
			cursor = null;
			// The rows come back in SQL order and are then re-sorted in Java with the chosen
			// language's comparator.
			sortContacts(result);
			return result;
		}

		private void sortContacts(List<ContactCursorRow> result) {
			if (result == null) {
				return;
			}
			// Zero or one row is already in order.
			if (result.size() <= 1) {
				return;
			}

			int languageSetting = LanguageUtils.getSelectedIndex(AddContactSelectActivity.this);
			Comparator<String> comparator = LanguageUtils.comparatorFor(languageSetting);
			ContactSortComparator rowComparator = new ContactSortComparator(this, comparator);
			Collections.sort(result, rowComparator);
		}

		@Override
		protected void onPostExecute(List<ContactCursorRow> result) {
			// Reuses startTime to hold the elapsed milliseconds. It is logged even when the task
			// was cancelled.
			startTime = System.currentTimeMillis() - startTime;
			BigoLog.warn("AllContactFragment", "Query all contact cost: " + startTime);
			if (isCancelled()) {
				return;
			}
			if ((AddContactSelectActivity.this == null) || (AddContactSelectActivity.this.isFinishing())) {
				return;
			}
			// A search started while the query ran, so its result is not shown; only the progress
			// view is hidden.
			if (!TextUtils.isEmpty(filterKeyword)) {
				progressContainer.setVisibility(View.GONE);
				return;
			}
			contactListView.setSideBarVisible(true);
			// An empty result shows the empty tip and hides the search bar, since there is nothing
			// to search.
			if (result.size() == 0) {
				showEmptyTip(true);
				contactListView.setSearchBarVisible(false);
			} else {
				showEmptyTip(false);
				contactListView.setSearchBarVisible(true);
			}
			adapter.setContacts(result);
			progressContainer.setVisibility(View.GONE);
		}
	}

	private class FilterTask extends AsyncTask<Void, Void, List<ContactCursorRow>> {

		@Override
		protected String getTaskName() {
			return "AddContactSelectActivity##FilterTask";
		}

		@Override
		protected List<ContactCursorRow> doInBackground(Void... params) {
			return ContactFilterSearcher.searchPhoneBook(AddContactSelectActivity.this, filterKeyword);
		}

		@Override
		protected void onPostExecute(List<ContactCursorRow> result) {
			if (isCancelled()) {
				return;
			}
			if ((AddContactSelectActivity.this == null) || (AddContactSelectActivity.this.isFinishing())) {
				return;
			}
			// The side bar is hidden because search results do not follow the alphabet sections.
			contactListView.setSideBarVisible(false);
			adapter.setContacts(result);
			if (adapter.getCount() == 0) {
				// Sets the empty-list message when the search finds nothing, and clears it
				// otherwise.
				contactListView.setEmptyText(getString(R.string.no_search_results));
			} else {
				contactListView.setEmptyText("");
			}
		}
	}

	@Override
	public void onFriendLoaded() {
		// Posted to mHandler, like onContactChanged, rather than run inside the callback.
		mHandler.post(new FriendLoadedReloadRunnable(this));
	}
}
