/*
 * Settings screen for a one-to-one chat with a single contact. It shows that contact in a grid
 * with a trailing add cell, two toggles (stick to top, new-message notify), a profile link and a
 * clear-history dialog. Both toggles are stored through ChatSettingsDao under a chat id derived
 * from the uid. Each toggle writes the flipped value first and updates the in-memory ChatSettings
 * and button background only if the write succeeds. Every finish returns RESULT_CHANGED with flags
 * saying whether history was cleared and the friend deleted.
 */
package com.yy.iheima.chat.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.chat.ContactChooseActivity;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatSettingsDao;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.ClearChatHistoryFragment;
import com.yy.iheima.widget.SquareLayout;
import com.yy.iheima.widget.gridview.OptimizeGridView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

public class ContactSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_PHONE = "phone";
	/**
	 * Result key telling the caller whether chat history was cleared.
	 */
	public static final String EXTRA_CLEAR_CHAT_HISTORY = "clear_chat_history";
	/**
	 * Result key telling the caller that the contact was deleted from the chooser screen.
	 */
	public static final String EXTRA_DELETE_FRIEND = "delete_friend";

	/**
	 * Result code sent on every finish, whatever changed.
	 */
	public static final int RESULT_CHANGED = 2;
	/**
	 * A result code of 1 from this request means the friend was deleted, and this screen closes
	 * too.
	 */
	public static final int REQUEST_CHAT_CHOOSE = 3;

	/**
	 * On RESULT_OK, the contact's stored report is read back to update the relation label.
	 */
	private static final int REQUEST_SELECT_ITEM = 1;

	private int uid;
	/**
	 * Key for ChatSettingsDao and the clear-history fragment, built from uid by
	 * ChatUtils.toUnsignedLong.
	 */
	private long chatId;

	private String[] relationNames;

	private DefaultRightTopBar topBar;
	private OptimizeGridView gridView;
	private ContactGridAdapter adapter;
	private Button stickTopButton;
	private Button notifyButton;
	private TextView relationView;
	private RelativeLayout profileLayout;
	private RelativeLayout clearHistoryLayout;

	/**
	 * Holds the single contact added in onCreate, which may be null; the grid adapter shares this
	 * list.
	 */
	private List<ContactInfoStruct> contacts = new ArrayList<ContactInfoStruct>();
	private ClearChatHistoryFragment clearHistoryFragment;

	private boolean deleteFriend;
	private ChatSettingsDao.ChatSettings chatSettings;
	boolean clearChatHistory;

	@Override
	public void finish() {
		// Built on every finish, including the one triggered after a friend is deleted, so the
		// caller always receives both flags.
		Intent data = new Intent();
		data.putExtra(EXTRA_CLEAR_CHAT_HISTORY, clearChatHistory);
		data.putExtra(EXTRA_DELETE_FRIEND, deleteFriend);
		setResult(RESULT_CHANGED, data);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_SELECT_ITEM:
				if (resultCode == RESULT_OK) {
					int report = ContactInfoUtils.getReport(this, uid);
					// -1 means no report is stored; any other value indexes relationNames.
					if (report != -1) {
						relationView.setText(relationNames[report]);
					}
				}
				break;
			case REQUEST_CHAT_CHOOSE:
				if(resultCode == 1) {
					// Set before finish so the result carries the deletion flag.
					deleteFriend = true;
					finish();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_chat_setting_top:
				// Toggles stick-to-top for this chat.
				onInviteRejected();
				StatReporter.reportEvent("ContactSet_StickTop", null);
				break;
			case R.id.btn_chat_setting_new_message_notify:
				// Toggles new-message notifications for this chat.
				openRadar();
				StatReporter.reportEvent("ContactSet_NewNotify", null);
				break;
			case R.id.rl_chat_setting_profile:
				ContactNavigator.openContact(this, uid, 0L);
				StatReporter.reportEvent("ContactSet_Profile", null);
				break;
			case R.id.rl_chat_setting_clear_history:
				showClearHistoryDialog();
				StatReporter.reportEvent("ContactSet_Clear", null);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_setting);
		// After the activity is recreated, the dialog found by its "clear" tag gets a new callback
		// bound to this instance.
		clearHistoryFragment = (ClearChatHistoryFragment) getSupportFragmentManager().findFragmentByTag("clear");
		if (clearHistoryFragment != null) {
			clearHistoryFragment.setCallback(new ClearHistoryCallback(this));
		}

		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setTitle(R.string.contact_setting_title);

		gridView = (OptimizeGridView) findViewById(R.id.chat_setting_grid);
		gridView.setVisibility(View.VISIBLE);

		stickTopButton = (Button) findViewById(R.id.btn_chat_setting_top);
		stickTopButton.setOnClickListener(this);

		notifyButton = (Button) findViewById(R.id.btn_chat_setting_new_message_notify);
		notifyButton.setOnClickListener(this);

		profileLayout = (RelativeLayout) findViewById(R.id.rl_chat_setting_profile);
		profileLayout.setOnClickListener(this);

		clearHistoryLayout = (RelativeLayout) findViewById(R.id.rl_chat_setting_clear_history);
		clearHistoryLayout.setOnClickListener(this);

		uid = getIntent().getIntExtra(EXTRA_UID, 0);
		chatId = ChatUtils.toUnsignedLong(uid);

		ContactInfoStruct contact = ContactInfoUtils.getContactInfo(this, uid);
		// The looked-up contact is added even if null; getView leaves a null entry's cell
		// unfilled.
		contacts.add(contact);
		adapter = new ContactGridAdapter(contacts);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// Loads the chat settings and paints both toggles; it must come after the buttons are
		// found.
		getProgressDialog();
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		topBar.refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.chat_setting_grid:
				// Positions below the contact count open that contact; the one after them is the
				// add cell, e.g. with one contact, 0 opens the profile and 1 opens the chooser.
				if (position < contacts.size()) {
					// 查看联系人
					ContactNavigator.openContactStruct(this, contacts.get(position));
					StatReporter.reportEvent("ContactSet_Profile", "" + position);

				} else {
					// 添加
					Intent intent = new Intent(ContactSettingActivity.this, ContactChooseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("chatid", ChatUtils.toUnsignedLong(uid));
					intent.putExtras(bundle);
					startActivity(intent);
					StatReporter.reportEvent("ContactSet_Add", null);
				}
				break;
		}
	}

	private void onInviteRejected() {
		// The local flag flips only when the store reports success, so the UI keeps matching the
		// stored value.
		if (ChatSettingsDao.setMsgTop(this, chatId, !chatSettings.msgTop)) {
			chatSettings.msgTop = !chatSettings.msgTop;
			onHandoffRequested();
		}
	}

	private void openRadar() {
		if (ChatSettingsDao.setNewMsgNotify(this, chatId, !chatSettings.newMsgNotify)) {
			chatSettings.newMsgNotify = !chatSettings.newMsgNotify;
			onUILastDeinit();
		}
	}

	private void onHandoffRequested() {
		// Null settings are drawn as not stuck to top.
		if (chatSettings != null && chatSettings.msgTop) {
			stickTopButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			stickTopButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void onUILastDeinit() {
		// Null settings are drawn with notifications on, the opposite default to the stick-top
		// button.
		if (chatSettings != null && !chatSettings.newMsgNotify) {
			notifyButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		} else {
			notifyButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		}
	}

	private void getProgressDialog() {
		chatSettings = ChatSettingsDao.getChatSettings(this, chatId);
		onHandoffRequested();
		onUILastDeinit();
	}

	private void showClearHistoryDialog() {
		// Created once and reused; showing it under the "clear" tag lets onCreate find it again
		// after recreation.
		if (clearHistoryFragment == null) {
			clearHistoryFragment = (ClearChatHistoryFragment) Fragment
				.instantiate(this, ClearChatHistoryFragment.class.getName());
		}
		clearHistoryFragment.setChatId(chatId);
		clearHistoryFragment.setCallback(new ClearHistoryCallback(this));
		clearHistoryFragment.show(this.getSupportFragmentManager(), "clear");
	}

	class ContactGridAdapter extends BaseAdapter {

		/**
		 * Replaced by the constructor argument, so the adapter reads the activity's live list.
		 */
		private List<ContactInfoStruct> contacts = new ArrayList<ContactInfoStruct>();

		public ContactGridAdapter(List<ContactInfoStruct> contacts) {
			this.contacts = contacts;
		}

		@Override
		public int getCount() {
			// One extra cell for the add button after the contacts.
			return contacts.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < contacts.size() ? contacts.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactGridHolder holder = null;
			// A new cell stores its child views in a holder tag; recycled cells read them back.
			if (convertView == null) {
				convertView = View.inflate(ContactSettingActivity.this, R.layout.item_chat_setting_grid, null);
				holder = new ContactGridHolder();
				holder.avatarLayout = (SquareLayout) convertView.findViewById(R.id.avatar_layout);
				holder.avatarView = (YYAvatar) convertView.findViewById(R.id.img_avatar);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.maskView = convertView.findViewById(R.id.avatar_mask);
				holder.pressView = convertView.findViewById(R.id.press);
				convertView.setTag(holder);
			} else {
				holder = (ContactGridHolder) convertView.getTag();
			}

			if (position < contacts.size()) {
				ContactInfoStruct contact = contacts.get(position);
				if (contact != null) {
					holder.pressView.setVisibility(View.VISIBLE);
					holder.avatarView.setAvatar(contact.headIconUrl, contact.gender);
					// The name from ContactManager's simple contact takes precedence over the name
					// on the stored contact record.
					SimpleContactStruct sContactInfo = ContactManager.getInstance().getSimpleContact(contact.uid);
					String name = sContactInfo != null ? sContactInfo.name : contact.name;
					if (!StringUtils.isEmpty(name)) {
						holder.nameView.setText(name);
					} else {
						StringUtils.setEmptyName(holder.nameView);
					}

					holder.maskView.setVisibility(View.INVISIBLE);
					holder.nameView.setTextColor(getResources().getColor(R.color.black));
				}
			} else {
				// The add cell shows the add icon on a transparent background instead of an
				// avatar.
				holder.avatarView.setImageResource(R.drawable.btn_add_group_item);
				holder.maskView.setVisibility(View.INVISIBLE);
				holder.avatarLayout.setBackgroundResource(R.color.transparent);
			}

			return convertView;
		}

		class ContactGridHolder {
			SquareLayout avatarLayout;
			YYAvatar avatarView;
			TextView nameView;
			View maskView;
			View pressView;
		}
	}

}
