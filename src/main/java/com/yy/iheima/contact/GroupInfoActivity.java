/*
 * Displays a group's members in a grid and offers a button to enter the group chat. onCreate
 * derives the group sid from the chat id in the intent. onResume, or onReadyAfterLogin when the
 * service was not yet bound, posts a refresh task while the member list is empty. Content
 * observers on the groups and contacts URIs repost that task with a delay. onUILastDeinit rebuilds
 * the list from the stored group record, and mergeMembers folds in fetched profiles. The shared
 * members list is always replaced while holding the adapter's monitor, and the static dispatch
 * methods let package listener classes reach the private result handlers.
 */
package com.yy.iheima.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.gridview.OptimizeGridView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListener;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;
import sg.bigo.content.GroupProvider;

/**
 * Shows the members of a group and lets the user enter the group chat.
 */
public class GroupInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = GroupInfoActivity.class.getSimpleName();
    public static final String EXTRA_CHAT_ID = "chat_id";
    public static final String EXTRA_CHAT_NAME = "chat_name";
    public static final String EXTRA_PHONE = "phone";

    /**
     * 二维码加群
     */
    public static final String EXTRA_FROM_SCAN_QRC = "from_scan_qrc";


    private DefaultRightTopBar topBar;
    private OptimizeGridView gridView;
    LinearLayout loadingView;
    MemberAdapter adapter;
    /**
     * Stored group record, set by onUILastDeinit; the adapter asks it which uids get the founder
     * or admin badge.
     */
    private GroupInfo memberManager;
    private Button chatButton;
    Group group;
    private GroupListener groupListener;
    /**
     * Replaced as a whole rather than edited in place, and only while synchronized on the adapter,
     * so readers in onResume see either the old or the new list.
     */
    private List<ContactInfoStruct> members = new ArrayList<ContactInfoStruct>();
    /**
     * Uid set of the last list built from the stored record; onUILastDeinit compares against it to
     * skip rebuilding when membership has not changed.
     */
    private HashSet<Integer> memberUids = new HashSet<Integer>();
    /**
     * Overwritten in onCreate, where a missing extra yields 0 rather than this -1.
     */
    private long chatId = -1;
    private int groupId = 0;

    boolean fromScanQrc = false;

    private Handler handler;
    private Runnable refreshTask;
    private GroupInfoActivity.ContentChangeObserver groupObserver;
    private GroupInfoActivity.ContentChangeObserver contactObserver;
    /**
     * Set when onResume finds the service unbound, so the empty-list refresh is retried once in
     * onReadyAfterLogin and then cleared.
     */
    private boolean needRefresh;

    /**
     * The observers are built on the inherited mHandler, so their onChange calls arrive on that
     * handler, while refresh work is posted to the shared main handler.
     */
    public GroupInfoActivity() {
        handler = MainHandler.getHandler();
        refreshTask = new RefreshGroupInfoTask(this);
        groupObserver = new ContentChangeObserver(this.mHandler);
        contactObserver = new ContentChangeObserver(this.mHandler);
        needRefresh = false;
    }

    // Entry points for the listener classes of this package, which cannot reach the private handlers.
    static void dispatchJoinGroupResult(GroupInfoActivity activity, Group group, boolean success) {
        activity.handleJoinGroupResult(group, success);
    }

    static void dispatchFetchedUsers(GroupInfoActivity activity, HashMap data) {
        activity.mergeMembers(data);
    }

    static void dispatchMemberLoadResult(GroupInfoActivity activity, boolean success, int errorCode) {
        activity.handleMemberLoadResult(success, errorCode);
    }

    /**
     * Only asks the group to sync; it does nothing until loadGroup has found a group, which is why
     * onReadyAfterLogin calls loadGroup first.
     */
    public void onInviteRejected() {
        BigoLog.error("bigo-group", "## start fetching members for group:" + this.groupId);
        if (this.group != null) {
            this.group.sync();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        chatId = getIntent().getLongExtra(GroupInfoActivity.EXTRA_CHAT_ID, 0);
        fromScanQrc = getIntent().getBooleanExtra(GroupInfoActivity.EXTRA_FROM_SCAN_QRC, false);
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.group_title);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        gridView = (OptimizeGridView) findViewById(R.id.setting_grid);
        gridView.setVisibility(0);
        // The adapter starts with the same list instance as members; later lists reach it through
        // updateMembers.
        adapter = new MemberAdapter(members);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // All database lookups below use this sid, not the chat id itself.
        this.groupId = ChatUtils.getGroupSid(chatId);
        chatButton = (Button) findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(new EnterGroupClickListener(this));
    }

    /**
     * Opens the timeline for this chat id with extra launch flags, then finishes so this screen is
     * not returned to.
     */
    final void openRadar() {
        Intent intent = new Intent(this, TimelineActivity.class);
        intent.putExtra("extra_chat_id", chatId);
        intent.setFlags(268435456);
        intent.addFlags(67108864);
        intent.addFlags(536870912);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onResume; the group listener is removed only if
        // loadGroup attached one.
        getContentResolver().unregisterContentObserver(groupObserver);
        getContentResolver().unregisterContentObserver(contactObserver);
        if (group != null && groupListener != null) {
            group.removeGroupListener(groupListener);
        }

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (parent.getId() == R.id.setting_grid) {
            // Position indexes the activity's list, which matches the adapter's list because both
            // are swapped together under the lock.
            ContactNavigator.openContactStruct(this, members.get(position));
        }
        // Reported for every click, including ones from a parent other than the grid.
        StatReporter.reportEvent("GroupIf_ViewMember", "" + position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the service bound and nothing shown yet, the loading view appears only for a
        // logged-in user, but the refresh is posted either way.
        if (YYGlobals.isBound()) {
            synchronized (this.adapter) {
                if (this.members == null || this.members.isEmpty()) {
                    if (LinkdFacade.isLoggedIn()) {
                        this.loadingView.setVisibility(0);
                    }
                    this.handler.post(this.refreshTask);
                }
            }
        } else {
            this.needRefresh = true;
        }
        getContentResolver().registerContentObserver(GroupProvider.groupsUri, false, this.groupObserver);
        getContentResolver().registerContentObserver(ContactProvider.ContactUris.CONTENT_URI, false, this.contactObserver);
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        loadGroup(chatId);
        onInviteRejected();
        if (this.needRefresh) {
            synchronized (this.adapter) {
                if (this.members == null || this.members.isEmpty()) {
                    if (LinkdFacade.isLoggedIn()) {
                        this.loadingView.setVisibility(0);
                    }
                    this.handler.post(this.refreshTask);
                }
            }
            this.needRefresh = false;
        }
        // The top bar is refreshed on every call, whether or not a member refresh was needed.
        this.topBar.refresh();
    }

    /**
     * Posting to the loading view puts the task on the UI thread even when called from a callback
     * thread.
     */
    private void onHandoffRequested() {
        this.loadingView.post(new HideJoiningViewTask(this));
    }

    /**
     * Example: the stored record holds uids {1,2,3} and memberUids holds {1,2}. The sets differ,
     * so memberUids becomes {1,2,3}. The contacts table knows 1 and 2, leaving {3} to pull. The
     * grid shows 1 and 2 now, and the loading view stays until the merge. With no stored record
     * nothing happens, and an empty member map only hides the loading view.
     */
    final void onUILastDeinit() {
        this.memberManager = GroupDbUtils.getGroupBySid(this, this.groupId);
        if (this.memberManager != null) {
            if (this.memberManager.userInfoMap == null || this.memberManager.userInfoMap.isEmpty()) {
                onHandoffRequested();
            } else {
                HashSet<Integer> latestUids = new HashSet();
                latestUids.addAll(this.memberManager.userInfoMap.keySet());
                // Same membership as last time, so the shown list is kept and only the loading
                // view is hidden.
                if (this.memberUids.equals(latestUids)) {
                    onHandoffRequested();
                } else {
                    this.memberUids.clear();
                    this.memberUids.addAll(this.memberManager.userInfoMap.keySet());
                    List<ContactInfoStruct> existedInfos = ContactInfoUtils.getContactInfosByUids(this, latestUids);
                    HashSet<Integer> existedUids = new HashSet();
                    for (ContactInfoStruct info : existedInfos) {
                        existedUids.add(info.uid);
                    }
                    // After this step the set holds only uids with no local contact row, which are
                    // the ones to fetch remotely.
                    latestUids.removeAll(existedUids);
                    if (!latestUids.isEmpty()) {
                        BigoLog.debug("bigo-app", "query group unknown users:" + latestUids);
                        try {
                            UserInfoPuller.getInstance(getApplicationContext()).pullUserInfo(latestUids, new GroupContactsCallback(this));
                        } catch (YYServiceUnboundException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!(existedInfos == null || existedInfos.isEmpty())) {
                        Collections.sort(existedInfos);
                    }
                    synchronized (this.adapter) {
                        this.members = existedInfos;
                        this.adapter.updateMembers(this.members);
                    }
                    // When every member was found locally there is no pending fetch, so the
                    // loading view is hidden here instead of after a merge.
                    if (latestUids.isEmpty()) {
                        onHandoffRequested();
                    }
                }
            }
        }
    }

    /**
     * Works on a copy of the current list indexed by uid. A fetched entry for a uid already
     * present is copied into that existing struct, and any other entry is appended. Example:
     * members [A(uid 1)] and data {1: A', 5: E} gives A updated from A', then [A, E], then sorted.
     * The result is swapped in under the lock, and the loading view is hidden.
     */
    void mergeMembers(HashMap<Integer, ContactInfoStruct> data) {
        List<ContactInfoStruct> merged = new ArrayList<ContactInfoStruct>();
        merged.addAll(this.members);
        HashMap<Integer, ContactInfoStruct> mergedData = new HashMap<Integer, ContactInfoStruct>();
        for (Object s : merged) {
            mergedData.put(((ContactInfoStruct) s).uid, (ContactInfoStruct) s);
        }
        for (Object sn : data.values()) {
            ContactInfoStruct struct = mergedData.get(((ContactInfoStruct) sn).uid);
            if (struct != null) {
                struct.copyFrom((ContactInfoStruct) sn);
            } else {
                merged.add((ContactInfoStruct) sn);
            }
        }
        if (!(merged == null || merged.isEmpty())) {
            Collections.sort(merged);
        }
        synchronized (this.adapter) {
            this.members = merged;
            this.adapter.updateMembers(this.members);
        }
        onHandoffRequested();
    }

    /**
     * Returns false when no group is loaded; handleMemberLoadResult uses a false result to relabel
     * the chat button as join.
     */
    final boolean getProgressDialog() {
        if (this.group != null) {
            for (Object member : this.group.getMembers()) {
                try {
                    // Returns true as soon as any member's uid equals ConfigOutlets.getUid().
                    // If the service is unbound, that member is skipped rather than stopping the
                    // loop.
                    if (((Group.GroupMember) member).uid == ConfigOutlets.getUid()) {
                        return true;
                    }
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * The controller's event listener is set before the group is fetched, and a listener is
     * attached only when the controller returns a group.
     */
    private void loadGroup(long groupId) {
        BigoLog.verbose(TAG, "[GroupInfoActivity] initGroupListener");
        GroupController.getInstance(getApplicationContext()).setEventListener();
        this.group = GroupController.getInstance(getApplicationContext()).getGroup(groupId);
        if (this.group != null) {
            this.groupListener = new GroupInfoListener(this);
            this.group.addGroupListener(this.groupListener);
        }
    }

    /**
     * The loading view is hidden in every case. A failure shows the message for the error code,
     * and a success with the current uid absent from the members relabels the button.
     */
    void handleMemberLoadResult(boolean success, int errorCode) {
        onHandoffRequested();
        if (!success) {
            Toast.makeText(this, CallStatusUtil.getErrorMessage(this, errorCode), 0).show();
        } else if (!getProgressDialog()) {
            this.chatButton.setText(R.string.join_group);
        }
    }

    void handleJoinGroupResult(Group group, boolean success) {
        // The refresh is posted before the result is examined, so it runs on both success and
        // failure.
        this.mHandler.post(new GroupInfoRefreshTask(this));
        String currentName;
        if (success) {
            BigoLog.info(TAG, "handleOnJoinGroupResult onOpSuccess chatid:" + group.getGroupId());
            int groupId = ChatUtils.getGroupSid(group.getGroupId());
            currentName = GroupDbUtils.getGroupName(this, groupId);
            String latestName = GroupDbUtils.buildGroupName(this, groupId, null);
            // When the rebuilt name differs from the stored one, only the new name is set and the
            // chat is not opened on this call. Matching names hide the loading view and open the
            // chat.
            if (!latestName.equals(currentName)) {
                this.group.setGroupName(latestName);
                return;
            } else {
                onHandoffRequested();
                openRadar();
                return;
            }
        }
        BigoLog.error(TAG, "handleOnJoinGroupResult onOpFailed chatid:" + group.getGroupId());
        Toast.makeText(this, R.string.join_group_fail, 0).show();
    }

    final void finishAndOpenChat() {
        onHandoffRequested();
        openRadar();
    }

    /**
     * Holds whatever list it was last given; item ids are positions, so they change whenever the
     * list is re-sorted or replaced.
     */
    class MemberAdapter extends BaseAdapter {
        final GroupInfoActivity activity = GroupInfoActivity.this;
        private List<ContactInfoStruct> members = new ArrayList();

        class ViewHolder {
            View maskView;
            YYAvatar avatar;
            TextView nameView;
            View pressView;

            ViewHolder() {
            }
        }

        public MemberAdapter(List<ContactInfoStruct> members) {
            this.members = members;
        }

        @Override
        public int getCount() {
            return this.members.size();
        }

        @Override
        public Object getItem(int position) {
            return this.members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(GroupInfoActivity.this, R.layout.item_group_info_grid, null);
                holder = new MemberAdapter.ViewHolder();
                holder.avatar = (YYAvatar) convertView.findViewById(R.id.img_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.maskView = convertView.findViewById(R.id.avatar_mask);
                holder.pressView = convertView.findViewById(R.id.press);
                convertView.setTag(holder);
            } else {
                holder = (MemberAdapter.ViewHolder) convertView.getTag();
            }
            ContactInfoStruct contactInfo = this.members.get(position);
            // A null entry leaves the recycled view showing its previous content.
            if (contactInfo != null) {
                holder.pressView.setVisibility(0);
                holder.avatar.setAvatar(contactInfo.headIconUrl, contactInfo.gender);
                if (StringUtils.isEmpty(contactInfo.name)) {
                    StringUtils.setEmptyName(holder.nameView);
                } else {
                    holder.nameView.setText(contactInfo.name);
                }
                holder.maskView.setVisibility(4);
                Drawable drawable;
                // The founder badge takes precedence over the admin badge. setCompoundDrawables
                // needs explicit bounds, hence the 16 by 16 setBounds calls, and the final branch
                // clears any badge left on a recycled view.
                if (GroupInfoActivity.this.memberManager.hasFlagPrivate(contactInfo.uid)) {
                    drawable = GroupInfoActivity.this.getResources().getDrawable(R.drawable.ic_gourp_founder);
                    drawable.setBounds(0, 0, 16, 16);
                    holder.nameView.setCompoundDrawables(drawable, null, null, null);
                } else if (GroupInfoActivity.this.memberManager.isAdmin(contactInfo.uid)) {
                    drawable = GroupInfoActivity.this.getResources().getDrawable(R.drawable.ic_group_manager);
                    drawable.setBounds(0, 0, 16, 16);
                    holder.nameView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    holder.nameView.setCompoundDrawables(null, null, null, null);
                }
            }
            return convertView;
        }

        /**
         * The list reference changes immediately, but the grid is told through a task run on the
         * UI thread, so calls from background threads are allowed.
         */
        public void updateMembers(List<ContactInfoStruct> members) {
            this.members = members;
            GroupInfoActivity.this.runOnUiThread(new AdapterRefreshTask(this));
        }
    }

    class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver(Handler handler) {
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
                GroupInfoActivity.this.handler.removeCallbacks(GroupInfoActivity.this.refreshTask);
                GroupInfoActivity.this.handler.postDelayed(GroupInfoActivity.this.refreshTask, 1000);
            }
        }

        @Override
        @SuppressLint({"NewApi"})
        public void onChange(boolean selfChange, Uri uri) {
            // The base two-argument onChange forwards to the one-argument version, so the delayed
            // refresh still happens on platforms that call this overload.
            super.onChange(selfChange, uri);
        }
    }
}
