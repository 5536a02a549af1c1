/*
 * Relays group, chat-room and media events that arrive through the GroupEventListener interface to
 * a second GroupEventListener, module, but never inside the incoming call itself. Each callback
 * packs its arguments into a small Runnable and posts it to OutletUtils.mainHandler; that Runnable
 * later calls module. In task classes such as CreateGroupResTask or GroupDataTask, run invokes the
 * same-named method on module with the arguments in their original order, so the pair acts as a
 * queueing proxy. The final module field is the only state shared with the tasks, which reach it
 * through the dispatcher they hold. A callback returns once post returns, without waiting for the
 * listener.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.GroupEventListener;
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
 * Extending the generated Stub lets an instance be passed across a Binder boundary as a
 * GroupEventListener; incoming calls land in these overrides and are queued.
 */
final class GroupEventDispatcher extends GroupEventListener.Stub {
    /**
     * Set once in the constructor and read by each task's run; it is not null-checked, so a null
     * here only shows up later as a NullPointerException inside a posted task.
     */
    final GroupEventListener module;

    /**
     * One dispatcher forwards to exactly one listener; reaching several listeners needs several
     * dispatchers.
     */
    GroupEventDispatcher(GroupEventListener module) {
        this.module = module;
    }

    @Override
    public void onCreateGroupResult(int result, CreateGroupResInfo resInfo) {
        // Example: onCreateGroupResult(0, info) stores 0 and info in a CreateGroupResTask, and
        // when that task runs, module.onCreateGroupResult(0, info) receives the very same info
        // object.
        OutletUtils.mainHandler.post(new CreateGroupResTask(this, result, resInfo));
    }

    @Override
    public void onInviteGroup(InviteGroupInfo inviteGroupInfo) {
        OutletUtils.mainHandler.post(new InviteGroupTask(this, inviteGroupInfo));
    }

    @Override
    public void onInviteGroupResult(int result, InviteGroupResInfo resInfo) {
        OutletUtils.mainHandler.post(new InviteGroupResTask(this, result, resInfo));
    }

    @Override
    public void onGroupDismissed(int result, long groupId) {
        OutletUtils.mainHandler.post(new IntLongTask(this, result, groupId));
    }

    @Override
    public void onLeaveGroup(LeaveGroupInfo info) {
        OutletUtils.mainHandler.post(new LeaveGroupTask(this, info));
    }

    @Override
    public void onKickUserResult(int result, KickUserResInfo resInfo) {
        OutletUtils.mainHandler.post(new KickUserTask(this, result, resInfo));
    }

    @Override
    public void onUserKicked(NotifyKickedInfo kickedInfo) {
        OutletUtils.mainHandler.post(new NotifyKickedTask(this, kickedInfo));
    }

    @Override
    public void onGroupNameChanged(int result, long groupId, String groupName) {
        OutletUtils.mainHandler.post(new StringLongTask(this, result, groupId, groupName));
    }

    @Override
    public void onGroupNoticeChanged(long groupId, String notice) {
        OutletUtils.mainHandler.post(new GroupStringTask(this, groupId, notice));
    }

    @Override
    public void onUserNamesUpdated(int result, long[] uids, String[] nickNames) {
        // Both arrays are passed on by reference; nothing here checks that uids and nickNames have
        // equal length, so mismatched arrays reach the listener unchanged.
        OutletUtils.mainHandler.post(new GroupIdsNotifyTask(this, result, uids, nickNames));
    }

    @Override
    public void onUserGroupsUpdated(int result, UserGroupInfo[] groups) {
        OutletUtils.mainHandler.post(new FetchMyGroupsTask(this, result, groups));
    }

    @Override
    public void onGroupFlagChanged(long groupId, int flag) {
        OutletUtils.mainHandler.post(new GroupLongIntTask(this, groupId, flag));
    }

    @Override
    public void onGroupRoleChanged(int roleType, long groupId, int role) {
        // Example: onGroupRoleChanged(2, 77L, 5) yields a GroupIntLongIntTask with result 2,
        // groupId 77 and role 5, and later module.onGroupRoleChanged(2, 77, 5); the task names the
        // first value result, but its position is kept.
        OutletUtils.mainHandler.post(new GroupIntLongIntTask(this, roleType, groupId, role));
    }

    @Override
    public void onMediaInvite(InviteMediaGroupInfo info) {
        OutletUtils.mainHandler.post(new InviteMediaGroupTask(this, info));
    }

    @Override
    public void onInviteMediaGroup(int res, InviteMediaGroupInfo info) {
        OutletUtils.mainHandler.post(new InviteMediaGroupResTask(this, res, info));
    }

    @Override
    public void onGroupMemberLevelChanged(int type, long groupId, int level) {
        OutletUtils.mainHandler.post(new GroupModifyTask(this, type, groupId, level));
    }

    @Override
    public void onBindGroupResult(int res, BindGroupResInfo info) {
        OutletUtils.mainHandler.post(new BindGroupResTask(this, res, info));
    }

    @Override
    public void onGroupMemberCountChanged(int action, long groupId) {
        // GroupUnbindTask stores action under the field unbindErrorCode; only the position
        // matters, and the value arrives unchanged as the first argument of
        // module.onGroupMemberCountChanged.
        OutletUtils.mainHandler.post(new GroupUnbindTask(this, action, groupId));
    }

    @Override
    public void onGroupOwnerChanged(int res, long groupId) {
        // GroupKickTask keeps res then groupId and calls module.onGroupOwnerChanged with them,
        // despite its name.
        OutletUtils.mainHandler.post(new GroupKickTask(this, res, groupId));
    }

    @Override
    public void onMediaServerAssigned(int mediaType, long groupId, int resId, PYYMediaServerInfo info) {
        // Assigned and changed server events use two task classes with identical fields, so each
        // can call its own module method: onMediaServerAssigned here, onMediaServerChanged below.
        OutletUtils.mainHandler.post(new MediaServerTask(this, mediaType, groupId, resId, info));
    }

    @Override
    public void onMediaServerChanged(int mediaType, long groupId, int resId, PYYMediaServerInfo info) {
        OutletUtils.mainHandler.post(new MediaServerUpdateTask(this, mediaType, groupId, resId, info));
    }

    @Override
    public void onGroupStateChanged(GroupStateInfo info) {
        OutletUtils.mainHandler.post(new GroupStateTask(this, info));
    }

    @Override
    public void onMemberStatesChanged(GroupMemberStateInfo[] members) {
        OutletUtils.mainHandler.post(new GroupMemberStatesTask(this, members));
    }

    @Override
    public void onGroupSettingChanged(long groupId, int result) {
        // Here groupId comes first and the int second; GroupUserTask keeps that order, storing the
        // int as seqId.
        OutletUtils.mainHandler.post(new GroupUserTask(this, groupId, result));
    }

    @Override
    public void onMemberStateChanged(int res, GroupMemberStateInfo info) {
        OutletUtils.mainHandler.post(new GroupMemberStateTask(this, res, info));
    }

    @Override
    public void onGroupClosed(long groupId) {
        OutletUtils.mainHandler.post(new GroupIdTask(this, groupId));
    }

    @Override
    public void onMemberMicStateChanged(int groupId, long uid, int roleType, int res, int[] members) {
        // Values travel by position into GroupDataTask: roleType is stored as mediaType, res as
        // seq and members as micstate, then all five return to module.onMemberMicStateChanged in
        // the same order.
        OutletUtils.mainHandler.post(new GroupDataTask(this, groupId, uid, roleType, res, members));
    }

    @Override
    public void onGroupAnnouncementChanged(int groupId, long uid, String nickName) {
        // GroupNameTask stores groupId in its seqId field and passes it first again, so
        // module.onGroupAnnouncementChanged still receives (groupId, uid, nickName).
        OutletUtils.mainHandler.post(new GroupNameTask(this, groupId, uid, nickName));
    }

    @Override
    public void onUserStatusChanged(long groupId, byte status, int state) {
        OutletUtils.mainHandler.post(new ChatRoomIdTask(this, groupId, status, state));
    }

    @Override
    public void onGroupMediaStatusChanged(long chatRoomId, byte status) {
        OutletUtils.mainHandler.post(new GroupByteTask(this, chatRoomId, status));
    }

    @Override
    public void onNetworkFlagsChanged(byte status, boolean flag, byte codeStatus, boolean codeFlag) {
        // LoginChatRoomTask stores status, flag, codeStatus and codeFlag as type, audio, voice and
        // sdk, and forwards them in that same order to module.onNetworkFlagsChanged.
        OutletUtils.mainHandler.post(new LoginChatRoomTask(this, status, flag, codeStatus, codeFlag));
    }

    @Override
    public void onGroupMediaExtraChanged(long chatRoomId, byte status, Map micStatus) {
        // The map is not copied; changes made to it after this call and before the task runs would
        // be seen by the listener, and the same holds for the map and array arguments of the next
        // two callbacks.
        OutletUtils.mainHandler.post(new ChatRoomMicTask(this, chatRoomId, status, micStatus));
    }

    @Override
    public void onGroupMediaUsersChanged(long chatRoomId, byte status, int[] uids) {
        OutletUtils.mainHandler.post(new ChatRoomKickTask(this, chatRoomId, status, uids));
    }

    @Override
    public void onGroupMediaParamsChanged(long chatRoomId, byte status, Map attr) {
        OutletUtils.mainHandler.post(new ChatRoomAttrTask(this, chatRoomId, status, attr));
    }

    @Override
    public void onGroupMediaSlotChanged(long groupId, byte type, int res, int slot) {
        OutletUtils.mainHandler.post(new MicOperateResTask(this, groupId, type, res, slot));
    }

    @Override
    public void onGroupMediaEnabledChanged(long groupId, byte type) {
        OutletUtils.mainHandler.post(new UserLeaveTask(this, groupId, type));
    }

    @Override
    public void onGroupMediaMuteChanged(long groupId, byte type) {
        OutletUtils.mainHandler.post(new UserKickTask(this, groupId, type));
    }

    @Override
    public void onGroupMembersSynced(long groupId, Map m1, Map m2, long timestamp, int res) {
        // Both maps are captured by reference while groupId, timestamp and res are fixed by value
        // at this moment.
        OutletUtils.mainHandler.post(new GroupMapUpdateTask(this, groupId, m1, m2, timestamp, res));
    }

    @Override
    public void onGroupStatusChanged(long groupId, int type) {
        OutletUtils.mainHandler.post(new GroupIntTask(this, groupId, type));
    }

    @Override
    public void onGroupPropertiesChanged(long groupId, Map notify) {
        OutletUtils.mainHandler.post(new MapUpdateTask(this, groupId, notify));
    }

    @Override
    public void onGroupMediaRoleChanged(long groupId, int type) {
        OutletUtils.mainHandler.post(new GroupIntTaskD(this, groupId, type));
    }

    @Override
    public void onGroupMediaNameChanged(long groupId, int type, String name) {
        OutletUtils.mainHandler.post(new StringNotifyTask(this, groupId, type, name));
    }

    @Override
    public void onGroupLevelChanged(long groupId, int level) {
        OutletUtils.mainHandler.post(new GroupIntTaskE(this, groupId, level));
    }

    @Override
    public void onGroupRankChanged(long groupId, int rank) {
        OutletUtils.mainHandler.post(new GroupIntTaskF(this, groupId, rank));
    }

    @Override
    public void onGroupInfoSynced(long groupId, Map m1, Map m2, Map m3, long timestamp, int res) {
        OutletUtils.mainHandler.post(new MultiMapUpdateTask(this, groupId, m1, m2, m3, timestamp, res));
    }

    @Override
    public void onRoomListUpdated(byte type, List<RoomInfo> list) {
        // The RoomInfo list is handed over by reference, so the listener sees its contents as they
        // are when the task runs.
        OutletUtils.mainHandler.post(new ListNotifyTask(this, type, list));
    }

    @Override
    public void onGroupTimestampChanged(long groupId, int res, long timestamp) {
        OutletUtils.mainHandler.post(new GroupLongTask(this, groupId, res, timestamp));
    }

    @Override
    public void onGroupConnected(int reason) {
        OutletUtils.mainHandler.post(new IntNotifyTask(this, reason));
    }

    @Override
    public void onGroupDisconnected(int reason) {
        OutletUtils.mainHandler.post(new IntNotifyTaskB(this, reason));
    }

    @Override
    public void onGroupBatchUpdated(int type, byte action, Map m1, List list) {
        OutletUtils.mainHandler.post(new MapListNotifyTask(this, type, action, m1, list));
    }

    @Override
    public void onGroupListUpdated(byte type, byte action, List list) {
        OutletUtils.mainHandler.post(new ByteListNotifyTask(this, type, action, list));
    }

    @Override
    public void onGroupMediaQualityChanged(long groupId, byte type, int slot, int quality, int fps) {
        OutletUtils.mainHandler.post(new GroupOpTask(this, groupId, type, slot, quality, fps));
    }

    @Override
    public void onGroupExtrasChanged(long groupId, Map notify) {
        OutletUtils.mainHandler.post(new MapNotifyTask(this, groupId, notify));
    }

    /**
     * The declared RemoteException comes from the overridden method; this body only posts a task
     * and does not throw it.
     */
    @Override
    public void onGroupJoinModeChanged(int res, long groupId, int model) throws RemoteException {
        OutletUtils.mainHandler.post(new GroupTripleTask(this, res, groupId, model));
    }

    @Override
    public void onGroupVerifyChanged(int myRole, long groupId, int verify) throws RemoteException {
    }

    @Override
    public void onGroupMuteChanged(long groupId, int mute) throws RemoteException {
        OutletUtils.mainHandler.post(new GroupLongIntTask2(this, groupId, mute));
    }

    @Override
    public void onGroupExited(int reason, long groupId) throws RemoteException {
        OutletUtils.mainHandler.post(new IntLongTaskB(this, reason, groupId));
    }

    @Override
    public void onGroupAdminChanged(int res, long groupId, int level) throws RemoteException {
        OutletUtils.mainHandler.post(new IntLongIntTask(this, res, groupId, level));
    }
}
