/*
 * Lists the group's current admins, with a footer that opens a member chooser to add more up to
 * MAX_ADMIN_COUNT, and a confirm dialog for cancelling an admin. After login, openRadar resolves
 * groupId, posts refreshRunnable and binds a listener on the Group. loadChatMembers and
 * updateUserList2 both rebuild contacts and then candidates, the admins without the private flag,
 * before handing off to a UI task. A successful chooser result posts the refresh again. finish
 * always reports RESULT_OK to the caller.
 */
package com.yy.iheima.chat.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contact.GroupMemberChooseActivity;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sg.bigo.R;

public class GroupManageAdminActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Request code for the member chooser, matched again in onActivityResult.
   */
  public final static int REQUEST_CODE_CHOOSE_MEMBER = 0x1000;
  /**
   * Compared with adminAdapter.getCount(). At 5 or more entries the footer shows a toast instead
   * of opening the chooser.
   */
  public final static int MAX_ADMIN_COUNT = 5;
  private static final String TAG = GroupManageAdminActivity.class.getSimpleName();

  private DefaultRightTopBar topbar;

  LinearLayout loadingView;
  private ListView listView;
  private View footerView;
  private LinearLayout footerLayout;
  TextView headerView;

  GroupManageAdminAdapter adminAdapter;

  /**
   * 0 means the id is not resolved yet; openRadar reads the intent only while it is 0.
   */
  private long groupId = 0;
  private Group group;
  private GroupListener groupListener;

  GroupInfo groupInfo = new GroupInfo();
  private List<SimpleContactStruct> contacts = new ArrayList<SimpleContactStruct>();
  /**
   * Admins without the private flag, in contacts order and without duplicates. Both loaders
   * rebuild it from empty.
   */
  List<SimpleContactStruct> candidates = new ArrayList<SimpleContactStruct>();

  Handler handler = MainHandler.getHandler();
  Runnable refreshRunnable = new GroupManageRefreshTask(this);
  private GroupManageAdminAdapter.GroupManageAdminAdapterListener adapterListener = new GroupManageAdapterListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_manage_admin);

    topbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
    topbar.setTitle(R.string.group_setting_manage_admin);

    loadingView = (LinearLayout) findViewById(R.id.loading_view);
    listView = (ListView) findViewById(R.id.ll_list_view);
    headerView = (TextView) findViewById(R.id.tv_list_header_view);

    // The footer is added before setAdapter, which older ListView versions require.
    onInviteRejected();

    adminAdapter = new GroupManageAdminAdapter(this);
    adminAdapter.setListener(adapterListener);
    listView.setAdapter(adminAdapter);

    // On recreation, groupId is taken from the launching intent's group_gid extra.
    if (savedInstanceState != null) {
      groupId = getIntent().getLongExtra("group_gid", 0);
    }

  }

  private void onInviteRejected() {
    footerView = LayoutInflater.from(this).inflate(
        R.layout.item_group_setting_manage_admin_list_footer_view, null);
    footerLayout = (LinearLayout) footerView.findViewById(R.id.layout_footer);
    footerLayout.setOnClickListener(this);
    listView.addFooterView(footerView);
  }

  @Override
  protected void onReadyAfterLogin() {
    super.onReadyAfterLogin();
    openRadar();
    topbar.setActive(true);
    topbar.onReady();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    BigoLog.debug(TAG, "onActivityResult(),requestCode = " + requestCode + ",resultCode = "
        + resultCode);

    switch (requestCode) {
    case REQUEST_CODE_CHOOSE_MEMBER:
      if (resultCode == RESULT_OK) {
        // The chooser's success is passed on to this activity's caller, and the list is reloaded.
        setResult(RESULT_OK);
        handler.post(refreshRunnable);
      }
      break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void finish() {
    // Every exit, including those caused by a missing id or group row, reports RESULT_OK.
    setResult(RESULT_OK);
    super.finish();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // groupId is stored under the same key that openRadar reads from the intent.
    outState.putLong("group_gid", groupId);
  }

  private void openRadar() {
    // An id already set is kept. Otherwise a missing extra reads as 0 and finishes the activity.
    if (groupId == 0) {
      groupId = getIntent().getLongExtra("group_gid", 0);
      if (groupId == 0) {
        finish();
      }
    }

    loadingView.setVisibility(View.VISIBLE);
    handler.post(refreshRunnable);
    
    bindGroup(groupId);
  }
  
  private void bindGroup(long gid) {
    // Any previous listener is removed first, so calling bindGroup again replaces the listener
    // instead of adding a second one.
    unbindGroup();
    group = GroupController.getInstance(getApplicationContext()).getGroup(gid);
    if (group != null) {
      groupListener = new GroupManageGroupListener(this);
      group.addGroupListener(groupListener);
    }
  }

  private void unbindGroup() {
    if (group != null && groupListener != null) {
      group.removeGroupListener(groupListener);
    }
    // The reference is cleared even when group was null, so a later unbind does not remove it
    // twice.
    groupListener = null;
  }

  @Override
  protected void onDestroy() {
    unbindGroup();
    super.onDestroy();
  }

  @Override
  public void onClick(View paramView) {
    switch (paramView.getId()) {
    case R.id.layout_footer:
      // The count comes from the adapter itself and does not include the list footer.
      if (adminAdapter.getCount() >= MAX_ADMIN_COUNT) {
        Toast.makeText(this, R.string.group_setting_reach_max_admin_number, Toast.LENGTH_SHORT)
            .show();
      } else {
        Intent intent = new Intent();
        intent.putExtra("group_sid", groupId);
        intent.putExtra("action_type", 1);
        intent.setClass(this, GroupMemberChooseActivity.class);
        // The result comes back under REQUEST_CODE_CHOOSE_MEMBER.
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_MEMBER);
      }
      break;
    }
  }

  /**
   * Builds contacts in the same way as the admin grid screen. Uids with no local record go to
   * UserInfoPuller, and the list holds only locally known members, sorted. Then candidates is
   * rebuilt and the UI task runs on the UI thread. A missing group row finishes the activity; an
   * empty member map leaves everything unchanged.
   */
  final void loadChatMembers() {
    BigoLog.debug(TAG, "loadChatMembers()");

    groupInfo = GroupDbUtils.getGroupBySid(GroupManageAdminActivity.this, ChatUtils.getGroupSid(groupId));
    if (groupInfo == null) {
      finish();
      return;
    }

    if (groupInfo.userInfoMap != null && !groupInfo.userInfoMap.isEmpty()) {
      List<ContactInfoStruct> memberInfos = ContactInfoUtils
          .getContactInfosByUids(GroupManageAdminActivity.this, groupInfo.userInfoMap.keySet());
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
              new GroupManageUserQueryCallback(this));
        } catch (YYServiceUnboundException e) {
          // An unbound service skips the pull; only the stack trace is printed.
          e.printStackTrace();
        }
      }

      List<SimpleContactStruct> members = new ArrayList<SimpleContactStruct>();
      for (ContactInfoStruct info : memberInfos) {
        SimpleContactStruct contactStruct = ContactManager.getInstance().getContactByUid(info.uid);
        if (contactStruct == null) {
          contactStruct = new SimpleContactStruct();
          contactStruct.copyFrom(info, null);
        }
        members.add(contactStruct);
      }

      // contacts is cleared and refilled in place.
      contacts.clear();
      contacts.addAll(members);

      if (contacts != null && !contacts.isEmpty()) {
        Collections.sort(contacts);
      }

      // collectCandidates only appends, so the list is emptied first to drop users who are no
      // longer admins.
      candidates.clear();
      collectCandidates();
      runOnUiThread(new GroupManageUiUpdateTask(this));
    }
  }

  /**
   * Merges fetched profiles by uid into a copy of contacts: existing structs are refreshed and
   * unknown uids are appended. The copy becomes contacts after sorting, then candidates is rebuilt
   * and the list update task runs. Example: [1,3] plus {2} gives [1,2,3].
   */
  void updateUserList2(HashMap<Integer, ContactInfoStruct> userInfos) {
    BigoLog.debug(TAG, "updateUserList()");
    List<SimpleContactStruct> users = new ArrayList<SimpleContactStruct>();
    users.addAll(contacts);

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

    candidates.clear();
    collectCandidates();
    runOnUiThread(new GroupManageListUpdateTask(this));
  }

  /**
   * Looks up the adapter item at the given position and asks for confirmation in an HTML dialog.
   * Names longer than 5 characters are cut to 5 plus "...", so "Alexander" becomes "Alexa...". The
   * chosen user is handed to the dialog callback.
   */
  void onStatusCode(int paramInt) {
    BigoLog.debug(TAG, "performCancelAdmin()");
    SimpleContactStruct user = (SimpleContactStruct) adminAdapter.getItem(paramInt);
    if (user != null) {
      String name = user.name;
      if (name.length() > 5) {
        name = name.substring(0, 5) + "...";
      }
      String msg = String.format(getString(R.string.group_setting_cacel_admin_msg), name);
      showHtmlDialogWithTwoButtons(R.string.info, msg, R.string.ok, R.string.cancel,
          new GroupManageCancelAdminCallback(this, user));
    }
  }

  /**
   * Keeps users who are admins and lack the private flag. indexOf relies on equals, so a user
   * already present is not added again.
   */
  private void collectCandidates() {
    for (SimpleContactStruct user : contacts) {
      if (groupInfo.isAdmin(user.uid)) {
        if (!groupInfo.hasFlagPrivate(user.uid)) {
          if (candidates.indexOf(user) == -1) {
            candidates.add(user);
          }
        }
      }
    }
  }

  /**
   * A null user is ignored. After the network check, a progress dialog is shown and the flag
   * request is sent for this single uid with value 1, the same value the admin grid screen sends
   * for selected admins.
   */
  void cancelAdmin(SimpleContactStruct user) {
    if (user == null) {
      return;
    }

    if (checkNetworkAndLink()) {
      showProgressDialog(R.string.group_setting_processing);
      int[] uids = new int[] { user.uid };
      group.updateGroupFlag(131072, (short) 1, uids);
    }
  }
}
