/*
 * Adapts the group service's event callbacks to GroupController: each callback hands its arguments
 * to one controller handler, or to a notify method on the controller's groupCall.
 * onNetworkFlagsChanged also copies its flags into controller fields before handling them.
 * onGroupClosed resolves the gid to a group number before resetting the ping count. Several
 * callbacks have empty bodies, so those events stop here.
 */
package com.yy.sdk.module.group;

import android.os.IBinder;
import android.os.RemoteException;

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
import com.yy.sdk.proto.call.PYYMediaServerInfo;

import java.util.List;
import java.util.Map;

/**
 * asBinder returns null, so no Binder stands behind this listener, and the object is usable only
 * where it is called directly.
 */
class GroupServiceCallbackStub implements GroupEventListener {
    final GroupController controller;

    GroupServiceCallbackStub(GroupController controller) {
        this.controller = controller;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onCreateGroupResult(int seq, CreateGroupResInfo r) {
        // Request results such as this one carry the service seq first and hand it to the
        // controller unchanged, together with the result object.
        this.controller.handleCreateGroupRes(seq, r);
    }

    @Override
    public void onInviteGroup(InviteGroupInfo r) {
        // Notifications without a seq, such as this invite, pass only their info object.
        this.controller.handleInviteGroupNotify(r);
    }

    @Override
    public void onInviteGroupResult(int seq, InviteGroupResInfo r) {
        this.controller.handleInviteGroupRes(seq, r);
    }

    @Override
    public void onGroupDismissed(int seq, long gid) {
        // Only the seq and gid arrive with this event, and both go to the controller.
        this.controller.handleGroupLoginRes(seq, gid);
    }

    @Override
    public void onLeaveGroup(LeaveGroupInfo r) {
        this.controller.handleLeaveGroupNotify(r);
    }

    @Override
    public void onKickUserResult(int seq, KickUserResInfo r) {
        this.controller.handleKickUserRes(seq, r);
    }

    @Override
    public void onUserKicked(NotifyKickedInfo r) {
        this.controller.handleKickedNotify(r);
    }

    @Override
    public void onGroupNameChanged(int seq, long gid, String name) {
        this.controller.handleSetGroupNameRes(seq, gid, name);
    }

    @Override
    public void onGroupNoticeChanged(long gid, String topic) {
        // The topic goes to setGroupTopic, a setter rather than one of the handle methods, keyed
        // by the given gid.
        this.controller.setGroupTopic(gid, topic);
    }

    @Override
    public void onGroupRoleChanged(int result, long gid, int role) {
    }

    @Override
    public void onInviteMediaGroup(int seq, InviteMediaGroupInfo r) {
    }

    @Override
    public void onGroupMemberLevelChanged(int seq, long gid, int level) {
        this.controller.handleJoinMediaGroupCallRes(seq, gid, level);
    }

    @Override
    public void onBindGroupResult(int seq, BindGroupResInfo r) {
    }

    @Override
    public void onGroupMemberCountChanged(int seq, long gid) {
        this.controller.handleSubscribeGroupCallRes(seq, gid);
    }

    @Override
    public void onGroupClosed(long gid) {
        // The long gid is boxed to a Long for the lookup; when no group number is known for it,
        // the close is ignored.
        Integer gno = (Integer) this.controller.groupNoByGid.get(gid);
        if (gno != null) {
            // gno is unboxed to an int for resetCallPingCount.
            this.controller.resetCallPingCount(gno.intValue());
        }
    }

    @Override
    public void onMediaInvite(InviteMediaGroupInfo r) {
    }

    @Override
    public void onMediaServerAssigned(int seq, long gid, int result, PYYMediaServerInfo ms) {
        // Both media-server callbacks pass the result code and PYYMediaServerInfo through
        // unchanged; an assignment and a change go to two different handlers.
        this.controller.handleJoinMediaChannelRes(seq, gid, result, ms);
    }

    @Override
    public void onMediaServerChanged(int seq, long gid, int result, PYYMediaServerInfo ms) {
        this.controller.handleRegetMediaServerRes(seq, gid, result, ms);
    }

    @Override
    public void onGroupOwnerChanged(int result, long gid) {
        this.controller.handleMediaGroupCallEnd(result, gid);
    }

    @Override
    public void onGroupStateChanged(GroupStateInfo r) {
        this.controller.handleGroupStateChange(r);
    }

    @Override
    public void onMemberStatesChanged(GroupMemberStateInfo[] r) {
        // The whole member-state array goes over in one call rather than one call per member.
        this.controller.handleMediaMemberStateChange(r);
    }

    @Override
    public void onGroupSettingChanged(long gid, int settingFlag) {
    }

    @Override
    public void onUserGroupsUpdated(int seq, UserGroupInfo[] uis) {
        this.controller.handleFetchMyGroupsRes(seq, uis);
    }

    @Override
    public void onGroupFlagChanged(long gid, int flag) {
        this.controller.handleGetGroupRole(gid, flag);
    }

    @Override
    public void onMemberStateChanged(int seq, GroupMemberStateInfo r) {
        this.controller.handleGroupMemberStateRes(seq, r);
    }

    @Override
    public void onUserNamesUpdated(int seq, long[] nameIds, String[] names) {
        this.controller.handleNoopRes(seq, nameIds, names);
    }

    @Override
    public void onMemberMicStateChanged(int seq, long gid, int result, int broadcastSeq, int[] userUids) {
        // All five values, including the uid array, pass through in their declared order.
        this.controller.handleUpdateGroupFlagRes(seq, gid, result, broadcastSeq, userUids);
    }

    @Override
    public void onGroupAnnouncementChanged(int seq, long gid, String aliasName) {
        this.controller.handleUpdateGroupAliasRes(seq, gid, aliasName);
    }

    @Override
    public void onGroupInfoSynced(long gid, Map users, Map packSeq, Map ownerUids, long aliasName, int status) {
        // The three maps are raw types, and the same map objects reach the handler, since nothing
        // is copied here.
        this.controller.handleChatRoomMediaUsers(gid, users, packSeq, ownerUids, aliasName, status);
    }

    @Override
    public void onUserStatusChanged(long gid, byte type, int status) {
        this.controller.handleChatRoomMediaStatus(gid, type, status);
    }

    @Override
    public void onNetworkFlagsChanged(byte lastFlag, boolean isVideo, byte audioChatMode, boolean enableStrictMode) {
        // The three fields are set before handleLoginChatRoom runs, so the handler and anything it
        // calls already read the new values; lastFlag is passed on but not stored.
        this.controller.isVideo = isVideo;
        this.controller.callMode = audioChatMode;
        this.controller.optionFlag = enableStrictMode;
        this.controller.handleLoginChatRoom(lastFlag, isVideo, audioChatMode, enableStrictMode);
    }

    @Override
    public void onGroupMediaStatusChanged(long gid, byte status) {
        this.controller.handleLogoutChatRoom(gid, status);
    }

    @Override
    public void onGroupMediaExtraChanged(long gid, byte type, Map extra) {
        this.controller.handleMicStatus(gid, type, extra);
    }

    @Override
    public void onGroupMediaUsersChanged(long gid, byte type, int[] status) {
        this.controller.handleMicIndexes(gid, type, status);
    }

    @Override
    public void onGroupMediaParamsChanged(long status, byte gid, Map type) {
        // This goes straight to groupCall.notifyUserNames rather than through a controller
        // handler.
        this.controller.groupCall.notifyUserNames(status, gid, type);
    }

    @Override
    public void onGroupMediaSlotChanged(long result, byte gid, int type, int status) {
        this.controller.handleMediaPair(result, gid, type, status);
    }

    @Override
    public void onGroupMediaEnabledChanged(long status, byte gid) {
        this.controller.handleRoomByte(status, gid);
    }

    @Override
    public void onGroupMediaMuteChanged(long status, byte gid) {
        this.controller.handleMicEvent(status, gid);
    }

    @Override
    public void onGroupMembersSynced(long gid, Map onlineMicUids, Map unmuteMicUids, long status, int ts) {
        this.controller.handleMicStatusChange(gid, onlineMicUids, unmuteMicUids, status, ts);
    }

    @Override
    public void onGroupStatusChanged(long gid, int status) {
        this.controller.handleRoomClosed(gid, status);
    }

    @Override
    public void onGroupMediaRoleChanged(long status, int role) {
        this.controller.handleUpdateChatRoomTopic(status, role);
    }

    @Override
    public void onGroupMediaNameChanged(long status, int result, String name) {
        this.controller.handleGetChatRoomTopic(status, result, name);
    }

    @Override
    public void onGroupLevelChanged(long status, int level) {
        this.controller.handleLinkCount(status, level);
    }

    @Override
    public void onGroupRankChanged(long gid, int level) {
        this.controller.handleChatRoomEvent(gid, level);
    }

    @Override
    public void onRoomListUpdated(byte index, List<RoomInfo> rooms) {
        // The index and room list are passed as received; a null list reaches the handler as null.
        this.controller.handleRoomList(index, rooms);
    }

    @Override
    public void onGroupTimestampChanged(long timestamp, int result, long gid) {
        // Timestamp events go straight to groupCall, like the other groupCall notify calls in this
        // class.
        this.controller.groupCall.notifyTriple(timestamp, result, gid);
    }

    @Override
    public void onGroupConnected(int gid) {
        // Connection, like disconnection below, reaches groupCall with only the int gid.
        this.controller.groupCall.notifyIntEvent(gid);
    }

    @Override
    public void onGroupDisconnected(int gid) {
        this.controller.groupCall.notifyStatusCode(gid);
    }

    @Override
    public void onGroupBatchUpdated(int seq, byte flag, Map batchUpdates, List onlyNames) {
        // The batch map and name list are raw types passed through as received.
        this.controller.groupCall.notifyUserMap(seq, flag, batchUpdates, onlyNames);
    }

    @Override
    public void onGroupListUpdated(byte seq, byte flag, List list) {
        this.controller.groupCall.notifySpecialRooms(seq, flag, list);
    }

    @Override
    public void onGroupMediaQualityChanged(long seq, byte flag, int status, int lim, int quality) {
        this.controller.handleLoginChatRoomExtended(seq, flag, status, lim, quality);
    }

    @Override
    public void onGroupExtrasChanged(long seq, Map infos) {
        this.controller.groupCall.notifyMicUsers(seq, infos);
    }

    @Override
    public void onGroupJoinModeChanged(int sid, long gid, int joinMode) throws RemoteException {
        // The arguments are reordered: the handler takes gid and joinMode first and sid last.
        this.controller.handleStreamChanged(gid, joinMode, sid);
    }

    @Override
    public void onGroupMuteChanged(long gid, int isMute) throws RemoteException {
        // isMute stays an int and is forwarded as such; it is not turned into a boolean.
        this.controller.handleUidUpdate(gid, isMute);
    }

    @Override
    public void onGroupExited(int sid, long gid) throws RemoteException {
        // sid and gid keep their order for handleVoiceState.
        this.controller.handleVoiceState(sid, gid);
    }

    @Override
    public void onGroupVerifyChanged(int seq, long gid, int verifyType) throws RemoteException {
    }

    @Override
    public void onGroupAdminChanged(int sid, long gid, int uid) throws RemoteException {
        // The arguments go to handleInviteResult in the same sid, gid, uid order.
        this.controller.handleInviteResult(sid, gid, uid);
    }

    @Override
    public void onGroupPropertiesChanged(long gid, Map map) {
        // The property map is forwarded as received.
        this.controller.handleNames(gid, map);
    }
}
