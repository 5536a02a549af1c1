/*
 * Turns group protocol events into local database changes and system notice messages, then hands
 * each event on to an optional outer GroupEventListener. Handlers update group rows and member
 * maps through GroupDbUtils and ChatUtils, write notices into the chat message store or the server
 * history store, and ask UserInfoManager for profiles of members with no local contact. Two pieces
 * of state link separate calls: memberUids, filled by setMemberUids and consumed by
 * onKickUserResult, and pendingMessages, filled when a created group is saved and resolved by
 * updatePendingMessage. setChatManager and setNetManager must run before any event that writes a
 * notice or fetches users.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.content.ChatRoomDao;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.content.ServerHistoryDao;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYNoticeMessage;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.data.BindGroupResInfo;
import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.data.GroupStateInfo;
import com.yy.sdk.module.group.data.InviteGroupInfo;
import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.module.group.data.InviteMediaGroupInfo;
import com.yy.sdk.module.group.data.KickUserResInfo;
import com.yy.sdk.module.group.data.LeaveGroupInfo;
import com.yy.sdk.module.group.data.NotifyKickedInfo;
import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.module.msg.GroupMsgManager;
import com.yy.sdk.module.msg.MessageManager;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.module.userinfo.MemberFields;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.protocol.groupchat.GroupApplyInvite;
import com.yy.sdk.protocol.groupchat.GroupListResponse;
import com.yy.sdk.protocol.groupchat.GroupMemberInfo;
import com.yy.sdk.protocol.groupchat.GroupMembersPush;
import com.yy.sdk.protocol.groupchat.GroupOptionNotify;
import com.yy.sdk.protocol.groupchat.GroupRemarkInfo;
import com.yy.sdk.protocol.groupchat.PMediaRoomInfo;
import com.yy.sdk.protocol.groupchat.PMediaRoomStatus;
import com.yy.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import sg.bigo.R;

/**
 * Every callback that persists something does so before forwarding to listener, so an outer
 * listener that reads the database afterwards sees the change.
 */
public class GroupDBHandler implements GroupEventListener {
    private static final String TAG = "lorlator-group";
    
    private AppConfig config;
    /**
     * Used only by refreshGroup, which asks this manager for a group's status after a group is
     * first inserted locally.
     */
    private GroupManager2 dbHelper;
    Context context;
    
    /**
     * Told through onGroupUpdate(gid, time) when a server-driven invite, join, leave or removal
     * notice is actually inserted; it may stay null, in which case nothing is told.
     */
    private GroupMsgManager.GroupUpdateListener noticeListener;
    /**
     * Outer listener that receives each event after local processing; when it is null most
     * callbacks drop the event, except onMediaInvite, which throws.
     */
    private GroupEventListener listener;
    
    /**
     * Supplies getSid, which is compared with a notice's chat id to choose status 7 or 8, and
     * updatePendingNotify, which queues notices for chats other than that sid.
     */
    private MessageManager chatManager;
    /**
     * Used for profile fetches; must be set before any path reaches fetchUsers or
     * fetchUnknownUserInfos with a non-empty list, since both dereference it.
     */
    private UserInfoManager netManager;
    
    /**
     * Uids chosen for a kick, set by setMemberUids before the kick result arrives;
     * onKickUserResult narrows, reports and then clears it.
     */
    private Vector<Integer> memberUids = new Vector<Integer>();
    /**
     * Keyed by the sequence id of a group-creation request; holds the notice inserted with a local
     * time until the server's seq and time replace it.
     */
    private HashMap<Integer, PendingMessage> pendingMessages = new HashMap<Integer, PendingMessage>();
    
    /**
     * Links a locally inserted creation notice to the request whose reply later carries the
     * server's seq and send time.
     */
    class PendingMessage {
        int requestId;
        long chatId;
        /**
         * Local time written into the notice; updatePendingMessage rewrites the message only while
         * its stored time still equals this value.
         */
        long sendTime;
        /**
         * Row id returned by MessageDbUtils.insertMessageInChat for the tracked notice.
         */
        long msgId;
    }
    

    /**
     * Only stores collaborators; the chat manager, network manager and both listeners are supplied
     * later through setters.
     */
    public GroupDBHandler(Context context, AppConfig config, GroupManager2 dbHandler) {
        this.context = context;
        this.config = config;
        this.dbHelper = dbHandler;
    }
    
    public void setChatManager(MessageManager cm) {
        chatManager = cm;
    }
    
    public void setNetManager(UserInfoManager netManager) {
        this.netManager = netManager;
    }
    
    /**
     * A new listener takes effect from the next event; passing null makes the forwarding callbacks
     * drop events.
     */
    public void setGroupEventListener(GroupEventListener gl) {
        Logger.d(TAG, "GroupDBHandler setGroupEventListener l = " + ((null == gl) ? "null" : "no null"));
        listener = gl;
    }
    
    /**
     * Drops kick targets and unresolved creation notices; a later updatePendingMessage for a
     * cleared request finds no entry and does nothing.
     */
    public void clearCache() {
        memberUids.clear();
        pendingMessages.clear();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
    
    /**
     * Replaces rather than appends, so only the latest selection is reported by the next
     * onKickUserResult; passing null makes addAll throw.
     */
    public void setMemberUids(List<Integer> uids) {
        memberUids.clear();
        memberUids.addAll(uids);
    }

    @Override
    public void onCreateGroupResult(int resCode, CreateGroupResInfo res) throws RemoteException {
        if (resCode == 0 && res.sid != 0) {
            // The uid and name lists in res are rebuilt from the contacts returned, so members
            // without a local contact are left out of the stored group and the notices.
            ArrayList<ContactInfoStruct> contacts = ContactInfoUtils.getContactInfosByUids(context, res.memberUids);
            // The lists are cleared only when at least one contact came back, so with no matches
            // the original uids and names stay in res.
            if (contacts != null &&contacts.size() > 0) {
                res.memberUids.clear();
                res.memberNames.clear();
            }
            GroupInfo info = new GroupInfo();
            info.groupId = res.sid;
            info.timeStamp = res.timestamp;
            info.groupName = res.groupName;
            info.userInfoMap = new HashMap<Integer, GroupMemberInfo>();
            info.isPrivate = true;
            // The creator gets role 1 here, while groups first seen through an invitation get role
            // 0.
            info.role = 1;
            for (ContactInfoStruct contact : contacts) {
                res.memberUids.add(contact.uid);
                res.memberNames.add(contact.name);
               info.userInfoMap.put(contact.uid, new GroupMemberInfo(contact.name, null, 65536));
            }
            // Adds the local user if the contact lookup did not include it; its member entry uses
            // the phone number as display name.
            if (!res.memberUids.contains(config.getUid())) {
                res.memberUids.add(config.getUid());
                res.memberNames.add(config.getName());
                info.userInfoMap.put(config.getUid(), new GroupMemberInfo(String.valueOf(config.getPhoneNo()), null, 65536));
            }
            // saveCreatedGroup runs only after the row is stored and synced, so its remark lookups
            // through getGroupBySid read this group.
            GroupDbUtils.insertGroup(context, info);
            ChatUtils.syncGroup(context, info);
            saveCreatedGroup(res);
        }
        
        if (null != listener) {
            listener.onCreateGroupResult(resCode, res);
        }
    }
    
    @Override
    public void onInviteGroup(InviteGroupInfo res) throws RemoteException {
        int uid = config.getUid();
        // Invitations sent by the local user and events with no invitees are ignored entirely: no
        // storage, no notice, no broadcast, no forwarding.
        if (res.invitor != uid && !res.friendUids.isEmpty()) {
            Logger.d(TAG, "onInviteGroup res=" + res.toString());
            // Names come from local contacts; an invitee with no contact maps to null in
            // invitedUsers, so its member entry gets a null name.
            List<ContactInfoStruct> invitedMembers = ContactInfoUtils.getContactInfosByUids(context, res.friendUids);
            final HashMap<Integer, String> invitedUsers = new HashMap<Integer, String>();
            for (ContactInfoStruct user : invitedMembers) {
                invitedUsers.put(user.uid, user.name);
            }
            
            // The group is looked up by sid alone; whether it is already stored decides between
            // merging members and creating a new row.
            GroupInfo groupInfo = GroupDbUtils.getGroupBySid(context, res.sid);
            // Known group: only uids not already in the map are added, so existing names, remarks
            // and flags are kept.
            if (groupInfo != null) {
                for (int i = 0; i < res.friendUids.size(); ++i) {
                    if (!groupInfo.userInfoMap.containsKey(res.friendUids.get(i))) {
                        groupInfo.userInfoMap.put(res.friendUids.get(i), new GroupMemberInfo(invitedUsers.get(res.friendUids.get(i)),
                                null,
                                65536));
                    }
                }
                GroupDbUtils.updateMembers(context, groupInfo.groupId, groupInfo.userInfoMap);
                ChatUtils.syncGroup(context, groupInfo);
                // Every member uid, old or new, is checked, but only those still lacking a local
                // contact are fetched from the network.
                List<Integer> notExistUid = new ArrayList<Integer>();
                notExistUid.addAll(groupInfo.userInfoMap.keySet());
                fetchUnknownUserInfos(res.sid, notExistUid);
            } else {
                // Unknown group: created with role 0 from the invitees alone, stored and synced,
                // followed by a contact-list refresh broadcast and a status request through
                // refreshGroup.
                groupInfo = new GroupInfo();
                groupInfo.groupId = res.sid;
                groupInfo.timeStamp = res.timestamp;
                groupInfo.groupName = res.groupName;
                groupInfo.isPrivate = true;
                groupInfo.role = 0;
                for (int i = 0; i < res.friendUids.size(); ++i) {
                    if (!groupInfo.userInfoMap.containsKey(res.friendUids.get(i))) {
                        groupInfo.userInfoMap.put(res.friendUids.get(i), new GroupMemberInfo(invitedUsers.get(res.friendUids.get(i)),
                                null,
                                65536));
                    }
                }
                GroupDbUtils.insertGroup(context, groupInfo);
                ChatUtils.syncGroup(context, groupInfo);
                context.sendBroadcast(new Intent("sg.bigo.action.CONTACT_LIST_NEED_REFRESH"));
                refreshGroup(res.gid);
            }
            
            // Deduplicates: when hasMessageOfType reports a stored message for this gid, invitor,
            // pretime and sendtime, no notice is written and noticeListener is not told.
            if (!MessageDbUtils.hasMessageOfType(context, res.gid, res.invitor, res.pretime, res.sendtime)) {
                // A single invitee equal to the invitor is written as a join notice, for example
                // friendUids [42] with invitor 42; any other list becomes an invite notice.
                if (res.friendUids.size() == 1 && res.friendUids.get(0) == res.invitor) {
                    handleJoinNotice(res.gid, res.invitor, res.pretime, res.sendtime);
                } else {
                    handleInviteNotice(res.gid, res.invitor, res.friendUids, res.pretime, res.sendtime);
                }
                if (null != noticeListener)
                    noticeListener.onGroupUpdate(res.gid, res.sendtime);
            }
            
            if (null != listener)
                listener.onInviteGroup(res);
            // This broadcast is sent for every accepted invite event, including ones whose notice
            // was skipped as a duplicate.
            Intent intent = new Intent("sg.bigo.action.NOTIFY_ADD_USER_FROM_GROUP_CHAT");
            intent.putExtra("sid", res.sid);
            intent.putExtra("uid", res.invitor);
            context.sendBroadcast(intent);
        }
    }
    
    @Override
    public void onInviteGroupResult(int resCode, InviteGroupResInfo res) throws RemoteException {
        if (resCode == 0 && res.sid != 0) {
            if (res.memberUids.size() > 0) {
                // memberUids is rebuilt from the contacts found, so invitees without a local
                // contact are left out of the member map and the invite notice.
                List<ContactInfoStruct> invitedMembers = ContactInfoUtils.getContactInfosByUids(context, res.memberUids);
                res.memberUids.clear();
                for (ContactInfoStruct user : invitedMembers) {
                    res.memberUids.add(user.uid);
                    res.memberNames.add(user.name);
                }    
            }

            GroupInfo groupInfo = GroupDbUtils.getGroupBySid(context, res.sid);
            if (groupInfo != null) {
                for (int i = 0; i < res.memberUids.size(); ++i) {
                    if (!groupInfo.userInfoMap.containsKey(res.memberUids.get(i))) {
                        groupInfo.userInfoMap.put(res.memberUids.get(i), new GroupMemberInfo(res.memberNames.get(i),
                                null,
                                65536));
                    }
                }
                GroupDbUtils.updateMembers(context, groupInfo.groupId, groupInfo.userInfoMap);
                ChatUtils.syncGroup(context, groupInfo);
            } else {
                // Unlike onInviteGroup, the newly created group gets no name here; refreshGroup
                // then requests its status.
                groupInfo = new GroupInfo();
                groupInfo.groupId = res.sid;
                groupInfo.timeStamp = res.timestamp;
                groupInfo.isPrivate = true;
                groupInfo.role = 0;
                for (int i = 0; i < res.memberUids.size(); ++i) {
                    if (!groupInfo.userInfoMap.containsKey(res.memberUids.get(i))) {
                        groupInfo.userInfoMap.put(res.memberUids.get(i), new GroupMemberInfo(res.memberNames.get(i),
                                null,
                                65536));
                    }
                }
                GroupDbUtils.insertGroup(context, groupInfo);
                ChatUtils.syncGroup(context, groupInfo);
                refreshGroup(res.gid);
            }
            // The reply carries no server time here, so one local millisecond value serves as both
            // seq source and time for all three notice kinds.
            long sendTime = System.currentTimeMillis();
            // Invite notice with the local user as inviter, then one notice per admin uid, then
            // one blacklist rejection per guest uid.
            handleInviteNotice(res.gid, config.getUid(), res.memberUids, sendTime, sendTime);
            saveInviteNotice(res.gid, res.adminUids, sendTime, sendTime);
            handleBlackListNotice(res.gid, res.guestUids, sendTime, sendTime);
        }
        
        if (null != listener)
            listener.onInviteGroupResult(resCode, res);
    }
    
    @Override
    public void onLeaveGroup(LeaveGroupInfo res) throws RemoteException {
        int timestamp = 0;
        // A zero gid is rebuilt with ChatUtils.makeLong from sid and the timestamp stored for that
        // group, so the deletions below target the right chat.
        if (0 == res.gid) {
            timestamp = GroupDbUtils.getTimestamp(context, res.sid);
            res.gid = ChatUtils.makeLong(res.sid, timestamp);
        }
        // The local user leaving removes the group's messages, server history, chat entry and
        // group row.
        if (res.uid == config.getUid()) {
            Logger.e("GroupDBHandler","GroupDBHandler onLeaveGroup sid:" + res.sid + ", timestamp:" + timestamp);
            MessageDbUtils.deleteMessagesByChatId(context, res.gid);
            ServerHistoryDao.deleteMessagesByChat(context, res.gid);
            ChatUtils.deleteChat(context, res.gid);
            GroupDbUtils.deleteGroupBySid(context, res.sid);
            ChatUtils.deleteChat(context, res.gid);
        } else {
            // The remark is read before ChatUtils.removeMember runs and is handed to the notice as
            // the leaver's name.
            String alias = getUserAlias(res.gid, res.uid);
            // A notice is written only when removeMember returns true and no message for this gid,
            // uid and time range is stored yet.
            if(ChatUtils.removeMember(context, res.uid, res.gid)) {
                if (!MessageDbUtils.hasMessageOfType(context, res.gid, res.uid, res.pretime, res.sendtime)) {
                    saveLeaverNotice(res.gid, res.uid, res.pretime, res.sendtime, alias);
                    if (null != noticeListener)
                        noticeListener.onGroupUpdate(res.gid, res.sendtime);
                }
            }
        }
        // The broadcast and the forwarding happen on both branches, whether the local user or
        // someone else left.
        Intent intent=new Intent("sg.bigo.action.NOTIFY_CHANGED_USER_FROM_GROUP_CHAT");
        intent.putExtra("sid", res.sid);
        intent.putExtra("uid", res.uid);
        context.sendBroadcast(intent);
        if (null != listener)
            listener.onLeaveGroup(res);
    }
    
    @Override
    public void onKickUserResult(int resCode, KickUserResInfo res) throws RemoteException {
        // Only for a successful kick whose type is not 1: memberUids is reduced to uids that
        // GroupDbUtils.getUids still lists for the group, and a notice names them; for example
        // memberUids {5,6} with stored uids {1,5} leaves {5}.
        if (resCode == 0 && res.type != 1) {
            ArrayList<Integer> removed = new ArrayList<Integer>();
            ArrayList<Integer> remained = GroupDbUtils.getUids(context, res.sid);
            // Removals are collected first and applied after this loop, because removing from
            // memberUids while iterating it would throw ConcurrentModificationException.
            for (Integer uid : memberUids) {
                if (!remained.contains(uid)) {
                    removed.add(uid);
                }
            }
            for (Integer uid : removed) {
                // uid is an Integer, so this removes that value rather than the element at that
                // index.
                memberUids.remove(uid);
            }
            long sendTime = System.currentTimeMillis();
            saveRemoveMembersNotice(res.gid, sendTime, sendTime);
        }
        // This loop runs even when resCode is non-zero or type is 1, removing each listed uid that
        // has a local contact from the chat's member list.
        for (Integer uid : memberUids) {
            ContactInfoStruct info = ContactInfoUtils.getContactInfo(context, uid);
            if (null != info) {
                if (0 != info.uid) {
                    ChatUtils.removeMember(context, info.uid, res.gid);
                }
            }
        }
        // Cleared so the next kick starts from a fresh setMemberUids.
        memberUids.clear();
        
        if (null != listener)
            listener.onKickUserResult(resCode, res);
    }
    
    /**
     * For each chat id, deletes its messages, server history and group row, deriving the sid with
     * ChatUtils.getGroupSid; an empty set does nothing.
     */
    public void deleteGroups(HashSet<Long> cids) {
        for (Long chatId : cids) {
            MessageDbUtils.deleteMessagesByChatId(context, chatId);
            ServerHistoryDao.deleteMessagesByChat(context, chatId);
            GroupDbUtils.deleteGroupBySid(context, ChatUtils.getGroupSid(chatId));
        }
    }

    @Override
    public void onUserKicked(NotifyKickedInfo info) throws RemoteException {
        handleKicked(info);
        ChatUtils.removeMember(context, info.uid, info.gid);
        Intent intent = new Intent("sg.bigo.action.NOTIFY_KICK_USER_FROM_GROUP_CHAT");
        intent.putExtra("sid", info.sid);
        intent.putExtra("uid", info.uid);
        context.sendBroadcast(intent);
        if (null != listener)
            listener.onUserKicked(info);
    }
    
    public void handleKicked(NotifyKickedInfo info) {
        // When the kicked user is the local user, the group's messages, history, row and chat
        // entry are deleted and no notice is written.
        if (info.uid == config.getUid()) {
            MessageDbUtils.deleteMessagesByChatId(context, info.gid);
            ServerHistoryDao.deleteMessagesByChat(context, info.gid);
            GroupDbUtils.deleteGroupBySid(context, info.sid);
            ChatUtils.deleteChat(context, info.gid);
            ChatUtils.deleteChat(context, info.gid);
        } else {
            // Otherwise a notice is written unless a message from the operator with this seq and
            // time is stored; the operator goes into saveRemoveNotice's uid argument and the
            // kicked user into its operator argument.
            if (!MessageDbUtils.hasMessageOfType(context, info.gid, info.operator, info.seq, info.time)) {
                saveRemoveNotice(info.gid, info.operator, info.uid, info.seq, info.time);
                if (null != noticeListener)
                    noticeListener.onGroupUpdate(info.gid, info.time);
            }
        }
    }

    @Override
    public void onGroupNameChanged(int resCode, long chatId, String name) throws RemoteException {
        int sid = ChatUtils.getGroupSid(chatId);
        int gateway = ChatUtils.getHighInt(chatId);
        GroupDbUtils.updateGroupName(context, sid, gateway, name);
        if (null != listener)
            listener.onGroupNameChanged(resCode, chatId, name);
    }
    
    @Override
    public void onGroupNoticeChanged(long chatId, String notice) throws RemoteException {
        int sid = ChatUtils.getGroupSid(chatId);
        int gateway = ChatUtils.getHighInt(chatId);
        GroupDbUtils.updateGroupName(context, sid, gateway, notice);
        context.sendBroadcast(new Intent("sg.bigo.action.CONTACT_LIST_NEED_REFRESH"));
        if (null != listener)
            listener.onGroupNoticeChanged(chatId, notice);
    }

    @Override
    public void onUserNamesUpdated(int resCode, long[] chatId, String[] names) throws RemoteException {
        // Names are written only when resCode is 0; names must have at least as many entries as
        // chatId, or indexing throws.
        if (0 == resCode && null != chatId && chatId.length > 0) {
            for (int i = 0; i < chatId.length; ++i) {
                // Each chat id is split into sid and high int, the same keys onGroupNameChanged
                // uses.
                int sid = ChatUtils.getGroupSid(chatId[i]);
                int gateway = ChatUtils.getHighInt(chatId[i]);
                GroupDbUtils.updateGroupName(context, sid, gateway, names[i]);
            }
        }
        if (null != listener)
            listener.onUserNamesUpdated(resCode, chatId, names);
    }
    
    @Override
    public void onUserGroupsUpdated(int resCode, UserGroupInfo[] res) throws RemoteException {
        // Only logs the count, 0 for a null array, and forwards; nothing is stored here.
        Logger.d(TAG, "GroupDBHandler onFetchMyGroupsRes res = " + resCode + ", infos = " + ((null == res) ? 0 : res.length));
        if (null != listener)
            listener.onUserGroupsUpdated(resCode, res);
    }

    @Override
    public void onGroupFlagChanged(long chatId, int authority)
            throws RemoteException {
        // Maps authority to the stored role: 0 gives 2, 1 gives 1, and any other value gives 0, so
        // authority 5 stores role 0.
        int sid = ChatUtils.getGroupSid(chatId);
        int myLevel = 1;
        if (authority == 0) {
            myLevel = 2;
        } else if (authority == 1) {
            myLevel = 1;
        } else {
            myLevel = 0;
        }
        GroupDbUtils.setRole(context, sid, myLevel);
        if (null != listener)
            listener.onGroupFlagChanged(chatId, authority);
    }

    @Override
    public void onGroupAdminChanged(int resCode, long gid, int gatwayId)
            throws RemoteException {
        if (null != listener)
            listener.onGroupAdminChanged(resCode, gid, gatwayId);        
    }

    @Override
    public void onInviteMediaGroup(int resCode, InviteMediaGroupInfo res)
            throws RemoteException {
        if(null != listener)
            listener.onInviteMediaGroup(resCode, res);
    }

    @Override
    public void onMediaInvite(InviteMediaGroupInfo res) throws RemoteException {
        // Unlike the other forwarders, a missing listener makes this throw RemoteException instead
        // of silently dropping the media invite.
        if(null == listener)
            throw new RemoteException();
        listener.onMediaInvite(res);
    }

    @Override
    public void onGroupJoinModeChanged(int resCode, long chatId, int groupThemeId) throws RemoteException {
        if(null != listener) {
            listener.onGroupJoinModeChanged(resCode, chatId, groupThemeId);
        }
    }

	@Override
	public void onBindGroupResult(int resCode, BindGroupResInfo res) throws RemoteException {
		if(null != listener)
		    listener.onBindGroupResult(resCode, res);
	}

	@Override
	public void onGroupExited(int resCode, long chatId) throws RemoteException {
		if(null != listener)
		    listener.onGroupExited(resCode, chatId);
	}

	@Override
	public void onGroupOwnerChanged(int resCode, long mgid) throws RemoteException {
		if(null != listener)
		    listener.onGroupOwnerChanged(resCode, mgid);
	}

	@Override
	public void onGroupStateChanged(GroupStateInfo res) throws RemoteException {
		if(null != listener)
		    listener.onGroupStateChanged(res);
	}

	@Override
	public void onMemberStatesChanged(GroupMemberStateInfo[] res) throws RemoteException {
		// Logs an error when no listener is set, so dropped member-state updates show up in the
		// log.
		Logger.d(TAG, "[GroupDBHandler] onGroupCallMemberStateChange.");
		if(null != listener)
			listener.onMemberStatesChanged(res);
	    else
	    	Logger.e(TAG, "[GroupDBHandler] onGroupCallMemberStateChange mIGroupEventListener = null.");
	}
	
	@Override
	public void onGroupLevelChanged(long chatId, int myLevel) throws RemoteException {
	    if (null != listener) {
	        listener.onGroupLevelChanged(chatId, myLevel);
	    }
	}
    
    /**
     * Receives fetched profiles keyed by uid, then a completion signal; fetchUsers supplies a
     * GroupCallbackAdapter bound to this handler.
     */
    interface GroupFetchCallback {
        public void onUsersFetched(HashMap<Integer, ContactInfoStruct> infos);
        public void onFetchComplete();
    }
    
    /**
     * Wraps callback in a GroupUserInfoCallback tied to this handler and requests only the basic
     * member fields.
     */
    private void fetchUsersWithCallback(int[] uids, GroupFetchCallback callback) {
        GroupUserInfoCallback groupUserInfoCallback = new GroupUserInfoCallback(this, callback);
        netManager.fetchUserInfo(uids, MemberFields.BASIC_FIELDS, groupUserInfoCallback);
    }
    
    private void fetchUsers(List<Integer> uids) {
        // An empty list makes no request; otherwise the boxed uids are copied into an int array in
        // list order.
        if (uids.size() > 0) {
            int[] fetchUids = new int[uids.size()];
            for (int i=0; i<uids.size(); ++i) {
                fetchUids[i] = uids.get(i);
            }
            fetchUsersWithCallback(fetchUids, new GroupCallbackAdapter(this));
        }
    }
    
    /**
     * Requests only uids absent from local contacts, with no callback; for example uids [1,2,3]
     * with contacts for 1 and 3 requests [2]. A null or empty list does nothing.
     */
    private void fetchUnknownUserInfos(int sid, List<Integer> uids) {
        if (null != uids && !uids.isEmpty()) {
            Logger.d(TAG, "GroupManager#fetchUserInfos listUids=" + uids);
            List<ContactInfoStruct> infos = ContactInfoUtils.getContactInfosByUids(context, uids);
            // 收集有数据的uid,对没有的群成员做拉取个人信息
            HashSet<Integer> exsit = new HashSet<Integer>();
            for (ContactInfoStruct info : infos) {
                exsit.add(info.uid);
            }
            List<Integer> unKnownUids = new ArrayList<Integer>();
            for (Integer uid : uids) {
                if (!exsit.contains(uid))
                    unKnownUids.add(uid);
            }
            if (!unKnownUids.isEmpty()) {
                Logger.d(TAG, "GroupManager#fetchUserInfos  for unknown Uids="+unKnownUids);
                int[] list = new int[unKnownUids.size()];
                int i = 0;
                for (Integer uid : unKnownUids) {
                    list[i++] = uid;
                }
                // No callback is passed, so results are handled entirely inside UserInfoManager.
                netManager.fetchUserInfo(list, MemberFields.BASIC_FIELDS, null);
            }
        }
    }
    
    private void refreshGroup(long chatId) {
        // Asks GroupManager2 for the group's status; called after a group first appears locally.
        dbHelper.getGroupStatus(chatId);
    }
    
    private void saveCreatedGroup(CreateGroupResInfo info) {
        // Writes the creation notices with one local time and remembers the invite notice so the
        // server's seq and time can replace the local ones later.
        long sendTime = System.currentTimeMillis();
        long msgId = saveInvitedNotice(info.groupId, config.getUid(), info.memberUids, sendTime, sendTime);
        saveInviteNotice(info.groupId, info.adminUids, sendTime, sendTime);
        saveBlacklistRejectNotice(info.groupId, info.guestUids, sendTime, sendTime);
        // A zero msgId means no notice was stored, as happens with an empty member list or a
        // failed insert, so nothing is tracked.
        if (0 != msgId) {
            PendingMessage pMsg = new PendingMessage();
            pMsg.requestId = info.seqId;
            pMsg.chatId = info.groupId;
            pMsg.sendTime = sendTime;
            pMsg.msgId = msgId;
            // Keyed by seqId; a second creation with the same seqId replaces the earlier entry.
            pendingMessages.put(pMsg.requestId, pMsg);
        }
    }
    
    public void updatePendingMessage(int requestId, long seq, long sendTime) {
        // The stored message is updated only if its time still equals the local send time, and
        // only then is the entry removed; a missing or changed message leaves it pending.
        PendingMessage pMsg = pendingMessages.get(requestId);
        if (null != pMsg) {
            YYMessage msg = MessageDbUtils.getMessageById(context, pMsg.msgId);
            if (null != msg && msg.time == pMsg.sendTime) {
                msg.time = sendTime;
                // seq is narrowed to int, keeping only its low 32 bits.
                msg.seq = (int)seq;
                MessageDbUtils.updateMessage(context, msg);
                pendingMessages.remove(requestId);
            }
        }
    }
    
    public void handleInviteNotice(long gid, int inviterUid, List<Integer> vecInvite, long sendTime, long timestamp) {
        // Writes the invite notice only for a non-empty list; the message id it returns is
        // discarded.
        Logger.d(TAG, "handleInviteGroupChatForYYNoticeMessage invitedUids size:" + vecInvite.size());
        if (vecInvite.size() > 0) {
            saveInvitedNotice(gid, inviterUid, vecInvite, sendTime, timestamp);
        }
    }
    
    public void handleJoinNotice(long gid, int uid, long sendTime, long timestamp) {
        saveJoinGroupNotice(gid, uid, sendTime, timestamp);
    }
    
    private void handleBlackListNotice(long gid, List<Integer> blackVec, long sendTime, long timestamp) {
        // gid & 0xffffffffL logs the low 32 bits as an unsigned number, so a low half of -1 prints
        // as 4294967295.
        Logger.d(TAG, "handleInviteGroupResBlackList gid:" + (gid&0xffffffffL) + ", blackVec size:" + (null == blackVec ? 0 : blackVec.size()));
        saveBlacklistRejectNotice(gid, blackVec, sendTime, timestamp);
    }
    
    private String getUserAlias(long chatId, int uid) {
        // Returns the member's group remark, or an empty string when the group, member map, member
        // or remark is missing; callers treat empty as unknown and fall back to the bracketed uid.
        int sid = ChatUtils.getGroupSid(chatId);
        GroupInfo info = GroupDbUtils.getGroupBySid(context, sid);
        if (info != null && info.userInfoMap != null) {
            GroupMemberInfo member = info.userInfoMap.get(uid);
            if (member != null && member.remark != null)
                return member.remark;
        }
        return "";
    }
    
    private String getContactName(long chatId, ArrayList<SimpleContactStruct> contacts, int uid) {
        // Linear scan of the given contacts; returns an empty string when uid is not among them.
        for (SimpleContactStruct contact : contacts) {
            if (contact.uid == uid) {
                return contact.name;
            }
        }
        return "";
    }
    
    /**
     * Builds one notice of the form inviter plus invited names, and returns its row id, or 0 when
     * vecInvite is empty or the insert throws; invitees without a remark are shown bracketed and
     * queued for fetching.
     */
    private long saveInvitedNotice(long chatId, int inviterUid, List<Integer> vecInvite, long sendTime, long timestamp) {
        Logger.e(TAG, "saveInvitedYYNoticeMessage vecInvite size:" + vecInvite.size() + ", inviter:" + (inviterUid&0xffffffffL) + ", pretime:" + sendTime + ", sendtime:" + timestamp);
        if (!vecInvite.isEmpty()) {
            ArrayList<Integer> uids = new ArrayList<Integer>();
            if (!vecInvite.contains(inviterUid)) {
                uids.add(inviterUid);
            }
            uids.addAll(vecInvite);
            long msgId = 0;
            String inviterName = "";
            ArrayList<Integer> unknownUids = new ArrayList<Integer>();
            // The local user as inviter is shown with the group_members_you string; anyone else
            // uses the remark if set, otherwise the uid between the two separator strings.
            if (inviterUid == config.getUid()) {
                inviterName = context.getString(R.string.group_members_you);
            } else {
                inviterName = context.getString(R.string.group_user_uid_seperator_begin) + inviterUid + context.getString(R.string.group_user_uid_seperator_end);
                String groupUserName = getUserAlias(chatId, inviterUid);
                boolean isInGroup = !TextUtils.isEmpty(groupUserName);
                if (isInGroup) {
                    inviterName = groupUserName;
                }
            }
            YYNoticeMessage ym = new YYNoticeMessage();
            ym.uid = inviterUid;
            ym.direction = 1;
            ym.time = timestamp;
            // A millisecond time does not fit in an int, so seq keeps only the low 32 bits of
            // sendTime.
            ym.seq = (int)(sendTime);
            ym.chatId = chatId;
            // Status 8 goes to notices for a chat other than the current sid when someone else
            // invited; only those are also passed to updatePendingNotify. Every other case gets 7.
            if (ym.chatId != chatManager.getSid() && inviterUid != config.getUid()) {
                ym.status = 8;
            } else {
                ym.status = 7;
            }
            String content = "";
            // If someone else invited the local user, content starts with the you string; break
            // stops after the first match.
            for (int uid : vecInvite) {
                if (uid == config.getUid() && inviterUid != config.getUid()) {
                    content += context.getString(R.string.group_members_you);
                    break;
                }
            }
            // Skips the local user and the inviter, joining the rest with the separator; inviter 7
            // with vecInvite [me, 9, 7] gives you, separator, then 9's remark or bracketed uid.
            for (int uid : vecInvite) {
                if (uid == config.getUid() || uid == inviterUid) {
                    continue;
                }
                if (!TextUtils.isEmpty(content) ) {
                    content += context.getString(R.string.group_default_name_seperator);
                }
                // Remarks come from the stored group map, so members without one are shown by
                // bracketed uid and added to unknownUids.
                String name = getUserAlias(chatId, uid);
                boolean foundInGroup = !TextUtils.isEmpty(name);
                if (foundInGroup) {
                    content += name;
                }
                if (!foundInGroup) {
                    unknownUids.add(uid);
                    content += context.getString(R.string.group_user_uid_seperator_begin) + uid + context.getString(R.string.group_user_uid_seperator_end);
                }
            }
            
            // {inviter} 邀请
            inviterName += " ";
            // The inviter name plus a trailing space prefixes the formatted invite string
            // containing content.
            String invitTxt = inviterName + context.getString(R.string.group_you_invite_members, content);
            ym.setText(invitTxt);
            // If the insert throws, msgId stays 0 and updatePendingNotify is skipped; exceptions
            // are only printed.
            try {
                msgId = MessageDbUtils.insertMessageInChat(context, ym, ym.chatId);
                if (ym.chatId != chatManager.getSid() && inviterUid != config.getUid()) {
                    chatManager.updatePendingNotify(ym);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            // Unknown invitees are fetched after the notice is stored, so its text keeps the
            // bracketed uid.
            fetchUsers(unknownUids);
            return msgId;
        }
        return 0;
    }
    
    /**
     * Writes a separate notice for each uid except the local user, with direction 0, status 13 and
     * the member's contact name as the whole text; null or empty input writes nothing.
     */
    public void saveInviteNotice(long chatId, List<Integer> uids, long sendTime, long timestamp) {
        if (null != uids && !uids.isEmpty()) {
            ArrayList<Integer> unknownUids = new ArrayList<Integer>();
            // Names come from local contacts, not group remarks; uids without a contact get the
            // bracketed uid and are fetched afterwards.
            ArrayList<SimpleContactStruct> groupUsers = ContactInfoUtils.getSimpleContacts(context, uids);
            for (int uid : uids) {
                if (uid != config.getUid()) {
                    YYNoticeMessage ym = new YYNoticeMessage();
                    ym.uid = uid;
                    ym.direction = 0;
                    ym.status = 13;
                    ym.time = timestamp;
                    ym.seq = (int)(sendTime);
                    ym.chatId = chatId;
                    String name = getContactName(chatId, groupUsers, uid);
                    boolean foundInGroup = !TextUtils.isEmpty(name);
                    if (!foundInGroup) {
                        unknownUids.add(uid);
                        name = context.getString(R.string.group_user_uid_seperator_begin) + uid + context.getString(R.string.group_user_uid_seperator_end);
                    }
                    ym.setText(name);
                    try {
                        MessageDbUtils.insertMessageInChat(context, ym, ym.chatId);
                        // Notices for chats other than the current sid are queued with
                        // updatePendingNotify whoever the member is.
                        if (ym.chatId != chatManager.getSid()) {
                            chatManager.updatePendingNotify(ym);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
            }
            fetchUsers(unknownUids);
        }
    }
    
    /**
     * Writes one blacklist-rejection notice per uid other than the local user; null or empty input
     * writes nothing.
     */
    private void saveBlacklistRejectNotice(long chatId, List<Integer> blackVec, long sendTime, long timestamp) {
        if (null != blackVec && !blackVec.isEmpty()) {
            ArrayList<SimpleContactStruct> groupUsers = ContactInfoUtils.getSimpleContacts(context, blackVec);
            ArrayList<Integer> unknownUids = new ArrayList<Integer>();
            for (int uid : blackVec) {
                if (uid != config.getUid()) {
                    YYNoticeMessage ym = new YYNoticeMessage();
                    ym.uid = uid;
                    ym.direction = 1;
                    ym.status = 14;
                    ym.time = timestamp;
                    ym.seq = (int)(sendTime);
                    ym.chatId = chatId;
                    String name = getContactName(chatId, groupUsers, uid);
                    boolean foundInGroup = !TextUtils.isEmpty(name);
                    if (!foundInGroup) {
                        unknownUids.add(uid);
                        name = context.getString(R.string.group_user_uid_seperator_begin) + uid + context.getString(R.string.group_user_uid_seperator_end);
                    }
                    // The contact name, or bracketed uid when none is found, is formatted into the
                    // rejection string.
                    ym.setText(context.getString(R.string.invite_group_reject_by_blacklist, name));
                    // The final status depends only on the current sid: 7 for the current chat, 8
                    // otherwise, replacing the 14 set above.
                    if (ym.chatId == chatManager.getSid()) {
                        ym.status = 7;
                    } else {
                        ym.status = 8;
                    }
                    try {
                        MessageDbUtils.insertMessageInChat(context, ym, ym.chatId);
                        if (ym.chatId != chatManager.getSid()) {
                            chatManager.updatePendingNotify(ym);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
            }
            fetchUsers(unknownUids);
        }
    }
    
    /**
     * Public entry for leave notices that looks up the leaver's remark itself before saving.
     */
    public void handleLeaveNotice(long gid, int uid, long sendTime, long timestamp) {
        saveLeaverNotice(gid, uid, sendTime, timestamp, getUserAlias(gid, uid));
    }
    
    /**
     * Leaver name order: you for the local user, then the given remark, then the friend contact's
     * name, then the bracketed uid, which is also queued for fetching.
     */
    private void saveLeaverNotice(long chatId, int leaver, long sendTime, long timestamp, String leaverName) {
        Logger.d(TAG, "saveGroupLeaverAsYYNoticeMessage gid:"  + chatId + ", leaver:" + (leaver&0xffffffffL));
        YYNoticeMessage ym = new YYNoticeMessage();
        ym.uid = leaver;
        ym.direction = 1;
        ym.time = timestamp;
        ym.seq = (int) (sendTime);
        ym.chatId = chatId;

        List<Integer> unknownUids = new ArrayList<Integer>();
        String strLeaver;
        if (leaver == config.getUid()) {
            strLeaver = context.getString(R.string.group_members_you);
        } else {
            if (TextUtils.isEmpty(leaverName)) {
                SimpleContactStruct info = ContactInfoUtils.getFriendSimpleContact(context, leaver);
                if (null == info) {
                    unknownUids.add(leaver);
                    strLeaver = context.getString(R.string.group_user_uid_seperator_begin) + leaver + context.getString(R.string.group_user_uid_seperator_end);
                } else {
                    strLeaver = info.name;
                }
            } else {
                strLeaver = leaverName;
            }
        }
        
        String txt = context.getString(R.string.group_members_leave, strLeaver);
        ym.setText(txt);
        // Status 8 and the pending notify apply only when the chat is not current and the leaver
        // is someone else.
        if (ym.chatId != chatManager.getSid() && leaver != config.getUid()) {
            ym.status = 8;
        } else {
            ym.status = 7;
        }
        try {
            MessageDbUtils.insertMessageInChat(context, ym, ym.chatId);
            if (ym.chatId != chatManager.getSid() && leaver != config.getUid()) {
                chatManager.updatePendingNotify(ym);
            } 
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        fetchUsers(unknownUids);
    }
    
    // 群聊有人被管理员移除时，先将被移除的群成员列表保存起来，然后再保存一条消息
    private void saveRemoveMembersNotice(long chatId, long sendTime, long timestamp) {
        // Names the uids left in memberUids after onKickUserResult filtered them; with none left
        // nothing is written.
        if (null != memberUids && memberUids.size() > 0) {
            YYNoticeMessage ym = new YYNoticeMessage();
            ym.uid = config.getUid();
            ym.direction = 1;
            ym.time = timestamp;
            ym.seq = (int) (sendTime);
            ym.chatId = chatId;
            // Always status 7 and never queued for pending notify, whichever chat the notice
            // belongs to.
            ym.status = 7;

            String members = "";
            List<Integer> remainUids = new ArrayList<Integer>();
            remainUids.addAll(memberUids);
            
            // Only uids with a local contact are named; each uses its remark if set, else its
            // contact name, joined by the separator.
            ArrayList<SimpleContactStruct> users = ContactInfoUtils.getSimpleContacts(context, remainUids);
            for (SimpleContactStruct user : users) {
                if (!TextUtils.isEmpty(members))
                    members += context.getString(R.string.group_default_name_seperator);
                String alias = getUserAlias(chatId, user.uid);
                if (!TextUtils.isEmpty(alias)) {
                    members += alias;
                } else {
                    members += user.name;
                }
            }
            
            String notice = context.getString(R.string.group_remove_members, members);
            ym.setText(notice);
            try {
                MessageDbUtils.insertMessageInChat(context, ym, ym.chatId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Notice that operator removed uid; status depends on uid, and each name is chosen as remark,
     * then friend contact name, then bracketed uid.
     */
    private void saveRemoveNotice(long chatId, int uid, int operator, long sendTime, long timestamp) {
        YYNoticeMessage ym = new YYNoticeMessage();
        ym.uid = uid;
        ym.direction = 1;
        ym.time = timestamp;
        ym.seq = (int) (sendTime);
        ym.chatId = chatId;
        // Status 8 and the pending notify need both a chat other than the current sid and a uid
        // that is not the local user.
        if (ym.chatId != chatManager.getSid() && uid != config.getUid()) {
            ym.status = 8;
        } else {
            ym.status = 7;
        }
  
        
        String userUid = getUserAlias(chatId, uid);
        String operatorName = getUserAlias(chatId, operator);
        SimpleContactStruct userInfo = ContactInfoUtils.getFriendSimpleContact(context, uid);
        SimpleContactStruct operatorInfo = ContactInfoUtils.getFriendSimpleContact(context, operator);

        String userName = "";
        String operatorUid = "";
        List<Integer> unknownUids = new ArrayList<Integer>();
        // An empty remark falls back to the friend contact, and a missing contact to the bracketed
        // uid, which is queued for fetching.
        if (TextUtils.isEmpty(userUid)) {
            if (null == userInfo) {
                unknownUids.add(uid);
                userName = context.getString(R.string.group_user_uid_seperator_begin) + uid + context.getString(R.string.group_user_uid_seperator_end);
            } else {
                userName = userInfo.name;
            }
        } else {
            userName = userUid;
        }

        if (TextUtils.isEmpty(operatorName)) {
            if (null == operatorInfo) {
                unknownUids.add(operator);
                operatorUid = context.getString(R.string.group_user_uid_seperator_begin) + operator + context.getString(R.string.group_user_uid_seperator_end);
            } else {
                operatorUid = operatorInfo.name;
            }
        } else {
            operatorUid = operatorName;
        }
        
        String notice = "";
        // When the local user is operator, group_remove_you gets the removed member's name;
        // otherwise group_remove_someone gets operator first, then member.
        if (operator == config.getUid()) {
            notice = context.getString(R.string.group_remove_you, userName);
        } else {
            notice = context.getString(R.string.group_remove_someone, operatorUid, userName);
        }
        ym.setText(notice);
        try {
            MessageDbUtils.insertMessageInChat(context, ym, ym.chatId);
            if (ym.chatId != chatManager.getSid() && uid != config.getUid()) {
                chatManager.updatePendingNotify(ym);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        fetchUsers(unknownUids);
    }

    /**
     * Names the joiner as you for the local user, else by remark or bracketed uid, which is then
     * fetched; no contact lookup is made.
     */
    public void saveJoinGroupNotice(long chatId, int uid, long sendTime, long timestamp) {
        YYNoticeMessage ym = new YYNoticeMessage();
        ym.uid = uid;
        ym.direction = 1;
        ym.time = timestamp;
        ym.seq = (int) (sendTime);
        ym.chatId = chatId;
        if (ym.chatId != chatManager.getSid() && uid != config.getUid()) {
            ym.status = 8;
        } else {
            ym.status = 7;
        }

        String txt;
        List<Integer> unknownUids = new ArrayList<Integer>();
        if (uid == config.getUid()) {
            txt = context.getString(R.string.join_group_chat_notice_in, context.getString(R.string.group_members_you));
        } else {
            String name = getUserAlias(chatId, uid);
            if (TextUtils.isEmpty(name)) {
                name = context.getString(R.string.group_user_uid_seperator_begin) + uid + context.getString(R.string.group_user_uid_seperator_end);
                unknownUids.add(uid);
            }
            txt = context.getString(R.string.join_group_chat_notice_in, name);
        }
        ym.setText(txt);
        try {
            MessageDbUtils.insertMessageInChat(context, ym, ym.chatId);
            if (ym.chatId != chatManager.getSid() && uid != config.getUid()) {
                chatManager.updatePendingNotify(ym);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        fetchUsers(unknownUids);
    }
    
    /**
     * Static variant for server-history records: builds join or invite text from bracketed uids
     * only, with no remark lookups or fetches, and stores it through ServerHistoryDao.
     */
    public static void saveApplyInviteNotice(GroupApplyInvite req, AppConfig config, Context ctx, MessageManager cm) {
        YYNoticeMessage ym = new YYNoticeMessage();
        ym.uid = req.inviterUid;
        ym.direction = 1;
        ym.time = req.sendTime;
        // seq keeps the low 32 bits of the request's msgId.
        ym.seq = (int) (req.msgId);
        // The chat id is composed from the request's own sid and timestamp, not from stored group
        // data.
        ym.chatId = ChatUtils.makeLong(req.sid, req.timestamp);
        if (ym.chatId != cm.getSid() && ym.uid != config.getUid()) {
            ym.status = 8;
        } else {
            ym.status = 7;
        }

        // One member equal to the inviter is treated as a self-join; an empty members list falls
        // to the invite branch.
        if (req.members.size() == 1 && req.members.get(0).uid == req.inviterUid) {
            String txt;
            if (ym.uid == config.getUid()) {
                txt = ctx.getString(R.string.join_group_chat_notice_in, ctx.getString(R.string.group_members_you));
            } else {
                String name = ctx.getString(R.string.group_user_uid_seperator_begin) + ym.uid + ctx.getString(R.string.group_user_uid_seperator_end);
                txt = ctx.getString(R.string.join_group_chat_notice_in, name);
            }
            ym.setText(txt);
        } else {
            String inviterName = "";
            if (req.inviterUid == config.getUid())
                inviterName = ctx.getString(R.string.group_members_you);
            else 
                inviterName = ctx.getString(R.string.group_user_uid_seperator_begin) + req.inviterUid + ctx.getString(R.string.group_user_uid_seperator_end);
            String content = "";
            // As in saveInvitedNotice, the you string leads content only when someone else invited
            // the local user.
            for (int i=0; i<req.members.size(); ++i) {
                if (req.members.get(i).uid == config.getUid() && req.inviterUid != config.getUid()) {
                    content += ctx.getString(R.string.group_members_you);
                    break;
                }
            }
            // Every other member except the local user and the inviter is added as a bracketed uid
            // after the separator.
            for (int i=0; i<req.members.size(); ++i) {
                int uid = req.members.get(i).uid;
                if (uid == config.getUid() || uid == req.inviterUid)
                    continue;
                if (!TextUtils.isEmpty(content) )
                    content += ctx.getString(R.string.group_default_name_seperator);
                String name = ctx.getString(R.string.group_user_uid_seperator_begin) + uid + ctx.getString(R.string.group_user_uid_seperator_end);
                content += name;
            }
            
            // {inviter} 邀请
            inviterName += " ";
            String invitTxt = inviterName + ctx.getString(R.string.group_you_invite_members, content);
            ym.setText(invitTxt);
        }
        // Any exception from the insert is printed and swallowed.
        try {
            ServerHistoryDao.insertMessage(ctx, ym);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void saveMemberLeaveNotice(PMediaRoomInfo req, AppConfig config, Context ctx, MessageManager cm) {
        GroupInfo info = GroupDbUtils.getGroupBySid(ctx, req.sid);
        // Skips leaves by the local user and groups not stored locally; the chat id uses the
        // stored group timestamp.
        if (req.uid != config.getUid() && null != info) {
            YYNoticeMessage ym = new YYNoticeMessage();
            ym.uid = req.uid;
            ym.direction = 1;
            ym.time = req.sendTime;
            ym.seq = (int) (req.seqId);
            ym.chatId = ChatUtils.makeLong(req.sid, info.timeStamp);
            if (ym.chatId != cm.getSid() && ym.uid != config.getUid()) {
                ym.status = 8;
            } else {
                ym.status = 7;
            }
            
            String txt;
            String name;
            if (req.uid == config.getUid()) {
                name = ctx.getString(R.string.group_members_you);
            } else {
                name = ctx.getString(R.string.group_user_uid_seperator_begin) + req.uid + ctx.getString(R.string.group_user_uid_seperator_end);
            }
            txt = ctx.getString(R.string.group_members_leave, name);
            ym.setText(txt);
            try {
                ServerHistoryDao.insertMessage(ctx, ym);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * If the local user was kicked, group_remove_you gets the admin's name, or you when the admin
     * is local too; otherwise group_remove_someone gets the kicked uid, then the admin.
     */
    public static void saveMemberRemoveNotice(PMediaRoomStatus req, AppConfig config, Context ctx, MessageManager cm) {
        YYNoticeMessage ym = new YYNoticeMessage();
        ym.uid = req.adminUid;
        ym.direction = 1;
        ym.time = req.sendTime;
        ym.seq = (int) (req.msgId);
        ym.chatId = ChatUtils.makeLong(req.sid, req.timestamp);
        if (ym.chatId != cm.getSid() && ym.uid != config.getUid()) {
            ym.status = 8;
        } else {
            ym.status = 7;
        }
        
        String notice = "";
        // userName holds the admin's bracketed uid and operator holds the kicked uid's, matching
        // the argument order used below.
        String userName = ctx.getString(R.string.group_user_uid_seperator_begin) + req.adminUid + ctx.getString(R.string.group_user_uid_seperator_end);
        String operator = ctx.getString(R.string.group_user_uid_seperator_begin) + req.kickedUid + ctx.getString(R.string.group_user_uid_seperator_end);
        if (req.adminUid == config.getUid())
            userName = ctx.getString(R.string.group_members_you);
        
        if (req.kickedUid == config.getUid()) {
            notice = ctx.getString(R.string.group_remove_you, userName);
        } else {
            notice = ctx.getString(R.string.group_remove_someone, operator, userName);
        }
        ym.setText(notice);
        try {
            ServerHistoryDao.insertMessage(ctx, ym);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Because uid is set to the local user, the status test below always yields 7.
     */
    public static void saveMemberInfoNotice(GroupMembersPush req, AppConfig config, Context ctx, MessageManager cm) {
        YYNoticeMessage ym = new YYNoticeMessage();
        ym.uid = config.getUid();
        ym.direction = 1;
        ym.time = req.sendTime;
        ym.seq = (int) (req.msgId);
        ym.chatId = req.gid;
        if (ym.chatId != cm.getSid() && ym.uid != config.getUid()) {
            ym.status = 8;
        } else {
            ym.status = 7;
        }
        
        String notice = "";
        String members = "";
        boolean first = true;
        // Lists every member uid in the push, bracketed and joined by the separator in map
        // iteration order; remarks and flags are not shown.
        for (Map.Entry<Integer, GroupRemarkInfo> entry : req.members.entrySet()) {
            String uid = ctx.getString(R.string.group_user_uid_seperator_begin) + entry.getKey() + ctx.getString(R.string.group_user_uid_seperator_end);
            if (!first)
                members += ctx.getString(R.string.group_default_name_seperator);
            first = false;
            members += uid;
        }
        notice = ctx.getString(R.string.group_member_info_change, members);
        ym.setText(notice);
        try {
            ServerHistoryDao.insertMessage(ctx, ym);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only option 1 with a non-null value writes a notice; uid is the local user, so status comes
     * out 7.
     */
    public static void saveGroupNameNotice(GroupOptionNotify req, AppConfig config, Context ctx, MessageManager cm) {
        // Group name
        if (req.option == 1 && null != req.value) {
            YYNoticeMessage ym = new YYNoticeMessage();
            ym.uid = config.getUid();
            ym.direction = 1;
            ym.time = req.sendTime;
            ym.seq = (int) (req.msgId);
            // The chat id uses the timestamp stored for the sid, not one carried in the request.
            ym.chatId = ChatUtils.makeLong(req.sid, GroupDbUtils.getTimestamp(ctx, req.sid));
            if (ym.chatId != cm.getSid() && ym.uid != config.getUid()) {
                ym.status = 8;
            } else {
                ym.status = 7;
            }
            
            String notice;
            // A value carrying the default group prefix is shown as the unset-name text; any other
            // value is appended to the change text.
            if (GroupDbUtils.hasGroupPrefix(req.value)) {
                notice = ctx.getString(R.string.group_name_is_unset);
            } else {
                notice = ctx.getString(R.string.group_name_info_change) + req.value;
            }
            ym.setText(notice);
            try {
                ServerHistoryDao.insertMessage(ctx, ym);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMemberStateChanged(int resCode, GroupMemberStateInfo res) throws RemoteException {
        if(null != listener)
            listener.onMemberStateChanged(resCode, res);
    }

    @Override
    public void onMediaServerAssigned(int resCode, long chatId, int slot, PYYMediaServerInfo msi)
            throws RemoteException {
        if(null != listener)
            listener.onMediaServerAssigned(resCode, chatId, slot, msi);
    }

    @Override
    public void onMediaServerChanged(int resCode, long chatId, int slot, PYYMediaServerInfo msi)
            throws RemoteException {
        if(null != listener)
            listener.onMediaServerChanged(resCode, chatId, slot, msi);
    }

    @Override
    public void onGroupClosed(long chatId) throws RemoteException {
        if(null != listener)
            listener.onGroupClosed(chatId);
    }

    /**
     * Only when res is 0: each response becomes a GroupInfo and all of them are stored and synced
     * in one batch.
     */
    public void saveGroupList(int res, Vector<GroupListResponse> groupList) {
        if (res == 0) {
            List<GroupInfo> groups = new ArrayList<GroupInfo>();
            for (GroupListResponse resGroupInfo : groupList) {
                GroupInfo group = new GroupInfo();
                group.groupId = resGroupInfo.sid;
                group.timeStamp = resGroupInfo.timestamp;
                // attr 2 marks the group private; a null name is stored as an empty string.
                group.isPrivate = (resGroupInfo.attr == 2);
                group.groupName = (null==resGroupInfo.name) ? "" : resGroupInfo.name;
                group.userInfoMap.putAll(resGroupInfo.members);
                // The role is derived from the copied members for the local uid, so members must
                // be filled in first.
                group.updateRole(config.getUid());
                groups.add(group);
            }
            GroupDbUtils.insertGroupStructs(context, groups);
            ChatUtils.syncGroups(context, groups);
        }
    }
    
    @Override
    public void onMemberMicStateChanged(int res, long chatId, int gatewayId, int mOp, int[] members) throws RemoteException {
        Logger.d(TAG, "[GroupDBHandler]onUpdateGroupFlagRes res=" + res);
        
        // Nothing is stored unless res is 0, the group is stored with members and members is
        // non-empty; the listener is told in every case.
        if (0 == res) {
            int sid = ChatUtils.getGroupSid(chatId);
            GroupInfo info = GroupDbUtils.getGroupBySid(context, sid);
            if (null != info && null != info.userInfoMap && !info.userInfoMap.isEmpty() && null != members && members.length > 0) {
                List<Integer> addedAdmin = new ArrayList<Integer>();
                List<Integer> removedAdmin = new ArrayList<Integer>();
                for (int uid : members) {
                    GroupMemberInfo member = info.userInfoMap.get(uid);
                    if (null != member) {
                        // mOp 0 sets the gatewayId bits and mOp 1 clears them; flag 65536 with
                        // gatewayId 131072 becomes 196608, then back to 65536. Uids not in the map
                        // and other mOp values are ignored.
                        if (mOp == 0) { // Add member flag
                            member.flag |= gatewayId;
                            // Only gatewayId 131072, the same bit handleGroupMembersPush tests as
                            // 0x20000, feeds the admin notice.
                            if (gatewayId == 131072)
                                addedAdmin.add(uid);
                        } else if (mOp == 1) { // Del member flag
                            member.flag &= (~gatewayId);
                            if (gatewayId == 131072)
                                removedAdmin.add(uid);
                        }
                    }
                }
                // The whole map is written back even if no member changed.
                GroupDbUtils.updateMembers(context, sid, info.userInfoMap);
                long sendTime = System.currentTimeMillis();
                // showNotify false: the admin notice is stored but never queued for pending
                // notify.
                saveAdminChangeNotice(chatId, addedAdmin, removedAdmin, false, sendTime, sendTime);
            }
        }
        
        if ( listener != null )
            listener.onMemberMicStateChanged(res, chatId, gatewayId, mOp, members);
    }

    @Override
    public void onGroupAnnouncementChanged(int reqId, long chatId, String alias) throws RemoteException {
        Logger.d(TAG, "[GroupDBHandler]onUpdateGroupAliasRes res=" + reqId);
        
        // reqId acts as a result code: 0 stores alias as the local user's remark.
        if (0 == reqId) {
            int sid = ChatUtils.getGroupSid(chatId);
            GroupInfo info = GroupDbUtils.getGroupBySid(context, sid);
            if (null != info && null != info.userInfoMap && !info.userInfoMap.isEmpty()) {
                int uid = config.getUid();
                GroupMemberInfo member = info.userInfoMap.get(uid);
                // Nothing is written if the local user is absent from the stored member map.
                if (member != null) {
                    member.remark = alias;
                    GroupDbUtils.updateMembers(context, sid, info.userInfoMap);
                }
            }
        }
        
        if ( listener != null )
            listener.onGroupAnnouncementChanged(reqId, chatId, alias);
    }

    @Override
    public void onGroupDismissed(int res, long chatId) throws RemoteException {
        // On res 0 the local user is put back in the stored member map, with the phone number as
        // name and an empty remark.
        if (0 == res) {
            int sid = ChatUtils.getGroupSid(chatId);
            GroupInfo info = GroupDbUtils.getGroupBySid(context, sid);
            if (null != info) {
                info.userInfoMap.put(config.getUid(), new GroupMemberInfo(String.valueOf(config.getPhoneNo()), "", 65536));
                GroupDbUtils.updateMembers(context, sid, info.userInfoMap);
                ChatUtils.syncGroup(context, info);
            }
            long sendTime = System.currentTimeMillis();
            // The join notice for the local user is written even when no group row was found.
            saveJoinGroupNotice(chatId, config.getUid(), sendTime, sendTime);
        }
        
        if ( listener != null )
            listener.onGroupDismissed(res, chatId);
    }
    
    public void handleGroupMembersPush(GroupMembersPush res, boolean reconnected) {
        // Pushes for chat ids that are not group chats are ignored entirely, with no broadcast.
        if (ChatUtils.isGroupChatId(res.gid)) {
            List<Integer> promoteAdmin = new ArrayList<Integer>();
            List<Integer> undoAdmin = new ArrayList<Integer>();
            
            int sid = ChatUtils.getGroupSid(res.gid);
            GroupInfo info = GroupDbUtils.getGroupBySid(context, sid);
            // With no stored group, a bare GroupInfo is built from the sid and the chat id's high
            // int as timestamp.
            if (null == info) {
                info = new GroupInfo();
                info.groupId = sid;
                info.timeStamp = ChatUtils.getHighInt(res.gid);
            }
            for (Map.Entry<Integer, GroupRemarkInfo> entry : res.members.entrySet()) {
                GroupMemberInfo member = info.userInfoMap.get(entry.getKey());
                if (null != member) {
                    // Only bit 0x20000 is compared; stored 65536 with pushed 196608 gives newFlag
                    // 131072 and a promotion, the reverse gives a demotion.
                    int newFlag = entry.getValue().flag & 0x20000;
                    if ((member.flag & 0x20000) != newFlag) {
                        if (newFlag != 0) {
                            promoteAdmin.add(entry.getKey());
                        } else {
                            undoAdmin.add(entry.getKey());
                        }
                    }
                    // Flag and remark are replaced wholesale after the comparison.
                    member.flag = entry.getValue().flag;
                    member.remark = entry.getValue().remark;
                } else {
                    // Members new to the map get an empty name plus the pushed remark and flag,
                    // and cause no admin notice.
                    member = new GroupMemberInfo("", entry.getValue().remark, entry.getValue().flag);
                    info.userInfoMap.put(entry.getKey(), member);
                }
            }
            
            // insertGroup is used for both new and already stored groups.
            GroupDbUtils.insertGroup(context, info);
            
            // msgId is passed as the sendTime argument, which becomes the seq, and sendTime as the
            // timestamp.
            handleAdminChange(res.gid, promoteAdmin, undoAdmin, res.msgId, res.sendTime);
            Intent intent = new Intent("sg.bigo.action.CONTACT_LIST_NEED_REFRESH");
            intent.putExtra("gid", res.gid);
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * Builds one notice: promoted names after group_add_admin, then demoted names after
     * group_del_admin, on a new line when both exist; nothing is written when both lists are
     * empty.
     */
    private void saveAdminChangeNotice(long chatId, List<Integer> promoteAdmin, List<Integer> undoAdmin, boolean showNotify, long sendTime, long timestamp) {
        if (!promoteAdmin.isEmpty() || !undoAdmin.isEmpty()) {
            List<Integer> unknownUids = new ArrayList<Integer>();
            // Starts with every affected uid; those found with a remark are removed below, so only
            // the rest are fetched.
            unknownUids.addAll(promoteAdmin);
            unknownUids.addAll(undoAdmin);
            ContactInfoUtils.getSimpleContacts(context, unknownUids);
            YYNoticeMessage ym = new YYNoticeMessage();
            ym.uid = config.getUid();
            ym.direction = 1;
            ym.time = timestamp;
            ym.seq = (int) sendTime;
            ym.chatId = chatId;
           
            // The status depends only on the current sid: 7 for the current chat, 8 otherwise.
            if (ym.chatId == chatManager.getSid()) {
                ym.status = 7;
            } else {
                ym.status = 8;
            }
            
            String txt = "";
            if (!promoteAdmin.isEmpty()) {
                txt = context.getString(R.string.group_add_admin);
                boolean foundInGroup = false;
                for (Iterator<Integer> i = promoteAdmin.iterator(); i.hasNext(); ) {
                    Integer uid = i.next();
                    String name = getUserAlias(chatId, uid);
                    foundInGroup = !TextUtils.isEmpty(name);
                    if (foundInGroup) {
                        txt += name;
                        // uid is an Integer, so remove drops the matching value, not an index.
                        unknownUids.remove(uid);
                    }
                    if (!foundInGroup) {
                        txt += context.getString(R.string.group_user_uid_seperator_begin) + uid + context.getString(R.string.group_user_uid_seperator_end);
                    }
                    // The separator goes between entries and never after the last one.
                    if (i.hasNext()) {
                        txt += context.getString(R.string.group_default_name_seperator);
                    }
                }
            }

            if (!undoAdmin.isEmpty()) {
                if (!TextUtils.isEmpty(txt)) {
                    txt += "\n";
                }
                txt += context.getString(R.string.group_del_admin);
                boolean foundInGroup = false;
                for (Iterator<Integer> i = undoAdmin.iterator(); i.hasNext(); ) {
                    Integer uid = i.next();
                    String name = getUserAlias(chatId, uid);
                    foundInGroup = !TextUtils.isEmpty(name);
                    if (foundInGroup) {
                        txt += name;
                        unknownUids.remove(uid);
                    }
                    if (!foundInGroup) {
                        txt += context.getString(R.string.group_user_uid_seperator_begin) + uid + context.getString(R.string.group_user_uid_seperator_end);
                    }
                    if (i.hasNext()) {
                        txt += context.getString(R.string.group_default_name_seperator);
                    }
                }
            }
            ym.setText(txt);
            
            try {
                MessageDbUtils.insertMessageInChat(context, ym, ym.chatId);
                // Pending notify only when showNotify is true and the chat is not current; the
                // mic-state path passes false, the push path true.
                if (ym.chatId != chatManager.getSid() && showNotify) {
                    chatManager.updatePendingNotify(ym);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            // Fetched after the insert, so the stored text keeps bracketed uids for these members.
            fetchUsers(unknownUids);
        }
    }
    
    /**
     * Re-checks the group chat id and skips when neither list has entries.
     */
    private void handleAdminChange(long chatId, List<Integer> promoteAdmin, List<Integer> undoAdmin, long sendTime, long timestamp) {
        if (ChatUtils.isGroupChatId(chatId) && (!promoteAdmin.isEmpty() || !undoAdmin.isEmpty())) {
            saveAdminChangeNotice(chatId, promoteAdmin, undoAdmin, true, sendTime, timestamp);
        }
    }

    public void setGroupUpdateListener(GroupMsgManager.GroupUpdateListener listener) {
        noticeListener = listener;
    }

    @Override
    public void onGroupInfoSynced(long arg0, Map arg1, Map arg2, Map arg3, long arg4, int arg5)
            throws RemoteException {
        if(null != listener)
            listener.onGroupInfoSynced(arg0, arg1, arg2, arg3, arg4, arg5);
    }

    @Override
    public void onUserStatusChanged(long arg0, byte arg1, int arg2) throws RemoteException {
        if(null != listener)
            listener.onUserStatusChanged(arg0, arg1, arg2);
    }

    @Override
    public void onGroupMediaStatusChanged(long arg0, byte arg1) throws RemoteException {
        if(null != listener)
            listener.onGroupMediaStatusChanged(arg0, arg1);
    }

    @Override
    public void onNetworkFlagsChanged(byte arg0, boolean arg1, byte arg2, boolean arg3)
            throws RemoteException {
        if(null != listener)
            listener.onNetworkFlagsChanged(arg0, arg1, arg2, arg3);
    }

    @Override
    public void onGroupMediaExtraChanged(long arg0, byte arg1, Map arg2) throws RemoteException {
        if(null != listener)
            listener.onGroupMediaExtraChanged(arg0, arg1, arg2);
    }

    @Override
    public void onGroupMediaUsersChanged(long arg0, byte arg1, int[] arg2) throws RemoteException {
        if(null != listener)
            listener.onGroupMediaUsersChanged(arg0, arg1, arg2);
    }

    @Override
    public void onGroupMediaParamsChanged(long arg0, byte arg1, Map arg2) throws RemoteException {
        if(null != listener)
            listener.onGroupMediaParamsChanged(arg0, arg1, arg2);
    }

    @Override
    public void onGroupMediaSlotChanged(long arg0, byte arg1, int arg2, int arg3)
            throws RemoteException {
        if(null != listener)
            listener.onGroupMediaSlotChanged(arg0, arg1, arg2, arg3);
    }

    @Override
    public void onGroupMediaEnabledChanged(long arg0, byte arg1) throws RemoteException {
        if(null != listener)
            listener.onGroupMediaEnabledChanged(arg0, arg1);
    }

    @Override
    public void onGroupMediaMuteChanged(long arg0, byte arg1) throws RemoteException {
        if(null != listener)
            listener.onGroupMediaMuteChanged(arg0, arg1);
    }

    @Override
    public void onGroupMembersSynced(long arg0, Map arg1, Map arg2, long arg3, int arg4)
            throws RemoteException {
        if(null != listener)
            listener.onGroupMembersSynced(arg0, arg1, arg2, arg3, arg4);
    }

    @Override
    public void onGroupExtrasChanged(long arg0, Map arg1) throws RemoteException {
        if(null != listener)
            listener.onGroupExtrasChanged(arg0, arg1);
    }

    @Override
    public void onGroupMuteChanged(long arg0, int arg1) throws RemoteException {
        if(null != listener)
            listener.onGroupMuteChanged(arg0, arg1);
    }

    @Override
    public void onGroupStatusChanged(long arg0, int arg1) throws RemoteException {
        if(null != listener)
            listener.onGroupStatusChanged(arg0, arg1);
    }

    @Override
    public void onGroupMediaNameChanged(long arg0, int arg1, String arg2) throws RemoteException {
        if(null != listener)
            listener.onGroupMediaNameChanged(arg0, arg1, arg2);
    }

    @Override
    public void onGroupMediaRoleChanged(long arg0, int arg1) throws RemoteException {
        if(null != listener)
            listener.onGroupMediaRoleChanged(arg0, arg1);
    }

    @Override
    public void onGroupRankChanged(long arg0, int arg1) throws RemoteException {
        if(null != listener)
            listener.onGroupRankChanged(arg0, arg1);
    }

    @Override
    public void onRoomListUpdated(byte arg0, List<RoomInfo> arg1) throws RemoteException {
        if(null != listener)
            listener.onRoomListUpdated(arg0, arg1);
    }

    @Override
    public void onGroupTimestampChanged(long arg0, int arg1, long arg2) throws RemoteException {
        if(null != listener)
            listener.onGroupTimestampChanged(arg0, arg1, arg2);
    }

    @Override
    public void onGroupConnected(int arg0) throws RemoteException {
        if(null != listener)
            listener.onGroupConnected(arg0);
    }

    @Override
    public void onGroupDisconnected(int arg0) throws RemoteException {
        if(null != listener)
            listener.onGroupDisconnected(arg0);
    }

    @Override
    public void onGroupBatchUpdated(int arg0, byte arg1, Map arg2, List arg3)
            throws RemoteException {
        if(null != listener)
            listener.onGroupBatchUpdated(arg0, arg1, arg2, arg3);
    }

    @Override
    public void onGroupListUpdated(byte arg0, byte arg1, List arg2) throws RemoteException {
        if(null != listener)
            listener.onGroupListUpdated(arg0, arg1, arg2);
    }

    @Override
    public void onGroupMediaQualityChanged(long arg0, byte mediaType, int onlineCount, int micAdmittedCount, int activeOfMicAdmitted) throws RemoteException {
        if(null != listener)
            listener.onGroupMediaQualityChanged(arg0, mediaType, onlineCount, micAdmittedCount, activeOfMicAdmitted);
    }

    @Override
    public void onGroupPropertiesChanged(long chatId, Map members) throws RemoteException {
        if(null != listener)
            listener.onGroupPropertiesChanged(chatId, members);
    }
    
    @Override
    public void onGroupRoleChanged(int res, long cid, int uid) throws RemoteException {
        if(null != listener)
            listener.onGroupRoleChanged(res, cid, uid);
    }

    @Override
    public void onGroupSettingChanged(long cid, int slot) throws RemoteException {
        if(null != listener)
            listener.onGroupSettingChanged(cid, slot);
    }
    
    @Override
    public void onGroupMemberCountChanged(int res, long chatId) throws RemoteException {
        if(null != listener)
            listener.onGroupMemberCountChanged(res, chatId);
    }
    
    @Override
    public void onGroupMemberLevelChanged(int resCode, long groupId, int groupMemberCount) throws RemoteException {
        if(resCode == 200) {
            ChatUtils.getGroupSid(groupId);
        }
        // Forwarded for every resCode, not only 200.
        if(null != listener) {
            listener.onGroupMemberLevelChanged(resCode, groupId, groupMemberCount);
        }
    }
    
    @Override
    public void onGroupVerifyChanged(int resCode, long groupId, int groupMemberCount) throws RemoteException {
        if(resCode == 200) {
            ChatUtils.getGroupSid(groupId);
        }
        if(null != listener) {
            // The verify event is forwarded as onGroupMemberLevelChanged.
            listener.onGroupMemberLevelChanged(resCode, groupId, groupMemberCount);
        }
    }
}
