/*
 * Shows the members of the current chat room in a grid, marking the room owner and users on the
 * mic. GroupMemberManager turns a list of member uids into GroupMemberItem rows on a background
 * task, taking names from local contact data and fetching the rest from the service, then assigns
 * roles, sorts, and hands the rows to MemberAdapter. A mic status map replaces the mic uid list
 * and re-ranks the cached members. dispatchPendingResult wires the manager to GroupCallManager and
 * requests members and mic status; onDestroy unregisters and clears the manager and then nulls the
 * field.
 */
package com.yy.iheima.chatroom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.CircledAvatarImageView;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;
import com.yy.iheima.widget.gridview.OptimizeGridView;
import com.yy.iheima.widget.topbar.RoomTopBar;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.userinfo.MemberFields;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.OutletUtils;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.util.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import sg.bigo.R;

public final class YGroupMemberFragment extends BaseFragment {
  private OptimizeGridView memberGrid;

  /**
   * Uids that setMembers found missing from local contact data; queryRequest is given a read-only
   * view of this same list.
   */
  private List<Integer> unknownUids = new ArrayList<Integer>();
  /**
   * Pull request shared with UserInfoPuller; onDestroy sets its state to 1 and drops its callback.
   */
  private UserInfoPuller.PullState queryRequest = new UserInfoPuller.PullState();
  MemberAdapter memberAdapter;

  /**
   * Owner uid taken from a RoomInfo by bindRoomInfo or loadCurrentRoom; updateRoles gives the
   * matching member role 2.
   */
  int ownerUid;
  int myUid;
  /**
   * Room whose members and mic status are requested; it stays 0 until a RoomInfo has been bound.
   */
  long roomId;
  GroupMemberManager memberManager;
  RoomTopBar topBar;

  /**
   * Grid adapter over GroupMemberItem rows, where each row's id is simply its position.
   */
  class MemberAdapter extends BaseAdapter {

    private List<GroupMemberItem> items = new ArrayList<GroupMemberItem>();

    /**
     * Replaces the rows wholesale, so the caller must then notify the grid, as showMembers does.
     * It also asks UserInfoPuller about every uid with no local contact record. For example, rows
     * for uids 3, 4 and 9 with contacts found for 3 and 9 add 4 to unknownUids and start a query
     * whose callback is ContactUpdateListener.
     */
    public void setMembers(List<GroupMemberItem> newItems) {
      items = newItems;
      List<Integer> uids = new ArrayList<Integer>();
      for (GroupMemberItem item : newItems) {
        uids.add(item.uid);
      }
      HashSet<Integer> knownUids = new HashSet<Integer>();
      Collection<SimpleContactStruct> knowns = ContactInfoUtils.getSimpleContacts(getActivity(), uids);
      for (SimpleContactStruct s : knowns) {
        knownUids.add(Integer.valueOf(s.uid));
      }
      // collect uids missing from the local contact database
      for (Integer i : uids) {
        int uid = i;
        if (!knownUids.contains(uid)) {
          unknownUids.add(uid);
        }
      }
      // if there are unknown users, query their info
      if (!unknownUids.isEmpty()) {
        BigoLog.debug("bigo-app", "chat room query unknown users:" + String.valueOf(unknownUids));
        // queryRequest is reused on every call, so a later call overwrites the uids and callback
        // set by an earlier one.
        queryRequest.uids = Collections.unmodifiableList(unknownUids);
        queryRequest.callback = new ContactUpdateListener(this);
        UserInfoPuller.getInstance(getActivity()).queryUnknownUsers(queryRequest);
      }
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int index) {
      return items.get(index);
    }

    @Override
    public long getItemId(int index) {
      return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup group) {
      // Reuses a recycled row's MemberViewHolder from its tag, inflating and tagging a new row
      // only when no view is given.
      MemberViewHolder holder = null;
      if (view != null) {
        holder = (MemberViewHolder) view.getTag();
      } else {
        view = View.inflate(getActivity(), R.layout.item_group_member, null);
        holder = new MemberViewHolder();
        holder.bindView(view);
        view.setTag(holder);
      }

      GroupMemberItem member = (GroupMemberItem) getItem(index);
      // The contact is looked up on every bind: the highlight is off when there is no contact or
      // its status is "1", and the contact's name is shown in place of the item's name unless it
      // is empty.
      SimpleContactStruct s = getContact(member.uid);
      if (s == null || "1".equals(s.status)) {
        holder.avatarView.setHighlighted(false);
      } else {
        holder.avatarView.setHighlighted(true);
      }
      holder.avatarView.refreshHighlight();

      if (s != null && !TextUtils.isEmpty(s.name)) {
        holder.nameView.setText(s.name);
      } else {
        holder.nameView.setText(member.name);
      }
      holder.avatarView.setImageUrl(member.avatarUrl);

      // role 2: room owner, role 1: on mic
      if (member.role == 2) {
        holder.avatarView.setRippleColor(getResources().getColor(R.color.room_admin_ripple));
        holder.avatarView.startRipple();
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_room_member_admin,
                                                                0,
                                                                0,
                                                                0);
      } else if (member.role == 1) {
        holder.avatarView.setRippleColor(getResources().getColor(R.color.on_mic_user_ripple));
        holder.avatarView.startRipple();
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_room_member_onmic,
                                                                0,
                                                                0,
                                                                0);
      } else {
        // Rows are recycled, so plain members must have the ripple and icon reset, or an earlier
        // owner's or mic user's styling would remain.
        holder.avatarView.stopRipple();
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }
      return view;
    }
  }

  static class MemberViewHolder {
    public CircledAvatarImageView avatarView;
    public TextView nameView;

    /**
     * Finds the avatar and name views in an inflated item_group_member row and turns fake bold off
     * on the name.
     */
    public void bindView(View view) {
      avatarView = (CircledAvatarImageView) view.findViewById(R.id.img_avatar);
      nameView = (TextView) view.findViewById(R.id.tv_name);
      nameView.getPaint().setFakeBoldText(false);
    }
  }

  /**
   * Holds member state for one room: memberMap, keyed by uid, is the last loaded member set, and
   * micUids lists the uids currently on the mic. clear nulls its context, and both the background
   * task and its result handler check for that to stop work after teardown.
   */
  class GroupMemberManager {
    List<Integer> micUids = new ArrayList<Integer>();
    Map<Integer, GroupMemberItem> memberMap = new HashMap<Integer, GroupMemberItem>();
    Context context;

    /**
     * Input to refreshMembers; while it is null, refreshMembers does nothing.
     */
    List<Group.GroupMember> members = null;

    final YGroupMemberFragment fragment = YGroupMemberFragment.this;
    /**
     * Listener that registerListener adds to GroupCallManager; unregisterListener must be given
     * this same instance to remove it.
     */
    GroupCallListenerAdapter callListener = new GroupMemberCallback(this);

    public GroupMemberManager(Context context) {
      this.context = context;
    }

    /**
     * Starts a load only when the fragment is visible, a member list is present, and that list
     * differs from memberMap in size or in its uids.
     */
    public void refreshMembers() {
      // Skips refreshing when the fragment is not visible.
      if (!isVisible()) {
        return;
      }
      if (members == null || isSameMembers(members)) {
        return;
      }
      startContactLoad(members);
    }

    /**
     * Keeps the given list itself as micUids, without copying it.
     */
    public void setMicUids(List<Integer> uids) {
      micUids = uids;
    }

    /**
     * With the context nulled, isContextGone is true, so a task still running returns an empty
     * list and its onPostExecute skips the update.
     */
    public void clear() {
      context = null;
      micUids.clear();
      memberMap.clear();
    }

    public void registerListener() {
      GroupCallManager.getInstance(context).addRoomListener(callListener);
    }

    public void unregisterListener() {
      GroupCallManager.getInstance(context).removeRoomListener(callListener);
    }

    /**
     * Asks the service for the members of roomId; if the service is unbound, the request is
     * dropped and only the stack trace is printed.
     */
    public void fetchRoomMembers() {
      try {
        OutletUtils.fetchRoomMembers(roomId);
      } catch (YYServiceUnboundException e) {
        e.printStackTrace();
      }
    }

    /**
     * Requests the mic status of roomId from GroupCallManager, using the activity's application
     * context rather than the manager's stored context.
     */
    public void cancelRoomLookup() {
      GroupCallManager.getInstance(getActivity().getApplicationContext())
                      .getChatRoomMicStatus(YGroupMemberFragment.this.roomId);
    }

    private boolean isContextGone() {
      return context == null;
    }

    void showToast(String s) {
      Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call starts a new UpdateContactTask on a freshly built uid list; the task removes
     * entries from that list, so it must not be a list the caller still uses.
     */
    private void startContactLoad(List<Group.GroupMember> members) {
      List<Integer> uids = extractUids(members);
      UpdateContactTask task = new UpdateContactTask();
      task.execute(new List[] { uids });
    }

    class UpdateContactTask extends AsyncTask<List<Integer>, Void, List<GroupMemberItem>> {
      final GroupMemberManager manager = GroupMemberManager.this;

      @Override
      protected List<GroupMemberItem> doInBackground(List<Integer>... params) {
        List<GroupMemberItem> retVal = null;
        if (isContextGone()) {
          retVal = new ArrayList<GroupMemberItem>();
          return retVal;
        }
        retVal = new ArrayList<GroupMemberItem>();
        final CountDownLatch latch = new CountDownLatch(1);
        List<Integer> items = params[0];
        List<ContactInfoStruct> knowns = ContactInfoUtils.getContactInfosByUids(context, items);
        for (ContactInfoStruct k : knowns) {
          GroupMemberItem member = new GroupMemberItem();
          member.name = k.name;
          member.uid = k.uid;
          member.avatarUrl = k.headIconUrl;
          // Role 0 is only a placeholder; onPostExecute reassigns every role through updateRoles.
          member.role = 0;
          retVal.add(member);
          items.remove(Integer.valueOf(k.uid));
        }
        if (items.size() > 0) {
          try {
            UserOutlets.fetchUserInfosFromList(items,
                                               MemberFields.BASIC_FIELDS,
                                               new UserInfoFetchCallback(this, retVal, latch));
            try {
              // If the wait is interrupted, or the service is unbound so no fetch starts, the task
              // returns whatever rows retVal holds at that point.
              latch.await();
            } catch (InterruptedException e) {
            }
          } catch (YYServiceUnboundException e) {
            e.printStackTrace();
          }
        }

        return retVal;
      }

      @Override
      protected String getTaskName() {
        return "YGroupMemberFragment##UpdateContactAsynTask";
      }

      @Override
      protected void onPostExecute(List<GroupMemberItem> items) {
        if (isContextGone())
          return;
        updateRoles(items);
        sortMembers(items);
        Map<Integer, GroupMemberItem> newMemberMap = new HashMap<Integer, GroupMemberItem>();
        for (GroupMemberItem item : items) {
          newMemberMap.put(item.uid, item);
        }
        memberMap = newMemberMap;
        showMembers(items);
      }
    }

    private List<Integer> extractUids(List<Group.GroupMember> members) {
      List<Integer> result = new ArrayList<Integer>(members.size());
      for (Group.GroupMember m : members) {
        result.add(m.uid);
      }
      return result;
    }

    /**
     * Compares only sizes and uid membership, not order, names or roles. For example, memberMap
     * {1,2} against members with uids 2 and 1 counts as the same, so refreshMembers skips the
     * load.
     */
    private boolean isSameMembers(List<Group.GroupMember> m) {
      if (memberMap.isEmpty() && m.isEmpty()) {
        return true;
      }
      if (memberMap.size() != m.size()) {
        return false;
      }
      for (Group.GroupMember member : m) {
        if (!memberMap.containsKey(member.uid)) {
          return false;
        }
      }

      return true;
    }

    /**
     * Returns true when any non-zero uid is not in micUids, or when the count of matches
     * differs from micUids.size(). For example, micUids [5,7] against statuses {5,0} gives a count
     * of 1, so it reports a change.
     */
    boolean hasMicChanged(Map<Short, MicUserStatus> statusMap) {
      // Two empty sides mean no change; an empty micUids with any non-zero status returns true
      // inside the loop.
      if (micUids.isEmpty() && statusMap.isEmpty()) {
        return false;
      }
      // Statuses whose uid is 0 are skipped and are not counted.
      int valid_count = 0;
      for (MicUserStatus st : statusMap.values()) {
        if (st.uid != 0) {
          if (!micUids.contains(st.uid)) {
            return true;
          } else {
            valid_count++;
          }
        }
      }
      return micUids.size() != valid_count;
    }

    /**
     * Rebuilds micUids from the status map, reassigns roles on the cached members in place, and
     * then shows a freshly sorted copy. Mic users who are not in memberMap are not added, so they
     * get no row.
     */
    void applyMicStatus(Map<Short, MicUserStatus> statusMap) {
      List<Integer> uids = new ArrayList<Integer>();
      // A uid of 0 is left out; every other value is treated as a member uid.
      for (MicUserStatus status : statusMap.values()) {
        if (status.uid != 0) {
          uids.add(Integer.valueOf(status.uid));
        }
      }
      micUids = uids;
      updateRoles(memberMap.values());
      List<GroupMemberItem> newItems = new ArrayList<GroupMemberItem>();
      newItems.addAll(memberMap.values());
      sortMembers(newItems);
      showMembers(newItems);
    }

    /**
     * The owner check comes first, so an owner who is also on the mic keeps role 2; when micUids
     * is null, everyone except the owner gets role 0.
     */
    void updateRoles(Collection<GroupMemberItem> items) {
      for (GroupMemberItem item : items) {
        if (item.uid == ownerUid) {
          item.role = 2;
        } else if (micUids != null && micUids.contains(item.uid)) {
          item.role = 1;
        } else {
          item.role = 0;
        }
      }
    }

    /**
     * setMembers alone does not redraw; notifyDataSetChanged makes the grid read the new rows.
     */
    final void showMembers(List<GroupMemberItem> items) {
      memberAdapter.setMembers(items);
      memberAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place, so callers pass a list they own, as applyMicStatus does with
     * its copy of memberMap's values.
     */
    final void sortMembers(List<GroupMemberItem> items) {
      Collections.sort(items, new MemberRankComparator(this));
    }
  }

  /**
   * Sets the top bar title and user-count subtitle and records the owner and room id; it uses
   * topBar, so onCreateView must have run first.
   */
  public void bindRoomInfo(RoomInfo roomInfo) {
    topBar.setTitle(roomInfo.roomName);
    topBar.setSubTitle(getString(R.string.room_main_subtitle, roomInfo.userCount));
    this.ownerUid = roomInfo.ownerUid;
    this.roomId = roomInfo.roomId;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
    View root = inflater.inflate(R.layout.activity_y_groupmembers, null);
    topBar = (RoomTopBar) root.findViewById(R.id.tb_topbar);
    topBar.setLeftButtonImage(R.drawable.selector_chatroom_chatroom_topbar_back);
    topBar.setRightButtonImage(R.drawable.selector_chatroom_chatroom_topbar_add);
    topBar.setOnTopBarClickListener(new GroupTopBarListener(this));
    initViews(root);
    // An existing manager is kept when the view is recreated, so earlier member state and mic uids
    // survive.
    if (memberManager == null) {
      memberManager = new GroupMemberManager(getActivity().getApplicationContext());
    }
    return root;
  }

  @Override
  protected void dispatchPendingResult() {
    if (memberManager == null) {
      memberManager = new GroupMemberManager(getActivity().getApplicationContext());
    }
    try {
      // myUid is taken from ConfigOutlets.getUid(); if the service is unbound it stays at its
      // previous value.
      this.myUid = ConfigOutlets.getUid();
    } catch (YYServiceUnboundException e) {
      e.printStackTrace();
    }
    loadCurrentRoom();
    memberManager.registerListener();
    memberManager.fetchRoomMembers();
    memberManager.cancelRoomLookup();
  }

  /**
   * Fills the same fields as bindRoomInfo from GroupCallManager's current room; with no room, the
   * title and ids keep their previous values.
   */
  private void loadCurrentRoom() {
    RoomInfo room = GroupCallManager.getInstance(getActivity()).getRoom();
    if (room != null) {
      String topicTitle = room.roomName;
      topBar.setTitle(topicTitle);
      topBar.setSubTitle(getString(R.string.room_main_subtitle, room.userCount));
      this.ownerUid = room.ownerUid;
      this.roomId = room.roomId;
    }
  }

  @Override
  public void onDestroy() {
    memberGrid.setAdapter(null);
    // Unregistering must come before clear, because clear nulls the context that
    // unregisterListener passes to GroupCallManager.
    memberManager.unregisterListener();
    memberManager.clear();
    memberManager = null;
    // With its callback dropped, a late reply to the pending user info query has no listener from
    // this fragment left to call.
    if (queryRequest != null) {
      queryRequest.state = 1;
      queryRequest.callback = null;
    }
    super.onDestroy();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Each visibility change asks for a refresh, and refreshMembers itself returns early unless
    // the fragment is visible.
    super.setUserVisibleHint(isVisibleToUser);
    if (memberManager != null) {
      memberManager.refreshMembers();
    }
  }

  private void initViews(View root) {
    memberGrid = (OptimizeGridView) root.findViewById(R.id.chat_room_members_gv);
    memberAdapter = new MemberAdapter();
    memberGrid.setAdapter(memberAdapter);
    memberGrid.setOnItemClickListener(new MemberItemClickListener(this));
  }

  /**
   * Offers profile, kick and cancel entries for one member; MemberOptionListener receives the
   * chosen entry together with that member.
   */
  void showMemberMenu(GroupMemberItem member) {
    ActionSheetDialog2 dialog = new ActionSheetDialog2(getActivity());
    dialog.addItem(R.string.room_micseat_menu_profile);
    dialog.addItem(R.string.room_micseat_menu_kick);
    dialog.addCancelItem(R.string.cancel);
    dialog.setOnItemClickListener(new MemberOptionListener(this, member));
    dialog.show();
  }

  /**
   * Tries ContactManager's contact first and falls back to ContactInfoUtils, converting the
   * ContactInfoStruct into a SimpleContactStruct; it returns null when neither source knows the
   * uid, and getView calls it for each row it binds.
   */
  SimpleContactStruct getContact(int uid) {
    SimpleContactStruct contact = ContactManager.getInstance().getSimpleContact(uid);
    if (contact == null) {
      ContactInfoStruct contactStruct = ContactInfoUtils.getContactInfo(getActivity(), uid);
      if (contactStruct != null) {
        contact = new SimpleContactStruct();
        contact.copyFrom(contactStruct, null);
      }
    }
    return contact;
  }

  /**
   * Removes the call listener without clearing member state, and does nothing once onDestroy has
   * nulled the manager.
   */
  public void releaseListeners() {
    if (memberManager != null) {
      memberManager.unregisterListener();
    }
  }
}
