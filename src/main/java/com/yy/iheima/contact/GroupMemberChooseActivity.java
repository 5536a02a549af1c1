/*
 * Lets the user pick group members for one of four actions chosen by the "action_type" extra:
 * removing members, promoting admins, returning a single picked uid to the caller, or inviting
 * members to the current group voice room. onMembersChanged receives the member contact list and
 * strips out, in place, contacts the current mode may not pick. Taps then toggle entries in
 * selectedContacts, which both the main list adapter and the horizontal strip of picked avatars
 * display. After each change the confirm bar is enabled or disabled and its count text refreshed,
 * and a tap on the bar runs the mode's action. In invite mode a room listener is registered at
 * creation and removed in onDestroy.
 */
package com.yy.iheima.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.MyApplication;
import com.yy.sdk.outlet.ChatRoomListener;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.listview.HorizontalListView;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.outlet.OutletUtils;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.ChatRoomHelper;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.R;

public class GroupMemberChooseActivity extends GroupMemberActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
   /**
    * Values of the "action_type" extra; each one selects which bar is shown, which filter runs in
    * onMembersChanged and what the confirm bar does.
    */
   public static final int ACTION_ADD_ADMIN = 1;
   public static final int ACTION_DELETE_MEMBER = 0;
   /**
    * Cap on admins: in admin mode a new pick is refused once existing admins plus picked contacts
    * reach 5.
    */
   private static final int MAX_ADMIN_COUNT2 = 5;
   public static final int ACTION_INVITE_TO_ROOM = 3;
   public static final int ACTION_PICK = 2;
   public static final String EXTRA_ACTION_TYPE = "action_type";
   /**
    * Result extra key for the uid chosen in ACTION_PICK mode; addFriend writes the same literal.
    */
   public static final String EXTRA_PICK_UID = "pcik_uid";
   private static final String TAG = GroupMemberChooseActivity.class.getSimpleName();
   private HorizontalListView memberListView;
   private SelectedMemberAdapter adapter2;
   private RelativeLayout deleteMemberLayout;
   private RelativeLayout addAdminLayout;

   private TextView deleteMessageText;
   private TextView addMemberText;
   private int actionType;

   private LinearLayout headerLayout;
   /**
    * Read by isGroupMember so that, in multi-select modes other than deletion, existing members
    * cannot be toggled; while null, no contact counts as a member.
    */
   List<Group.GroupMember> groupMembers;

   /**
    * Picks in tap order; this same list object is handed to both adapters, so its order is the
    * order of the avatar strip.
    */
   private List<SimpleContactStruct> selectedContacts = new ArrayList<SimpleContactStruct>();
   /**
    * Number of admins countAdmins found in the latest member list; only read in ACTION_ADD_ADMIN
    * mode.
    */
   private int existingAdminCount = 0;
   boolean hasPendingRefresh = false;
   /**
    * False only in ACTION_PICK, where a tap returns a result at once instead of toggling a pick.
    */
   private boolean multiSelectMode = true;
   /**
    * Registered with GroupCallManager only in invite mode, by clearGroupAvatarCache, and removed
    * again in onDestroy.
    */
   private final com.yy.iheima.chat.call.GroupCallListener roomCallListener = new GroupCallListener(this);
   private View.OnTouchListener headerTouchListener = new ListTouchListener(this);

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.deleteMemberLayout = (RelativeLayout)this.findViewById(R.id.layout_group_deletemember);
      this.addAdminLayout = (RelativeLayout)this.findViewById(R.id.layout_group_add_admin);
      this.deleteMessageText = (TextView)this.findViewById(R.id.tv_choose_delete_message);
      this.addMemberText = (TextView)this.findViewById(R.id.tv_choose_group_add_memeber);
      this.setMoreButtonVisible(false);
      // A missing extra yields -1 and closes the screen.
      this.actionType = this.getIntent().getIntExtra("action_type", -1);
      if(this.actionType == -1) {
         this.finish();
      }

      // Visibility 0 is View.VISIBLE. Deletion shows only the delete bar, while admin and invite
      // modes share the add bar. Pick mode shows both bars, but getProgressDialog attaches no
      // click listener for action 2.
      switch(this.actionType) {
      case 0:
         this.deleteMemberLayout.setVisibility(0);
         this.multiSelectMode = true;
         break;
      case 1:
      case 3:
         this.addAdminLayout.setVisibility(0);
         this.multiSelectMode = true;
         break;
      case 2:
         this.multiSelectMode = false;
         this.addAdminLayout.setVisibility(0);
         this.deleteMemberLayout.setVisibility(0);
      }

      // Only the multi-select modes get the avatar strip and checkable rows in the main list.
      if(this.multiSelectMode) {
         this.onUILastDeinit();
         this.adapter.setSelectable(true);
      }

      // With nothing picked yet, this starts the confirm bar disabled and shows a count of 0.
      this.getProgressDialog();
      // Invite mode needs the current room's member list, so it subscribes to room events and
      // requests the members now.
      if(this.actionType == ACTION_INVITE_TO_ROOM) {
         this.clearGroupAvatarCache();
      }

   }

   @Override
   public void onReadyAfterLogin() {
      super.onReadyAfterLogin();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if(this.actionType == ACTION_INVITE_TO_ROOM) {
         this.leaveRoomCall();
      }

   }

   /**
    * Reveals the strip of picked avatars above the list and routes taps on it to onItemClick,
    * which removes picks.
    */
   private void onUILastDeinit() {
      this.findViewById(R.id.btn_select_friend_layout).setVisibility(0);
      this.memberListView = (HorizontalListView)this.findViewById(R.id.horizontal_listview);
      this.adapter2 = new SelectedMemberAdapter();
      this.memberListView.setListAdapter(this.adapter2);
      this.memberListView.setOnItemClickListener(this);
      this.memberListView.setVisibility(0);
   }

   /**
    * Puts the count into the confirm text of the current mode; admin and invite modes share one
    * string, and pick mode has no count text.
    */
   private void onStatusCode(int selectedCount) {
      switch(this.actionType) {
      case 0:
         this.deleteMessageText.setText(String.format(this.getString(R.string.chat_contact_choose_delete_message), new Object[]{Integer.valueOf(selectedCount)}));
         break;
      case 1:
      case 3:
         this.addMemberText.setText(String.format(this.getString(R.string.chat_contact_choose_forward_message), new Object[]{Integer.valueOf(selectedCount)}));
      case 2:
      default:
         break;
      }
   }

   /**
    * In multi-select modes a tap toggles the contact unless it is already a group member; deletion
    * mode skips that check. For example, in admin mode with 3 existing admins and 2 picks, 3 + 2 =
    * 5 reaches the cap, so the next new tap shows the tip and adds nothing, while removing a pick
    * still works. In pick mode the tap ends the activity with that uid.
    */
   @Override
   public void onContactClick(View view, SimpleContactStruct contact) {
      if(this.multiSelectMode) {
         if(this.actionType == 0 || contact == null || !this.isGroupMember(contact.uid)) {
            if(this.selectedContacts.contains(contact)) {
               this.selectedContacts.remove(contact);
            } else {
               if(this.actionType == 1 && this.existingAdminCount + this.selectedContacts.size() >= MAX_ADMIN_COUNT2) {
                  Toast.makeText(this, R.string.chat_setting_group_admin_tips, Toast.LENGTH_SHORT).show();
                  return;
               }

               this.selectedContacts.add(contact);
            }

            // Both adapters and the confirm bar are refreshed after every toggle, so they stay in
            // step with selectedContacts.
            this.adapter.setSelectedContacts(this.selectedContacts);
            this.adapter2.setData(this.selectedContacts);
            this.getProgressDialog();
         }
      } else if(this.actionType == 2) {
         this.addFriend(contact);
         return;
      }

   }

   /**
    * Returns RESULT_OK (-1) with the uid under "pcik_uid"; a null contact is ignored and the
    * activity stays open.
    */
   private void addFriend(SimpleContactStruct contact) {
      if(contact != null) {
         Intent data = new Intent();
         data.putExtra("pcik_uid", contact.uid);
         this.setResult(-1, data);
         this.finish();
      }

   }

   /**
    * Enables the confirm bar and attaches the click handler only while at least one contact is
    * picked, then updates the count text. Detaching the listener keeps a disabled bar from firing.
    * Cases 1 and 3 fall through into the empty case.
    */
   private void getProgressDialog() {
      int count = 0;
      switch(this.actionType) {
      case 0:
         if(this.selectedContacts.size() > 0) {
            this.deleteMemberLayout.setEnabled(true);
            this.deleteMemberLayout.setOnClickListener(this);
         } else {
            this.deleteMemberLayout.setEnabled(false);
            this.deleteMemberLayout.setOnClickListener(null);
         }
         break;
      case 1:
      case 3:
         if(this.selectedContacts.size() > 0) {
            this.addAdminLayout.setEnabled(true);
            this.addAdminLayout.setOnClickListener(this);
         } else {
            this.addAdminLayout.setEnabled(false);
            this.addAdminLayout.setOnClickListener(null);
         }
      case 2:
      default:
         break;
      }

      int selectedCount;
      if(this.selectedContacts != null) {
         selectedCount = this.selectedContacts.size();
      } else {
         selectedCount = count;
      }

      this.onStatusCode(selectedCount);
   }

   /**
    * Tapping a picked avatar removes that pick. The last position is the placeholder slot
    * SelectedMemberAdapter adds, and it is ignored: with 3 picks, positions 0 to 2 remove a
    * contact and position 3 does nothing. The strip then scrolls to the new last pick.
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      switch(parent.getId()) {
      case R.id.horizontal_listview:
         if(position != this.selectedContacts.size()) {
            this.selectedContacts.remove(position);
            this.getProgressDialog();
            this.adapter.setSelectedContacts(this.selectedContacts);
            this.adapter2.setData(this.selectedContacts);
            this.memberListView.setSelection(this.selectedContacts.size() - 1);
         }
      }

   }

   /**
    * The delete bar asks for confirmation. The add bar sends invites to the room in invite mode
    * and otherwise promotes the picks to admin.
    */
   @Override
   public void onClick(View v) {
      switch(v.getId()) {
      case R.id.layout_group_deletemember:
         this.loadGroupFromIntent();
         break;
      case R.id.layout_group_add_admin:
         if(this.actionType == ACTION_INVITE_TO_ROOM) {
            this.quitGroup();
         } else {
            this.reloadMembers();
         }
         break;
      default:
         break;
      }

   }

   /**
    * Builds the confirmation text from at most the first three names, each cut to 5 characters
    * plus "..." and joined by "、", while every picked uid goes into deleteUids for the dialog's OK
    * handler. For example, picks "Alexandra", "Bo", "Chen" and "Dee" give "Alexa...、Bo、Chen" with
    * a count of 4. deleteCharAt drops the trailing separator; an empty pick list skips the whole
    * block, so at least one name is present when it runs.
    */
   private void loadGroupFromIntent() {
      if(NetworkUtil.isNetworkAvailable(this) && LinkdFacade.isConnected()) {
         if(this.selectedContacts.size() != 0) {
            ArrayList deleteUids = new ArrayList();
            StringBuilder sb = new StringBuilder();
            int limitCount = 0;
            Iterator builder = this.selectedContacts.iterator();

            while(builder.hasNext()) {
               SimpleContactStruct contact = (SimpleContactStruct)builder.next();
               deleteUids.add(Integer.valueOf(contact.uid));
               ++limitCount;
               if(limitCount <= 3) {
                  String name = contact.name;
                  if(name.length() > 5) {
                     name = name.substring(0, 5) + "...";
                  }

                  sb.append(name).append("、");
               }
            }

            sb.deleteCharAt(sb.length() - 1);
            this.showHtmlDialogWithTwoButtons(R.string.info, String.format(this.getString(R.string.chat_setting_group_delete_members_confirm), new Object[]{sb.toString(), Integer.valueOf(this.selectedContacts.size())}), R.string.ok, R.string.cancel, new ChooseConfirmClickListener(this, deleteUids));
         }

      } else {
         // Without network or a linkd connection, only a short toast is shown.
         Toast.makeText(this, R.string.nonetwork, 0).show();
      }
   }

   /**
    * Collects the picked uids and passes them to addAdmins, behind the same connectivity check as
    * deletion.
    */
   private void reloadMembers() {
      if(NetworkUtil.isNetworkAvailable(this) && LinkdFacade.isConnected()) {
         List<Integer> newAdminList = new ArrayList<Integer>();
         Iterator iterator = this.selectedContacts.iterator();

         while(iterator.hasNext()) {
            SimpleContactStruct contact = (SimpleContactStruct)iterator.next();
            newAdminList.add(Integer.valueOf(contact.uid));
         }

         this.addAdmins(newAdminList);
      } else {
         Toast.makeText(this, R.string.nonetwork, 0).show();
      }
   }

   /**
    * Looks up the group by chatId and subscribes a GroupOpCallback. groupListening is set only
    * when the group exists; otherwise the miss is only logged.
    */
   @Override
   protected void initGroupListener(long chatId) {
      this.group = GroupController.getInstance(this.getApplicationContext()).getGroup(chatId);
      if(this.group != null) {
         this.groupListener = new GroupOpCallback(this);
         this.group.addGroupListener(this.groupListener);
         this.groupListening = true;
      } else {
         BigoLog.error("bigo-group", "## GroupMemberChooseActivity initGroupListener group null, chatId:" + chatId);
      }

   }

   /**
    * After the superclass handling, runs the current mode's filter on the list in place; pick mode
    * keeps every contact.
    */
   @Override
   protected void onMembersChanged(List<SimpleContactStruct> contactList) {
      super.onMembersChanged(contactList);
      switch(this.actionType) {
      case 0:
         this.updateList(contactList);
         break;
      case 1:
         this.countAdmins(contactList);
         break;
      case 2:
      default:
         break;
      case 3:
         this.filterForRoomInvite(contactList);
      }

   }

   /**
    * Recounts existing admins from zero and removes admins and privately flagged members from the
    * pickable list, so existingAdminCount matches the list just filtered. Removals are gathered
    * first and applied with removeAll so the iterator stays valid.
    */
   private void countAdmins(List<SimpleContactStruct> contacts) {
      ArrayList removeList = new ArrayList();
      Iterator iterator = contacts.iterator();
      this.existingAdminCount = 0;

      while(true) {
         while(iterator.hasNext()) {
            SimpleContactStruct contact = (SimpleContactStruct)iterator.next();
            if(this.groupInfo.isAdmin(contact.uid)) {
               ++this.existingAdminCount;
               removeList.add(contact);
            } else if(this.groupInfo.hasFlagPrivate(contact.uid)) {
               removeList.add(contact);
            }
         }

         contacts.removeAll(removeList);
         return;
      }
   }

   /**
    * Removes the current user and privately flagged members. Admins are also removed unless the
    * current user has the private flag.
    */
   private void updateList(List<SimpleContactStruct> contacts) {
      ArrayList removeList = new ArrayList();
      Iterator iterator = contacts.iterator();

      while(true) {
         while(iterator.hasNext()) {
            SimpleContactStruct contact = (SimpleContactStruct)iterator.next();
            if(contact.uid == this.myUid || this.groupInfo.hasFlagPrivate(contact.uid)) {
               removeList.add(contact);
            } else if(!this.groupInfo.hasFlagPrivate(this.myUid) && this.groupInfo.isAdmin(contact.uid)) {
               removeList.add(contact);
            }
         }

         contacts.removeAll(removeList);
         return;
      }
   }

   /**
    * Always drops the current user. When the current user is neither flagged private nor an admin,
    * members who are not friends in ContactManager are dropped too. Null or empty lists are left
    * as they are.
    */
   private void filterForRoomInvite(List<SimpleContactStruct> contacts) {
      BigoLog.info(TAG, "filterGroupChatRoomInviteMember()");
      if(contacts != null && !contacts.isEmpty()) {
         ArrayList removeList = new ArrayList();
         ContactManager db = ContactManager.getInstance();
         Iterator iterator = contacts.iterator();

         while(iterator.hasNext()) {
            SimpleContactStruct contact = (SimpleContactStruct)iterator.next();
            if(contact.uid == this.myUid) {
               removeList.add(contact);
            } else if(!this.groupInfo.hasFlagPrivate(this.myUid) && !this.groupInfo.isAdmin(this.myUid)) {
               if(db != null && !db.isFriend(contact.uid)) {
                  removeList.add(contact);
               }
            }
         }

         contacts.removeAll(removeList);
      }

   }

   /**
    * Sets the top bar title to the choose-members string.
    */
   @Override
   protected void openRadar() {
      String title = this.getString(R.string.chat_setting_group_choose_members);
      this.topbar.setTitle(title);
   }

   /**
    * Filters for the current mode, assigns sort keys, sorts and builds the section items, then
    * hands items and contacts to ContactsUpdateTask through runOnUiThread for the view update.
    */
   private void updateContactsStatus2(List<SimpleContactStruct> contacts) {
      BigoLog.info(TAG, "updateContactsStatus()");
      this.onMembersChanged(contacts);
      this.assignSortKeys(contacts);
      this.sortMembers(contacts);
      List<SectionedContactAdapter.ListItem> items = this.buildItems(contacts);
      this.runOnUiThread(new ContactsUpdateTask(this, items, contacts));
   }

   /**
    * Sends one invite carrying every picked uid to the room GroupCallManager reports. With no
    * picks, or no room (roomId 0), nothing happens and the activity stays open. Otherwise it
    * finishes right after the call, even when the service is unbound, and InviteCallback reports
    * the outcome.
    */
   private void quitGroup() {
      BigoLog.info(TAG, "performInviteFriendToRoom()");
      if(this.selectedContacts != null && this.selectedContacts.size() > 0) {
         RoomInfo info = GroupCallManager.getInstance(this.getApplicationContext()).getRoom();
         long roomId;
         if(info == null) {
            roomId = 0L;
         } else {
            roomId = info.roomId;
         }

         if(roomId != 0L) {
            int size = this.selectedContacts.size();
            int[] uids = new int[size];
            for(int i = 0; i < size; i++) {
               uids[i] = this.selectedContacts.get(i).uid;
            }

            try {
               ChatRoomHelper.inviteUsersToRoom(uids, roomId, "", new InviteCallback(this.getApplicationContext()));
            } catch (YYServiceUnboundException e) {
               e.printStackTrace();
            }

            this.finish();
         }
      }

   }

   /**
    * Only invite mode adds a header: a vertical container holding a full-width (-1 is
    * MATCH_PARENT), 1-pixel divider and an invite row built by HeaderHolder.
    */
   @Override
   protected void setupListHeader() {
      BigoLog.info(TAG, "setupListHeader");
      super.setupListHeader();
      if(this.getIntent().getIntExtra("action_type", -1) == 3) {
         this.headerLayout = new LinearLayout(this);
         this.headerLayout.setOrientation(1);
         View divider = new View(this);
         divider.setBackgroundColor(this.getResources().getColor(R.color.list_div_color));
         this.headerLayout.addView(divider, new LinearLayout.LayoutParams(-1, 1));
         HeaderHolder holder = new HeaderHolder(this);
         holder.iconImage.setImageResource(R.drawable.default_group_icon);
         holder.titleText.setText(R.string.chat_room_text_btn_invite);
         holder.root.setOnClickListener(new InviteHeaderClickListener(this));
         this.headerLayout.addView(holder.root);
         this.contactListView.getListView().addHeaderView(this.headerLayout);
      }

   }

   /**
    * Registers the room listener, asserts that a room is active, and requests that room's members
    * when the service is bound. If the service is unbound, only the listener is registered.
    */
   private void clearGroupAvatarCache() {
      GroupCallManager.getInstance(this).addRoomListener(this.roomCallListener);
      RoomInfo info = GroupCallManager.getInstance(MyApplication.getContext()).getRoom();
      long roomId;
      if(info == null) {
         roomId = 0L;
      } else {
         roomId = info.roomId;
      }

      NetworkUtil.assertTrue(roomId != 0L);
      if(YYGlobals.isBound()) {
         try {
            OutletUtils.fetchRoomMembers(roomId);
         } catch (YYServiceUnboundException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Counterpart of clearGroupAvatarCache; onDestroy calls it only in invite mode.
    */
   private void leaveRoomCall() {
      GroupCallManager.getInstance(this).removeRoomListener(this.roomCallListener);
   }

   /**
    * Linear scan over groupMembers; a null list means no uid is a member.
    */
   private boolean isGroupMember(int uid) {
      if(this.groupMembers != null) {
         Iterator<Group.GroupMember> iterator = this.groupMembers.iterator();
         while(iterator.hasNext()) {
            if(iterator.next().uid == uid) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Result code 2 from a child screen is passed up to this activity's caller and closes this
    * screen.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(resultCode == 2) {
         this.setResult(2);
         this.finish();
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onContactLongClick(View view, SimpleContactStruct contact) {
   }

   /**
    * Backs the avatar strip. It always reports one more row than there are picks; that last slot
    * shows a default avatar and maps to a null item.
    */
   private class SelectedMemberAdapter extends BaseAdapter {
      private List<SimpleContactStruct> items;

      private SelectedMemberAdapter() {
         this.items = new ArrayList();
      }

      @Override
      public int getCount() {
         return this.items.size() + 1;
      }

      @Override
      public Object getItem(int position) {
         return position == this.items.size()?null:this.items.get(position);
      }

      @Override
      public long getItemId(int position) {
         return (long)position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // Recycled rows are cast straight to YYAvatar, so the root of the inflated item layout
         // must be a YYAvatar.
         YYAvatar iv = (YYAvatar)convertView;
         if(iv == null) {
            iv = (YYAvatar)GroupMemberChooseActivity.this.getLayoutInflater().inflate(R.layout.item_gallery_image, parent, false);
         }

         if(position == this.items.size()) {
            iv.setImageResource(R.drawable.default_select_friend_avatar);
         } else {
            SimpleContactStruct contact = (SimpleContactStruct)this.items.get(position);
            iv.setImageUrl(contact.headIconUrl, contact.gender);
         }

         return iv;
      }

      /**
       * Keeps the given list itself, so it mirrors selectedContacts as long as each change is
       * followed by this call or notifyDataSetChanged.
       */
      public void setData(List<SimpleContactStruct> contacts) {
         this.items = contacts;
         this.notifyDataSetChanged();
      }
   }

   /**
    * Inflates the list-header row and looks up its views; the root gets the activity's shared
    * touch listener.
    */
   private final class HeaderHolder {
      public View root;
      public ImageView iconImage;
      public TextView countText;
      public TextView titleText;
      public ImageView avatarIcon;

      public HeaderHolder(Context context) {
         bindViews(context, R.layout.item_group_member_list_header);
      }

      private void bindViews(Context context, int listHeaderResource) {
         this.root = View.inflate(context, listHeaderResource, null);
         this.iconImage = (ImageView)this.root.findViewById(R.id.iv_image);
         this.countText = (TextView)this.root.findViewById(R.id.tv_count);
         this.titleText = (TextView)this.root.findViewById(R.id.tv_title);
         this.avatarIcon = (ImageView)this.root.findViewById(R.id.iv_icon);
         this.root.setOnTouchListener(GroupMemberChooseActivity.this.headerTouchListener);
      }
   }

   /**
    * Shows a toast for the invite outcome using the application context that quitGroup passes in,
    * since quitGroup finishes the activity right after sending.
    */
   private static class InviteCallback extends ServiceCallback2.ServiceCallbackAdapter {
      private Context context;

      private InviteCallback(Context context) {
         this.context = context;
      }

      @Override
      public void onSuccess() throws RemoteException {
         Toast.makeText(this.context, R.string.chat_room_invite_send_tips, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(int error) throws RemoteException {
         Toast.makeText(this.context, R.string.chat_room_invite_send_tips_fail, Toast.LENGTH_SHORT).show();
      }
   }
}
