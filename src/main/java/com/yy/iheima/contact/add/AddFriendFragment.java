/*
 * Shows an add-friend list built from three sources: phonebook contacts matched to registered
 * users, suggestions from ContactSyncManager, and unmatched contacts that can be invited by SMS.
 * QueryTask reads the contact groups from the database and copies them into the fragment's lists
 * in onPostExecute, while updateContacts feeds suggestions to FriendListAdapter whenever the sync
 * manager reports changes. The adapter lays all groups out in one flat list with a title row
 * before each, so its position arithmetic depends on the current sizes of phoneContacts and
 * suggestedContacts. The friend listener is added in onYYCreate and removed in onDestroy; a fresh
 * query runs on each resume and after avatar or user-info loads.
 */
package com.yy.iheima.contact.add;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.BaseFragment;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.qrcode.ScanQRCodeActivity;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.listview.BounceListView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;
import com.yy.iheima.widget.dialog.ConfirmDialog;
import com.yy.iheima.stat.StatReporter;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sg.bigo.R;

public final class AddFriendFragment extends BaseFragment implements View.OnClickListener,
		ContactSyncManager.FriendChangeListener {
	/**
	 * Three UNION ALL branches tag each row with a type column: 1 for phonebook rows whose
	 * formatted phone is in the matched set, 2 for contacts whose id is not among the matched ids,
	 * and 3 for rows joined to a contacts_info friend that has a uid. The four %s slots are filled
	 * in order with the phone placeholders, a "?" for the user's own phone, the literal id list
	 * and another "?", so the bound arguments must be the phones followed by the own phone twice.
	 * Only linked raw contacts are read, and rows sort by type, then sort name.
	 */
	private static final String friendQuerySql =
		" SELECT _id, contact_id, NULL AS uid, name, format_phone AS phone, 1 AS type, pinyin1 AS pinyin, sort_pinyin_name as sort_name "
			+ " FROM sub_phonebook WHERE format_phone IN (%s) AND format_phone <> %s AND linked_raw_contact_id = raw_contact_id GROUP BY phone"
			+ " UNION ALL "
			+ "SELECT _id, contact_id, NULL AS uid, name, format_phone AS phone, 2 AS type, pinyin1 AS pinyin, sort_pinyin_name as sort_name "
			+ " FROM sub_phonebook WHERE contact_id NOT IN (%s) AND format_phone <> %s AND linked_raw_contact_id = raw_contact_id "
			+ " GROUP BY contact_id "
			+ " UNION ALL "
			+ " SELECT t1._id AS _id, t1.contact_id, t2.uid, t1.name, t1.format_phone AS phone, 3 AS type, t1.pinyin1 AS pinyin, t1.sort_pinyin_name as sort_name "
			+ " FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t2.friend=1 AND t1.format_phone = t2.phone"
			+ " WHERE t2.uid NOT NULL AND linked_raw_contact_id = raw_contact_id "
			+ " GROUP BY t1.contact_id ORDER BY type, sort_name";
	private DefaultRightTopBar topBar;
	private ProgressBar loadingBar;
	private BounceListView listView;
	private TextView emptyView;
	/**
	 * Reads the fragment's phoneContacts, suggestedContacts and inviteContacts directly rather
	 * than holding copies of them.
	 */
	FriendListAdapter adapter;

	boolean queryPending = false;

	/**
	 * Shared by all three header entries.
	 */
	private View.OnTouchListener touchListener = new FragmentTouchListener(this);

	/**
	 * Number of matched phonebook friends for which ContactSyncManager holds no type-0 request,
	 * copied from QueryTask.count; the adapter passes pendingInviteCount > 1 to ConfirmDialog.
	 */
	int pendingInviteCount = 0;
	int scrollPosition = 0;

	/**
	 * Type-1 rows from the query, replaced as a whole in onPostExecute.
	 */
	private List<PhonebookEntry> phoneContacts = new ArrayList<PhonebookEntry>();
	/**
	 * Type-2 rows, the contacts offered for an SMS invite.
	 */
	private List<PhonebookEntry> inviteContacts = new ArrayList<PhonebookEntry>();
	/**
	 * Suggestions that are not yet accepted or denied; filled by setSuggestedContacts and kept
	 * across queries, since QueryTask never touches this list.
	 */
	List<FriendRequest> suggestedContacts = new ArrayList<FriendRequest>();

	/**
	 * One row of friendQuerySql; type holds the literal 1, 2 or 3 that the query selected.
	 */
	public static final class PhonebookEntry {
		public static final int TYPE_PHONE_FRIEND = 1;
		public static final int TYPE_NEW_FRIEND = 2;
		public static final int TYPE_INVITE = 3;
		public long contactId;
		public int uid;
		public String name;
		public String phone;
		public int type;

		/**
		 * Reads columns by index, so the order of the SELECT lists (_id, contact_id, uid, name,
		 * phone, type) must stay in step with these indexes.
		 */
		public PhonebookEntry(final Cursor cursor) {
			contactId = cursor.getLong(1);
			uid = cursor.getInt(2);
			name = cursor.getString(3);
			phone = cursor.getString(4);
			type = cursor.getInt(5);

			// The query selects NULL as uid for type-1 rows, so their uid is looked up from the
			// phone number through ContactManager.
			if (type == TYPE_PHONE_FRIEND) {
				uid = ContactManager.getInstance().getUidByPhone(phone);
			}
		}
	}

	/**
	 * Builds the header with the search, nearby and QR-code entries, wires the adapter and
	 * listeners, and starts the first QueryTask while the loading bar is visible.
	 */
	@Override
	public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup parent, final Bundle savedInstanceState) {
		final View root = layoutInflater.inflate(R.layout.fragment_add_friends, parent, false);

		topBar = (DefaultRightTopBar) root.findViewById(R.id.tb_topbar);
		topBar.setTitle(R.string.title_add_friend);
		topBar.setLeftClickListener(new CloseKeyboardClickListener(this));

		loadingBar = (ProgressBar) root.findViewById(R.id.pg_load_contact);

		listView = (BounceListView) root.findViewById(R.id.listView);
		emptyView = (TextView) root.findViewById(R.id.tv_empty);

		final View listHeader = layoutInflater.inflate(R.layout.fragment_add_friends_title_btn, null);
		listHeader.findViewById(R.id.btn_search).setOnClickListener(this);
		listHeader.findViewById(R.id.btn_search).setOnTouchListener(touchListener);

		listHeader.findViewById(R.id.tv_add_nearby_friend).setOnClickListener(this);
		listHeader.findViewById(R.id.tv_add_nearby_friend).setOnTouchListener(touchListener);

		listHeader.findViewById(R.id.tv_scan_qrcode).setOnClickListener(this);
		listHeader.findViewById(R.id.tv_scan_qrcode).setOnTouchListener(touchListener);

		// Passing false makes the header non-selectable; ListView still counts it ahead of the
		// adapter rows in the positions it reports to item click listeners.
		listView.addHeaderView(listHeader, null, false);

		adapter = new FriendListAdapter((BaseActivity) getActivity());
		adapter.setSelectable(false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new FriendListScrollListener(this));
		listView.setOnItemClickListener(new FriendItemClickListener(this));

		loadingBar.setVisibility(View.VISIBLE);

		// onResume starts another QueryTask, so the first display can run two queries; each
		// replaces the lists wholesale, so whichever finishes last decides what is shown.
		final QueryTask queryTask = new QueryTask();
		queryTask.execute();
		return root;
	}

	/**
	 * Collects the contact's phone numbers, leaving out any whose formatted form equals the user's
	 * own phone, and hands them to showPhoneChooser. Nothing happens when the contact is unknown
	 * or no number remains.
	 */
	void invitePhonesOfUser(final long contactId) {
		final ContactManager cmgr = ContactManager.getInstance();
		final ContactEntry entry = cmgr.getContact(contactId);
		if (entry != null) {
			final List<ContactInfo> infos = entry.getPhones();
			final ArrayList<String> phones = new ArrayList<String>();
			if (infos != null) {
				String phoneStr = "";
				final String phoneNumber = ContactManager.getInstance().getMyPhone();
				for (final ContactInfo info : infos) {
					if (!TextUtils.equals(info.formattedPhone, phoneNumber)) {
						final String number = info.phone;
						phoneStr += (phoneStr == "") ? " " : "\n ";
						phoneStr += number;
						phones.add(number);
					}
				}
			}
			if (phones.size() > 0) {
				showPhoneChooser(phones);
			}
		}
	}

	/**
	 * With one number the SMS invite starts at once; with several, an action sheet lists them in
	 * list order and the same list is handed to InviteMenuItemListener. A single null number does
	 * nothing.
	 */
	private void showPhoneChooser(final List<String> phones) {
		if (phones.size() == 1) {
			final String phone = phones.get(0);
			if (phone != null) {
				sendInviteSms(phone);
				return;
			}
		} else {
			final ActionSheetDialog2 confirmDialog = new ActionSheetDialog2(getActivity());
			confirmDialog.setTitle(R.string.s_select_phone);
			final Iterator<String> iter = phones.iterator();
			while (iter.hasNext()) {
				confirmDialog.addItem(iter.next());
			}
			confirmDialog.setCancelText(getResources().getString(R.string.cancel));
			confirmDialog.setOnItemClickListener(new InviteMenuItemListener(this, phones, confirmDialog));
			confirmDialog.show();
			return;
		}
	}

	/**
	 * 获取邀请短信内容
	 */
	void sendInviteSms(final String phone) {
		// Does nothing while the service is unbound and shows a no-network toast when not logged
		// in. Otherwise a progress dialog is shown and an "sms" push listener is registered with
		// InviteSmsRequestCallback; the dialog is dismissed here only if the registration throws.
		if (YYGlobals.isBound()) {
			if (!LinkdFacade.isLoggedIn()) {
				Toast.makeText(getActivity(), getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				return;
			}
			final BaseActivity activity = (BaseActivity) getActivity();
			if (activity != null) {
				activity.showProgressDialog(R.string.dialback_generating_invite_msg);
				try {
					DialbackCallLet.registerPushListener("sms", new InviteSmsRequestCallback(this, activity, phone));
				} catch (final YYServiceUnboundException e) {
					e.printStackTrace();
					activity.dismissProgressDialog();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Marks type-6 requests as read, clears the current page and stops listening for friend
		// changes. This is paired with the listener added in onYYCreate().
		FriendRequestUtils.markType6Read(getActivity().getApplicationContext());

		ContactSyncManager.setCurrentPage((String) null);
		ContactSyncManager.getInstance().removeListener(this);
	}

	/**
	 * Requeries on every resume, so the lists are rebuilt from the database each time the fragment
	 * comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		final QueryTask queryTask = new QueryTask();
		queryTask.execute();
	}

	/**
	 * Fills task-local buffers in doInBackground and copies them into the fragment's lists only in
	 * onPostExecute, so the adapter's lists change in one step rather than row by row.
	 */
	class QueryTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Matched-friend rows for which no type-0 request exists; it becomes pendingInviteCount.
		 */
		private int count = 0;
		private List<PhonebookEntry> contactsBuffer =
			new ArrayList<PhonebookEntry>();
		private List<PhonebookEntry> inviteBuffer =
			new ArrayList<PhonebookEntry>();

		@Override
		protected String getTaskName() {
			return "AddFriendFragment##QueryTask";
		}

		/**
		 * Returns false when there is no database or the query yields no cursor, which leaves the
		 * current lists in place.
		 */
		@Override
		protected Boolean doInBackground(final Void... args) {
			// Get the database
			ContactDatabase.init(getActivity());
			final SQLiteDatabase db = ContactDatabase.getDatabase();
			if (db == null) {
				return false;
			}
			// Example: matched phones {a, b} give "?,?" and the arguments [a, b]; the trailing
			// comma is removed after the loop.
			final Set<String> formatPhones = ContactManager.getInstance().getMatchedPhones();
			final StringBuilder phoneBuilder = new StringBuilder();
			final List<String> queryArgs = new ArrayList<String>();
			if (formatPhones != null && !formatPhones.isEmpty()) {
				for (final String phone : formatPhones) {
					phoneBuilder.append('?').append(',');
					queryArgs.add(phone);
				}
				phoneBuilder.deleteCharAt(phoneBuilder.length() - 1);
			}

			// Contact ids are written into the SQL as literal numbers, so ids 5 and 9 become
			// "5,9", while phones are bound as arguments.
			final List<Long> friendIds = ContactManager.getInstance().getMatchedContactIds();
			final StringBuilder idBuilder = new StringBuilder();
			if (friendIds != null && !friendIds.isEmpty()) {
				for (final Long id : friendIds) {
					idBuilder.append(id).append(',');
				}
				idBuilder.deleteCharAt(idBuilder.length() - 1);
			}

			// The own phone is added twice because friendQuerySql has two "?" placeholders for it
			// after the phone list, giving [a, b, me, me] in the example above.
			final String myPhone = ContactManager.getInstance().getMyPhone();
			queryArgs.add(myPhone);
			queryArgs.add(myPhone);
			final Cursor cursor = db.rawQuery(String.format(friendQuerySql,
				phoneBuilder.toString(), "?", idBuilder.toString(), "?"),
				queryArgs.toArray(new String[queryArgs.size()]));
			if (cursor != null) {
				contactsBuffer.clear();
				inviteBuffer.clear();
				count = 0;
				// Only types 1 and 2 are kept; type-3 rows fall through both branches. Rows
				// carrying the user's own phone are skipped here as well as in the SQL.
				while (cursor.moveToNext()) {
					PhonebookEntry entry = new PhonebookEntry(cursor);
					if (myPhone.equals(entry.phone)) {
						continue;
					}
					if (entry != null && entry.type == PhonebookEntry.TYPE_PHONE_FRIEND) {
						contactsBuffer.add(entry);
						final FriendRequest request = ContactSyncManager.getInstance().getFriendRequest(entry.uid);
						if (request == null || request.type != 0) {
							count++;
						}
					} else if (entry != null && entry.type == PhonebookEntry.TYPE_NEW_FRIEND) {
						inviteBuffer.add(entry);
					}
				}
				cursor.close();
				return true;
			}
			return false;
		}

		/**
		 * Runs on failure too: the lists then stay unchanged, but the adapter is still refreshed
		 * and the loading bar hidden.
		 */
		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			if (result) {
				phoneContacts.clear();
				inviteContacts.clear();
				pendingInviteCount = 0;
				phoneContacts.addAll(contactsBuffer);
				inviteContacts.addAll(inviteBuffer);
				pendingInviteCount = count;
			}
			adapter.notifyDataSetChanged();
			loadingBar.setVisibility(View.GONE);
			emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Registers for friend-request changes, paired with the removal in onDestroy. If the sync
	 * manager has finished loading, its current requests are applied at once; otherwise the
	 * suggestion list waits for onFriendRequestsChanged.
	 */
	@Override
	public void onYYCreate() {
		super.onYYCreate();
		topBar.refresh();
		ContactSyncManager.getInstance().addListener(this);

		if (!ContactSyncManager.getInstance().isLoading()) {
			updateContacts(ContactSyncManager.getInstance().getFriendRequests());
		}
	}

	/**
	 * Handles the three header entries; nothing happens once the fragment has no activity.
	 */
	@Override
	public void onClick(final View v) {
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			switch (v.getId()) {
				case R.id.btn_search:
					final Intent intent = new Intent(activity, AddFriendSearchActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					StatReporter.reportEvent("AddFriendF_Search", null);
					break;
				case R.id.tv_add_nearby_friend:
					// The hosting activity must implement RadarHost, or this cast throws
					// ClassCastException.
					final RadarHost radarHost = (RadarHost) activity;
					radarHost.openRadar();
					StatReporter.reportEvent("AddFriendF_Radar", null);
					break;
				case R.id.tv_scan_qrcode:
					final Intent scanIntent = new Intent();
					scanIntent.setClass(activity, ScanQRCodeActivity.class);
					scanIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(scanIntent);
					StatReporter.reportEvent("AddFriendF_ScanQR", null);
					break;
			}
		}
	}

	/**
	 * Called by ContactSyncManager with its full request list; only type-6 requests get through
	 * updateContacts.
	 */
	@Override
	public void onFriendRequestsChanged(final List<FriendRequest> requests) {
		updateContacts(requests);
	}

	/**
	 * Tag on a contact row's button layout telling onClick whether to accept an incoming request
	 * or send a new one; bindPhoneFriend stores the entry's uid in contactId.
	 */
	public static class ActionTag {
		public static int TYPE_ADD = 0;
		public static int TYPE_ACCEPT = 1;

		public int type = TYPE_ADD;
		public int contactId;

		public ActionTag(final int type, final int contactId) {
			this.type = type;
			this.contactId = contactId;
		}
	}

	class FriendListAdapter extends BaseAdapter implements View.OnClickListener,
			ContactAvatarLoader.ContactAvatarListener, UserInfoPuller.UserInfoCallback {
		BaseActivity activity;

		/**
		 * Uids already passed to UserInfoPuller, so a uid missing from the cache is pulled at most
		 * once per adapter, however often its row is rebound.
		 */
		private Set<Integer> requestedIds = new HashSet<Integer>();

		private boolean selectable = true;

		/**
		 * Per-uid user info for suggestion rows, read in getView and cleared whenever the
		 * suggestion list is replaced.
		 */
		SparseArray<ContactInfoStruct> contactInfos = new SparseArray<ContactInfoStruct>();

		/**
		 * While non-zero, avatar and user-info callbacks start no requery; setting it back to 0
		 * refreshes the list.
		 */
		private int pendingQueries = 0;

		/** The fragment the list belongs to. */
		final AddFriendFragment fragment = AddFriendFragment.this;

		public FriendListAdapter(final BaseActivity activity) {
			this.activity = activity;
		}

		public void setPendingState(final int pendingState) {
			this.pendingQueries = pendingState;
			if (pendingState == 0) {
				notifyDataSetChanged();
			}
		}

		/**
		 * Drops requests whose hasHandled is 1 or 2 and keeps the rest in order; a null list just
		 * clears the suggestions. If nothing remains or the service is unbound the list is
		 * refreshed at once, otherwise ContactInfoLoadTask is posted to the main handler.
		 */
		public void setSuggestedContacts(final List<FriendRequest> requests) {
			suggestedContacts.clear();
			contactInfos.clear();
			if (requests != null) {
				for (final FriendRequest request : requests) {
					if (request.hasHandled == 1 || request.hasHandled == 2) {
						continue;
					}
					suggestedContacts.add(request);
				}
			}

			if (suggestedContacts.isEmpty() || !YYGlobals.isBound()) {
				notifyDataSetChanged();
				return;
			}

			loadContactInfo();
		}

		private void loadContactInfo() {
			MainHandler.getHandler().post(new ContactInfoLoadTask(this));
		}

		public void setSelectable(final boolean selectable) {
			this.selectable = selectable;
		}

		/**
		 * Dispatches on the clicked view's id and reads what it needs from that view's tag; a
		 * missing ActionTag or PhonebookEntry tag is ignored.
		 */
		@Override
		public void onClick(final View v) {
			if (v.getId() == R.id.btn_layout) {
				final ActionTag tag = (ActionTag) v.getTag();
				if (tag == null) {
					return;
				}
				// Accepting replies with the phonebook name stored for the uid as the reason text.
				if (tag.type == ActionTag.TYPE_ACCEPT) {
					final String reason = ContactManager.getInstance().getContactNameByUid(tag.contactId);
					try {
						UserOutlets.replyAddMeReq(tag.contactId, ENUM_ADD_BUDDY_OP.ACCEPT.getValue(), reason, new FriendRequestCallback2(this));
					} catch (final YYServiceUnboundException e) {
						e.printStackTrace();
					}
					StatReporter.reportEvent("AddFriendF_PassVerify", null);
				} else {
					// A confirm dialog collects the message first, with pendingInviteCount > 1
					// passed as its flag.
					ConfirmDialog.show(activity, pendingInviteCount > 1, new InputDialogListener(this, tag));
					StatReporter.reportEvent("AddFriendF_SendReq", null);
				}
			} else if (v.getId() == R.id.item_content) {
				final PhonebookEntry entry = (PhonebookEntry) v.getTag();
				if (entry == null) {
					return;
				} else if (entry.type == PhonebookEntry.TYPE_PHONE_FRIEND || entry.type == PhonebookEntry.TYPE_INVITE) {
					ContactNavigator.openContactByUid(getActivity(), entry.uid);
					StatReporter.reportEvent("AddFriendF_ViewUser", null);
				} else if (entry.type == PhonebookEntry.TYPE_NEW_FRIEND) {
					final Intent contactIntent = new Intent(getActivity(), InviteFromContactActivity.class);
					contactIntent.putExtra("contactId", entry.contactId);
					startActivity(contactIntent);
					StatReporter.reportEvent("AddFriendF_SMSInvite", null);
				}
			} else if (v.getId() == R.id.friend_req) {
				// The request was stored on nameView's tag in getView.
				final RequestViewHolder reqViewHolder = (RequestViewHolder) v.getTag();
				final FriendRequest request = (FriendRequest) reqViewHolder.nameView.getTag();
				if (request != null) {
					ContactNavigator.openContactByUid(activity, request.uid);
				}
				StatReporter.reportEvent("AddFriendF_ViewReq", null);
			}
		}

		/**
		 * Shows a progress dialog, gathers the own nick name and the target's cached name, then
		 * sends the add request with AddRequestCallback; the dialog is dismissed here only if the
		 * service call throws.
		 */
		void sendAddRequest(final int uid, final String message) {
			activity.showProgressDialog(R.string.loading);
			// Falls back to an empty nick name when the service is unbound or the lookup throws.
			// Likewise, the name is empty when there is no cached basic info.
			String nickName = "";
			if (YYGlobals.isBound()) {
				try {
					nickName = ConfigOutlets.getNickName();
				} catch (final YYServiceUnboundException e) {
					e.printStackTrace();
				}
			}
			final ContactInfoStruct contact = ContactInfoUtils.getContactBasicInfo(activity, uid);
			final String name = contact != null ? contact.name : "";
			try {
				UserOutlets.requestAddBuddy(uid, name, nickName, message, new AddRequestCallback(this));
			} catch (final YYServiceUnboundException e) {
				e.printStackTrace();
				activity.dismissProgressDialog();
			}
		}

		/**
		 * Holds the views of a suggestion-layout row and binds a FriendRequest into them.
		 */
		class RequestViewHolder {
			YYAvatar avatar;
			TextView nameView;
			TextView reasonView;
			TextView statusView;
			Button acceptButton;

			final FriendListAdapter parent = FriendListAdapter.this;

			private RequestViewHolder() {
			}

			public void bindViews(final View root) {
				avatar = (YYAvatar) root.findViewById(R.id.iv_avatar);
				nameView = (TextView) root.findViewById(R.id.tv_name);
				reasonView = (TextView) root.findViewById(R.id.tv_request);
				statusView = (TextView) root.findViewById(R.id.tv_hasHandle);

				acceptButton = (Button) root.findViewById(R.id.btn_accept);
				acceptButton.setFocusable(false);
			}

			/**
			 * Skipped while the activity is finishing, so no dialog is opened for a closing
			 * activity.
			 */
			final void showSendingProgress() {
				if (!activity.isFinishing()) {
					activity.showProgressDialog(R.string.sending_request);
				}
			}

			final void dismissProgress() {
				activity.dismissProgressDialog();
			}

			/**
			 * hasHandled 0 shows an accept button wired to AcceptRequestClickListener; 1, 2 and 3
			 * hide the button and show accepted, denied or waiting text. A null message falls back
			 * to the default request text.
			 */
			public void bindRequest(final FriendRequest request) {
				if (request.leaveMsg == null) {
					reasonView.setText(R.string.friendrequest_default);
				} else {
					reasonView.setText(request.leaveMsg);
				}

				if (request.hasHandled == 0) {
					statusView.setVisibility(View.GONE);
					acceptButton.setVisibility(View.VISIBLE);
					acceptButton.setText(R.string.friendrequest_pass_verify);
					acceptButton.setTextColor(acceptButton.getResources()
						.getColorStateList(R.drawable.green_frame_btn_text));
					acceptButton.setBackgroundResource(R.drawable.frame_btn_green);
					acceptButton.setOnClickListener(new AcceptRequestClickListener(this, request));
				} else if (request.hasHandled == 1) {
					statusView.setText(R.string.friendrequest_has_accepted);
					acceptButton.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
				} else if (request.hasHandled == 2) {
					statusView.setText(R.string.friendrequest_has_denied);
					acceptButton.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
				} else if (request.hasHandled == 3) {
					statusView.setText(R.string.str_friendreq_wait_response);
					acceptButton.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
				}
			}

			/**
			 * The reason text depends on type: 1 and 3 name the matching phonebook contact when
			 * one is found, and 6 passes weight to the common-friends string. Button states follow
			 * hasHandled as in bindRequest, except that the open state offers adding as a friend
			 * through DeleteContactClickListener.
			 */
			public void bindSuggestion(final FriendRequest request, final Context context) {
				if (request.type == 1) {
					final String name = ContactManager.getInstance().getContactNameByUid(request.uid);
					if (!TextUtils.isEmpty(name)) {
						reasonView.setText(context.getString(R.string.str_friendreq_both_contact_param, name));
					} else {
						reasonView.setText(R.string.str_friendreq_both_contact);
					}
				} else if (request.type == 3) {
					final String name = ContactManager.getInstance().getContactNameByUid(request.uid);
					if (!TextUtils.isEmpty(name)) {
						reasonView.setText(context.getString(R.string.str_friendreq_phone_contact_param, name));
					} else {
						reasonView.setText(R.string.str_friendreq_phone_contact);
					}
				} else if (request.type == 6) {
					reasonView.setText(activity.getString(R.string.str_friendreq_have_common_friends, request.weight));
				}

				if (request.hasHandled == 0) {
					statusView.setVisibility(View.GONE);
					acceptButton.setVisibility(View.VISIBLE);
					acceptButton.setText(R.string.str_friendreq_add_to_friend);
					acceptButton.setTextColor(acceptButton.getResources()
						.getColorStateList(R.drawable.blue_frame_btn_text));
					acceptButton.setBackgroundResource(R.drawable.frame_btn_blue);
					acceptButton.setOnClickListener(new DeleteContactClickListener(this, request));
				} else if (request.hasHandled == 3) {
					statusView.setText(R.string.str_friendreq_wait_response);
					acceptButton.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
				} else if (request.hasHandled == 1) {
					statusView.setText(R.string.friendrequest_has_accepted);
					acceptButton.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
				} else if (request.hasHandled == 2) {
					statusView.setText(R.string.friendrequest_has_denied);
					acceptButton.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
				}
			}

			/**
			 * Sends an add-buddy request carrying the given reason. It goes ahead when there is no
			 * activity or the network check passes; the progress dialog is dismissed here only if
			 * the service call throws.
			 */
			void acceptRequest(final FriendRequest request, final String reason) {
				if (activity == null || activity.checkNetworkAndLink()) {
					showSendingProgress();
					try {
						UserOutlets.requestAddBuddy(request.uid, request.name, ConfigOutlets.getNickName(), reason, new FriendRequestCallback(this));
					} catch (final YYServiceUnboundException e) {
						e.printStackTrace();
						dismissProgress();
					}
				}
			}
		}

		/**
		 * A decoded contact photo triggers a full requery, so invite rows are rebound and call
		 * getContactPhoto again; null photos and loads during pending queries are ignored.
		 */
		@Override
		public void onAvatarLoaded(final long contactId, final BitmapDrawable avatar) {
			BigoLog.info("AddFriendFragment", "Contact photo decoded");
			if (pendingQueries == 0) {
				if (avatar != null) {
					final QueryTask queryTask = new QueryTask();
					queryTask.execute();
				}
			}
		}

		/**
		 * Answers the pulls started in bindPhoneFriend; a requery rebinds the rows, which read
		 * user info again through getContactBasicInfo.
		 */
		@Override
		public void onUserInfos(final HashMap<Integer, ContactInfoStruct> infos) {
			BigoLog.info("AddFriendFragment", "User pulled");
			if (pendingQueries == 0) {
				final QueryTask queryTask = new QueryTask();
				queryTask.execute();
			}
		}

		@Override
		public void onError() {
		}

		/**
		 * P + S + I + 3: the three title rows are always counted, even for empty sections whose
		 * titles getView hides. Example: 2 + 1 + 3 + 3 = 9.
		 */
		@Override
		public int getCount() {
			return phoneContacts.size() + 1 + 1
					+ suggestedContacts.size() + 1 + inviteContacts.size();
		}

		/**
		 * Suggestion positions return their FriendRequest, the two title rows around them return
		 * null, and all other positions go through getEntryAt. Example with P=2, S=1: position 4
		 * maps to suggestion 0, while positions 3 and 5 give null.
		 */
		@Override
		public Object getItem(final int position) {
			if (position >= phoneContacts.size() + 1
					&& position <= phoneContacts.size() + suggestedContacts.size() + 2) {
				if (position - phoneContacts.size() - 2 >= 0
						&& position - phoneContacts.size() - 2 < suggestedContacts.size()) {
					return suggestedContacts.get(position - phoneContacts.size() - 2);
				}
				return null;
			} else {
				return getEntryAt(position);
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Type 1 covers exactly the suggestion rows, P+1 < position < P+S+2; titles, phone friends
		 * and invites share type 0, so a recycled view arrives with the holder class that matches
		 * its branch in getView.
		 */
		@Override
		public int getItemViewType(final int position) {
			if (position > phoneContacts.size() + 1
					&& position < phoneContacts.size() + suggestedContacts.size() + 2) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = convertView;
			// Uses the same boundaries as getItemViewType: positions up to P+1 and from P+S+2 on
			// take the contact layout, the rest the request layout.
			if (position <= phoneContacts.size() + 1
					|| position >= phoneContacts.size() + suggestedContacts.size() + 2) {
				final ContactViewHolder contactViewHolder;
				if (view == null) {
					view = View.inflate(activity, R.layout.item_add_from_contact, null);
					contactViewHolder = new ContactViewHolder();
					contactViewHolder.bindViews(view);
					contactViewHolder.buttonLayout.setOnClickListener(this);
					view.setTag(contactViewHolder);
				} else {
					contactViewHolder = (ContactViewHolder) view.getTag();
				}

				final PhonebookEntry entry = getEntryAt(position);

				// Title rows hide the item content and show the section size; the title is hidden
				// too when its section is empty, leaving an empty row.
				if (position == 0) {
					contactViewHolder.sessionTitle.setText(String.format(getString(R.string.addfriend2_title_contact), phoneContacts.size()));
					contactViewHolder.itemContent.setVisibility(View.GONE);
					if (phoneContacts.size() <= 0) {
						contactViewHolder.sessionTitle.setVisibility(View.GONE);
					} else {
						contactViewHolder.sessionTitle.setVisibility(View.VISIBLE);
					}
				} else if (position == phoneContacts.size() + 1) {
					contactViewHolder.sessionTitle.setText(String.format(getString(R.string.addfriend2_title_mayknow), suggestedContacts.size()));
					contactViewHolder.itemContent.setVisibility(View.GONE);
					if (suggestedContacts.size() <= 0) {
						contactViewHolder.sessionTitle.setVisibility(View.GONE);
					} else {
						contactViewHolder.sessionTitle.setVisibility(View.VISIBLE);
					}
				} else if (position == phoneContacts.size() + suggestedContacts.size() + 2) {
					contactViewHolder.sessionTitle.setText(String.format(getString(R.string.addfriend2_title_invite), inviteContacts.size()));
					contactViewHolder.itemContent.setVisibility(View.GONE);
					if (inviteContacts.size() <= 0) {
						contactViewHolder.sessionTitle.setVisibility(View.GONE);
					} else {
						contactViewHolder.sessionTitle.setVisibility(View.VISIBLE);
					}
				} else {
					contactViewHolder.itemContent.setVisibility(View.VISIBLE);
					contactViewHolder.sessionTitle.setVisibility(View.GONE);
					if (entry == null) {
						return view;
					}
					contactViewHolder.nameView.setText(entry.name);
					contactViewHolder.bind(entry);
				}
			} else {
				final RequestViewHolder reqViewHolder;
				// The instanceof check also covers a recycled view that carries a different
				// holder.
				if (view == null || !(view.getTag() instanceof RequestViewHolder)) {
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_request, null);
					reqViewHolder = new RequestViewHolder();
					reqViewHolder.bindViews(view);
					view.setTag(reqViewHolder);
				} else {
					reqViewHolder = (RequestViewHolder) view.getTag();
				}

				final FriendRequest request = (FriendRequest) getItem(position);
				// request is never null here, because this branch is reached only at suggestion
				// positions, where getItem returns an element of suggestedContacts.
				final ContactInfoStruct userInfo = contactInfos.get(request.uid);

				reqViewHolder.nameView.setTag(request);
				// The name prefers pulled user info, then the request's own name, then the
				// empty-name placeholder; the avatar comes from user info only.
				if (userInfo != null) {
					if (!StringUtils.isEmpty(userInfo.name)) {
						reqViewHolder.nameView.setText(userInfo.name);
					} else {
						if (!StringUtils.isEmpty(request.name)) {
							reqViewHolder.nameView.setText(request.name);
						} else {
							StringUtils.setEmptyName(reqViewHolder.nameView);
						}
					}
					reqViewHolder.avatar.setAvatar(userInfo.headIconUrl, userInfo.gender);
				} else {
					if (!StringUtils.isEmpty(request.name)) {
						reqViewHolder.nameView.setText(request.name);
					} else {
						StringUtils.setEmptyName(reqViewHolder.nameView);
					}
					reqViewHolder.avatar.setAvatar((String) null);
				}

				if (request.type == 0) {
					reqViewHolder.bindRequest(request);
				} else {
					reqViewHolder.bindSuggestion(request, parent.getContext());
				}

				// Unread requests are highlighted only while the adapter is selectable, which
				// onCreateView turns off.
				if (request.isReaded != 1 && selectable) {
					view.setBackgroundResource(R.drawable.listview_item_highlight); // 高亮
				} else {
					view.setBackgroundResource(R.drawable.listview_item_btn); // 普通选项
				}
				view.findViewById(R.id.friend_req).setOnLongClickListener(new ContactLongClickListener(this, position));
			}
			return view;
		}

		/**
		 * Maps a list position to a phone-friend or invite entry. Phone positions 1..P become
		 * indexes 0..P-1; invite positions after P+S+2 are shifted down by S+3, landing at P plus
		 * the invite index. Example P=2, S=1: position 6 becomes 2, which is invite 0. Position 0
		 * gives -1 and so null; results for title and suggestion positions are not used by
		 * getView.
		 */
		private PhonebookEntry getEntryAt(int position) {
			PhonebookEntry entry = null;
			if (position <= phoneContacts.size()) {
				/**
				 * 通讯录列表
				 */
				position--;
			} else if (position > phoneContacts.size() + suggestedContacts.size() + 2) {
				/**
				 * 邀请列表
				 */
				position -= (suggestedContacts.size() + 3);
			}

			if (position >= 0) {
				if (position < phoneContacts.size()) {
					entry = phoneContacts.get(position);
				} else if (position < phoneContacts.size() + inviteContacts.size()) {
					entry = inviteContacts.get(position - phoneContacts.size());
				}
			}
			return entry;
		}

		/**
		 * Holds the views of a contact-layout row, used both for section titles and for entry
		 * rows.
		 */
		private final class ContactViewHolder {
			public YYAvatar avatar;
			public TextView nameView;
			public TextView nickView;
			public LinearLayout buttonLayout;
			public Button actionButton;
			public TextView sessionTitle;
			public ViewGroup itemContent;

			public void bindViews(final View root) {
				avatar = (YYAvatar) root.findViewById(R.id.iv_avatar);
				nameView = (TextView) root.findViewById(R.id.tv_name);
				nickView = (TextView) root.findViewById(R.id.tv_nick_name);
				buttonLayout = (LinearLayout) root.findViewById(R.id.btn_layout);
				actionButton = (Button) root.findViewById(R.id.btn_action);
				sessionTitle = (TextView) root.findViewById(R.id.tv_session);
				itemContent = (ViewGroup) root.findViewById(R.id.item_content);
			}

			public void bind(final PhonebookEntry entry) {
				if (entry.type == PhonebookEntry.TYPE_PHONE_FRIEND) {
					bindPhoneFriend(entry);
				} else if (entry.type == PhonebookEntry.TYPE_NEW_FRIEND) {
					bindInvite(entry);
				} else if (entry.type == PhonebookEntry.TYPE_INVITE) {
					bindAdded(entry);
				}
			}

			/**
			 * Shows cached user info when there is some; otherwise it shows a placeholder and
			 * requests the info once, guarded by requestedIds, after which onUserInfos starts a
			 * requery.
			 */
			private void bindPhoneFriend(final PhonebookEntry entry) {
				ContactInfoStruct contact = ContactInfoUtils.getContactBasicInfo(nameView.getContext(), entry.uid);
				if (contact != null) {
					nickView.setVisibility(View.VISIBLE);
					nickView.setText(contact.name);
					avatar.setAvatar(contact.headIconUrl, contact.gender);
				} else {
					nickView.setVisibility(View.GONE);
					avatar.setAvatar((String) null, (String) null);
					if (!requestedIds.contains(entry.uid)) {
						requestedIds.add(entry.uid);
						try {
							UserInfoPuller.getInstance(activity).pullUserInfoByUids(new int[]{entry.uid}, FriendListAdapter.this);
						} catch (final YYServiceUnboundException e) {
							e.printStackTrace();
						}
					}
				}
				nameView.setText(entry.name);

				// actionButton stays disabled; clicks go to buttonLayout, whose listener was set
				// in getView and whose tag tells onClick what to do.
				actionButton.setTag(null);
				actionButton.setEnabled(false);
				final FriendRequest friend = ContactSyncManager.getInstance().getFriendRequest(entry.uid);
				// A type-0 request for this uid offers accepting it, while any other request or
				// none offers adding. States 1, 2 and 3 disable buttonLayout and show the status
				// text with a fixed colour and no background.
				if (friend != null && friend.type == 0) {
					if (friend.hasHandled == 3) {
						actionButton.setText(R.string.str_friendreq_wait_response);
					} else if (friend.hasHandled == 1) {
						actionButton.setText(R.string.friendrequest_has_accepted);
					} else if (friend.hasHandled == 2) {
						actionButton.setText(R.string.friendrequest_has_denied);
					} else {
						actionButton.setText(R.string.friendrequest_pass_verify);
						buttonLayout.setEnabled(true);
						buttonLayout.setClickable(true);
						actionButton.setBackgroundResource(R.drawable.frame_btn_blue);
						actionButton.setTextColor(
							actionButton.getResources().getColorStateList(R.drawable.blue_frame_btn_text));
						buttonLayout.setTag(new ActionTag(ActionTag.TYPE_ACCEPT, entry.uid));
						return;
					}
					buttonLayout.setEnabled(false);
					actionButton.setTextColor(0xFF929292);
					actionButton.setBackgroundDrawable(null);
				} else {
					if (friend != null && friend.hasHandled == 3) {
						actionButton.setText(R.string.str_friendreq_wait_response);
					} else if (friend != null && friend.hasHandled == 1) {
						actionButton.setText(R.string.friendrequest_has_accepted);
					} else if (friend != null && friend.hasHandled == 2) {
						actionButton.setText(R.string.friendrequest_has_denied);
					} else {
						actionButton.setText(R.string.str_friendreq_add_to_friend);
						buttonLayout.setEnabled(true);
						buttonLayout.setClickable(true);
						actionButton.setBackgroundResource(R.drawable.frame_btn_blue);
						actionButton.setTextColor(
							actionButton.getResources().getColorStateList(R.drawable.blue_frame_btn_text));
						buttonLayout.setTag(new ActionTag(ActionTag.TYPE_ADD, entry.uid));
						return;
					}
					buttonLayout.setEnabled(false);
					actionButton.setTextColor(0xFF929292);
					actionButton.setBackgroundDrawable(null);
				}
			}

			/**
			 * Shows the cached phonebook photo if there is one and starts loading it with this
			 * adapter as listener, so onAvatarLoaded requeries once it is ready. The button
			 * becomes a disabled invite label.
			 */
			public void bindInvite(final PhonebookEntry entry) {
				final ContactManager cmgr = ContactManager.getInstance();
				final BitmapDrawable avatarDrawable = cmgr.getContactPhoto(entry.contactId);
				cmgr.loadContactPhoto(entry.contactId, FriendListAdapter.this);
				if (avatarDrawable != null) {
					avatar.setImageDrawable(avatarDrawable);
				} else {
					avatar.setAvatar((String) null, (String) null);
				}
				nameView.setText(entry.name);
				nickView.setVisibility(View.GONE);
				buttonLayout.setTag(null);
				buttonLayout.setEnabled(false);
				buttonLayout.setClickable(false);
				actionButton.setClickable(false);
				actionButton.setTag(null);
				actionButton.setEnabled(false);
				actionButton.setText(R.string.s_invite);
				actionButton.setTextColor(actionButton.getResources().getColor(R.color.blue));
				actionButton.setBackgroundDrawable(null);
			}

			/**
			 * Type-3 rows get an "already added" label and no action.
			 */
			private void bindAdded(final PhonebookEntry entry) {
				ContactInfoStruct contact = ContactInfoUtils.getContactBasicInfo(nameView.getContext(), entry.uid);
				if (contact != null) {
					nickView.setVisibility(View.VISIBLE);
					nickView.setText(contact.name);
					avatar.setAvatar(contact.headIconUrl, contact.gender);
				} else {
					nickView.setVisibility(View.GONE);
					avatar.setAvatar((String) null);
				}
				nameView.setText(entry.name);
				buttonLayout.setTag(null);
				buttonLayout.setEnabled(false);
				actionButton.setTag(null);
				actionButton.setEnabled(false);
				actionButton.setText(activity.getResources().getString(R.string.str_friendreq_already_added));
				actionButton.setTextColor(0xFF929292);
				actionButton.setBackgroundDrawable(null);
			}
		}
	}

	public interface RadarHost {
		void openRadar();
	}

	/**
	 * Keeps only type-6 requests; a null list passes null on, which clears the suggestions.
	 */
	private void updateContacts(final List<FriendRequest> requests) {
		List<FriendRequest> newRequests = null;
		if (requests != null) {
			newRequests = new ArrayList<FriendRequest>();
			for (final FriendRequest request : requests) {
				if (request.type == 6) {
					newRequests.add(request);
				}
			}
		}
		adapter.setSuggestedContacts(newRequests);
	}

}
