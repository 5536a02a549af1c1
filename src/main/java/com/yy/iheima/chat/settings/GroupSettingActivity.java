/*
 * Drives the group chat settings screen: it reads the group record for the chat id in the
 * launching intent, fills the header rows, the toggle buttons and a member grid, and keeps them
 * current. Data arrives through onReadyAfterLogin, which calls loadGroupData and posts
 * refreshTask; after that, content observers on the groups and contacts tables schedule
 * refreshTask again one second after each change. refreshMembers rebuilds the grid list from the
 * current record and hands it to MemberListUpdater on the UI thread, while updateMembers merges
 * contact details fetched for unknown members. Row clicks open editor screens whose results come
 * back through onActivityResultHandled, and finish reports either an exit or the updated name and
 * history flag to the caller.
 */
package com.yy.iheima.chat.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.ContactChooseActivity;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.GroupMemberActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatSettingsDao;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.image.avatar.AvatarLoader;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.qrcode.GroupQRCodeActivity;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.ClearChatHistoryFragment;
import com.yy.iheima.widget.gridview.OptimizeGridView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListener;
import com.yy.sdk.protocol.groupchat.GroupMemberInfo;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;
import sg.bigo.content.GroupProvider;

/**
 * Acts as the click listener for each row and toggle registered in onCreate and as the item
 * listener for the member grid.
 */
public class GroupSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_CHAT_ID = "chat_id";

    public static final String EXTRA_GROUP_NAME = "group_name";

    public static final String EXTRA_GROUP_NICK_NAME = "group_nick_name";

    /**
     * Carries a packed ChatUtils.makeLong(groupId, timeStamp) value for the member screen, but the
     * bare groupId for the name and QR code screens.
     */
    public static final String EXTRA_GROUP_SID = "group_sid";

    public static final String EXTRA_GROUP_GID = "group_gid";

    public static final String EXTRA_CLEAR_CHAT_HISTORY = "clear_chat_history";

    public static final String EXTRA_SHOW_NICKNAME = "show_nickname";

    public static final String EXTRA_GROUP_ADMINS = "group_admins";

    /**
     * Request codes for startActivityForResult; only REQUEST_GROUP_NAME and REQUEST_NICK_NAME
     * results are acted on in onActivityResultHandled.
     */
    public static final int REQUEST_GROUP_NAME = 1;

    public static final int REQUEST_GROUP_MANAGER = 2;

    public static final int REQUEST_NICK_NAME = 3;

    /**
     * Result codes set in finish: RESULT_EXITED after leaving the group, and RESULT_UPDATED with
     * the name and history flag otherwise.
     */
    public static final int RESULT_EXITED = 1;

    public static final int RESULT_UPDATED = 2;

    /**
     * refreshMembers builds at most MAX_VISIBLE_MEMBERS - 1, that is four, member entries.
     */
    private static final int MAX_VISIBLE_MEMBERS = 5;

    private TextView groupNameText;

    private TextView nickNameText;

    private TextView managerCountText;

    private Button stickTopButton;

    private Button saveContactButton;

    private Button notifyButton;

    private RelativeLayout groupNameRow;

    private RelativeLayout qrCodeRow;

    private RelativeLayout managerRow;

    private RelativeLayout nickNameRow;

    private ClearChatHistoryFragment clearHistoryFragment;

    private RelativeLayout clearHistoryRow;

    private RelativeLayout exitRow;

    TextView memberCountText;

    private RelativeLayout groupMemberRow;

    /**
     * Stays -1 until loadGroupData reads it from the intent, where a missing extra gives 0.
     */
    long chatId = -1;

    private OptimizeGridView memberGrid;

    MemberAdapter memberAdapter;

    /**
     * Backs the grid cells; onItemClick treats positions below its size as members.
     * MemberListUpdater replaces its contents only when handed a non-empty list.
     */
    List<SimpleContactStruct> memberList = new ArrayList<SimpleContactStruct>();

    SimpleContactStruct pendingMember;

    /**
     * Set only by getProgressDialog after quitting, so that finish reports RESULT_EXITED.
     */
    boolean exitedGroup;

    DefaultRightTopBar topBar;

    LinearLayout loadingView;

    /**
     * Group record read from the database; null until loadGroupData succeeds, and replaced on
     * every refreshMembers call.
     */
    GroupInfo groupInfo;

    /**
     * Live group handle from GroupController, used to sync, quit, rename and change flags; null
     * when the controller has no group for the chat id.
     */
    Group group;

    private GroupListener groupListener;

    /**
     * Both observers are registered in onResume and unregistered in onDestroy or when leaving the
     * group; each change reschedules refreshTask.
     */
    GroupChangeObserver groupObserver = new GroupChangeObserver(mHandler);

    GroupChangeObserver contactObserver = new GroupChangeObserver(mHandler);

    private ChatSettingsDao.ChatSettings chatSettings;

    /**
     * Sent back to the caller in finish under EXTRA_CLEAR_CHAT_HISTORY.
     */
    boolean chatHistoryCleared;

    /**
     * Member uid set as of the last grid rebuild; refreshMembers rebuilds only when the record's
     * key set differs from it.
     */
    private HashSet<Integer> knownMemberIds = new HashSet<Integer>();

    /**
     * Main-thread handler that runs refreshTask, both right after login and after the observers'
     * one-second delay.
     */
    private Handler handler = MainHandler.getHandler();

    private Runnable refreshTask = new GroupSettingRunnable(this);

    /**
     * Set when leaving an unnamed group triggers a rename instead of an immediate quit.
     */
    boolean nameChanging = false;

    /**
     * Current user's uid; 0 until read from ConfigOutlets, either in onCreate when the service is
     * already bound or in onReadyAfterLogin.
     */
    private int myUid = 0;

    /**
     * Set when a save-to-contacts flag request is sent; while it is true, further taps only show a
     * processing toast.
     */
    boolean saveInProgress = false;

    @Override
    public void finish() {
        // An exit takes priority; with no exit and no loaded group no result is set, so the caller
        // sees the default RESULT_CANCELED.
        if (exitedGroup) {
            setResult(RESULT_EXITED);
        } else if (groupInfo != null) {
            Intent i = new Intent();
            i.putExtra(EXTRA_GROUP_NAME, groupInfo.groupName);
            i.putExtra(EXTRA_CLEAR_CHAT_HISTORY, chatHistoryCleared);
            setResult(RESULT_UPDATED, i);
        }
        super.finish();
    }

    @Override
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GROUP_NAME:
                if (resultCode == RESULT_OK) {
                    // loadGroupData may finish the activity and leave groupInfo null, in which
                    // case only the label refresh below runs.
                    if (groupInfo == null) {
                        loadGroupData();
                    }
                    if (groupInfo != null && data != null) {
                        groupInfo.groupName = data.getStringExtra(EXTRA_GROUP_NAME);
                    }
                    updateGroupName();
                }
                break;
            case REQUEST_NICK_NAME:
                if (resultCode == RESULT_OK && data != null) {
                    String nickName = data.getStringExtra(EXTRA_GROUP_NICK_NAME);
                    if (groupInfo != null) {
                        // Stores the new nickname as this user's remark in the cached record and
                        // passes the record to the adapter so the grid labels match, then
                        // refreshes the nickname row.
                        int uid = myUid;
                        if (groupInfo.userInfoMap != null) {
                            GroupMemberInfo info = groupInfo.userInfoMap.get(uid);
                            if (info != null) {
                                info.remark = nickName;
                            }
                        }
                        memberAdapter.setGroupInfo(groupInfo);
                    }
                    updateNickName();
                }
                break;
            default:
                break;
        }
        super.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_chat_setting_group_member:
            Intent i = new Intent(this, GroupMemberActivity.class);
            // Packs group id and timestamp into one long for the member list screen.
            i.putExtra(EXTRA_GROUP_SID, ChatUtils.makeLong(groupInfo.groupId, groupInfo.timeStamp));
            startActivity(i);
            break;
        case R.id.rl_chat_setting_group_manager:
            Intent mInent = new Intent();
            mInent.putExtra(EXTRA_GROUP_GID,
                    ChatUtils.makeLong(groupInfo.groupId, groupInfo.timeStamp));
            mInent.setClass(this, GroupManageAdminActivity.class);
            startActivityForResult(mInent, REQUEST_GROUP_MANAGER);
            StatReporter.reportEvent("GroupSet_Admin", null);
            break;
        case R.id.btn_chat_setting_group_message_top:
            toggleStickTop();
            StatReporter.reportEvent("GroupSet_StickTop", null);
            break;
        case R.id.btn_chat_setting_group_new_message_notify:
            toggleNotify();
            StatReporter.reportEvent("GroupSet_Notify", null);
            break;
        case R.id.lv_chat_setting_group_name:
            Intent intent = new Intent();
            // A name that is empty or carries the group prefix counts as having no chosen name,
            // matching updateGroupName, so the editor opens blank.
            if (groupInfo.groupName != null
                    && !groupInfo.groupName.isEmpty()
                    && !GroupDbUtils.hasGroupPrefix(groupInfo.groupName)) {
                intent.putExtra(EXTRA_GROUP_NAME, groupInfo.groupName);
            } else {
                intent.putExtra(EXTRA_GROUP_NAME, "");
            }
            // Here EXTRA_GROUP_SID holds the bare group id, not the packed value used by the
            // member row.
            intent.putExtra(EXTRA_GROUP_SID, groupInfo.groupId);
            intent.setClass(this, GroupNameActivity.class);
            startActivityForResult(intent, REQUEST_GROUP_NAME);
            StatReporter.reportEvent("GroupSet_Name", null);
            break;

        case R.id.rl_chat_setting_group_nickname:
            int uid = myUid;
            // Only a member can edit a nickname; the editor is prefilled with the stored remark,
            // or with the account nickname when there is none. The event is reported even for
            // non-members.
            if (groupInfo != null && groupInfo.userInfoMap != null
                    && groupInfo.userInfoMap.containsKey(uid)) {
                Intent i5 = new Intent();
                i5.putExtra(EXTRA_GROUP_GID,
                        ChatUtils.makeLong(groupInfo.groupId, groupInfo.timeStamp));
                if (groupInfo.userInfoMap.get(uid).remark == null
                        || groupInfo.userInfoMap.get(uid).remark.isEmpty()) {
                    try {
                        i5.putExtra(EXTRA_GROUP_NICK_NAME, ConfigOutlets.getNickName());
                    } catch (YYServiceUnboundException e) {
                        e.printStackTrace();
                    }
                } else {
                    i5.putExtra(EXTRA_GROUP_NICK_NAME,
                            groupInfo.userInfoMap.get(uid).remark);
                }
                i5.setClass(this, GroupNickNameActivity.class);
                startActivityForResult(i5, REQUEST_NICK_NAME);
            }
            StatReporter.reportEvent("GroupSet_Nick", null);
            break;
        case R.id.rl_chat_setting_group_qrcode:
            Intent intent2 = new Intent();
            intent2.setClass(this, GroupQRCodeActivity.class);
            intent2.putExtra(EXTRA_GROUP_SID, groupInfo.groupId);
            startActivity(intent2);
            StatReporter.reportEvent("GroupSet_QR", null);
            break;
        case R.id.btn_chat_setting_group_save_contact:
            toggleSaveContact();
            StatReporter.reportEvent("GroupSet_SaveToContact", null);
            break;
        case R.id.rl_chat_setting_group_clear_history:
            showClearHistoryDialog();
            StatReporter.reportEvent("GroupSet_ClearHistory", null);
            break;
        case R.id.rl_chat_setting_group:
            showExitDialog();
            StatReporter.reportEvent("GroupSet_DelExit", null);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks before the group record loads are ignored.
        if (groupInfo == null) {
            return;
        }
        // Only private groups react here, and not while the adapter is in delete mode; the event
        // below is reported in every case.
        if (groupInfo.isPrivate && !memberAdapter.isDeleteMode()) {
            if (position < memberList.size()) {
                ContactNavigator.openContact(this, memberList.get(position).uid, 0L);
                StatReporter.reportEvent("GroupSet_ViewMember", position + "");
            } else {
                if (groupInfo.isOwner() || groupInfo.isAdmin(myUid)) {
                    if (memberList.size() <= 1) {
                        openRadar();
                    } else {
                        if (position == memberList.size()) {
                            openRadar();
                        } else {
                            memberAdapter.toggleDeleteMode();
                            memberAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    openRadar();
                }
                StatReporter.reportEvent("GroupSet_AddMember", null);
            }
        }
        StatReporter.reportEvent("GroupSet_DelMember", position + "");
    }

    /**
     * Opens the contact chooser for adding members through onInviteRejected.
     */
    private void openRadar() {
        onInviteRejected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        // A clear-history dialog that the fragment manager restored under the "clear" tag, the tag
        // showClearHistoryDialog uses, gets a listener bound to this instance.
        clearHistoryFragment = (ClearChatHistoryFragment) getSupportFragmentManager().findFragmentByTag("clear");
        if (clearHistoryFragment != null) {
            clearHistoryFragment.setListener(new ClearHistoryListener(this));
        }

        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);

        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        groupMemberRow = (RelativeLayout) findViewById(R.id.rl_chat_setting_group_member);

        groupMemberRow.setOnClickListener(this);

        memberCountText = (TextView) findViewById(R.id.txt_chat_setting_group_member_count);

        memberGrid = (OptimizeGridView) findViewById(R.id.gridview);

        // groupInfo is still null here; loadGroupData supplies the record to the adapter later
        // through setGroupInfo.
        memberAdapter = new MemberAdapter(this, groupInfo);
        // The uid is read now only if the service is already bound; otherwise onReadyAfterLogin
        // fills it in.
        if (YYGlobals.isBound()) {
            try {
                myUid = ConfigOutlets.getUid();
                memberAdapter.setMyUid(myUid);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(this);

        // Attaches the grid's drag guard and end check helpers.
        onHandoffRequested();
        onUILastDeinit();

        groupNameRow = (RelativeLayout) findViewById(R.id.lv_chat_setting_group_name);
        groupNameText = (TextView) findViewById(R.id.group_name_content);

        groupNameRow.setOnClickListener(this);
        groupNameArrow = (ImageView) findViewById(R.id.iv_group_name_arrow);

        qrCodeRow = (RelativeLayout) findViewById(R.id.rl_chat_setting_group_qrcode);
        qrCodeRow.setOnClickListener(this);

        managerRow = (RelativeLayout) findViewById(R.id.rl_chat_setting_group_manager);
        managerRow.setOnClickListener(this);
        managerCountText = (TextView) findViewById(R.id.txt_chat_setting_group_manager);

        nickNameRow = (RelativeLayout) findViewById(R.id.rl_chat_setting_group_nickname);
        nickNameText = (TextView) findViewById(R.id.txt_chat_setting_group_nickname);
        nickNameRow.setOnClickListener(this);

        stickTopButton = (Button) findViewById(R.id.btn_chat_setting_group_message_top);
        stickTopButton.setOnClickListener(this);
        notifyButton = (Button) findViewById(R.id.btn_chat_setting_group_new_message_notify);
        notifyButton.setOnClickListener(this);
        saveContactButton = (Button) findViewById(R.id.btn_chat_setting_group_save_contact);
        saveContactButton.setOnClickListener(this);

        clearHistoryRow = (RelativeLayout) findViewById(R.id.rl_chat_setting_group_clear_history);
        clearHistoryRow.setOnClickListener(this);

        exitRow = (RelativeLayout) findViewById(R.id.rl_chat_setting_group);
        exitRow.setOnClickListener(this);
    }

    private void onHandoffRequested() {
        memberGrid.setDragGuard(new GroupGridDragGuard(this));
    }

    private void onUILastDeinit() {
        memberGrid.setEndCheck(new GroupGridEndCheck(this));
    }

    private ImageView groupNameArrow;

    @Override
    public void onResume() {
        super.onResume();
        // Re-adds the listener that onStop removes; group and listener exist only after
        // loadGroupData has found the group.
        if (group != null && groupListener != null) {
            BigoLog.verbose("bigo-group",
                    "## GroupSettingActivity onResume addGroupListener, chatId:" + group.getGroupId());
            group.addGroupListener(groupListener);
        }
        // Watches the groups and contacts tables so that member or name changes trigger a delayed
        // refresh.
        getContentResolver().registerContentObserver(GroupProvider.groupsUri, false, groupObserver);
        getContentResolver().registerContentObserver(ContactProvider.ContactUris.CONTENT_URI,
                false, contactObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (group != null && groupListener != null) {
            BigoLog.verbose("bigo-group",
                    "## GroupSettingActivity onStop removeGroupListener, chatId:" + group.getGroupId());
            group.removeGroupListener(groupListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(groupObserver);
        getContentResolver().unregisterContentObserver(contactObserver);

    }

    /**
     * Opens the contact chooser for this group with "chatid" and "groupsetting" extras; does
     * nothing until the group handle exists.
     */
    public void onInviteRejected() {
        if (group != null) {
            Intent intent = new Intent(this, ContactChooseActivity.class);
            Bundle b = new Bundle();
            b.putLong("chatid", group.getGroupId());
            b.putBoolean("groupsetting", true);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // Loading waits until the session is ready; on success the loading view is shown, to be
        // hidden again by MemberListUpdater, and refreshTask is posted at once instead of waiting
        // for a table change.
        if (loadGroupData()) {
            try {
                myUid = ConfigOutlets.getUid();
                if (memberAdapter != null) {
                    memberAdapter.setMyUid(myUid);
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            loadingView.setVisibility(View.VISIBLE);
            handler.post(refreshTask);
            topBar.showLoading();
        }
    }

    /**
     * Quits the group, marks the exit so finish returns RESULT_EXITED, and closes the screen.
     */
    final void getProgressDialog() {
        group.quit();
        exitedGroup = true;
        finish();
    }

    /**
     * Asks the group handle to sync; with no handle it only logs.
     */
    private void fetchGroupMembers() {
        BigoLog.error("bigo-group", "## start fetching members for group:" + groupInfo.groupId
                + ", chatName:" + groupInfo.groupName);
        if (group != null) {
            group.sync();
        } else {
            BigoLog.error("bigo-group", "## GroupSettingActivity fetchGroupMembers group null.");
        }
    }

    private boolean loadGroupData() {
        // The record is looked up by the sid derived from the chat id; a missing record closes the
        // screen and returns false, so onReadyAfterLogin skips the refresh.
        chatId = getIntent().getLongExtra(EXTRA_CHAT_ID, 0L);
        groupInfo =
                GroupDbUtils.getGroupBySid(this, ChatUtils.getGroupSid(chatId));
        if (groupInfo == null) {
            finish();
            return false;
        }

        // Header rows and toggles are filled from the freshly loaded record before the group
        // listener is attached.
        refreshHeader();
        memberAdapter.setGroupInfo(groupInfo);

        chatSettings = ChatSettingsDao.getChatSettings(this, chatId);
        refreshToggles();
        // Non-private groups hide the exit row.
        if (!groupInfo.isPrivate) {
            exitRow.setVisibility(View.GONE);
        }

        initGroupListener(chatId);

        return true;
    }

    /**
     * Fetches the live group for the chat id and attaches a GroupSettingOpListener; onResume and
     * onStop then re-add and remove that same listener.
     */
    private void initGroupListener(long chatId) {
        group =
                GroupController.getInstance(getApplicationContext()).getGroup(chatId);
        if (group != null) {
            groupListener = new GroupSettingOpListener(this);
            BigoLog.verbose("bigo-group",
                    "## GroupSettingActivity initGroupListener addGroupListener, chatId:" + chatId);
            group.addGroupListener(groupListener);
        } else {
            BigoLog.error("bigo-group",
                    "## GroupSettingActivity initGroupListener group null, chatId:" + chatId);
        }
    }

    /**
     * Reloads the record by groupId rather than by chat id; if the record has vanished the screen
     * finishes.
     */
    final void refreshMembers() {
        if (groupInfo != null) {
            groupInfo = GroupDbUtils.getGroupBySid(this, groupInfo.groupId);
        }
        if (groupInfo == null) {
            finish();
            return;
        }

        List<SimpleContactStruct> _memberList = new ArrayList<SimpleContactStruct>();
        // A group with no member map skips the rebuild and leaves the current grid as it is.
        if (groupInfo.userInfoMap != null && !knownMemberIds.equals(groupInfo.userInfoMap.keySet())) {
            // The id set is recorded before any lookup, so a later call with the same members
            // neither rebuilds nor queries again.
            knownMemberIds.clear();
            knownMemberIds.addAll(groupInfo.userInfoMap.keySet());
            if (groupInfo.userInfoMap != null && !groupInfo.userInfoMap.isEmpty()) {
                // When fewer than four members have contact data, up to the shortfall of other
                // uids are pulled from the server: with one known contact, missing is 3, so at
                // most three unknown uids go into needQuery. The results of the pull arrive
                // through GroupContactsListener.
                List<ContactInfoStruct> avatars = AvatarLoader.getMemberContacts(this, groupInfo);
                if (avatars.size() < MAX_VISIBLE_MEMBERS - 1) {
                    int missing = MAX_VISIBLE_MEMBERS - 1 - avatars.size();
                    HashSet<Integer> known = new HashSet<Integer>();
                    for (ContactInfoStruct c : avatars) {
                        known.add(c.uid);
                    }
                    List<Integer> needQuery = new ArrayList<Integer>();
                    for (int cand : groupInfo.userInfoMap.keySet()) {
                        if (!known.contains(cand)) {
                            needQuery.add(cand);
                            if (--missing == 0) {
                                break;
                            }
                        }
                    }
                    if (!needQuery.isEmpty()) {
                        BigoLog.debug("bigo-app", "query group unknown users:" + needQuery);
                        try {
                            UserInfoPuller
                                    .getInstance(getApplicationContext())
                                    .pullUserInfo(needQuery, new GroupContactsListener(this));
                        } catch (YYServiceUnboundException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (avatars.size() > MAX_VISIBLE_MEMBERS - 1) {
                    // More than four contacts are cut to the first four.
                    avatars = avatars.subList(0, MAX_VISIBLE_MEMBERS - 1);
                }
                // Uses the phonebook's simple contact for each uid when there is one, and
                // otherwise a copy of the member's contact info.
                for (ContactInfoStruct contact : avatars) {
                    SimpleContactStruct scs =
                            ContactManager.getInstance().getSimpleContact(contact.uid);
                    if (scs == null) {
                        scs = new SimpleContactStruct();
                        scs.copyFrom(contact, null);
                    }
                    _memberList.add(scs);
                }
            }
        }
        // Posted even when nothing was rebuilt; MemberListUpdater then keeps the old list but
        // still refreshes the header, the count and the loading view.
        runOnUiThread(new MemberListUpdater(this, _memberList));
    }

    private void toggleStickTop() {
        // With no stored settings the chat counts as not stuck to the top, so the first tap turns
        // it on.
        boolean msgTop = chatSettings == null || !chatSettings.msgTop;
        // The cached settings change only if the write succeeds, and are reread when none were
        // cached. Turning it on for a group chat also marks the group favorite; turning it off
        // leaves the favorite as it is.
        if (ChatSettingsDao.setMsgTop(this, chatId, msgTop)) {
            if (chatSettings != null) {
                chatSettings.msgTop = msgTop;
            } else {
                chatSettings = ChatSettingsDao.getChatSettings(this, chatId);
            }
            if (ChatUtils.isGroupChatId(chatId) && msgTop) {
                GroupDbUtils.setFavorite(getApplicationContext(),
                        ChatUtils.getGroupSid(chatId), true);
            }
            updateStickTopButton();
        }
    }

    private void toggleNotify() {
        // With no stored settings notifications count as on, matching updateNotifyButton, so the
        // first tap writes false.
        boolean newMsgNotify = chatSettings != null && !chatSettings.newMsgNotify;
        if (ChatSettingsDao.setNewMsgNotify(this, chatId, newMsgNotify)) {
            if (chatSettings != null) {
                chatSettings.newMsgNotify = newMsgNotify;
            } else {
                chatSettings = ChatSettingsDao.getChatSettings(this, chatId);
            }
            updateNotifyButton();
        }
    }

    private void toggleSaveContact() {
        if (ChatUtils.isGroupChatId(chatId)) {
            // Blocks repeat taps while a flag request is pending; saveInProgress is not cleared in
            // this method.
            if (saveInProgress) {
                Toast.makeText(this, R.string.group_setting_processing, Toast.LENGTH_SHORT)
                        .show();
            } else {
                int uid = myUid;
                // Only members can change the flag; others get an explanatory dialog.
                if (groupInfo.userInfoMap.containsKey(uid)) {
                    saveInProgress = true;
                    // flag 65536 is the save-to-contacts bit; 1 clears it, 0 sets it
                    if (groupInfo.isMuted(uid)) {
                        group.updateGroupFlag(65536, (short) 1,
                                new int[] {uid });
                    } else {
                        group.updateGroupFlag(65536, (short) 0,
                                new int[] {uid });
                    }
                } else {
                    showDialog(R.string.chat_setting_group_save_contact,
                            R.string.chat_setting_group_save_contact_not_members,
                            (View.OnClickListener) null);
                }
            }
        }
    }

    /**
     * Redraws the three toggles from chatSettings and groupInfo.
     */
    private void refreshToggles() {
        updateStickTopButton();
        updateNotifyButton();
        updateSaveContactButton();
    }

    private void showExitDialog() {
        showFourButtonDialog(0, R.string.chat_setting_group_member_confirm_exit, R.string.ok,
                R.string.cancel, new LeaveGroupClickListener(this));
    }

    final void performLeaveGroup() {
        // The observers are dropped first so that database changes made while leaving do not
        // schedule refreshTask.
        getContentResolver().unregisterContentObserver(groupObserver);
        getContentResolver().unregisterContentObserver(contactObserver);
        BigoLog.info("bigo-group", "performLeaveGroup oldGroupName:" + groupInfo.groupName);
        // Named groups are quit at once. For an empty or prefixed name, a sole remaining member
        // quits directly; otherwise a new default name is built and, if it differs, the group is
        // renamed and nameChanging is set instead of quitting here.
        if (TextUtils.isEmpty(groupInfo.groupName)
                || GroupDbUtils.hasGroupPrefix(groupInfo.groupName)) {
            int uid = myUid;
            if (groupInfo.userInfoMap.size() == 1
                    && groupInfo.userInfoMap.containsKey(uid)) {
                getProgressDialog();
            } else {
                // an unnamed group's default name lists members, so rebuild it without this user
                List<Integer> memberIds = new ArrayList<Integer>();
                memberIds.add(uid);
                String name =
                        GroupDbUtils.buildGroupName(this, groupInfo.groupId, memberIds);
                if (!(name.equals(groupInfo.groupName))) {
                    BigoLog.info("bigo-group", "performLeaveGroup newGroupName:" + name);
                    nameChanging = true;
                    group.setGroupName(name);
                } else {
                    getProgressDialog();
                }
            }
        } else {
            getProgressDialog();
        }
    }

    private void updateStickTopButton() {
        // Shows checked only when stored settings say the chat is stuck to the top; with no
        // settings it shows unchecked.
        if (chatSettings != null && chatSettings.msgTop) {
            stickTopButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
        } else {
            stickTopButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
        }
    }

    private void updateNotifyButton() {
        // Shows unchecked only when stored settings turn notifications off; with no settings it
        // shows checked.
        if (chatSettings != null && !chatSettings.newMsgNotify) {
            notifyButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
        } else {
            notifyButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
        }
    }

    final void updateSaveContactButton() {
        // The checked state follows groupInfo.isMuted for this user, the same test
        // toggleSaveContact uses to pick the flag value.
        boolean muted = groupInfo.isMuted(myUid);
        if (muted) {
            saveContactButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
        } else {
            saveContactButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
        }
    }

    final void updateAdminCount() {
        // Owners see the admin count: with three members of which two have bit 0x20000 set, the
        // text shows 2. Everyone else has the manager row hidden.
        if (groupInfo != null && groupInfo.isOwner()) {
            int adminCount = 0;
            if (groupInfo.userInfoMap != null && !groupInfo.userInfoMap.isEmpty()) {
                for (Map.Entry<Integer, GroupMemberInfo> oneUser : groupInfo.userInfoMap
                        .entrySet()) {
                    // 0x20000 marks an admin member
                    if ((oneUser.getValue().flag & 0x20000) != 0) {
                        ++adminCount;
                    }
                }
            }
            managerCountText
                    .setText(String.format(getString(R.string.group_setting_admin_number),
                            adminCount));
        } else {
            managerRow.setVisibility(View.GONE);
        }
    }

    private void updateNickName() {
        // Shows this user's group remark, and falls back to the account nickname when there is no
        // record, no entry for the user, or an empty remark.
        int uid = myUid;
        if (groupInfo == null || groupInfo.userInfoMap == null
                || !groupInfo.userInfoMap.containsKey(uid)
                || groupInfo.userInfoMap.get(uid).remark == null
                || groupInfo.userInfoMap.get(uid).remark.isEmpty()) {
            try {
                nickNameText.setText(ConfigOutlets.getNickName());
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        } else {
            nickNameText.setText(groupInfo.userInfoMap.get(uid).remark);
        }
    }

    /**
     * Refreshes the name, admin count and nickname rows; called after loading and from
     * MemberListUpdater.
     */
    final void refreshHeader() {
        updateGroupName();
        updateAdminCount();
        updateNickName();
    }

    private void updateGroupName() {
        // An empty or prefixed name shows the default label in the row; the title shows the name
        // with its prefix stripped, or the default string when the name is empty.
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.groupName)
                || GroupDbUtils.hasGroupPrefix(groupInfo.groupName)) {
            groupNameText.setText(getString((R.string.group_chat_default_name)));
            if (groupInfo != null
                    && GroupDbUtils.hasGroupPrefix(groupInfo.groupName)) {
                topBar.setTitle(GroupDbUtils
                        .stripGroupPrefix(groupInfo.groupName));
            } else {
                topBar.setTitleRes(R.string.group_chat_default_name);
            }
        } else {
            groupNameText.setText(groupInfo.groupName);
            topBar.setTitle(groupInfo.groupName);
        }
        // Only owners and admins see the name row; for others it is removed from the layout.
        if (groupInfo != null && (groupInfo.isOwner() || groupInfo.isAdmin(myUid))) {
            groupNameRow.setVisibility(View.VISIBLE);
            groupNameRow.setEnabled(true);
            groupNameArrow.setVisibility(View.VISIBLE);
        } else {
            groupNameRow.setVisibility(View.GONE);
        }
    }

    private void showClearHistoryDialog() {
        // Reuses one fragment instance created on first use, and always refreshes its chat id and
        // listener before showing it under the "clear" tag.
        if (clearHistoryFragment == null) {
            clearHistoryFragment =
                    (ClearChatHistoryFragment) Fragment.instantiate(this, ClearChatHistoryFragment.class
                            .getName());
        }
        clearHistoryFragment.setChatId(chatId);
        clearHistoryFragment.setListener(new ClearHistoryListener(this));
        clearHistoryFragment.show(getSupportFragmentManager(), "clear");
    }

    /**
     * Merges fetched contact details into a copy of the grid list by uid: known members are
     * updated in place, which also changes the objects still held by memberList, and new uids are
     * appended. For example, memberList [1, 2] with contacts for uids 2 and 7 gives [1, 2, 7].
     */
    void updateMembers(HashMap<Integer, ContactInfoStruct> contacts) {
        List<SimpleContactStruct> _memberList = new ArrayList<SimpleContactStruct>();
        _memberList.addAll(memberList);
        HashMap<Integer, SimpleContactStruct> scsMap =
                new HashMap<Integer, SimpleContactStruct>();
        for (SimpleContactStruct scs : _memberList) {
            scsMap.put(scs.uid, scs);
        }
        for (ContactInfoStruct c : contacts.values()) {
            SimpleContactStruct newScs = scsMap.get(c.uid);
            if (newScs != null) {
                newScs.copyFrom(c, null);
            } else {
                newScs = new SimpleContactStruct();
                newScs.copyFrom(c, null);
                _memberList.add(newScs);
            }
        }
        runOnUiThread(new MemberListUpdater(this, _memberList));
    }

    /**
     * Content observer whose callbacks are delivered on the handler passed to its constructor.
     */
    class GroupChangeObserver extends ContentObserver {
        public GroupChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Debounces bursts: each change cancels the pending refresh and reschedules it one
            // second later, so five changes within a second produce one refresh. Changes are
            // ignored while the service is unbound.
            if (YYGlobals.isBound()) {
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 1000L);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    }
}
