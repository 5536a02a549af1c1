/*
 * Shows the members of one group chat as a sectioned, searchable list and offers role and
 * membership actions on them. onCreate builds the views and adapter, and onReadyAfterLogin loads
 * the group named by the intent, registers a group listener and content observers, and posts the
 * refresh work; observer changes re-post that refresh with a 2 s debounce. getAllUID re-reads the
 * group, resolves member contacts, queues a pull for members with no local info, and hands the
 * list to updateList. updateList rebuilds only when the member uid set changes: it assigns sort
 * keys, sorts, counts admins, builds rows with section headers, and posts them to the UI thread.
 * items, lastContactIds, pendingUnknownUids and adminCount are shared across these steps and the
 * search and menu paths.
 */
package com.yy.iheima.contact;

import android.support.v4.app.FragmentManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.ContactChooseActivity;
import com.yy.iheima.contact.SectionedContactAdapter.ListItem;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PinyinUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.iheima.widget.dialog.ConfirmDialog;
import com.yy.iheima.widget.dialog.PopupDialogFragment;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListener;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;
import sg.bigo.content.GroupProvider;

public class GroupMemberActivity extends BaseActivity implements YYContactListView.SearchTextListener, SectionedContactAdapter.OnContactActionListener {

    /**
     * addAdmins refuses to add more admins once adminCount has reached this value.
     */
    protected static final int MAX_ADMIN_COUNT = 5;

    /**
     * Runs searchMembers off the UI thread and gives the ranked matches to the adapter when done;
     * a missing or empty argument array yields an empty list.
     */
    private class SearchTask extends AsyncTask<String, Void, List<ListItem>> {

        @Override
        protected List<ListItem> doInBackground(String... params) {
            if (params != null && params.length > 0)
                return searchMembers(params[0]);
            else
                return new ArrayList<ListItem>();
        }

        @Override
        protected void onPostExecute(List<ListItem> result) {
            adapter.setItems(result);
        }

        @Override
        protected String getTaskName() {
            return "GroupMemberActivity##SearchTask";
        }
    }

    /**
     * Read by loadGroupFromIntent with a default of 0, and passed on unchanged when the more
     * dialog opens GroupMemberChooseActivity.
     */
    public static final String EXTRA_GROUP_SID = "group_sid";

    protected MutilWidgetRightTopbar topbar;
    /**
     * Looked up by display name before a name is converted to pinyin; on a miss PinyinUtils does
     * the conversion again.
     */
    HashMap<String, String[]> nameCache = new HashMap<String, String[]>();
    TextView floatingLetter;
    ProgressBar loadingProgress;
    protected SectionedContactAdapter adapter;
    protected YYContactListView contactListView;

    protected int myUid;
    protected long groupSid;
    /**
     * Base list that updateUnknownUiUserInfo copies before merging fetched infos into it.
     */
    protected List<SimpleContactStruct> contacts = new ArrayList<SimpleContactStruct>();
    /**
     * Full built row list: the source that searchMembers scans, and what the adapter gets back
     * when the search text is cleared.
     */
    protected List<ListItem> items = new ArrayList<ListItem>();

    /**
     * Recomputed from scratch by countAdmins on every list rebuild.
     */
    protected int adminCount = 0;
    protected Handler handler = MainHandler.getHandler();
    /**
     * Holds the uids of the most recent removeMembers request; each call replaces the previous
     * contents.
     */
    List<Integer> updateUids = new ArrayList<Integer>();
    protected GroupInfo groupInfo;

    protected Group group;
    protected boolean groupListening;
    private GroupMemberMoreDialog moreDialog;

    protected int alphabetThreshold = 10;
    /**
     * A single shared instance, so the observer's removeCallbacks can cancel a pending run before
     * posting it again.
     */
    private Runnable refreshRunnable = new MemberListLoadTask(this);

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // On false the activity is already finishing and nothing else is set up; the null checks
        // in onDestroy cover that case.
        if (loadGroupFromIntent()) {
            try {
                myUid = ConfigOutlets.getUid();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            adapter.setGroupInfo(groupInfo, myUid);
            MainHandler.getHandler().post(new MemberListReloadTask(this));
            loadingProgress.setVisibility(View.VISIBLE);
            membersObserver = new GroupMemberObserver(mHandler);
            contactObserver = new GroupMemberObserver(mHandler);
            // Passing false for descendants means only notifications for these exact uris reach
            // the observers.
            this.getContentResolver().registerContentObserver(GroupProvider.groupsUri, false, membersObserver);
            this.getContentResolver().registerContentObserver(ContactProvider.ContactUris.CONTENT_URI, false, contactObserver);
            topbar.refresh();
        }
    }

    /**
     * Null checks are needed because onReadyAfterLogin may never have run or may have returned
     * early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (group != null && groupListener != null)
            group.removeGroupListener(groupListener);

        if (unknownUserQuery != null) {
            // Clearing the callback and marking the pull state leave nowhere to deliver user info
            // that arrives after the activity is gone.
            unknownUserQuery.state = 1;
            unknownUserQuery.callback = null;
        }

        if (membersObserver != null) {
            this.getContentResolver().unregisterContentObserver(membersObserver);

        }
        if (contactObserver != null) {
            this.getContentResolver().unregisterContentObserver(contactObserver);

        }
    }

    void loadMembers() {
        BigoLog.error("bigo-group", "## start fetching members for group:" + groupInfo.groupId + ", chatName:" + groupInfo.groupName);
        // Only asks the group object to sync; the list itself is not rebuilt here.
        if (group != null) {
            group.sync();
        } else {
            BigoLog.error("bigo-group", "## GroupSettingActivity fetchGroupMembers group null.");
        }
    }

    /**
     * Debounces change notifications: each change cancels the pending refresh and schedules it
     * again 2000 ms later. A burst of changes spaced under 2 s apart therefore triggers a single
     * refresh. Changes are ignored while the service is not bound.
     */
    class GroupMemberObserver extends ContentObserver {

        public GroupMemberObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (YYGlobals.isBound()) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 2000);
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    }

    private GroupMemberObserver membersObserver = null;
    private GroupMemberObserver contactObserver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No group data is loaded here; the adapter starts with the empty items list until
        // onReadyAfterLogin posts the load.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_member);
        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.chat_setting_group_member);
        setMoreButtonVisible(true);

        floatingLetter = (TextView) findViewById(R.id.tv_float);
        loadingProgress = (ProgressBar) findViewById(R.id.pg_load_contact);

        contactListView = (YYContactListView) findViewById(R.id.filter_list);
        // Called before the adapter is created, so a subclass can add header views while the list
        // has no adapter yet.
        setupListHeader();
        adapter = new SectionedContactAdapter(this);

        adapter.setItems(items);
        adapter.setClickListener(this);
        contactListView.setAdapter(adapter);
        contactListView.setSearchListener(this);
        contactListView.getListView().setOnScrollListener(new MemberListScrollListener(this));
        contactListView.getAlphabetBar().setOnLetterChangedListener(new AlphabetBarListener(this));

    }

    protected void setupListHeader() {

    }

    /**
     * Passing true adds a new more button on every call; passing false removes all right-side
     * topbar views, not only that button.
     */
    protected void setMoreButtonVisible(boolean visible) {
        if (visible) {
            ImageButton btnMore = new ImageButton(this);
            btnMore.setImageResource(R.drawable.btn_more_normal);
            btnMore.setBackgroundResource(R.drawable.topbar_btn);
            topbar.addRightView(btnMore, true);

            btnMore.setOnClickListener(new ActionClickListener(this));
        } else {
            topbar.removeRightViews();
        }
    }

    /**
     * One dialog instance is reused, and it is shown only when not already added, which keeps it
     * from being shown twice.
     */
    void openActionEdit() {
        if (moreDialog == null) {
            moreDialog = new GroupMemberMoreDialog();
        }

        if (!moreDialog.isAdded()) {
            // Admins and the owner get the delete button in the dialog; other users see only the
            // add and cancel buttons.
            boolean isOwner = groupInfo.isAdmin(myUid) || groupInfo.isOwner();
            moreDialog.show(getSupportFragmentManager(), isOwner);
        }
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Each non-empty change starts a new SearchTask and hides the alphabet side bar; clearing
        // the text restores the full items list without searching.
        if (!TextUtils.isEmpty(text)) {
            contactListView.setSideBarVisible(false);
            new SearchTask().execute(new String[]{text});
        } else {
            contactListView.setSideBarVisible(true);
            adapter.setItems(items);
        }
    }

    private boolean loadGroupFromIntent() {
        // The raw sid is converted with ChatUtils.getGroupSid for the database lookup, while
        // initGroupListener receives the unconverted value.
        groupSid = this.getIntent().getLongExtra(EXTRA_GROUP_SID, 0);
        groupInfo = GroupDbUtils.getGroupBySid(this, ChatUtils.getGroupSid(groupSid));
        if (groupInfo == null) {
            finish();
            return false;
        }
        initGroupListener(groupSid);
        handler.post(refreshRunnable);

        return true;
    }

    /**
     * Re-reads the group from the database on each call so that membership changes are picked up,
     * and finishes the activity if the group is gone. With no members it returns before touching
     * the list. Members found by ContactInfoUtils form the list. Members without local info that
     * are not already pending are queued once for a pull. Example: members {1,2,3}, local info for
     * 1 and 2, nothing pending: uid 3 is added to pendingUnknownUids and queried, and later calls
     * do not query it again.
     */
    void getAllUID() {
        // getAllUID may run off the UI thread, so the start step is posted to it.
        runOnUiThread(new ShowAlphabetBarTask(this));
        if (groupInfo != null) {
            groupInfo = GroupDbUtils.getGroupBySid(this, groupInfo.groupId);
            adapter.setGroupInfo(groupInfo, myUid);
        }
        if (groupInfo == null) {
            finish();
            return;
        }
        if ((groupInfo.userInfoMap == null || groupInfo.userInfoMap.isEmpty())) {
            return;
        }

        Set<Integer> keys = groupInfo.userInfoMap.keySet();
        Set<Integer> uids = new HashSet<Integer>();
        List<SimpleContactStruct> simpleinfos = ContactInfoUtils.getSimpleContacts(this, keys);
        for (SimpleContactStruct simpleinfo : simpleinfos) {
            uids.add(simpleinfo.uid);
        }
        List<Integer> unkownuids = new ArrayList<Integer>();
        for (int uid : keys) {
            if (!uids.contains(uid) && !pendingUnknownUids.contains(uid)) {
                pendingUnknownUids.add(uid);
                unkownuids.add(uid);
            }
        }
        if (!unkownuids.isEmpty()) {
            BigoLog.debug("bigo-app", "query group unknown users:" + unkownuids);
            // The pull receives an unmodifiable view of this call's new unknown uids.
            unknownUserQuery.uids = Collections.unmodifiableList(unkownuids);
            unknownUserQuery.callback = new ContactsLoadCallback(this);
            MainHandler.getHandler().post(new ContactsFetchTask(this));
        }

        // Unknown uids are not part of this list; they can join later through
        // updateUnknownUiUserInfo.
        List<SimpleContactStruct> newlist = new ArrayList<SimpleContactStruct>();

        for (SimpleContactStruct info : simpleinfos) {
            // ContactManager's struct is preferred when it exists, falling back to the database
            // struct.
            SimpleContactStruct cs = ContactManager.getInstance().getContact(info.uid);
            if (cs == null) {
                newlist.add(info);
            } else {
                newlist.add(cs);
            }
        }
        updateList(newlist);
    }

    /**
     * Counts members of the given list that the group marks as admin; the count is 0 when the list
     * or group info is null.
     */
    private void countAdmins(List<SimpleContactStruct> userlist) {
        adminCount = 0;
        if (userlist == null || groupInfo == null)
            return;

        for (SimpleContactStruct cs : userlist) {
            if (groupInfo.isAdmin(cs.uid)) {
                adminCount++;
            }
        }
    }

    private List<Integer> pendingUnknownUids = new ArrayList<Integer>();
    private List<Integer> lastContactIds = new ArrayList<Integer>();

    /**
     * Skips the rebuild when the uid set is unchanged, tested by equal size plus containsAll.
     * Example: last [1,2,3], new [3,1,2] is skipped. Otherwise the steps run in a fixed order:
     * assignSortKeys writes the pinyin keys that buildItems reads for section letters, and sorting
     * must come before building because headers are only inserted where the key changes. The rows
     * are built on the calling thread and handed to the UI thread through MembersLoadedTask.
     */
    private void updateList(List<SimpleContactStruct> userlist) {

        List<Integer> ids = new ArrayList<Integer>();
        for (SimpleContactStruct cs : userlist) {
            ids.add(cs.uid);
        }
        if (lastContactIds.size() == ids.size() && lastContactIds.containsAll(ids))
            return;

        lastContactIds.clear();
        lastContactIds.addAll(ids);
        onMembersChanged(userlist);
        assignSortKeys(userlist);
        sortMembers(userlist);
        countAdmins(userlist);

        List<ListItem> newItems = buildItems(userlist);
        runOnUiThread(new MembersLoadedTask(this, userlist, newItems));
    }

    /**
     * Makes one row per member and inserts a header row wherever the section key differs,
     * case-insensitively, from the previous one, so the input must already be grouped. Admins and
     * members with the private flag share a single admin section. Other members use the uppercase
     * first character of their sort key.
     */
    protected List<ListItem> buildItems(List<SimpleContactStruct> userlist) {
        String lastGroup = "";
        List<ListItem> newItems = new ArrayList<ListItem>();
        String adminString = getString(R.string.chat_setting_group_admin_section);

        for (SimpleContactStruct us : userlist) {
            ListItem row = new ListItem();
            row.searchKey = us.pinyin;
            String[] names = nameCache.get(us.name);
            if (names == null) {
                names = PinyinUtils.toPinyins(this, us.name);
            }
            row.subtitle = PinyinUtils.getPinyin2(names);
            String src = PinyinUtils.toFullPinyin(names, us.name);
            row.sortKey = toSortKey(src);
            row.contact = us;

            row.isSectionHeader = false;
            String head = lastGroup;
            // Consecutive admin or private-flag members add only one admin header; a plain member
            // placed between them would make a second one.
            if (groupInfo.isAdmin(us.uid) || groupInfo.hasFlagPrivate(us.uid)) {
                // add to admin section
                if (!lastGroup.equalsIgnoreCase(adminString)) {
                    ListItem head2 = new ListItem();
                    head2.isSectionHeader = true;
                    head2.sectionKey = adminString;
                    lastGroup = adminString;
                    head = lastGroup;
                    newItems.add(head2);
                }
            } else {
                // On the updateList path pinyin is never empty, because toSortKey returns at least
                // "}". A member with empty pinyin would get no header and take the previous
                // section key.
                if (!TextUtils.isEmpty(us.pinyin)) {
                    head = us.pinyin.substring(0, 1).toUpperCase();
                    // '{' and '}' only come from toSortKey's prefixes. Example: "{3d" and "}" both
                    // end up in the "#" section.
                    if (head.equals("{") || head.equals("}")) {
                        head = "#";
                    }

                    if (!lastGroup.equalsIgnoreCase(head)) {
                        ListItem head2 = new ListItem();
                        head2.isSectionHeader = true;
                        head2.sectionKey = head;
                        lastGroup = head;
                        newItems.add(head2);
                    } else {
                        head = lastGroup;
                    }
                }
            }
            row.sectionKey = head;
            newItems.add(row);
        }

        return newItems;
    }

    /**
     * Hook that runs before sort keys are assigned; it does nothing here.
     */
    protected void onMembersChanged(List<SimpleContactStruct> contacts2) {
    }

    protected void initGroupListener(long groupId) {
        // If no group is found, group stays null and loadMembers only logs an error instead of
        // syncing.
        group = GroupController.getInstance(getApplicationContext()).getGroup(groupId);
        if (group != null) {
            groupListener = new KickMemberCallback(this);
            group.addGroupListener(groupListener);
            groupListening = true;
        } else {
            BigoLog.error("bigo-group", "## GroupMemberActivity initGroupListener group null, chatId:" + groupId);
        }
    }

    // merges fetched contact infos into the current member list and rebuilds it
    void updateUnknownUiUserInfo(HashMap<Integer, ContactInfoStruct> infos) {
        // The copied list holds the same struct references as contacts, so copyFrom updates
        // existing members in place. Infos for uids that are not present are appended as new
        // structs, and the rebuild runs in the background.
        List<SimpleContactStruct> merged = new ArrayList<SimpleContactStruct>();
        merged.addAll(contacts);
        // If contacts holds a uid twice, the later struct is the one that gets updated.
        HashMap<Integer, SimpleContactStruct> byUid = new HashMap<Integer, SimpleContactStruct>();
        for (SimpleContactStruct cs : merged) {
            byUid.put(cs.uid, cs);
        }
        for (ContactInfoStruct info : infos.values()) {
            SimpleContactStruct cs = byUid.get(info.uid);
            if (cs != null) {
                cs.copyFrom(info, null);
                continue;
            }
            SimpleContactStruct added = new SimpleContactStruct();
            added.copyFrom(info, null);
            merged.add(added);
        }
        new UpdateContactsTask(merged).execute(new Void[0]);
    }

    protected void openRadar() {
        // The title is built as prefix + "(" + member count + postfix + ")"; with 12 members it
        // reads prefix(12postfix).
        String prefix = getResources().getString(R.string.chat_setting_group_member);
        String size = "(" + groupInfo.userInfoMap.size();
        String postfix = getResources().getString(R.string.chat_setting_group_people);
        String title = prefix + size + postfix + ")";
        topbar.setTitle(title);
    }

    @Override
    public void onContactLongClick(View clickView, final SimpleContactStruct us) {
        // Nothing happens for a null contact or for the user's own entry.
        if (us == null || us.uid == myUid)
            return;

        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.setHeader(getString(R.string.please_choose));
        // actions stores the code of each added item in dialog order: 0 add friend, 1 set admin, 2
        // remove admin, 3 kick. At most three are added because 1 and 2 exclude each other. The
        // array goes to MemberMenuListener together with the contact and the dialog.
        int[] actions = new int[3];
        int total;

        int i = 0;
        if (!ContactManager.getInstance().isFriend(us.uid)) {
            dialog.addItem(R.string.menu_add_friend);
            actions[i++] = 0;
        }
        // Only a user with the private flag can change admin roles.
        if (groupInfo.hasFlagPrivate(myUid)) {
            if (!groupInfo.isAdmin(us.uid)) {
                dialog.addItem(R.string.chat_setting_group_set_as_admin);
                actions[i++] = 1;
            } else {
                dialog.addItem(R.string.chat_setting_group_delete_admin);
                actions[i++] = 2;
            }
        }

        // The private flag lets a user kick anyone; an admin can kick only members who are neither
        // admin nor private-flag. Example: an admin long-pressing a plain non-friend gets add
        // friend (0) and kick (3), so total is 2.
        if (groupInfo.hasFlagPrivate(myUid) ||
                (groupInfo.isAdmin(myUid) && !groupInfo.isAdmin(us.uid) && !groupInfo.hasFlagPrivate(us.uid))) {
            dialog.addItem(R.string.chat_setting_group_kick);
            actions[i++] = 3;
        }

        total = i;
        // When no action applies, no dialog is shown.
        if (total == 0)
            return;

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnItemClickListener(new MemberMenuListener(this, actions, us, dialog));

        dialog.show();

    }

    @Override
    public void onContactClick(View clickView, SimpleContactStruct us) {
        if (us != null) {
            ContactNavigator.openContactByUid(this, us.uid);
        }
    }

    void onBtnMemberRename(SimpleContactStruct us) {
        // For a blacklisted member this calls quitGroup instead of asking for an alias.
        if (ContactManager.getInstance().isInBlackList(us.uid)) { // is blacklist
            quitGroup();
        } else {
            ConfirmDialog.show(GroupMemberActivity.this, false, new MemberRenameListener(this, us));
        }
    }

    void updateMemberAlias(SimpleContactStruct us, String alias) {
        // Here the progress dialog is dismissed only when the service is unbound; after a sent
        // request it stays up.
        showProgressDialog(R.string.loading);
        try {
            if (us != null)
                UserOutlets.requestAddBuddy(us.uid, us.name, ConfigOutlets.getNickName(), alias, new GroupServiceCallback(this));
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
            dismissProgressDialog();
        }
    }

    private void quitGroup() {
        showProgressDialog(R.string.loading);
        try {
            // Sends a black-list update for the user's own uid with false.
            UserOutlets.updateBlackList(new int[]{myUid}, false, new ServiceErrorCallback(this));
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
            dismissProgressDialog();
        }
    }

    boolean onBtnRemoveGroupMember(SimpleContactStruct us) {
        // Returns false without a dialog when the sid is not a group chat id or the network check
        // fails, and true once the confirm dialog is shown.
        if (!ChatUtils.isGroupChatId(groupSid)) {
            return false;
        }
        if (!checkNetworkAndLink()) {
            return false;
        }

        String name = us.name;

        // Long names are cut to five characters plus "...", e.g. "Alexander" becomes "Alexa...".
        if (name.length() > 5) {
            name = name.substring(0, 5) + "...";
        }
        String info = String.format(getString(R.string.chat_setting_group_delete_member_confirm), name);
        showHtmlDialogWithTwoButtons(R.string.info, info, R.string.ok, R.string.cancel, new RemoveConfirmListener(this, us));
        return true;
    }

    protected void removeMembers(List<Integer> taruids) {

        // A null or empty list returns before any dialog or request.
        if (taruids == null || taruids.size() <= 0) {
            return;
        }

        showProgressDialog(R.string.loading);
        updateUids.clear();
        updateUids.addAll(taruids);
        group.removeMembers(taruids);
    }

    protected void addAdmins(List<Integer> giftuids) {
        // Only the current admin count is checked against the limit.
        if (adminCount >= MAX_ADMIN_COUNT) {
            showDialog(R.string.info, R.string.chat_setting_group_admin_tips, (View.OnClickListener) null);
            return;
        }

        updateAdminRole(giftuids, (short) 0);
    }

    protected void removeAdmins(List<Integer> taruids) {
        // The role value 1 removes admin, while addAdmins passes 0 to add admin.
        updateAdminRole(taruids, (short) 1);
    }

    protected void updateAdminRole(List<Integer> uids, short role) {
        showProgressDialog(R.string.loading);
        // Copies the uids into an int array in iteration order and sends them with the role in a
        // single group flag update.
        int[] temp = new int[uids.size()];
        int i = 0;
        for (int uid : uids) {
            temp[i++] = uid;
        }
        group.updateGroupFlag(131072, role, temp);
    }

    void onInviteSuccess() {
        // Removes the group's avatar from the cache under its converted sid string so it is loaded
        // again.
        int sGroupId = ChatUtils.getGroupSid(groupSid);
        ImageCacheManager.getInstance().getAvatarCache().remove(String.valueOf(sGroupId));
    }

    protected GroupListener groupListener;

    public void onHandoffRequested() {

        // Opens ContactChooseActivity with the group id as "chatid" and "groupsetting" set to
        // true; does nothing while group is null.
        if (group != null) {
            Intent i = new Intent(this, ContactChooseActivity.class);
            Bundle b = new Bundle();
            b.putLong("chatid", group.getGroupId());
            b.putBoolean("groupsetting", true);
            i.putExtras(b);
            startActivity(i);
        }
    }

    public void sortMembers(List<SimpleContactStruct> list) {
        Collections.sort(list, new ContactNameComparator(this));
    }

    /**
     * Returns 0 for the private flag, 1 for admin and 2 for everyone else; the private flag is
     * checked first, so a member with both gets 0.
     */
    int compareRoleScore(SimpleContactStruct us) {
        int role;
        if (groupInfo.hasFlagPrivate(us.uid)) {
            role = 0;
        } else if (groupInfo.isAdmin(us.uid)) {
            role = 1;
        } else {
            role = 2;
        }
        return role;
    }

    /**
     * Rewrites each member's pinyin in place. An existing key is passed through toSortKey again
     * without stripping its prefix, so "{1a" becomes "{{1a".
     */
    protected void assignSortKeys(List<SimpleContactStruct> userlist) {
        for (SimpleContactStruct us : userlist) {
            if (us.pinyin != null) {
                us.pinyin = toSortKey(us.pinyin);
            } else {
                String[] names = nameCache.get(us.name);
                if (names == null) {
                    names = PinyinUtils.toPinyins(this, us.name);
                }
                String src = PinyinUtils.toFullPinyin(names, us.name);
                us.pinyin = toSortKey(src);
            }
        }
    }

    /**
     * Rule: a key starting with A–Z is kept as is, any other first character gets a "{" prefix,
     * and null or empty becomes "}". Examples: "WANG" stays "WANG", "3d" becomes "{3d", and
     * lowercase "wang" becomes "{wang". In plain char order '{' and '}' come after both letter
     * cases.
     */
    private String toSortKey(String src) {
        String dst;
        if (!TextUtils.isEmpty(src)) {
            char ch = src.charAt(0);
            if (ch < 'A' || ch > 'Z') {
                dst = "{" + src;
            } else {
                dst = src;
            }
        } else {
            dst = "}";
        }

        return dst;
    }

    /**
     * Case-insensitive substring match over non-header rows; the first field that matches sets the
     * rank: name 1, remark 2, searchKey 3, subtitle 4. The rank is written to each row's sortIndex
     * on the shared item objects before SectionRowComparator sorts the matches. Example: "li"
     * against the name "Lily" scores 1. Runs on SearchTask's background thread.
     */
    public List<ListItem> searchMembers(String text) {
        text = text.toLowerCase();
        List<ListItem> list = new ArrayList<ListItem>();
        for (ListItem item : items) {
            if (!item.isSectionHeader && item.contact != null) {
                int score = 0;
                if (item.contact.name != null && item.contact.name.toLowerCase().contains(text)) {
                    score = 1;
                } else if (item.contact.remark != null && item.contact.remark.toLowerCase().contains(text)) {
                    score = 2;
                } else if (item.searchKey != null && item.searchKey.toLowerCase().contains(text)) {
                    score = 3;
                } else if (item.subtitle != null && item.subtitle.toLowerCase().contains(text)) {
                    score = 4;
                }
                item.sortIndex = score;
                if (score > 0) {
                    list.add(item);
                }

            }
        }
        Collections.sort(list, new SectionRowComparator(this));

        return list;
    }

    /**
     * Pull state shared by getAllUID, which fills it, and onDestroy, which cancels it.
     */
    UserInfoPuller.PullState unknownUserQuery = new UserInfoPuller.PullState();

    Runnable fetchRunnable = new MemberAdapterRefreshTask2(this);
    AtomicBoolean isRefreshing = new AtomicBoolean(false);
    boolean queryPending = false;

    /**
     * Popup with add, delete and cancel buttons. It is a static class, so it reaches the activity
     * by casting getActivity().
     */
    private static class GroupMemberMoreDialog extends PopupDialogFragment implements View.OnClickListener {

        private Button addContactButton;
        private Button deleteContactButton;
        private boolean isOwner;

        public void show(FragmentManager fm, boolean isOwner) {
            // Must be stored before super.show so that onSetupDialog sees it when it hides or
            // wires the delete button.
            this.isOwner = isOwner;
            super.show(fm, "group_member_more");
        }

        @Override
        protected void onSetupDialog(Dialog dialog) {
            dialog.setContentView(R.layout.layout_group_member_more_dialog);

            addContactButton = (Button) dialog.findViewById(R.id.btn_add_contact);
            addContactButton.setOnClickListener(this);

            deleteContactButton = (Button) dialog.findViewById(R.id.btn_delete_contact);
            if (isOwner) {
                deleteContactButton.setOnClickListener(this);
            } else {
                deleteContactButton.setVisibility(View.GONE);
            }

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, so every button closes the popup, and the cancel button does
            // nothing more.
            dismiss();

            switch (v.getId()) {
                case R.id.btn_add_contact:
                    ((GroupMemberActivity) getActivity()).onHandoffRequested();
                    break;

                case R.id.btn_delete_contact:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GroupMemberChooseActivity.class);
                    intent.putExtra(GroupMemberActivity.EXTRA_GROUP_SID, ((GroupMemberActivity) getActivity()).groupSid);
                    // Opens the chooser with the group sid and action_type 0.
                    intent.putExtra("action_type", 0);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Runs updateList off the UI thread; onPostExecute is empty because updateList posts its own
     * UI work.
     */
    private class UpdateContactsTask extends AsyncTask<Void, Void, Void> {

        private List<SimpleContactStruct> contacts;

        public UpdateContactsTask(List<SimpleContactStruct> contacts) {
            this.contacts = contacts;
        }

        @Override
        protected Void doInBackground(Void... params) {
            updateList(contacts);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected String getTaskName() {
            return "GroupMemberActivity##UpdateContactsTask";
        }
    }
}
