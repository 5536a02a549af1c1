/*
 * Shows the phone contacts as a searchable list from which the user picks one or more people.
 * Depending on intent extras, it then opens a chat, starts a call, creates or extends a group,
 * returns a single contact card, forwards to a chat, or invites people into the current voice
 * room. During onCreate, onUILastDeinit reads the extras and builds only the header, selection
 * strip and bottom bar that the mode needs. Later, onReadyAfterLogin and onFriendLoaded fill
 * allContacts, leaving out the chat peer or existing group members. Taps toggle selectedContacts,
 * and confirmSelection turns them into uids and routes them. Group operations post a 20-second
 * timeout task, which the group result callbacks cancel.
 */
package com.yy.iheima.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.PhoneStateChecker;
import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.contact.ShareContactActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.PinyinUtils;
import com.yy.iheima.widget.AlphabetBar;
import com.yy.iheima.widget.listview.HorizontalListView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.outlet.ChatRoomHelper;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListener;
import com.yy.sdk.outlet.OutletUtils;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.R;

/**
 * Acts as its own text watcher, click listener, item-click listener and contact-change listener,
 * so one instance handles every input path. The fields below hold the mode flags read from the
 * intent and the three contact lists that the adapters display.
 */
public class ContactChooseActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        ContactManager.ContactChangeListener {

    private static final String TAG = ContactChooseActivity.class.getSimpleName();
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_CHATID = "chatid";
    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_GROUP_TALKING = "grouptalking";
    public static final String EXTRA_GROUP_SETTING = "groupsetting";
    public static final String EXTRA_INVITED_MEMBERS = "invitedmembers";
    public static final int ROOM_INVITE_CALL = 1;
    public static final int FROM_NORMAL = 0;
    public static final int FROM_FORWARD = 1;
    public static final String EXTRA_ROOM_INVITE_TYPE = "room_invite_type";
    public static final int ROOM_INVITE_TYPE_CALL = 1;
    public static final int ROOM_INVITE_TYPE_CHAT = 2;
    public static final String EXTRA_CHAT_ID = "chat_id";
    public static final int REQUEST_SHARE_CONTACT = 17;

    /**
     * Delay in milliseconds after which mGroupTimeoutTask runs if a group create or invite has not
     * reported back. Both createGroup and inviteMembers post it, and onGroupCreated and
     * onMembersInvited remove it first thing.
     */
    private static final int GROUP_OP_TIMEOUT_MS = 20000;
    private boolean isContactCard;
    private boolean isGroupTalking;
    private boolean isGroupSetting;
    /**
     * A value of 0 means no existing chat. A group chat id makes confirmSelection invite into that
     * group, and any other nonzero id yields peerUid from its low int. onGroupCreated overwrites
     * it with the new group's id.
     */
    long chatId;
    private int fromType;
    /**
     * A value of 0 means this is not a room invite; 1 and 2 select the call and chat room-invite
     * modes read in onUILastDeinit.
     */
    private int roomInviteType = 0;
    /**
     * callType and callDirection stay -1 for plain messaging and are set to 1 before a voice call
     * or an add-member confirm. confirmSelection and finishWithChat open the timeline only while
     * both are -1.
     */
    private int callType = -1;
    private int callDirection = -1;
    private Handler handler = new Handler();
    /**
     * Group name captured in inviteMembers just before the invite is sent. onMembersInvited
     * compares the rebuilt name against it to decide between renaming the group and opening the
     * chat.
     */
    private String groupMemberKey;
    private int peerUid;
    private String peerPhone;
    private DefaultRightTopBar topBar;
    private ListView listView;
    private TextView emptyView;
    private EditText searchEditText;
    private ImageView clearSearchView;
    /**
     * allContacts is the full candidate list. selectedContacts holds the picks in tap order and is
     * shared by reference with the strip adapter. searchResults holds the last filter output, and
     * while it is nonempty, taps work against the search list.
     */
    private List<SimpleContactStruct> allContacts = new ArrayList<SimpleContactStruct>();
    private List<SimpleContactStruct> selectedContacts = new ArrayList<SimpleContactStruct>();
    private List<SimpleContactStruct> searchResults = new ArrayList<SimpleContactStruct>();
    ContactListAdapter contactAdapter;
    private SelectedContactAdapter selectedAdapter;
    private Group chatGroup;
    private AlphabetBar sideBar;
    TextView floatLetterView;
    private HorizontalListView selectedListView;
    private RelativeLayout defaultGroupLayout;
    private YYAvatar defaultGroupAvatar;
    private RelativeLayout messageLayout;
    private RelativeLayout callLayout;
    private RelativeLayout addMemberLayout;
    private TextView messageCountView;
    private TextView callHintView;
    private TextView addMemberView;
    /**
     * Read by isRoomMember. While it is null, no contact is treated as already in the room.
     */
    List<Group.GroupMember> groupMembers;
    private GroupListener groupListener;
    private RelativeLayout selectFriendLayout;
    /**
     * Created once per activity so that handler.removeCallbacks matches the same instance that was
     * posted earlier.
     */
    private Runnable mGroupTimeoutTask = new ContactChooseFailRunnable(this);

    /**
     * Nonempty text starts a new SearchContactTask on every change and hides the default-group
     * row. Empty text drops the search results and restores the full list, the empty hint and the
     * side bar. Results from a task whose query no longer matches the box are dropped in its
     * onPostExecute.
     */
    @Override
    public void afterTextChanged(Editable arg0) {
        if (searchEditText.getText() != null
                && !searchEditText.getText().toString().equalsIgnoreCase("")) {
            clearSearchView.setVisibility(View.VISIBLE);
            SearchContactTask searchTask = new SearchContactTask();
            searchTask.execute(searchEditText.getText().toString());
            if (defaultGroupLayout != null) {
                defaultGroupLayout.setVisibility(View.GONE);
            }
        } else {
            clearSearchView.setVisibility(View.GONE);
            searchResults.clear();
            // The default-group row comes back only when no chat id is set and contact-card mode
            // is off. defaultGroupLayout stays null unless addGroupSearchHeader built it.
            if (chatId == 0 && !isContactCard && defaultGroupLayout != null) {
                defaultGroupLayout.setVisibility(View.VISIBLE);
            }
            contactAdapter.setContacts(allContacts, selectedContacts);
            contactAdapter.rebuild();
            if (allContacts.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // The alphabet bar is hidden when the adapter has no rows, for example when no
            // contacts are loaded yet.
            showSideBar(contactAdapter.getCount() == 0 ? false : true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Dispatches by view id. The three bottom-bar buttons only reach this method while their
     * listeners are attached, which onItemClick does once at least one contact is selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clear_search_iv:
            searchEditText.setText("");
            break;
        // Opens the group picker. In forward mode it uses REQUEST_SHARE_CONTACT so that
        // onActivityResult can relay the chosen chat id; otherwise it uses request code 0, where
        // only a result code of 2 is acted on.
        case R.id.rl_default_group:
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_ROOM_INVITE_TYPE, roomInviteType);
            intent.putExtras(bundle);
            intent.setClass(this, GroupChooseActivity.class);
            if (fromType == FROM_FORWARD) {
                intent.putExtra(EXTRA_FROM, FROM_FORWARD);
                startActivityForResult(intent, REQUEST_SHARE_CONTACT);
            } else {
                startActivityForResult(intent, 0);
            }
            StatReporter.reportEvent("ContactChoose_Group", null);
            break;
        case R.id.layout_message:
            // In either room-invite mode, the message button sends the room invites and closes
            // with RESULT_OK. Otherwise the call fields are reset to -1 so that confirmSelection
            // treats the tap as messaging rather than a call.
            switch (roomInviteType) {
            case ROOM_INVITE_TYPE_CALL:
            case ROOM_INVITE_TYPE_CHAT:
                sendRoomInvites();
                setResult(RESULT_OK);
                finish();
                break;
            default:
                callDirection = -1;
                callType = -1;
                confirmSelection();
                break;
            }
            StatReporter.reportEvent("ContactChoose_Msg", null);
            break;
        case R.id.layout_call:
            // Starting a call is refused with a toast while a one-to-one call or a group call is
            // active. Otherwise the tap is marked as a voice call (callType 1) and confirmed.
            if (P2pCallManager.getInstance(getApplicationContext()).isCallActive()) {
                Toast.makeText(this, R.string.chat_calling_notice, Toast.LENGTH_SHORT).show();
            } else if (GroupCallManager.getInstance(getApplicationContext()).isInCall()) {
                Toast.makeText(this, R.string.chat_group_calling_notice, Toast.LENGTH_SHORT).show();
            } else {
                callDirection = 1;
                callType = 1;
                confirmSelection();
            }
            StatReporter.reportEvent("ContactChoose_Call", null);
            break;
        // Add-member sets the same call fields as a voice call before confirming. In group modes
        // chatId is a group id, so confirmSelection sends the selection to inviteMembers.
        case R.id.layout_group_addmember:
            callDirection = 1;
            callType = 1;
            confirmSelection();
            StatReporter.reportEvent("ContactChoose_AddMem", null);
            break;
        default:
            break;
        }
    }

    /**
     * Order matters here. contactAdapter and listView must exist before onUILastDeinit, because
     * its header builders add to listView and contact-card mode configures the adapter. fromType
     * must also be read before it, because the mode switch checks it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_friendlist);
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        sideBar = (AlphabetBar) findViewById(R.id.sideBar);
        sideBar.bringToFront();
        floatLetterView = (TextView) findViewById(R.id.tv_float);
        listView = (ListView) findViewById(R.id.list);
        contactAdapter = new ContactListAdapter(this);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        fromType = getIntent().getIntExtra(EXTRA_FROM, FROM_NORMAL);
        onUILastDeinit();
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        // openRadar runs right after this and sets the title again from fromType, so its title is
        // the one left showing.
        if (roomInviteType != 0) {
            topBar.setTitle(R.string.chat_room_room_invite_title);
        } else {
            topBar.setTitle(R.string.select_friendlist);
        }
        openRadar();

        // The adapter is attached only after onUILastDeinit has added the header view to the list.
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(this);
        sideBar.setListView(listView);
        sideBar.setOnLetterChangedListener(new ContactAlphabetListener(this));
    }

    /**
     * Chooses the top-bar title from fromType: forward mode gets its own title, and every other
     * mode gets the plain friend-list title.
     */
    private void openRadar() {
        if (fromType == FROM_FORWARD) {
            topBar.setTitle(R.string.forward_select_contact);
        } else {
            topBar.setTitle(R.string.select_friendlist);
        }
    }

    /**
     * Handles two sources, told apart by parent id. In the horizontal strip of chosen avatars, a
     * tap removes that pick. In the main list, a tap toggles a contact, or returns it in
     * contact-card mode. Both paths then refresh button state, the counts and both adapters.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactListAdapter.ContactListItem item;
        switch (parent.getId()) {
        case R.id.horizontal_listview:
            // The strip has one trailing placeholder at position selectedContacts.size(), and taps
            // on it are ignored. For example, with 3 picks, positions 0 to 2 remove a contact and
            // position 3 does nothing except report the stat.
            if (position != selectedContacts.size()) {
                // Clearing the box runs afterTextChanged when text was present, which drops search
                // results and restores the full list before the adapters are refreshed below.
                searchEditText.setText("");
                selectedContacts.remove(position);
                // With nothing selected, every bottom button is disabled and loses its listener,
                // so onClick cannot fire for them.
                if (selectedContacts.size() == 0) {
                    messageLayout.setEnabled(false);
                    onStatusCode(selectedContacts == null ? 0: selectedContacts.size());
                    messageLayout.setOnClickListener(null);
                    callLayout.setEnabled(false);
                    callLayout.setOnClickListener(null);
                    addMemberLayout.setEnabled(false);
                    addMemberLayout.setOnClickListener(null);
                } else {
                    // In normal mode, message and call are enabled, but call stays visible only
                    // for a single pick, because two or more picks make confirmSelection create a
                    // group. In group-talking or group-setting mode, only add-member is enabled.
                    if (!isGroupTalking && !isGroupSetting) {
                        messageLayout.setEnabled(true);
                        messageLayout.setOnClickListener(this);
                        callLayout.setEnabled(true);
                        callLayout.setOnClickListener(this);
                        if (selectedContacts.size() <= 1) {
                            onStatusCode(selectedContacts == null ? 0: selectedContacts.size());
                            callLayout.setVisibility(View.VISIBLE);
                            callHintView.setText(R.string.chat_contact_choose_call);
                        } else {
                            onStatusCode(selectedContacts == null ? 0: selectedContacts.size());
                            callLayout.setVisibility(View.GONE);
                        }
                    } else {
                        addMemberLayout.setEnabled(true);
                        addMemberLayout.setOnClickListener(this);
                    }
                }
                contactAdapter.setContacts(allContacts, selectedContacts);
                selectedAdapter.setItems(selectedContacts);
                // Scrolls the strip to the newest pick. With no picks, the index passed is -1.
                selectedListView.setSelection(selectedContacts.size() - 1);
                addMemberView.setText(String.format(getString(R.string.chat_contact_choose_message), selectedContacts == null ? 0: selectedContacts.size()));
            }
            StatReporter.reportEvent("ContactChoose_Cancel", "" + position);
            break;
        case R.id.list:
            // Position 0 is the search header added through addHeaderView, so contact rows are
            // offset by one. For example, position 5 reads adapter item 4.
            if (position > 0) {
                item = (ContactListAdapter.ContactListItem) contactAdapter.getItem(position - 1);
                // Section rows (letter headers) carry no contact and are not toggled, but the
                // refresh below still runs.
                if (!item.isSectionItem()) {
                    SimpleContactStruct contact =(SimpleContactStruct) item.getValue();
                    // In room-invite mode, a contact already in the room cannot be picked. The tap
                    // returns early, before the stat report.
                    if (roomInviteType != 0 && contact != null && isRoomMember(contact.uid)) {
                        return;
                    }
                    // Both branches toggle the contact the same way. A pick already present (found
                    // with indexOf, so matched through equals) is removed; otherwise it is
                    // appended. In contact-card mode the tapped contact is returned as
                    // EXTRA_CONTACT and the activity finishes.
                    if (searchResults.size() > 0) {
                        int selectedIndex = selectedContacts.indexOf(contact);
                        if (isContactCard) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_CONTACT, contact);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        if (selectedIndex != -1) {
                            selectedContacts.remove(selectedIndex);
                        } else {
                            selectedContacts.add(contact);
                        }
                    } else {
                        if (isContactCard) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_CONTACT, contact);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        int selectedIndex = selectedContacts.indexOf(contact);
                        if (selectedIndex != -1) {
                            selectedContacts.remove(selectedIndex);
                        } else {
                            selectedContacts.add(contact);
                        }
                    }
                }
                // Contact-card mode builds neither the strip nor the bottom bar in onUILastDeinit,
                // so this refresh is skipped there.
                if(!isContactCard) {
                    searchEditText.setText("");
                    if (selectedContacts.size() == 0) {
                        messageLayout.setEnabled(false);
                        onStatusCode(selectedContacts == null ? 0: selectedContacts.size());
                        messageLayout.setOnClickListener(null);
                        callLayout.setEnabled(false);
                        callLayout.setOnClickListener(null);
                        addMemberLayout.setEnabled(false);
                        addMemberLayout.setOnClickListener(null);
                    } else {
                        if (!isGroupTalking && !isGroupSetting) {
                            messageLayout.setEnabled(true);
                            messageLayout.setOnClickListener(this);
                            callLayout.setEnabled(true);
                            callLayout.setOnClickListener(this);
                            if (selectedContacts.size() <= 1) {
                                onStatusCode(selectedContacts == null ? 0: selectedContacts.size());
                                callLayout.setVisibility(View.VISIBLE);
                                callHintView.setText(R.string.chat_contact_choose_call);
                            } else {
                                onStatusCode(selectedContacts == null ? 0: selectedContacts.size());
                                callLayout.setVisibility(View.GONE);
                            }
                        } else {
                            addMemberLayout.setEnabled(true);
                            addMemberLayout.setOnClickListener(this);
                        }
                    }
                    contactAdapter.setContacts(allContacts, selectedContacts);
                    selectedAdapter.setItems(selectedContacts);
                    selectedListView.setSelection(selectedContacts.size() - 1);
                }
                // addMemberView is null whenever setupBottomBar never ran, as in contact-card
                // mode.
                if(addMemberView != null) {
                    addMemberView.setText(String.format(getString(R.string.chat_contact_choose_message), selectedContacts == null ? 0: selectedContacts.size()));
                }
            }
            StatReporter.reportEvent("ContactChoose_Confirm", "" + position);
            break;
        default:
            break;
        }
    }

    /**
     * Runs once the user is logged in. It registers for contact changes (removed again in
     * onDestroy) and then fills allContacts. Group chats defer to onGroupChatReady. Otherwise, the
     * one-to-one peer is left out by matching its phone number against each contact.
     */
    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        ContactManager.getInstance().addContactChangeListener(this);
        if (ChatUtils.isGroupChatId(chatId)) {
            onGroupChatReady();
        } else {
            // If no contact info comes back, peerPhone stays null and no contact is excluded. With
            // peerUid 0, as in every non-chat mode, that is the usual case.
            ContactInfoStruct info = ContactInfoUtils.getContactInfo(this, peerUid);
            if (info != null) {
                peerPhone = info.phone;
            }
            List<SimpleContactStruct> contacts =ContactManager.getInstance().getContacts(this);
            if (contacts != null) {
                for (int i = 0; i < contacts.size(); i++) {
                    if (peerPhone != null && peerPhone.equals(contacts.get(i).phone)) {
                        Logger.v(TAG,"mPeerPhone:" + peerPhone);
                    } else {
                        allContacts.add(contacts.get(i));
                    }
                }
            }
            contactAdapter.setContacts(allContacts, selectedContacts);
            contactAdapter.rebuild();
            if (allContacts.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            showSideBar(contactAdapter.getCount() == 0 ? false : true);
        }
        // The connection state appears in the top bar only outside room-invite mode.
        if (roomInviteType == 0) {
            topBar.showConnectionState();
        }

    }

    /**
     * Undoes each registration made earlier before calling super: the room listener (registered
     * only when roomInviteType is nonzero), the contact-change listener and the group listener.
     */
    @Override
    protected void onDestroy() {
        if (roomInviteType != 0) {
            unregisterRoomListener();
        }
        ContactManager.getInstance().removeContactChangeListener(this);
        if (chatGroup != null && groupListener != null) {
            chatGroup.removeGroupListener(groupListener);
        }
        super.onDestroy();
    }

    /**
     * Both fields are initialised when the task is constructed on the UI thread. That gives the
     * background loop its own copy of allContacts, and gives onPostExecute the query to compare
     * against the box's current text.
     */
    private class SearchContactTask extends AsyncTask<String, Integer, List<SimpleContactStruct>> {
        private final List<SimpleContactStruct> contacts = new ArrayList<SimpleContactStruct>(allContacts);
        private final String query = searchEditText.getText().toString();

        @Override
        protected String getTaskName() {
            return "ContactChooseActivity##SearchContactTask";
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected List<SimpleContactStruct> doInBackground(String... args) {
            List<SimpleContactStruct> result = new ArrayList<SimpleContactStruct>();
            String search = args[0].toLowerCase();
            for (SimpleContactStruct sc : contacts) {
                if (sc.matches(search)) {
                    result.add(sc);
                } else {
                    String name = PinyinUtils.getPinyin(ContactChooseActivity.this, sc.name);
                    if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(search)) {
                        result.add(sc);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<SimpleContactStruct> result) {
            super.onPostExecute(result);
            // Results replace the earlier list wholesale, but only while the search box still
            // holds the query they were made for.
            if (searchEditText.getText() == null
                    || !query.equals(searchEditText.getText().toString())) {
                return;
            }
            // Only searchResults is replaced. allContacts is left untouched, so clearing the box
            // later restores the full list.
            searchResults.clear();
            searchResults.addAll(result);
            contactAdapter.setContacts(searchResults, selectedContacts);
            contactAdapter.rebuild();
            showSideBar(contactAdapter.getCount() == 0 ? false : true);
        }

    }

    /**
     * For REQUEST_SHARE_CONTACT, an OK result with a nonzero EXTRA_CHAT_ID is relayed to this
     * activity's own caller and this screen closes. A result code of 2 from any request is passed
     * on unchanged and also closes it. All other results leave the chooser open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        Logger.e(TAG, "OnActivityResult requestCode = "+requestCode+" resultCode = "+resultCode);
        if (requestCode == REQUEST_SHARE_CONTACT) {
            if (resultCode == RESULT_OK) {
                // data is read without a null check, so an OK result for this request must carry
                // an intent.
                long chat_id = data.getLongExtra(EXTRA_CHAT_ID, 0L);
                if (chat_id != 0L) {
                    Intent intent = new Intent();
                    intent.setClass(this, ShareContactActivity.class);
                    intent.putExtra(EXTRA_CHAT_ID, chat_id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (resultCode == 2) {
                setResult(2);
                finish();
            }
        } else {
            if (resultCode == 2) {
                setResult(2);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates a group with an empty name and the given uids. When a group object comes back, the
     * listener is attached before the progress dialog and the timeout are posted, so
     * onGroupCreated can cancel the timeout. The message button stays disabled until that callback
     * reports failure.
     */
    private void createGroup(List<Integer> selectedUids) {
        // Nothing is sent unless checkNetworkDialog() returns true.
        if (checkNetworkDialog()) {
            chatGroup = GroupController.getInstance(getApplicationContext()).createGroup("", selectedUids);
            if (chatGroup != null) {
                registerGroupListener();
                showProgressDialog(R.string.creating_chat_group);
                messageLayout.setEnabled(false);
                onStatusCode(selectedContacts == null ? 0: selectedContacts.size());
                handler.postDelayed(mGroupTimeoutTask, GROUP_OP_TIMEOUT_MS);
            } else {
                Toast.makeText(ContactChooseActivity.this, R.string.error_failed,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Feeds the horizontal strip with one avatar per selected contact plus a trailing placeholder
     * image. So getCount is the list size plus one, and getItem returns null at the last position.
     */
    private class SelectedContactAdapter extends BaseAdapter {
        private List<SimpleContactStruct> items = new ArrayList<SimpleContactStruct>();

        @Override
        public int getCount() {
            return items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == items.size() ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are; convertView is expected to be a YYAvatar
            // inflated from the same item layout.
            YYAvatar avatar = (YYAvatar) convertView;
            if(avatar == null) {
                LayoutInflater inflater = getLayoutInflater();
                avatar = (YYAvatar) inflater.inflate(R.layout.item_gallery_image, parent, false);
            }
            if(position == items.size()) {
                avatar.setImageResource(R.drawable.default_select_friend_avatar);
            } else {
                SimpleContactStruct contact = items.get(position);
                avatar.setImageUrl(contact.headIconUrl, contact.gender);
            }
            return avatar;
        }

        /**
         * Keeps the caller's list instead of copying it. Later edits to selectedContacts therefore
         * appear on the next redraw, which notifyDataSetChanged requests immediately.
         */
        public void setItems(List<SimpleContactStruct> newItems) {
            items = newItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Writes the selection count into the message button's label, using the forward wording in
     * forward mode. For example, 3 picks formats the chosen string with 3. Requires
     * messageCountView, which only setupBottomBar assigns.
     */
    private void onStatusCode(int selectedSize) {
        if(fromType == FROM_FORWARD) {
            messageCountView.setText(String.format(getString(R.string.chat_contact_choose_forward_message), selectedSize));
        } else {
            messageCountView.setText(String.format(getString(R.string.chat_contact_choose_message), selectedSize));
        }
    }

    /**
     * Rebuilds allContacts from the phone contacts, minus the current members of the group. Their
     * uids come from the local group database. A group sid of 0 skips that lookup, so no contact
     * is excluded.
     */
    private void onGroupChatReady() {
        int sGroupId = ChatUtils.getGroupSid(chatId);
        Logger.i("lorlator-group", "## start fetching members for group:" + sGroupId);
        // The null member list makes the contains check below skip every contact, keeping all of
        // them.
        ArrayList<Integer> gGroupMembers = sGroupId == 0 ? null: GroupDbUtils.getUids(this, sGroupId);
        List<SimpleContactStruct> contacts =ContactManager.getInstance().getContacts(this);
        if (contacts != null) {
            allContacts.clear();
            for (int i = 0; i < contacts.size(); i++) {
                if (gGroupMembers != null && gGroupMembers.contains(contacts.get(i).uid)) {
                    // already in the group
                } else {
                    Logger.v("lorlator-group","mContacts.add" + contacts.get(i).name + contacts.get(i).remark + contacts.get(i).phone);
                    allContacts.add(contacts.get(i));
                }
            }
        }
        contactAdapter.setContacts(allContacts, selectedContacts);
        contactAdapter.rebuild();
        if (allContacts.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        showSideBar(contactAdapter.getCount() == 0 ? false : true);
    }

    /**
     * Reads the intent extras and builds the UI for exactly one mode. No extras gives the normal
     * chooser. Room invites and forward mode get the strip and bottom bar. Contact-card mode gets
     * only a search header with checkboxes hidden. The remaining normal case also reads the chat
     * id and group flags, and either attaches a group listener or derives peerUid.
     */
    private void onUILastDeinit() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            setupSelectedList();
            setupBottomBar();
            addSearchHeader();
        } else {
            roomInviteType = extras.getInt(EXTRA_ROOM_INVITE_TYPE, 0);
            switch (roomInviteType) {
            case ROOM_INVITE_TYPE_CALL:
                setupSelectedList();
                setupBottomBar();
                addSearchHeader();
                break;
            case ROOM_INVITE_TYPE_CHAT:
                setupSelectedList();
                setupBottomBar();
                // Room chat invites and forwards use the header that also holds the default-group
                // row leading to GroupChooseActivity.
                addGroupSearchHeader();
                break;
            default:
                if (fromType == FROM_FORWARD) {
                    setupSelectedList();
                    setupBottomBar();
                    addGroupSearchHeader();
                } else {
                    if(extras.getBoolean("contact_card")) {
                        addSearchHeader();
                        isContactCard = true;
                        contactAdapter.setShowCheckBox(false);
                    } else {
                        setupSelectedList();
                        setupBottomBar();
                        addSearchHeader();
                        chatId = extras.getLong(EXTRA_CHATID, 0L);
                        isGroupTalking = extras.getBoolean(EXTRA_GROUP_TALKING);
                        isGroupSetting = extras.getBoolean(EXTRA_GROUP_SETTING);
                        // The group-talking and group-setting modes replace the message and call
                        // buttons with add-member. Group setting also strips the add-member
                        // label's drawables.
                        if (isGroupTalking || isGroupSetting) {
                            messageLayout.setVisibility(View.GONE);
                            callLayout.setVisibility(View.GONE);
                            addMemberLayout.setVisibility(View.VISIBLE);
                            if(isGroupSetting) {
                                addMemberView.setCompoundDrawables(null, null, null, null);
                            }
                        }
                        // For a group chat id, the group is fetched and listened to now, before
                        // login completes. A one-to-one chat id yields the peer's uid from its low
                        // int; that uid is later added to every confirmed selection.
                        if (ChatUtils.isGroupChatId(chatId)) {
                            chatGroup = GroupController.getInstance(getApplicationContext()).getGroup(chatId);
                            registerGroupListener();
                        } else {
                            peerUid = ChatUtils.getLowInt(chatId);
                        }
                    }
                }
                break;
            }
        }
        // Room-invite modes register the room listener here, which also requests the room's member
        // list. onDestroy removes the listener under the same roomInviteType check.
        if (roomInviteType != 0) {
            registerRoomListener();
        }
    }

    /**
     * Removes any earlier listener from chatGroup before adding a new one, so repeated calls leave
     * one listener attached. Does nothing while chatGroup is null.
     */
    private void registerGroupListener() {
        if (chatGroup != null) {
            if (groupListener != null) {
                chatGroup.removeGroupListener(groupListener);
            }
            groupListener = new ContactChooseGroupListener(this);
            chatGroup.addGroupListener(groupListener);
        }
    }

    /**
     * Handles the outcome of inviteMembers and cancels the timeout first. On success it clears the
     * group's cached avatar, then renames the group when the freshly built name differs from
     * groupMemberKey, or else opens the chat. On failure, reason 788 shows a limit message filled
     * with maxCap, any other reason shows a generic one, and the activity closes.
     */
    void onMembersInvited(Group group, boolean success, int reason, List<Integer> invalidUids, int maxCap) {
        handler.removeCallbacks(mGroupTimeoutTask);
        if (success) {
            Logger.d(TAG, "inviteGroup onOpSuccess chatid:" + chatId);

            int gid = ChatUtils.getGroupSid(group.getGroupId());
            // 清除该群头像的缓存
            ImageCacheManager.getInstance().getAvatarCache().remove(String.valueOf(gid));

            // Get the group name to see if re-title is required
            String currentTitle = GroupDbUtils.buildGroupName(this, gid, null);
            if (!currentTitle.equals(groupMemberKey)) {
                updateGroupName(currentTitle);
            } else {
                finishWithChat(chatId);
            }
        } else {
            dismissProgressDialog();
            Logger.e(TAG, "inviteGroup onOpFailed reason:" + reason);
            if (reason == 788) {
                Toast.makeText(this, this
                        .getString(R.string.invite_group_over_number_limit_fail, maxCap),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.invite_group_fail, Toast.LENGTH_SHORT).show();
            }
            dismissProgressDialog();
            finish();
        }

    }

    /**
     * Handles the outcome of createGroup and cancels the timeout first. On success the new group's
     * id becomes chatId, and the group is named from its members; an empty built name only
     * dismisses the progress dialog. On failure, messaging is re-enabled, a toast is shown (reason
     * 788 fills the limit text with id) and the activity closes.
     */
    void onGroupCreated(Group chatGroup, boolean success, int reason, int id) {
        handler.removeCallbacks(mGroupTimeoutTask);
        if (success) {
            chatId = chatGroup.getGroupId();
            int gid = ChatUtils.getGroupSid(chatId);
            Logger.d(TAG, "createGroup onGetIntSuccess sid:" + gid);
            String newName = GroupDbUtils.buildGroupName(this, gid, null);
            if (!newName.isEmpty()) {
                updateGroupName(newName);
            } else {
                dismissProgressDialog();
            }
        } else {
            dismissProgressDialog();
            Logger.e(TAG, "createGroup onGetIntFailed reason:" + reason);
            messageLayout.setEnabled(true);
            onStatusCode(selectedContacts == null ? 0: selectedContacts.size());
            if(reason == 788) {
                Toast.makeText(this, this
                        .getString(R.string.create_group_over_number_limit_fail, id),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.create_group_fail, Toast.LENGTH_SHORT)
                        .show();
            }
            dismissProgressDialog();
            finish();
        }
    }

    /**
     * Stores the current group name in groupMemberKey and sends the invite with it. A return of 0
     * shows progress and arms the timeout; any other return is reported as no network. Requires
     * chatGroup, which confirmSelection ensures by calling this only for a group chat id.
     */
    private void inviteMembers(List<Integer> invitedUids) {
        if (checkNetworkDialog()) {
            int gid = ChatUtils.getGroupSid(chatGroup.getGroupId());
            groupMemberKey = GroupDbUtils.getGroupName(this, gid);
            if (chatGroup.inviteMembers(invitedUids, groupMemberKey) == 0) {
                showProgressDialog(R.string.adding_chat_member);
                handler.postDelayed(mGroupTimeoutTask, GROUP_OP_TIMEOUT_MS);
            } else {
                Toast.makeText(this, com.yy.iheima.R.string.network_not_available, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Turns the selection into uids, appending peerUid when opened from a one-to-one chat, and
     * routes them. A group chat id leads to an invite, exactly one uid to a forward, chat or call,
     * and two or more uids to a new group. For example, one pick made from a one-to-one chat gives
     * two uids and creates a group.
     */
    private void confirmSelection() {
        int size = 0;
        if (selectedContacts != null && selectedContacts.size() > 0) {
            size = selectedContacts.size();
            ArrayList<Integer> invitedUids = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                invitedUids.add(Integer.valueOf(selectedContacts.get(i).uid));
            }

            if (peerUid != 0) {
                invitedUids.add(Integer.valueOf(peerUid));
            }

            if (chatId != 0 && ChatUtils.isGroupChatId(chatId)) {
                inviteMembers(invitedUids);
            } else if (invitedUids.size() == 1) {
                if (fromType == FROM_FORWARD) {
                    Intent intent = new Intent();
                    intent.setClass(this, ShareContactActivity.class);
                    // The unsigned long form of a uid serves as the one-to-one chat id handed back
                    // or to the timeline.
                    long uchatid = ChatUtils.toUnsignedLong(
                            selectedContacts.get(0).uid);
                    intent.putExtra(EXTRA_CHAT_ID, uchatid);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Both fields at -1 mean the message button was used, so the chat opens;
                    // anything else takes the call path.
                    if (callType == -1 && callDirection == -1) {
                        Intent intent = new Intent(ContactChooseActivity.this,
                                TimelineActivity.class);
                        long uchatid = ChatUtils.toUnsignedLong(
                                selectedContacts.get(0).uid);
                        intent.putExtra("extra_chat_id", uchatid);
                        intent.putExtra("extra_calltype", callType);
                        intent.putExtra("extra_direction", callDirection);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // Call preconditions are checked in order: the system phone must be idle,
                        // the network up, the link connected, and no one-to-one or group call
                        // active. callType 1 starts a voice call and 2 a video call.
                        if (!PhoneStateChecker.isSystemCallIdle()) {
                            Toast.makeText(this, R.string.chat_syscalling_notice,
                                        Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (NetworkUtil.isNetworkAvailable(this)) {
                            if (LinkdFacade.isConnected()) {
                                if (P2pCallManager.getInstance(getApplicationContext()).isCallActive()) {
                                    Toast.makeText(this, R.string.chat_calling_notice, Toast.LENGTH_SHORT).show();
                                } else if (GroupCallManager.getInstance(getApplicationContext()).isInCall()) {
                                    Toast.makeText(this, R.string.chat_group_calling_notice, Toast.LENGTH_SHORT).show();
                                } else {
                                    if(callType == 1) {
                                        CallUtils.callUid(this, selectedContacts.get(0).uid);
                                    } else if(callType == 2) {
                                        CallUtils.startVideoCall(this, selectedContacts.get(0).uid);
                                    }
                                    finish();
                                }
                            } else {
                                // When the link is down, the user sees the no-network toast, and a
                                // reconnect is attempted only if the service is bound and the
                                // network is available.
                                Toast.makeText(this, R.string.chat_no_network, Toast.LENGTH_SHORT).show();
                                if(YYGlobals.isBound() && NetworkUtil.isNetworkAvailable(this)) {
                                    LinkdFacade.connect((ServiceCallback2) null);
                                }
                            }
                        } else {
                            Toast.makeText(this, R.string.chat_no_network, Toast.LENGTH_SHORT).show();
                            if(YYGlobals.isBound() && NetworkUtil.isNetworkAvailable(this)) {
                                LinkdFacade.connect((ServiceCallback2) null);
                            }
                        }
                    }
                }
            } else {
                createGroup(invitedUids);
            }

        } else {
            // An empty selection shows a toast and closes the chooser.
            Toast.makeText(this, R.string.group_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Final step after a group invite succeeds without a rename. Group-setting mode just closes.
     * Forward mode returns the chat id to the caller. Plain messaging opens TimelineActivity with
     * CLEAR_TOP, so an existing instance in the task is brought forward and the activities above
     * it are cleared.
     */
    void finishWithChat(long result) {
        dismissProgressDialog();
        if(isGroupSetting) {
            finish();
        } else {
            if(fromType == FROM_FORWARD) {
                Intent intent = new Intent();
                intent.setClass(this, ShareContactActivity.class);
                long uchatid = result;
                intent.putExtra(EXTRA_CHAT_ID, uchatid);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (callType == -1 && callDirection == -1) {
                    long uchatid = result;

                    Intent intent = new Intent(ContactChooseActivity.this,
                            TimelineActivity.class);
                    intent.putExtra("extra_chat_id", uchatid);
                    intent.putExtra("extra_calltype", callType);
                    intent.putExtra("extra_direction", callDirection);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Binds the strip to a new adapter with this activity as click handler. It must run before any
     * selection change, because onItemClick uses selectedAdapter and selectedListView.
     */
    private void setupSelectedList() {
        selectedListView = (HorizontalListView) findViewById(R.id.horizontal_listview);
        selectedAdapter = new SelectedContactAdapter();
        selectedListView.bindAdapter(selectedAdapter);
        selectedListView.setOnItemClickListener(this);
        selectedListView.setVisibility(View.VISIBLE);
    }

    /**
     * Every bottom button starts disabled and without a listener, and both count labels start at
     * 0; onItemClick enables the buttons once something is picked.
     */
    private void setupBottomBar() {
        selectFriendLayout = (RelativeLayout) findViewById(R.id.btn_select_friend_layout);
        messageLayout = (RelativeLayout) findViewById(R.id.layout_message);
        messageLayout.setEnabled(false);
        messageLayout.setOnClickListener(null);
        callLayout = (RelativeLayout) findViewById(R.id.layout_call);
        callLayout.setEnabled(false);
        callLayout.setOnClickListener(null);
        addMemberLayout = (RelativeLayout) findViewById(R.id.layout_group_addmember);
        addMemberLayout.setEnabled(false);
        addMemberLayout.setOnClickListener(null);
        messageCountView = (TextView) findViewById(R.id.tv_choose_message);
        onStatusCode(selectedContacts == null ? 0: selectedContacts.size());
        callHintView = (TextView) findViewById(R.id.tv_choose_call);
        addMemberView = (TextView) findViewById(R.id.tv_choose_group_addmemeber);
        addMemberView.setText(String.format(getString(R.string.chat_contact_choose_message), selectedContacts == null ? 0: selectedContacts.size()));
        selectFriendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the search header that also holds the default-group row, and adds it as a selectable
     * list header. Taps on it reach onItemClick at position 0, where they are skipped.
     */
    private void addGroupSearchHeader() {
        View contactSearch = LayoutInflater.from(this).inflate(
                R.layout.item_contact_choose_header, null);
        searchEditText = (EditText) contactSearch.findViewById(R.id.contact_search_et);
        searchEditText.addTextChangedListener(ContactChooseActivity.this);
        clearSearchView = (ImageView) contactSearch.findViewById(R.id.clear_search_iv);
        clearSearchView.setOnClickListener(ContactChooseActivity.this);
        defaultGroupAvatar = (YYAvatar) contactSearch.findViewById(R.id.iv_avatar);
        defaultGroupAvatar.setImageResource(R.drawable.default_group_icon);
        defaultGroupLayout = (RelativeLayout) contactSearch.findViewById(R.id.rl_default_group);
        defaultGroupLayout.setOnClickListener(ContactChooseActivity.this);
        listView.addHeaderView(contactSearch);
    }

    /**
     * Builds the plain search header and adds it as non-selectable, so it does not take list
     * clicks. It still occupies position 0, which onItemClick skips.
     */
    private void addSearchHeader() {
        View contactSearch = LayoutInflater.from(this).inflate(
                R.layout.layout_search_bar, null);
        searchEditText = (EditText) contactSearch.findViewById(R.id.contact_search_et);
        clearSearchView = (ImageView) contactSearch.findViewById(R.id.clear_search_iv);
        searchEditText.addTextChangedListener(ContactChooseActivity.this);
        clearSearchView.setOnClickListener(ContactChooseActivity.this);
        listView.addHeaderView(contactSearch, null, false);
    }

    /**
     * Sets the name on chatGroup; callers reach this only after chatGroup has been set by
     * createGroup or in onUILastDeinit.
     */
    private void updateGroupName(String groupName) {
        chatGroup.setGroupName(groupName);
    }

    /**
     * Contact-change callback. It rebuilds allContacts without the current group members, but
     * redraws only while the search box is empty, so an active search result stays on screen. It
     * returns at once if the activity is finished.
     */
    @Override
    public void onFriendLoaded() {
        if (isFinished()) {
            return;
        }
        int sGroupId = ChatUtils.getGroupSid(chatId);
        ArrayList<Integer> gGroupMembers = sGroupId == 0? null:
            GroupDbUtils.getUids(this, sGroupId);

        List<SimpleContactStruct> contacts =
                ContactManager.getInstance().getContacts(this);
        if (contacts != null) {
            allContacts.clear();
            for (int i = 0; i < contacts.size(); i++) {
                if (gGroupMembers != null && gGroupMembers.contains(contacts.get(i).uid)) {
                    // already in the group
                } else {
                    Logger.v("lorlator-group","onFriendLoaded" + contacts.get(i).name + contacts.get(i).remark);
                    allContacts.add(contacts.get(i));

                }
            }
        }
        if (searchEditText.getText() == null
                || searchEditText.getText().toString().equalsIgnoreCase("")) {
            contactAdapter.setContacts(allContacts, selectedContacts);
            contactAdapter.rebuild();
            if (allContacts.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            showSideBar(contactAdapter.getCount() == 0 ? false : true);
        }
    }

    /**
     * Shows the alphabet index only when the list has rows to index.
     */
    private void showSideBar(boolean result) {
        if (result) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one invite per selected uid to the room of the current group call. It does nothing
     * when there is no selection or no room id. A service-unbound failure is printed for that
     * contact and the loop moves on, and the confirmation toast shows regardless.
     */
    private void sendRoomInvites() {
        if (selectedContacts == null || selectedContacts.size() <= 0) {
            return;
        }
        RoomInfo info = GroupCallManager.getInstance(
                getApplicationContext()).getRoom();
        long roomId = info == null ? 0L : info.roomId;
        if (roomId == 0) {
            return;
        }
        int size = selectedContacts.size();
        for (int i = 0; i < size; i++) {
            try {
                ChatRoomHelper.inviteUserToRoom(
                        selectedContacts.get(i).uid,
                        roomId, "", null);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(ContactChooseActivity.this, R.string.chat_room_invite_send_tips,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds callStateListener, tells NetworkUtil whether a room is active, and requests the room
     * member list while the service is bound. The member fetch is issued even when the room id is
     * 0.
     */
    private void registerRoomListener() {
        GroupCallManager.getInstance(this).addRoomListener(callStateListener);
        RoomInfo info = GroupCallManager.getInstance(
                getApplicationContext()).getRoom();
        long roomId = info == null ? 0L : info.roomId;
        NetworkUtil.setRoomActive(roomId != 0L);

        if (YYGlobals.isBound()) {
            try {
                OutletUtils.fetchRoomMembers(roomId);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterRoomListener() {
        GroupCallManager.getInstance(this).removeRoomListener(callStateListener);
    }

    /**
     * Created with this activity at construction, so the instance added in registerRoomListener is
     * the same one removed in unregisterRoomListener.
     */
    GroupCallListenerAdapter callStateListener = new ContactChooseGroupCallListener(this);

    // whether the uid is already among the current room members
    private boolean isRoomMember(int uid) {
        // Linear scan by uid. A null member list counts as no members, so every contact stays
        // selectable.
        if (groupMembers != null) {
            Iterator<Group.GroupMember> iterator = groupMembers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().uid == uid) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
