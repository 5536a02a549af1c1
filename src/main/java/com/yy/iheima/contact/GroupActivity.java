/*
 * Shows the user's group chats, built on a background task from the local group database. Only
 * private groups for which isMuted(uid) holds are kept, sorted by GroupComparator. A reload starts
 * after login, on each resume while the service is bound, and 2 seconds after the last change
 * reported on the groups URI, which is observed only between onResume and onPause.
 * handleGroupClick loads the Group object, attaches a listener and, depending on the item's name
 * and members, syncs, renames or calls enterGroupChat. showGroupOptions offers favorite and
 * delete, and a returned detail screen can drop one deleted item from the list.
 */
package com.yy.iheima.contact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.GroupListAdapter;
import com.yy.iheima.chat.GroupListAdapter.GroupItem;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;
import com.yy.sdk.util.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.GroupProvider;

public class GroupActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * 24 hours in milliseconds; pullGroupNames divides it by 1000 to compare against a timestamp
     * kept in seconds.
     */
    private static final long ONE_DAY_MILLIS = 86400000;
    private ListView listView;
    private TextView emptyView;
    private RelativeLayout topBarRightLayout;
    private MutilWidgetRightTopbar topBar;
    private GroupListAdapter adapter;
    /**
     * Only the latest load is kept; starting a new one cancels the previous.
     */
    private LoadGroupsTask loadTask;
    /**
     * Replaced on each loadGroup call; onDestroy removes groupListener only from the group current
     * at that time.
     */
    private Group group;
    private EmptyGroupListener groupListener;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_group_activity);
        // Builds the top bar; it must run before onReadyAfterLogin calls topBar.refresh().
        onInviteRejected();
        this.emptyView = (TextView) findViewById(R.id.tv_empty);
        this.listView = (ListView) findViewById(R.id.group_listview);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_group);
        this.adapter = new GroupListAdapter(this, 0);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new GroupItemClickListener(this));
        this.listView.setOnItemLongClickListener(new GroupItemLongClickListener(this));
        this.listView.setOnScrollListener(this);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Handles only RESULT_OK (-1) for request code 1 with a non-null intent.
        if (i2 == -1 && i == 1 && intent != null) {
            boolean booleanExtra = intent.getBooleanExtra("extra_group_deleted", false);
            int intExtra = intent.getIntExtra("extra_group_sid", 0);
            int intExtra2 = intent.getIntExtra("extra_group_ts", 0);
            BigoLog.error("mark", "GroupActivity#delete:" + booleanExtra + ",sid:" + intExtra + ",ts:" + intExtra2);
            // Removal needs the deleted flag plus a non-zero sid and timestamp; only the first
            // item matching both is removed.
            if (booleanExtra && intExtra != 0 && intExtra2 != 0) {
                Iterator<GroupItem> it = this.groups.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    GroupItem next = it.next();
                    if (next.sid == intExtra && next.timestamp == intExtra2) {
                        BigoLog.debug("mark", "GroupActivity.removed sid:" + intExtra);
                        it.remove();
                        break;
                    }
                }
                // The adapter is refreshed only in the deleted case.
                this.adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override // com.yy.iheima.BaseActivity
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // Starts a fresh group load now that the user is logged in.
        onHandoffRequested();
        this.topBar.refresh();
    }

    private void onInviteRejected() {
        this.topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        this.topBar.setTitle(R.string.contact_group);
        View inflate = View.inflate(this, R.layout.topbar_right_textview, null);
        this.topBar.addRightView(inflate, true);
        ((ImageButton) inflate.findViewById(R.id.right_btn_hook)).setImageResource(R.drawable.btn_add_frame);
        this.topBarRightLayout = (RelativeLayout) inflate.findViewById(R.id.right_single_layout);
        this.topBarRightLayout.setOnClickListener(new CreateGroupClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means changes made while paused trigger no reload; onResume reloads
        // anyway.
        getContentResolver().unregisterContentObserver(this.observer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the service is unbound, the reload is left to onReadyAfterLogin.
        if (YYGlobals.isBound()) {
            onHandoffRequested();
        }
        // false means only notifications for groupsUri itself reach the observer, not those for
        // URIs below it.
        getContentResolver().registerContentObserver(GroupProvider.groupsUri, false, this.observer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.group != null && this.groupListener != null) {
            this.group.removeGroupListener(this.groupListener);
        }
    }

    /**
     * Shows a custom options dialog for one group. The title falls back to a default name when the
     * name is empty, goes through getNameOrUnnamed when it has the group prefix, and is shown
     * as-is otherwise. A favoriteOrder above 0 marks a favorite, so the option offers to cancel
     * it. The favorite and delete views share one GroupActionClickListener, which also gets the
     * dialog.
     */
    public void showGroupOptions(GroupItem groupItem) {
        AlertDialog create = new AlertDialog.Builder(this).create();
        // show() comes before setContentView, so the window already exists when its content is
        // replaced.
        create.show();
        Window window = create.getWindow();
        window.setContentView(R.layout.layout_group_op);
        TextView textView = (TextView) window.findViewById(R.id.tv_title_group_op);
        TextView textView2 = (TextView) window.findViewById(R.id.tv_set_or_cancel_favorite);
        TextView textView3 = (TextView) window.findViewById(R.id.tv_del_group);
        if (groupItem.name == null || groupItem.name.isEmpty()) {
            textView.setText(R.string.group_chat_default_name);
        } else if (GroupDbUtils.hasGroupPrefix(groupItem.name)) {
            textView.setText(GroupDbUtils.getNameOrUnnamed(this, groupItem.name));
        } else {
            textView.setText(groupItem.name);
        }
        if (groupItem.favoriteOrder > 0) {
            textView2.setText(R.string.op_cancel_set_favorite_group);
        } else {
            textView2.setText(R.string.op_set_favorite_group);
        }
        GroupActionClickListener groupActionClickListener = new GroupActionClickListener(this, textView3, groupItem, textView2, create);
        textView3.setOnClickListener(groupActionClickListener);
        textView2.setOnClickListener(groupActionClickListener);
    }

    /**
     * Reacts to changes on the groups URI by scheduling a delayed reload on the main-thread
     * handler.
     */
    class GroupChangeObserver extends ContentObserver {
        public GroupChangeObserver(Handler handler) {
            super(handler);
        }

        @Override // android.database.ContentObserver
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean z) {
            super.onChange(z);
            // Coalesce bursts of changes into a single reload.
            GroupActivity.this.handler.removeCallbacks(GroupActivity.this.reloadRunnable);
            GroupActivity.this.handler.postDelayed(GroupActivity.this.reloadRunnable, 2000L);
        }

        @Override // android.database.ContentObserver
        @SuppressLint({"NewApi"})
        public void onChange(boolean z, Uri uri) {
            super.onChange(z, uri);
        }
    }

    /**
     * Fades the progress bar out over 300 ms if it is visible (0) and no fade is running; the
     * animating flag stops a second fade from restarting it.
     */
    private void openRadar() {
        if (this.progressBar != null && this.progressBar.getVisibility() == 0 && !this.animating) {
            this.animating = true;
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(300L);
            alphaAnimation.setAnimationListener(new HideViewAnimationListener(this));
            this.progressBar.startAnimation(alphaAnimation);
        }
    }

    /**
     * cancel(true) may interrupt the running load before a new one starts, so at most one result
     * reaches the list.
     */
    final void onHandoffRequested() {
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = new LoadGroupsTask();
        this.loadTask.execute(new Void[0]);
    }

    /**
     * Throttles group-name syncs to one per day, using a seconds timestamp kept in the app_status
     * preferences. For example, a last pull at 1000 and a current time of 87401 differ by 86401,
     * which is more than 86400, so a sync runs. Math.abs also lets a clock that moved back trigger
     * a sync. A null array, meaning no groups, does nothing.
     */
    private void pullGroupNames(long[] jArr) {
        if (jArr != null) {
            SharedPreferences sharedPreferences = getSharedPreferences("app_status", 0);
            Long valueOf = Long.valueOf(sharedPreferences.getLong("last_pull_groups_name_ts", 0L));
            // The stored timestamp is in seconds.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            if (Math.abs(currentTimeMillis - valueOf.longValue()) > ONE_DAY_MILLIS / 1000) {
                // The timestamp is stored before the sync is requested; the call comes from
                // doInBackground, so commit() runs off the main thread.
                sharedPreferences.edit().putLong("last_pull_groups_name_ts", currentTimeMillis).commit();
                GroupController.getInstance(getApplicationContext()).syncGroups(jArr);
            }
        }
    }

    /**
     * Calls quit() on the currently loaded group unless the item's timestamp is -1; callers reach
     * this only after group was found non-null.
     */
    void enterGroupChat(GroupItem groupItem) {
        if (groupItem.timestamp != -1) {
            this.group.quit();
        }
    }

    Runnable reloadRunnable = new RefreshGroupTask(this);
    List<GroupItem> groups = new ArrayList();
    /**
     * Bound to the main looper, so observer callbacks and the delayed reload run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private GroupChangeObserver observer = new GroupChangeObserver(this.handler);
    boolean animating = false;
    /**
     * Remembers the item for which a sync or rename was last started.
     */
    GroupItem pendingGroup;

    /**
     * Looks the group up by the key combined from sid and timestamp, and stops if it is not found.
     * An empty or prefixed name leads to a member lookup: with no stored members it requests a
     * sync and waits, otherwise it goes to confirmLeaveGroup. Any other name goes straight to
     * enterGroupChat.
     */
    void handleGroupClick(GroupItem groupItem) {
        loadGroup(ChatUtils.makeLong(groupItem.sid, groupItem.timestamp));
        if (this.group == null) {
            return;
        }
        this.pendingGroup = groupItem;
        if (TextUtils.isEmpty(groupItem.name) || GroupDbUtils.hasGroupPrefix(groupItem.name)) {
            List<Integer> list = GroupDbUtils.getUids(this, groupItem.sid);
            if (list == null || list.isEmpty()) {
                this.group.sync();
                return;
            } else {
                confirmLeaveGroup(groupItem);
                return;
            }
        }
        enterGroupChat(groupItem);
    }

    /**
     * The uid stays 0 when the service is unbound. A group whose only member is the user is
     * entered directly. Otherwise the name built from the sid and a list holding just the user's
     * uid is compared with the current name: a difference triggers setGroupName and returns, and a
     * match enters the group.
     */
    void confirmLeaveGroup(GroupItem groupItem) {
        int i = 0;
        try {
            i = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        if (groupItem.memberUids.size() == 1 && groupItem.memberUids.contains(i)) {
            enterGroupChat(groupItem);
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(Integer.valueOf(i));
        String buildGroupName = GroupDbUtils.buildGroupName(this, groupItem.sid, arrayList);
        if (!buildGroupName.equals(groupItem.name)) {
            BigoLog.info("bigo-group", "performLeaveGroup newGroupName:" + buildGroupName);
            this.pendingGroup = groupItem;
            this.group.setGroupName(buildGroupName);
            return;
        }
        enterGroupChat(groupItem);
    }

    /**
     * Each call adds a new GroupListener to the group it finds.
     */
    private void loadGroup(long j) {
        this.group = GroupController.getInstance(getApplicationContext()).getGroup(j);
        if (this.group != null) {
            this.groupListener = new GroupListener(this);
            this.group.addGroupListener(this.groupListener);
        }
    }

    /**
     * Builds the filtered, sorted group list off the main thread and publishes it in
     * onPostExecute.
     */
    class LoadGroupsTask extends AsyncTask<Void, Integer, List<GroupItem>> {
        private LoadGroupsTask() {
        }

        @Override // com.yy.sdk.util.AsyncTask
        protected List<GroupItem> doInBackground(Void... voidArr) {
            HashMap<Integer, GroupInfo> allGroups;
            long[] jArr;
            List<GroupItem> arrayList = new ArrayList<>();
            int i = 0;
            try {
                // Falls back to uid 0 if the service is unbound, which then feeds the mute and
                // admin checks.
                i = ConfigOutlets.getUid();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            allGroups = GroupDbUtils.getAllGroups(GroupActivity.this);
            int i2 = 0;
            // A null key array means no groups, so pullGroupNames does nothing. The array is sized
            // for all groups but only kept groups are written, so trailing slots stay 0 when some
            // are filtered out.
            if (allGroups.size() == 0) {
                jArr = null;
            } else {
                jArr = new long[allGroups.size()];
            }
            for (GroupInfo groupInfo : allGroups.values()) {
                if (groupInfo.isPrivate && groupInfo.isMuted(i)) {
                    GroupItem groupItem = new GroupItem();
                    groupItem.sid = groupInfo.groupId;
                    groupItem.timestamp = groupInfo.timeStamp;
                    groupItem.name = groupInfo.groupName;
                    groupItem.favoriteOrder = groupInfo.favoriteOrder;
                    // Role 1 is the owner and 2 an admin; other members keep the GroupItem
                    // default.
                    if (groupInfo.isOwner()) {
                        groupItem.role = 1;
                    } else if (groupInfo.isAdmin(i)) {
                        groupItem.role = 2;
                    }
                    groupItem.memberUids.addAll(groupInfo.userInfoMap.keySet());
                    arrayList.add(groupItem);
                    jArr[i2] = ChatUtils.makeLong(groupItem.sid, groupItem.timestamp);
                    i2++;
                }
            }
            // Sorting and the daily name sync both happen before the list is returned, still on
            // the background thread.
            Collections.sort(arrayList, new GroupComparator(this));
            GroupActivity.this.pullGroupNames(jArr);
            return arrayList;
        }

        @Override // com.yy.sdk.util.AsyncTask
        protected void onPostExecute(List<GroupItem> list) {
            super.onPostExecute(list);
            // The field is replaced by the new list, so onActivityResult removes items from the
            // list the adapter now shows.
            GroupActivity.this.groups = list;
            GroupActivity.this.adapter.setGroups(GroupActivity.this.groups);
            GroupActivity.this.listView.setEmptyView(GroupActivity.this.emptyView);
            // Fades out the progress bar once the first result is shown.
            GroupActivity.this.openRadar();
        }

        @Override // com.yy.sdk.util.AsyncTask
        protected String getTaskName() {
            return "GroupActivity#GetPrivateGroupTask";
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Forwards the scroll state so the adapter can adjust to scrolling.
        this.adapter.setScrollState(i);
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }
}
