/*
 * Shows the group's members in a grid and lets the user select members whose admin flag is changed
 * on confirm. After login, the group id from the intent drives three steps: show the loading view,
 * post refreshRunnable on the main handler, and register a listener on the Group. openRadar reads
 * the group from the local database, asks UserInfoPuller for uids that have no local record, and
 * hands a sorted member list to the UI through runOnUiThread. Grid taps add or remove uids in
 * selectedUids, the list given to the adapter at construction. Confirm splits the selection into
 * current admins and non-admins and sends at most one flag update per tap through the bound Group.
 */
package com.yy.iheima.chat.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.gridview.OptimizeGridView;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListener;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sg.bigo.R;

public class GroupAdminsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  private MutilWidgetRightTopbar topbar;
  private RelativeLayout rightSingleLayout;

  private OptimizeGridView gridView;
  GroupAdminAdapter adapter;

  LinearLayout loadingView;

  private long groupId ;
  Group group;

  private GroupListener groupListener;

  /**
   * Default empty instance; openRadar replaces it with the row read from the group database.
   */
  GroupInfo groupInfo = new GroupInfo();
  /**
   * Sorted members shown in the grid; onItemClick positions index into it. openRadar clears and
   * refills it, while updateMemberList points it at a new list.
   */
  List<SimpleContactStruct> contacts = new ArrayList<SimpleContactStruct>();

  /** 选中的成员uid */
  List<Integer> selectedUids =
      new ArrayList<Integer>();

  /**
   * Filled on confirm; emptied at the start of each confirm before the selection is split.
   */
  List<Integer> nonAdminUids = new ArrayList<Integer>();
  /**
   * Selected uids that are already admins. They are collected on confirm and cleared once their
   * request is sent.
   */
  private List<Integer> adminUids = new ArrayList<Integer>();

  private Handler handler = MainHandler.getHandler();
  /**
   * Posted on the main handler each time onInviteRejected loads the group after login.
   */
  private Runnable refreshRunnable = new GroupAdminsRefreshTask(this);
  
  

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_admins);

    gridView = (OptimizeGridView) findViewById(R.id.gridview);
    // The adapter receives the same groupInfo, contacts and selectedUids objects held in the
    // fields at this point.
    adapter = new GroupAdminAdapter(this, groupInfo, contacts, selectedUids);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);

    loadingView = (LinearLayout) findViewById(R.id.loading_view);

    // The topbar is built here, in onCreate, because onReadyAfterLogin later calls topbar.onReady
    // and needs it non-null.
    onHandoffRequested();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A listener exists only when bindGroup found the group, so both are checked before removing
    // it.
    if (group != null && groupListener != null) {
      group.removeGroupListener(groupListener);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.right_single_layout:
        onUILastDeinit();
        StatReporter.reportEvent("GroupAdmin_Confirm", null);
        break;
    }
  }

  @Override
  protected void onReadyAfterLogin() {
    super.onReadyAfterLogin();
    onInviteRejected();
    topbar.onReady();
  }

  /**
   * A missing group_gid extra reads as 0, which finishes the activity.
   */
  private void onInviteRejected() {
    groupId = getIntent().getLongExtra("group_gid", 0);
    if (groupId == 0) {
      finish();
    }
    // The loading view is shown before the refresh is posted; the group is bound after the post.
    loadingView.setVisibility(View.VISIBLE);
    handler.post(refreshRunnable);
    bindGroup(groupId);
  }

  private void bindGroup(long gid) {
    // getGroup may return null; then no listener is registered and group stays null.
    group = GroupController.getInstance(getApplicationContext()).getGroup(gid);
    if (group != null) {
      groupListener = new GroupAdminsGroupListener(this);
      group.addGroupListener(groupListener);
    }
  }

  /**
   * Loads members for the group's sid. Uids found in userInfoMap with no local contact info are
   * sent to UserInfoPuller, and the list built here holds only the members that have local
   * records. Example: keys {1,2,3} with local info only for 1 and 3 give unknownUids [2], and
   * contacts becomes the sorted [1,3].
   */
  final void openRadar() {
    groupInfo = GroupDbUtils.getGroupBySid(GroupAdminsActivity.this, ChatUtils.getGroupSid(groupId));
    if (groupInfo == null) {
      finish();
      return;
    }
    // A null or empty member map leaves contacts unchanged and runs no UI task.
    if (groupInfo.userInfoMap != null && !groupInfo.userInfoMap.isEmpty()) {
      List<ContactInfoStruct> memberInfos = ContactInfoUtils
          .getContactInfosByUids(GroupAdminsActivity.this, groupInfo.userInfoMap.keySet());
      // Uids that have local info are put in a set, so each membership test below is a hash
      // lookup.
      Set<Integer> uids = new HashSet<Integer>();
      for (ContactInfoStruct info : memberInfos) {
        uids.add(info.uid);
      }

      List<Integer> unknownUids = new ArrayList<Integer>();
      Iterator<Integer> itor = groupInfo.userInfoMap.keySet().iterator();
      while (itor.hasNext()) {
        int uid = itor.next();
        if (!uids.contains(uid)) {
          unknownUids.add(uid);
        }
      }

      if (!unknownUids.isEmpty()) {
        BigoLog.debug("bigo-app", "query group unknown users:" + unknownUids);
        try {
          UserInfoPuller.getInstance(getApplicationContext()).pullUserInfo(unknownUids,
              new GroupAdminsUserQueryCallback(this));
        } catch (YYServiceUnboundException e) {
          // If the service is unbound, the pull is skipped and only the stack trace is printed;
          // the member list is still built from local data.
          e.printStackTrace();
        }
      }

      List<SimpleContactStruct> members = new ArrayList<SimpleContactStruct>();
      for (ContactInfoStruct info : memberInfos) {
        // A phonebook entry from ContactManager is preferred. Otherwise a new struct is filled
        // from the stored contact info.
        SimpleContactStruct contactStruct = ContactManager.getInstance().getContactByUid(info.uid);
        if (contactStruct == null) {
          contactStruct = new SimpleContactStruct();
          contactStruct.copyFrom(info, null);
        }
        members.add(contactStruct);
      }

      // The list is cleared in place when it exists, so the same list object is kept.
      if (contacts != null) {
        contacts.clear();
      } else {
        contacts = new ArrayList<SimpleContactStruct>();
      }
      contacts.addAll(members);

      if (!contacts.isEmpty()) {
        Collections.sort(contacts);
      }

      runOnUiThread(new GroupAdminsUiUpdateTask(this));
    }
  }

  private void onHandoffRequested() {
    topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);

    View view = LayoutInflater.from(this).inflate(
        R.layout.topbar_right_textview, null);
    topbar.addRightView(view, true);

    rightSingleLayout = (RelativeLayout)view.findViewById(R.id.right_single_layout);
    rightSingleLayout.setOnClickListener(this);
    topbar.setTitle(R.string.chat_setting_group_admin);
    rightSingleLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Runs on confirm. An empty selection does nothing and an over-limit selection shows a toast.
   * Otherwise, if checkNetworkAndLink passes, the uids are split by current admin state. Example:
   * selected [10,20,30] with 20 an admin gives adminUids [20], so one update is sent for [20], and
   * 10 and 30 are not sent by this tap.
   */
  private void onUILastDeinit() {
    if (selectedUids == null || selectedUids.isEmpty()) {
      return;
    }
    if (adapter.isOverLimit()) {
      Toast.makeText(this, R.string.chat_setting_group_admin_tips,
          Toast.LENGTH_SHORT).show();
    } else if (checkNetworkAndLink()) {
      showProgressDialog(R.string.group_setting_processing);

      // Both lists are cleared before the split, so uids from an earlier confirm are not sent
      // again.
      adminUids.clear();
      nonAdminUids.clear();
      for (int uid : selectedUids) {
        if (groupInfo.isAdmin(uid)) {
          adminUids.add(uid);
        } else {
          nonAdminUids.add(uid);
        }
      }
      if (!adminUids.isEmpty()) {
        int i = 0;
        // updateGroupFlag takes an int array, so the boxed list is copied out in iteration order.
        int[] uids = new int[adminUids.size()];
        for (int uid : adminUids) {
          uids[i++] = uid;
        }
        // Value 1 is sent for uids that are currently admins.
        group.updateGroupFlag(131072,
            (short) 1, uids);
        // Only adminUids is cleared here; nonAdminUids is emptied at the start of the next
        // confirm.
        adminUids.clear();
      } else {
        if (!nonAdminUids.isEmpty()) {
          int i = 0;
          int[] uids = new int[nonAdminUids.size()];
          for (int uid : nonAdminUids) {
            uids[i++] = uid;
          }
          // Value 0 is sent for non-admins. This is reached only when no selected uid is an admin.
          group.updateGroupFlag(131072,
              (short) 0, uids);
        } else {
          dismissProgressDialog();
        }
      }
    }
  }

  /**
   * Merges fetched profiles into a copy of contacts by uid: an existing entry is overwritten with
   * copyFrom, and an unknown uid is appended as a new struct. The copy is sorted, becomes
   * contacts, and the list update task runs on the UI thread. Example: contacts [1,3] plus map
   * {2,3} gives [1,2,3] with 3 refreshed.
   */
  void updateMemberList(
      HashMap<Integer, ContactInfoStruct> userInfos) {
    List<SimpleContactStruct> users = new ArrayList<SimpleContactStruct>();
    users.addAll(contacts);

    // If contacts held the same uid twice, the later entry wins in this map.
    HashMap<Integer, SimpleContactStruct> existUserInfos = new HashMap<Integer, SimpleContactStruct>();
    for (SimpleContactStruct info : users) {
      existUserInfos.put(info.uid, info);
    }

    for (ContactInfoStruct info : userInfos.values()) {
      SimpleContactStruct info2 = existUserInfos.get(info.uid);
      if (info2 != null) {
        info2.copyFrom(info, null);
      } else {
        info2 = new SimpleContactStruct();
        info2.copyFrom(info, null);
        users.add(info2);
      }
    }

    contacts = users;
    Collections.sort(contacts);
    runOnUiThread(new GroupAdminsListUpdateTask(this));
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
    // Positions past the end of the list are ignored.
    if (position >= contacts.size()) {
      return;
    }

    SimpleContactStruct user = contacts.get(position);
    // Members with the private flag cannot be toggled. With a null groupInfo, every member can be
    // toggled.
    if (groupInfo == null || !groupInfo.hasFlagPrivate(user.uid)) {
      int index = adapter.indexOfSelected(user.uid);
      if (index != -1) {
        // Once the adapter's limit is reached, deselecting a current admin is refused, while
        // deselecting a non-admin is still allowed.
        if (adapter.isLimitReached() && groupInfo.isAdmin(user.uid)) {
          Toast.makeText(this, R.string.chat_setting_group_admin_tips,
              Toast.LENGTH_SHORT).show();
        } else {
          // The int overload removes by position, so index must be the position returned by
          // indexOfSelected, not the uid.
          selectedUids.remove(index);
        }
      } else {
        // At the limit, selecting a non-admin is refused, while selecting a current admin is
        // allowed.
        if (adapter.isLimitReached() && !groupInfo.isAdmin(user.uid)) {
          Toast.makeText(this, R.string.chat_setting_group_admin_tips,
              Toast.LENGTH_SHORT).show();
        } else {
          selectedUids.add(user.uid);
        }
      }

      adapter.notifyDataSetChanged();
    }
  }
}
