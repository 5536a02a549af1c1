/*
 * Lets the user pick one member of a group chat to mention, and returns that member's uid to the
 * caller. The chat id arrives as an intent extra. Once login is ready, the group is synced and a
 * LoadGroupTask reads the group's member map from the database in the background. The task turns
 * locally known members into ContactItem rows and hands them to ContactSorter for asynchronous
 * sorting. Content observers on the groups and contacts URIs post a debounced refresh runnable
 * while the screen is open, and tapping a row sets RESULT_OK with the member's uid in AT_UID_EXTRA
 * and finishes.
 */
package com.yy.iheima.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.SectionedContactAdapter.ContactItem;
import com.yy.iheima.contact.YYContactListView;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.ContactSorter;
import com.yy.iheima.util.PinyinUtils;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.protocol.groupchat.GroupMemberInfo;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;
import sg.bigo.content.GroupProvider;

public class AtSomeoneChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private DefaultRightTopBar topBar;
	YYContactListView listView;
	public static final String CHAT_ID_EXTRA = "chat_id";
	public static final String AT_UID_EXTRA = "at_uid";
	TextView floatHint;
	private ProgressBar loadingBar;
	SectionedContactAdapter adapter;
	/**
	 * Stays 0 until onReadyAfterLogin reads it; a zero value there closes the screen, and
	 * buildMemberList skips this uid so the user cannot pick themselves.
	 */
	private int myUid = 0;
	/**
	 * Taken from CHAT_ID_EXTRA; stays 0 when the intent carries no extras.
	 */
	private long chatId = 0;
	private Handler handler = MainHandler.getHandler();
	/**
	 * Both observers post the same refreshRunnable through handler, so a change to either URI
	 * schedules the same refresh.
	 */
	private RefreshObserver groupObserver = new RefreshObserver(mHandler);
	private RefreshObserver contactObserver = new RefreshObserver(mHandler);
	private Runnable refreshRunnable = new AtSomeoneRefreshTask(this);
	/**
	 * Holds the latest load so that a new one can ask it to cancel.
	 */
	private LoadGroupTask loadTask;
	private Group group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			chatId = extra.getLong(CHAT_ID_EXTRA, 0);
		}
		// Registered before the layout is set and removed in onDestroy; notifyForDescendants is
		// false, so only notifications on these exact URIs arrive.
		getContentResolver().registerContentObserver(GroupProvider.groupsUri, false, groupObserver);
		getContentResolver().registerContentObserver(ContactProvider.ContactUris.CONTENT_URI, false, contactObserver);
		setContentView(R.layout.layout_at_someone);

		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setTitle(R.string.select_atsomeone_title);

		floatHint = (TextView) findViewById(R.id.tv_float);
		loadingBar = (ProgressBar) findViewById(R.id.pg_load_group_user);
		// The bar stays visible until showList hides it.
		loadingBar.setVisibility(View.VISIBLE);
		listView = (YYContactListView) findViewById(R.id.atsome_listview);
		listView.setSearchBarVisibility(View.GONE);
		listView.setSideBarVisible(false);

		adapter = new SectionedContactAdapter(this);
		listView.setAdapter(adapter);

		listView.getListView().setOnItemClickListener(this);
		listView.getAlphabetBar().setOnLetterChangedListener(new AlphabetBarListener(this));
		listView.getListView().setOnScrollListener(new ListScrollListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			ContactItem contact = (ContactItem) adapter.getItem(position);
			if (contact != null) {
				Intent intent = new Intent();
				// The row's type field carries the member uid (buildMemberList copies the contact
				// uid into it), so that is the value the caller reads back under AT_UID_EXTRA.
				intent.putExtra(AT_UID_EXTRA, contact.type);
				setResult(RESULT_OK, intent);
				finish();
				StatReporter.reportEvent("AtSomeone_Choose", null);
			}
		}
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		topBar.onServiceReady();

		try {
			myUid = ConfigOutlets.getUid();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		// Also reached when getUid threw, since myUid then keeps its initial 0; without a uid the
		// member list cannot leave out the current user, so the screen closes.
		if (myUid == 0) {
			finish();
			return;
		}

		// The sync runs only for a group the controller returns; the member list below is loaded
		// from the database either way.
		group = GroupController.getInstance(getApplicationContext()).getGroup(chatId);
		if (group != null) {
			GroupController.getInstance(getApplicationContext()).setEventListener();
			group.sync();
		}

		onInviteRejected();
	}

	/**
	 * Asks any earlier load to cancel before starting a new one, so repeated triggers leave only
	 * the newest task in loadTask.
	 */
	final void onInviteRejected() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new LoadGroupTask(this);
		loadTask.execute(new Void[]{});

	}

	private void showUserPicker(List<ContactItem> candidates) {
		// Sorting runs asynchronously; AtListLoadCallback is given the original list along with
		// the sorted result.
		ContactSorter.ListSorter.sortAsync(this, candidates, new AtListLoadCallback(this, candidates));
	}

	void updateList(List<ContactItem> contacts, boolean showSide) {
		// Posted to the UI thread because callers may be on a background thread and ListUpdateTask
		// works with the adapter.
		runOnUiThread(new ListUpdateTask(this, contacts, showSide));
	}

	void showList(boolean showSide) {
		loadingBar.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		listView.setSideBarVisible(showSide);
	}

	/**
	 * Rewrites items in place, dropping entries with empty pinyin and inserting a header row
	 * wherever the section letter changes. Example: if getSectionLetter gives A, A, B for pinyin
	 * AN, AO, BEI, the list becomes header A, AN, AO, header B, BEI. A letter that comes back
	 * empty does not start a new section.
	 */
	void insertSectionHeaders(List<ContactItem> items) {
		List<ContactItem> finalArray = new ArrayList<ContactItem>();
		if (items != null && items.size() > 0) {
			String lastLetter = null;
			for (int i = 0; i < items.size(); i++) {
				ContactItem item = items.get(i);
				if (TextUtils.isEmpty(item.pinyin)) {
					continue;
				}

				// True only for the first kept item, which always gets a header; the check below
				// then finds the same letter and adds no second header.
				if (TextUtils.isEmpty(lastLetter)) {
					lastLetter = adapter.getSectionLetter(item.pinyin);
					addHeader(finalArray, lastLetter);
				}
				String letter = adapter.getSectionLetter(item.pinyin);
				if (!TextUtils.isEmpty(lastLetter) && !TextUtils.isEmpty(letter) && !lastLetter.equals(letter)) {
					addHeader(finalArray, letter);
					lastLetter = letter;
				}
				finalArray.add(items.get(i));
			}
			items.clear();
			items.addAll(finalArray);
		}
	}

	private void addHeader(List<ContactItem> list, String header) {
		ContactItem item1 = new ContactItem();
		// Header rows use type 0, with the section letter as both name and pinyin.
		item1.type = 0;
		item1.name = header;
		item1.pinyin = header;
		list.add(item1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(groupObserver);
		getContentResolver().unregisterContentObserver(contactObserver);
	}

	class RefreshObserver extends ContentObserver {

		public RefreshObserver(Handler hd) {
			super(hd);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (YYGlobals.isBound()) {
				// Removing before reposting debounces bursts: five changes 200 ms apart yield one
				// refresh, run 1000 ms after the last change. Nothing is scheduled while the
				// service is not bound.
				handler.removeCallbacks(refreshRunnable);
				handler.postDelayed(refreshRunnable, 1000);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);

		}
	}

	private class LoadGroupTask extends AsyncTask<Void, Integer, List<ContactItem>> {
		private Activity activity;

		public LoadGroupTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected String getTaskName() {
			return "AtSomeoneChooseActivity##LoadGroupTask";
		}

		@Override
		protected List<ContactItem> doInBackground(Void... params) {
			// get group info from database
			GroupInfo group = GroupDbUtils.getGroupBySid(activity, ChatUtils.getGroupSid(chatId));
			// Returns null when the database has no group for the sid derived from chatId, or the
			// group has no member map; onPostExecute then leaves the list untouched.
			if (group != null && group.userInfoMap != null) {
				return buildMemberList(group);
			}
			return null;
		}

		private List<ContactItem> buildMemberList(GroupInfo group) {
			List<ContactItem> ret = new ArrayList<ContactItem>();
			if (group == null || group.userInfoMap == null || group.userInfoMap.keySet().isEmpty()) {
				return ret;
			}

			List<ContactInfoStruct> contacts;

			// Only members found in the local contact table become rows; the remaining uids are
			// requested below but are not added to this result.
			contacts = ContactInfoUtils.getContactInfosByUids(AtSomeoneChooseActivity.this, group.userInfoMap.keySet());

			List<Integer> unknownUsers = new ArrayList<Integer>();
			Set<Integer> knownUsers = new HashSet<Integer>();
			for (ContactInfoStruct cis : contacts) {
				knownUsers.add(cis.uid);
			}
			for (Integer uid : group.userInfoMap.keySet()) {
				if (!knownUsers.contains(uid)) {
					unknownUsers.add(uid);
				}
			}
			if (!unknownUsers.isEmpty()) {
				// load unknown users infos
				BigoLog.debug("bigo-app", "query group unknown users:" + unknownUsers);
				try {
					// The pull passes a null callback and is not awaited, so this pass builds rows
					// only from contacts already loaded.
					UserInfoPuller.getInstance(getApplicationContext()).pullUserInfo(unknownUsers, null);
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
			}

			for (ContactInfoStruct cis : contacts) {
				if (cis == null || cis.uid == myUid) {
					continue;
				}
				ContactItem item = new ContactItem();
				item.type = cis.uid;
				item.contact = cis;
				GroupMemberInfo memberInfo = group.userInfoMap.get(cis.uid);
				// Name precedence is the member's remark in this group, then the name from
				// ContactManager, then the name stored in the contact record.
				if (memberInfo.remark != null && !memberInfo.remark.isEmpty()) {
					item.name = memberInfo.remark;
				} else {
					SimpleContactStruct info = ContactManager.getInstance().getSimpleContact(item.type);
					if (info != null) {
						item.name = info.name;
					} else {
						item.name = item.contact.name;
					}
				}
				item.pinyin = PinyinUtils.getPinyin(activity, item.name);
				// Members whose resolved name is empty are left out of the list.
				if (!TextUtils.isEmpty(item.name)) {
					if (!TextUtils.isEmpty(item.pinyin)) {
						char firstLetter = item.pinyin.charAt(0);
						// Pinyin that does not start with an uppercase ASCII letter gets the
						// prefix "{", which in char order comes after both 'Z' and 'z'.
						if (firstLetter < 'A' || firstLetter > 'Z') {
							item.prefix = "{";
						}
					}
					ret.add(item);
				}
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar is shown only while the list is still empty, so a refresh over existing rows
			// does not cover them.
			if (adapter.getCount() == 0) {
				loadingBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(List<ContactItem> result) {
			super.onPostExecute((List<ContactItem>) result);
			// A finishing activity, or a null or empty result, stops here and leaves the current
			// list and loading bar as they are.
			if (activity == null || activity.isFinishing() || result == null || result.size() <= 0) {
				return;
			}
			showUserPicker(result);
		}
	}
}
