/*
 * Sends group chat requests over the link connection and turns the server's replies and pushes
 * into callbacks on a GroupDBHandler. A request method takes a fresh sequence id from nextSeqId,
 * stores a PendingRequest under that id with the data its reply will need, posts a timeout task on
 * the main handler, and packs and sends the request. dispatchLineData later decodes each reply by
 * uri, and the matching handle method takes the pending entry back by seqId before it reports.
 * Pushes are filtered through pendingGuard. Messages kept while offline go through the same
 * dispatcher with the offline flag set; handlers that read the flag ignore offline replies and
 * send offline pushes to the callbacks' notice methods. Media call and chat room work is handed to
 * GroupCallImpl and ChatRoomManager, which share this manager's sender, config and callbacks.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.module.group.call.GroupCallImpl;
import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.data.GroupStateInfo;
import com.yy.sdk.module.group.data.InviteGroupInfo;
import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.module.group.data.KickUserResInfo;
import com.yy.sdk.module.group.data.LeaveGroupInfo;
import com.yy.sdk.module.group.data.NotifyKickedInfo;
import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.module.msg.GroupMsgManager;
import com.yy.sdk.module.msg.MessageManager;
import com.yy.sdk.module.msg.SignalMsgHandler;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.ProtoSession;
import com.yy.sdk.protocol.chatroom.RoomOnlineResponse;
import com.yy.sdk.protocol.groupchat.GroupApplyInvite;
import com.yy.sdk.protocol.groupchat.GroupInviteCheckResponse;
import com.yy.sdk.protocol.groupchat.GroupIdRecord;
import com.yy.sdk.protocol.groupchat.GroupInviteInfo;
import com.yy.sdk.protocol.groupchat.GroupInviteVerifyResponse;
import com.yy.sdk.protocol.groupchat.GroupInviteRequest;
import com.yy.sdk.protocol.groupchat.GroupInviteResponse;
import com.yy.sdk.protocol.groupchat.GroupMember;
import com.yy.sdk.protocol.groupchat.GroupNameResponse;
import com.yy.sdk.protocol.groupchat.GroupIdentityRequest;
import com.yy.sdk.protocol.groupchat.GroupMemberListRequest;
import com.yy.sdk.protocol.groupchat.GroupIdListRequest;
import com.yy.sdk.protocol.groupchat.GroupInfoRequest;
import com.yy.sdk.protocol.groupchat.GroupOpResult;
import com.yy.sdk.protocol.groupchat.ChatUserInfo;
import com.yy.sdk.protocol.groupchat.OpResult;
import com.yy.sdk.protocol.groupchat.PMediaTimestamp;
import com.yy.sdk.protocol.groupchat.PMediaRoomInfo;
import com.yy.sdk.protocol.groupchat.GroupListResponse;
import com.yy.sdk.protocol.groupchat.PMediaRoomStatus;
import com.yy.sdk.protocol.groupchat.PMediaUidInfo;
import com.yy.sdk.protocol.groupchat.PGroupSeqInfo;
import com.yy.sdk.protocol.groupchat.PGetUserGroupByNameRes;
import com.yy.sdk.protocol.groupchat.PGroupMemberReq;
import com.yy.sdk.protocol.groupchat.GroupUpdateRequest;
import com.yy.sdk.protocol.groupchat.GroupUpdateResponse;
import com.yy.sdk.protocol.groupchat.GroupInviteOptRequest;
import com.yy.sdk.protocol.groupchat.GroupInviteOptResponse;
import com.yy.sdk.protocol.groupchat.RoomEnterRequest;
import com.yy.sdk.protocol.groupchat.RoomLeaveRequest;
import com.yy.sdk.protocol.groupchat.RoomStatusResponse;
import com.yy.sdk.protocol.groupchat.GroupMembersPush;
import com.yy.sdk.protocol.groupchat.GroupOptionNotify;
import com.yy.sdk.protocol.groupchat.GroupUpdateNotify;
import com.yy.sdk.protocol.groupchat.GroupAckResponse;
import com.yy.sdk.protocol.groupchat.GroupRemarkRequest;
import com.yy.sdk.protocol.groupchat.GroupStatusResponse;
import com.yy.sdk.protocol.groupchat.RoomEnterResponse;
import com.yy.sdk.protocol.groupchat.GroupUserInfo;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.protocol.offline.OfflineMessage;

import com.yy.sdk.network.LineDataListener;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.service.ServiceCallback;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;
import com.yy.sdk.module.chatroom.ChatRoomCallback;
import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.ChatRoomManager;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.call.CallManager3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements the group service stub for callers, and both LineDataListener and LinkdHandler so the
 * link layer can deliver data here. One instance owns the pending-request table and the persisted
 * sequence counter.
 */
public class GroupManager2 extends GroupManager.GroupManagerStub implements LineDataListener, LinkdHandler {
    private static final String LOG_TAG = "lorlator-group";
    /**
     * Main-thread handler. Every timeout task is posted here, delayed by
     * ConnectionTimeouts.requestTimeout.
     */
    private Handler handler = MainHandler.getHandler();
    // Drops repeated pushes of the same (uri, seqId, uid)
    private ProtoSession pendingGuard = new ProtoSession();
    /**
     * Requests still waiting for a reply, keyed by seqId. Every put and remove synchronizes on the
     * map itself. Each reply handler removes its entry, so a second reply with the same seqId
     * finds nothing and is dropped.
     */
    final HashMap<Integer, PendingRequest> pendingRequests = new HashMap<>();
    /**
     * Last sequence id handed out. A value of 0 means none yet, and nextSeqId then seeds it. The
     * value is loaded from and saved to the "GroupChat" preferences.
     */
    private int nextSeq = 0;
    private AppConfig config;
    /**
     * Receives every result and notice produced here. It is also passed to GroupCallImpl and
     * ChatRoomManager, so all three report through the same object.
     */
    GroupDBHandler callbacks;
    private Context context;
    private GroupCallImpl groupCall;
    private ChatRoomManager chatRoom;
    private Linkd sender;
    private SharedPreferences prefs;
    /**
     * Read only by isLoggedIn.
     */
    private CallManager3 loginManager;

    /**
     * Called by handleFetchGroupsRes with result 0 and the gids rebuilt from the reply's groups.
     * The gids array is null when the reply lists no groups.
     */
    public interface GroupNamesCallback {
        void onResult(int result, long[] gids);
    }

    /**
     * Data kept for a create request: the caller's local group number and name, and the uid list
     * that handleCreateGroupRes trims down to find the plain members.
     */
    static class PendingCreate {
        int groupNo;
        String groupName;
        List<Integer> uids;
    }

    /**
     * Kept for an invite. members holds the invited uids, which handleInviteGroupRes compares
     * against the server's lists.
     */
    static class PendingInvite {
        long gid;
        int sid;
        List<GroupMember> members;
    }

    /**
     * Kept for a kick. handleAppKickUserRes passes uids to the callbacks along with the result.
     */
    static class PendingKick {
        long gid;
        int sid;
        List<Integer> uids;
    }

    static class PendingLeave {
        long gid;
        int sid;
    }

    /**
     * Kept for an alias change. The alias reported on success comes from here, not from the reply.
     */
    static class PendingRemark {
        long gid;
        String alias;
    }

    /**
     * Kept for a rename. handleUpdateNameRes reports groupName from here.
     */
    static class PendingUpdateName {
        long gid;
        int sid;
        String groupName;
    }

    static class PendingPullName {
        long[] gids;
    }

    /**
     * Kept for getGroupStatus. opType tells handleFetchGroupsRes whether to report only the first
     * group (0) or every group (3).
     */
    static class PendingUserGroupByName {
        long gid;
        short opType;
    }

    /**
     * Kept for batchFetchMyGroups. callback receives the gids rebuilt from the reply.
     */
    static class PendingBatchFetch {
        long[] gids;
        short opType;
        GroupNamesCallback callback;
    }

    /**
     * Kept for updateGroupFlag. uids is the notified array computed there and may be null.
     */
    static class PendingFlagUpdate {
        long gid;
        int flag;
        int opType;
        int[] uids;
    }

    /**
     * Entry of pendingRequests. data is one of the Pending classes above, or a Long, Integer or
     * ServiceCallback for requests that need only one value. Reply handlers check its type with
     * instanceof before they use it.
     */
    static class PendingRequest {
        int seqId;
        Object data;
    }

    public GroupManager2(Context context, AppConfig config, Linkd sender, CallManager3 loginManager, SignalMsgHandler signalHandler) {
        this.context = context;
        this.config = config;
        this.sender = sender;
        this.loginManager = loginManager;
        // Created first, because GroupCallImpl and ChatRoomManager below take it.
        this.callbacks = new GroupDBHandler(context, config, this);
        this.groupCall = new GroupCallImpl(context, config, sender, this, this.callbacks);
        this.chatRoom = new ChatRoomManager(sender, config, context, this, this.callbacks);
        this.prefs = context.getSharedPreferences("GroupChat", 0);
        // Restores the counter so sequence ids continue from the value nextSeqId last saved.
        this.nextSeq = this.prefs.getInt("nextSeq", 0);

        // Registers this object as the handler for each reply and push uri that dispatchLineData
        // decodes.
        this.sender.registerHandler(513155, this);
        this.sender.registerHandler(512643, this);
        this.sender.registerHandler(517251, this);
        this.sender.registerHandler(521091, this);
        this.sender.registerHandler(522371, this);
        this.sender.registerHandler(521859, this);
        this.sender.registerHandler(522627, this);
        this.sender.registerHandler(515203, this);
        this.sender.registerHandler(516227, this);
        this.sender.registerHandler(516483, this);
        this.sender.registerHandler(515971, this);
        this.sender.registerHandler(520323, this);
        this.sender.registerHandler(520835, this);
        this.sender.registerHandler(521347, this);
        this.sender.registerHandler(2691, this);
        this.sender.registerHandler(19587, this);
        this.sender.registerHandler(4995, this);
        this.sender.registerHandler(264841, this);
        this.sender.registerHandler(78473, this);
        this.sender.registerHandler(265353, this);
        this.sender.registerHandler(265865, this);
        this.sender.registerHandler(672131, this);
        this.sender.registerHandler(672643, this);
        // The same five push uris also go through a GroupSignalListener on the signal handler,
        // built around this manager.
        GroupSignalListener groupSignalListener = new GroupSignalListener(this);
        signalHandler.registerHandler(516227, groupSignalListener);
        signalHandler.registerHandler(2691, groupSignalListener);
        signalHandler.registerHandler(521347, groupSignalListener);
        signalHandler.registerHandler(522627, groupSignalListener);
        signalHandler.registerHandler(521091, groupSignalListener);

        // Sets up duplicate filtering for the three push uris whose handlers call isDuplicate with
        // these keys. Each is registered with 100.
        this.pendingGuard.register(516227, 100);
        this.pendingGuard.register(4995, 100);
        this.pendingGuard.register(2691, 100);
    }

    /**
     * Unregisters the three duplicate filters and registers them again exactly as the constructor
     * does. It then resets GroupCallImpl's sequence state and clears the callbacks' cache. Pending
     * requests and nextSeq are left unchanged.
     */
    public void release() {
        this.pendingGuard.unregister(516227);
        this.pendingGuard.unregister(4995);
        this.pendingGuard.unregister(2691);
        this.pendingGuard.register(516227, 100);
        this.pendingGuard.register(4995, 100);
        this.pendingGuard.register(2691, 100);
        this.groupCall.resetSeqs();
        this.callbacks.clearCache();
    }

    /**
     * Passes the message manager to the callbacks object. This class keeps no reference to it.
     */
    public void dispatchMessage(MessageManager messageManager) {
        this.callbacks.setChatManager(messageManager);
    }

    public void dispatchEvent(UserInfoManager appUserManager) {
        this.callbacks.setNetManager(appUserManager);
    }

    /**
     * Reports whether the login manager holds a call (isExistCall). No other state is read.
     */
    public boolean isLoggedIn() {
        return this.loginManager.isExistCall();
    }

    // Sequence ids are persisted so they keep increasing across restarts
    public int nextSeqId() {
        // First use after a fresh install or cleared preferences: seed from the login timestamp,
        // or from the clock when that is also 0. Example: loginTS 5000 returns 5000, and the next
        // call returns 5001.
        if (this.nextSeq == 0) {
            this.nextSeq = this.config.getSdkUserData().loginTS;
            if (this.nextSeq == 0) {
                // The int cast keeps only the low 32 bits of the clock, so the seed can be
                // negative.
                this.nextSeq = (int) System.currentTimeMillis();
            }
        } else {
            // An increment at Integer.MAX_VALUE wraps to Integer.MIN_VALUE. The logs mask ids with
            // 4294967295L, so an id of -1 prints as 4294967295.
            this.nextSeq++;
        }
        // commit writes synchronously on every call, so each id is stored before the request that
        // carries it is sent.
        this.prefs.edit().putInt("nextSeq", this.nextSeq).commit();
        return this.nextSeq;
    }

    /**
     * Wraps each uid in a GroupMember with only uid set. An empty array gives an empty list.
     */
    public List<GroupMember> buildMemberList(int[] users) {
        List<GroupMember> members = new ArrayList();
        for (int uid : users) {
            GroupMember m = new GroupMember();
            m.uid = uid;
            members.add(m);
        }
        return members;
    }

    /**
     * Removes and returns the entry, so only the first caller for a seqId gets it. Returns null
     * when the seqId was never stored or was already taken.
     */
    private PendingRequest takePending(int seqId) {
        synchronized (this.pendingRequests) {
            return this.pendingRequests.remove(Integer.valueOf(seqId));
        }
    }

    /**
     * Each start...Timeout method follows one pattern: wrap the request's data in a PendingRequest
     * under seqId, put it in the table, then post a timeout task built with this manager and the
     * seqId, delayed by ConnectionTimeouts.requestTimeout. The methods differ only in the data
     * kept and the task class used.
     */
    private void startCreateGroupTimeout(int seqId, int grpSid, String groupName, List<Integer> uids) {
        // Masking with 4294967295L prints the seqId as an unsigned 32-bit value.
        Logger.i(LOG_TAG, "[GroupManager]startCreateGroupTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingCreate pc = new PendingCreate();
        pc.groupNo = grpSid;
        pc.groupName = groupName;
        pc.uids = uids;
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = pc;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new CreateGroupTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    private void startInviteGroupTimeout(int seqId, long gid, int grpSid, List<GroupMember> members) {
        Logger.i(LOG_TAG, "[GroupManager]startInviteGroupTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingInvite invite = new PendingInvite();
        invite.gid = gid;
        invite.sid = grpSid;
        invite.members = members;
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = invite;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new InviteGroupTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    private void startKickGroupTimeout(int seqId, long gid, int grpSid, List<Integer> killedUid) {
        Logger.i(LOG_TAG, "[GroupManager]startKickGroupTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingKick pk = new PendingKick();
        pk.gid = gid;
        pk.sid = grpSid;
        pk.uids = killedUid;
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = pk;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new KickGroupTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    private void startLeaveGroupTimeout(int seqId, long gid, int grpSid) {
        Logger.i(LOG_TAG, "[GroupManager]startLeaveGroupTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingLeave pl = new PendingLeave();
        pl.gid = gid;
        pl.sid = grpSid;
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = pl;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new GroupUnknownTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    private void startUpdateNameTimeout(int seqId, long gid, int grpSid, String groupName) {
        Logger.i(LOG_TAG, "[GroupManager]startUpdateNameTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingUpdateName pu = new PendingUpdateName();
        pu.gid = gid;
        pu.sid = grpSid;
        pu.groupName = groupName;
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = pu;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new UpdateNameTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    private void startPullGroupNameTimeout(int seqId, long[] gids) {
        Logger.i(LOG_TAG, "[GroupManager]startPullGroupNameTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingPullName pn = new PendingPullName();
        pn.gids = gids;
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = pn;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new PullGroupNameTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Stores the bare gid as a Long. handleGetGroupRoleRes accepts a reply only when the stored
     * data is a Long.
     */
    private void startCheckGroupOwnerTimeout(int seqId, Long gid) {
        Logger.i(LOG_TAG, "[GroupManager]startCheckGroupOwnerTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = gid;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new GroupOwnerCheckTimeoutTask(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    private void startGetUserGroupByNameV2Timeout(int seqId, long gid, short optype) {
        Logger.i(LOG_TAG, "[GroupManager]startGetUserGroupByNameV2Timeout seqId:" + (((long) seqId) & 4294967295L));
        PendingUserGroupByName pg = new PendingUserGroupByName();
        pg.gid = gid;
        pg.opType = optype;
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = pg;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new UserGroupNameQueryTimeoutTask(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Keeps the callback in the entry so handleFetchGroupsRes can call it with the reply's gids.
     */
    private void startBatchGetUserGroupByNameV2Timeout(int seqId, long[] gids, short optype, GroupNamesCallback callback) {
        Logger.i(LOG_TAG, "[GroupManager]startBatchGetUserGroupByNameV2Timeout seqId:" + (((long) seqId) & 4294967295L));
        PendingBatchFetch pg = new PendingBatchFetch();
        pg.gids = gids;
        pg.opType = optype;
        pg.callback = callback;
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = pg;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new BatchGetUserGroupTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Reports a member-state flag for a gid without a round trip. getGroupStatus calls it with 2
     * when the network is unavailable and 3 when the link is not connected. A RemoteException from
     * the callback is printed and swallowed.
     */
    void notifyGroupMemberState(int flag, long gid) {
        GroupMemberStateInfo groupMemberStateInfo = new GroupMemberStateInfo();
        groupMemberStateInfo.gid = gid;
        try {
            this.callbacks.onMemberStateChanged(flag, groupMemberStateInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a bare Long, like startCheckGroupOwnerTimeout, so a role reply and a join reply are
     * told apart only by seqId. Unlike most start methods, it logs nothing.
     */
    private void startRequestJoinGroupTimeout(int seqId, Long gid) {
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = gid;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new GroupIdTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * affected is the notified array built in updateGroupFlag and may be null.
     */
    private void startUpdateGroupFlagTimeout(int seqId, long gid, int flag, int opType, int[] affected) {
        PendingFlagUpdate fu = new PendingFlagUpdate();
        fu.gid = gid;
        fu.flag = flag;
        fu.opType = opType;
        fu.uids = affected;
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = fu;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new GroupRequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Stores the alias as the caller's String. The request itself carries the alias as bytes.
     */
    private void startUpdateGroupAliasTimeout(int seqId, long gid, String alias) {
        PendingRemark pr = new PendingRemark();
        pr.gid = gid;
        pr.alias = alias;
        PendingRequest pr2 = new PendingRequest();
        pr2.seqId = seqId;
        pr2.data = pr;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr2.seqId), pr2);
        }
        this.handler.postDelayed(new GroupMemberTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    private void startSubscribeNumTimeout(int seqId, Long srcAddrId) {
        Logger.i(LOG_TAG, "[GroupManager]startSubscribeNumTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = srcAddrId;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new SubscribeNumTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    private void startCancelSubscribeNumTimeout(int seqId, Long srcAddrId) {
        Logger.i(LOG_TAG, "[GroupManager]startcCancelSubScribeNumByGroupUserTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = srcAddrId;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new CancelSubscribeNumTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Stores only inviteOpt in the entry. srcAddrId goes to the timeout task instead.
     * handleUpdateGroupMediaPermissionRes reads the Integer back.
     */
    private void startUpdateGroupMediaPermissionTimeout(int seqId, Long srcAddrId, Integer inviteOpt) {
        Logger.i(LOG_TAG, "[GroupManager]startUpdateGroupMediaPermissionTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = inviteOpt;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new UpdateMediaPermissionTimeout(this, seqId, srcAddrId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * The ServiceCallback itself is the entry's data. handleGetGroupMediaPermissionRes calls it
     * with the reply.
     */
    private void startGetGroupMediaPermissionTimeout(int seqId, Long srcAddrId, ServiceCallback callback) {
        Logger.i(LOG_TAG, "[GroupManager]startGetGroupMediaPermissionTimeout seqId:" + (((long) seqId) & 4294967295L));
        PendingRequest pr = new PendingRequest();
        pr.seqId = seqId;
        pr.data = callback;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pr.seqId), pr);
        }
        this.handler.postDelayed(new GetMediaPermissionTimeout(this, seqId, srcAddrId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Replaces the group event listener on the shared callbacks object.
     */
    @Override
    public void registerCallback(GroupEventListener gel) {
        this.callbacks.setGroupEventListener(gel);
    }

    /**
     * Sends a create-group request for users plus the caller. uids records only the requested
     * users: when the caller is not among them, the caller is appended to the request's members
     * but not to uids. Example: users [7, 9] and own uid 5 give members [7, 9, 5] and uids [7, 9].
     * The pending entry is stored before the send. 515203 is the uri that dispatchLineData decodes
     * as the reply. Always returns 0.
     */
    @Override
    public int addGroupMembers(int grpSid, String groupName, int[] users) {
        Logger.i(LOG_TAG, "[GroupManager]createGroup, groupNo=" + (((long) grpSid) & 4294967295L) + ", groupName:" + groupName);
        List<Integer> uids = new ArrayList();
        GroupInviteInfo req = new GroupInviteInfo();
        req.appId = this.config.getAppId();
        req.seqId = nextSeqId();
        req.uid = this.config.getUid();
        req.groupName = groupName;
        for (int uid : users) {
            GroupMember groupMember = new GroupMember();
            groupMember.uid = uid;
            req.members.add(groupMember);
            uids.add(Integer.valueOf(groupMember.uid));
        }
        // Checked against uids, which at this point holds exactly the requested users.
        if (!uids.contains(Integer.valueOf(this.config.getUid()))) {
            GroupMember invitor = new GroupMember();
            invitor.uid = this.config.getUid();
            req.members.add(invitor);
        }
        // groupType is 2 for every group created here.
        req.groupType = 2;
        startCreateGroupTimeout(req.seqId, grpSid, groupName, uids);
        this.sender.send(ProtoPacker.pack(514947, req), 515203);
        Logger.i(LOG_TAG, "[GroupManager]create group with " + req.toString());
        return 0;
    }

    /**
     * Splits gid into the sid and the high int, which the protocol carries separately.
     * ChatUtils.makeLong(sid, timestamp) rebuilds the same gid from a reply. The reply on 516483
     * is matched by seqId in handleInviteGroupRes. Always returns 0.
     */
    @Override
    public int inviteMembers(long gid, String groupName, int[] users) {
        Logger.i(LOG_TAG, "[GroupManager]inviteGroup, gid=" + gid + ", groupName:" + groupName);
        GroupApplyInvite req = new GroupApplyInvite();
        req.appId = this.config.getAppId();
        req.seqId = nextSeqId();
        req.sid = ChatUtils.getGroupSid(gid);
        req.timestamp = ChatUtils.getHighInt(gid);
        req.inviterUid = this.config.getUid();
        req.members = buildMemberList(users);
        req.groupName = groupName;
        this.sender.send(ProtoPacker.pack(516227, req), 516483);
        Logger.i(LOG_TAG, "[GroupManager]invite group to " + req.toString());
        startInviteGroupTimeout(req.seqId, gid, req.sid, req.members);
        return 0;
    }

    /**
     * Sends a GroupInfoRequest with opType 1, carrying the caller's uid and name, and stores a
     * PendingLeave under its seqId. No response uri is passed to send. Always returns 0.
     */
    @Override
    public int getGroupType(long gid) {
        Logger.i(LOG_TAG, "[GroupManager]leaveGroup, gid=" + gid);
        GroupInfoRequest req = new GroupInfoRequest();
        req.appId = this.config.getAppId();
        req.sid = ChatUtils.getGroupSid(gid);
        req.timestamp = ChatUtils.getHighInt(gid);
        req.opType = 1;
        req.uid = this.config.getUid();
        req.userName = this.config.getUserName();
        req.seqId = nextSeqId();
        startLeaveGroupTimeout(req.seqId, gid, req.sid);
        this.sender.send(ProtoPacker.pack(515459, req));
        Logger.i(LOG_TAG, "[GroupManager]leave group to sid: " + (((long) req.sid) & 4294967295L));
        return 0;
    }

    /**
     * killedUid must hold at least one uid, because the first log line reads killedUid[0]. The
     * uids are sent as kickedMembers and kept as a list in the pending entry. handleAppKickUserRes
     * passes that list to the callbacks with the result. Always returns 0.
     */
    @Override
    public int kickMembers(long gid, int[] killedUid) {
        Logger.i(LOG_TAG, "[GroupManager]kickSomeOne, gid=" + gid + ", myUid:" + (((long) this.config.getUid()) & 4294967295L) + ", killedUid:" + (((long) killedUid[0]) & 4294967295L));
        GroupMemberListRequest req = new GroupMemberListRequest();
        req.appId = this.config.getAppId();
        req.sid = ChatUtils.getGroupSid(gid);
        req.timestamp = ChatUtils.getHighInt(gid);
        req.adminUid = this.config.getUid();
        req.seqId = nextSeqId();
        req.kickedMembers = buildMemberList(killedUid);
        List<Integer> uid = new ArrayList();
        for (int id : killedUid) {
            uid.add(Integer.valueOf(id));
        }
        startKickGroupTimeout(req.seqId, gid, req.sid, uid);
        this.sender.send(ProtoPacker.pack(520067, req), 520323);
        Logger.i(LOG_TAG, "[GroupManager]kick someone form group sid: " + (((long) req.sid) & 4294967295L) + ", kicker:" + (((long) req.adminUid) & 4294967295L) + ", seqId:" + (((long) req.seqId) & 4294967295L));
        return 0;
    }

    @Override
    public int updateMemberRoles(long gid, int flag, int[] users) {
        Logger.i(LOG_TAG, "[GroupManager]inviteMediaGroupCall, gid=" + gid);
        return 9;
    }

    @Override
    public int queryMembers(long gid, int[] users) {
        Logger.i(LOG_TAG, "[GroupManager]startMediaGroupCall, gid=" + gid);
        return 9;
    }

    /**
     * Returns GroupCallImpl.joinGroupCall's result unchanged.
     */
    @Override
    public int getOwner(long gid) {
        Logger.i(LOG_TAG, "[GroupManager]joinMediaGroupCall, gid=" + gid);
        return this.groupCall.joinGroupCall(gid);
    }

    /**
     * Returns GroupCallImpl.leaveGroupCall's result unchanged.
     */
    @Override
    public int getMemberCount(long gid) {
        Logger.i(LOG_TAG, "[GroupManager]leaveMediaGroupCall, gid=" + gid);
        return this.groupCall.leaveGroupCall(gid);
    }

    @Override
    public int setGroupFlag(long gid, int answer, boolean timeout) {
        Logger.i(LOG_TAG, "[GroupManager]answerMediaGroupCall, gid=" + gid);
        return 9;
    }

    @Override
    public int updateGroupMembers(int sid, int[] add, int[] deletes) {
        Logger.i(LOG_TAG, "[GroupManager]bindMediaGroupCall, sid=" + (((long) sid) & 4294967295L));
        return 9;
    }

    /**
     * The methods from here to checkMembers forward gid and sid to GroupCallImpl's media channel
     * calls and return their results unchanged.
     */
    @Override
    public int getMemberStatus(long gid, int sid) {
        Logger.i(LOG_TAG, "[GroupManager]joinMediaChannel, gid=" + gid);
        return this.groupCall.joinMediaChannel(gid, sid);
    }

    @Override
    public int queryStatus(long gid, int sid) {
        return this.groupCall.regetMediaChannel(gid, sid);
    }

    @Override
    public int setMemberStatus(long gid, int sid) {
        return this.groupCall.leaveMediaChannel(gid, sid);
    }

    @Override
    public int checkMembers(long gid, int sid, int[] users) {
        return this.groupCall.kickMediaChannel(gid, sid, users);
    }

    /**
     * Sends a GroupIdRecord with a fresh seqId but stores no pending entry. The reply on 19587
     * goes to handleGetGroupStatusRes, which reports it without any lookup.
     */
    @Override
    public void leaveGroup(long gid) {
        GroupIdRecord req = new GroupIdRecord();
        req.gid = gid;
        req.seqId = nextSeqId();
        this.sender.send(ProtoPacker.pack(19331, req), 19587);
        Logger.i(LOG_TAG, "[GroupManager]pullGroupChatStatus gid: " + req.gid + ", seqId:" + (((long) req.seqId) & 4294967295L));
    }

    /**
     * Asks GroupCallImpl for the media group info. Nothing is stored here.
     */
    @Override
    public void dismissGroup(long gid) {
        Logger.i(LOG_TAG, "[GroupManager]pullMediaGroupInfo, gid=" + gid);
        this.groupCall.getMediaGroupInfo(gid);
    }

    /**
     * A gid of 0 sends nothing. Otherwise it sends a PMediaUidInfo with subscribeType 0, with no
     * response uri and no pending entry.
     */
    @Override
    public void exitGroupRoom(long gid) {
        if (gid == 0) {
            Logger.w(LOG_TAG, "[GroupManager]previous gid is 0, do not send subscribe message");
            return;
        }
        PMediaUidInfo req = new PMediaUidInfo();
        req.gid = gid;
        req.subscribeType = 0;
        this.sender.send(ProtoPacker.pack(21635, req));
        Logger.i(LOG_TAG, "subscribe group, gid=" + gid);
    }

    /**
     * Returns 2 when the network is unavailable, 3 when the link is down, and 0 after sending. For
     * a nonzero gid, the two failure codes are also reported through notifyGroupMemberState with
     * the same value. For gid 0, failures show only in the return value. handleFetchGroupsRes
     * handles the reply and picks its path by the stored opType.
     */
    @Override
    public int getGroupStatus(long gid) {
        Logger.i(LOG_TAG, "[GroupManager]fetchMyGroups gid:" + gid);
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            if (this.sender.isConnected()) {
                PGroupMemberReq req = new PGroupMemberReq();
                req.appId = this.config.getAppId();
                req.uid = this.config.getUid();
                req.userName = this.config.getUserName();
                // gid 0 sends opType 3, for which handleFetchGroupsRes reports every returned
                // group. A real gid sends opType 0, for which only the first group is reported.
                if (gid == 0) {
                    req.opType = 3;
                } else {
                    req.opType = 0;
                }
                req.gid = gid;
                req.seqId = nextSeqId();
                startGetUserGroupByNameV2Timeout(req.seqId, gid, req.opType);
                Logger.i(LOG_TAG, "fetchMyGroups uid:" + (((long) req.uid) & 4294967295L) + ", appId:" + req.appId + ", seqId:" + (((long) req.seqId) & 4294967295L));
                this.sender.send(ProtoPacker.pack(516995, req), 517251);
                return 0;
            }
            if (gid != 0) {
                notifyGroupMemberState(3, gid);
            }
            return 3;
        } else if (gid != 0) {
            notifyGroupMemberState(2, gid);
        }
        return 2;
    }

    /**
     * Makes the same network and link checks as getGroupStatus and returns the same codes, but
     * sends no member-state notices. It sends opType 0 with gid 0 and the gids list. An empty gids
     * array still sends a request. The callback is stored and is never called when 2 or 3 is
     * returned.
     */
    public int batchFetchMyGroups(long[] gids, GroupNamesCallback callback) {
        Logger.i(LOG_TAG, "[GroupManager]batchFetchMyGroups.");
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            return 2;
        }
        if (!this.sender.isConnected()) {
            return 3;
        }
        PGroupMemberReq req = new PGroupMemberReq();
        req.appId = this.config.getAppId();
        req.uid = this.config.getUid();
        req.userName = this.config.getUserName();
        req.opType = 0;
        req.gid = 0;
        req.seqId = nextSeqId();
        for (long gid : gids) {
            req.gids.add(Long.valueOf(gid));
        }
        Logger.i(LOG_TAG, "[GroupManager]batchFetchMyGroups bb size:" + req.size2());
        startBatchGetUserGroupByNameV2Timeout(req.seqId, gids, req.opType, callback);
        Logger.i(LOG_TAG, "batchFetchMyGroups uid:" + (((long) req.uid) & 4294967295L) + ", appId:" + req.appId + ", seqId:" + (((long) req.seqId) & 4294967295L) + ", gids:" + Arrays.toString(gids));
        this.sender.send(ProtoPacker.pack(516995, req), 517251);
        return 0;
    }

    public void setActiveGroups(HashSet<Long> gids) {
        this.callbacks.deleteGroups(gids);
    }

    /**
     * Returns 2 or 3 without sending when offline or disconnected, and 0 otherwise. The new name
     * is kept in the pending entry because handleUpdateNameRes reports the name from there, not
     * from the reply.
     */
    @Override
    public int updateGroupName(long gid, String name) {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            return 2;
        }
        if (!this.sender.isConnected()) {
            return 3;
        }
        GroupUpdateRequest req = new GroupUpdateRequest();
        req.appId = this.config.getAppId();
        req.uid = this.config.getUid();
        req.opType = 1;
        req.sid = ChatUtils.getGroupSid(gid);
        req.timestamp = ChatUtils.getHighInt(gid);
        req.seqId = nextSeqId();
        req.groupName = name;
        Logger.i(LOG_TAG, "updateGroupName gid=" + gid + ", name=" + name + ", seqId:" + (((long) req.seqId) & 4294967295L));
        startUpdateNameTimeout(req.seqId, gid, req.sid, name);
        this.sender.send(ProtoPacker.pack(512387, req), 512643);
        return 0;
    }

    /**
     * Requests the names of gids with opType 1, using the same 2 and 3 return codes.
     * handleFetchNameRes reports the reply's gid-to-name map.
     */
    @Override
    public int countGroups(long[] gids) {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            return 2;
        }
        if (!this.sender.isConnected()) {
            return 3;
        }
        GroupIdListRequest req = new GroupIdListRequest();
        req.appId = this.config.getAppId();
        req.uid = this.config.getUid();
        req.opType = 1;
        for (long gid : gids) {
            req.gids.add(Long.valueOf(gid));
        }
        req.seqId = nextSeqId();
        Logger.i(LOG_TAG, "pullGroupName gids=" + Arrays.toString(gids) + ", seqId:" + (((long) req.seqId) & 4294967295L));
        startPullGroupNameTimeout(req.seqId, gids);
        this.sender.send(ProtoPacker.pack(512899, req), 513155);
        return 0;
    }

    /**
     * Asks for the caller's role in gid. The reply on 520835 reaches handleGetGroupRoleRes, which
     * reports it through onGroupFlagChanged.
     */
    @Override
    public int getGroupRole(long gid) {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            return 2;
        }
        if (!this.sender.isConnected()) {
            return 3;
        }
        GroupIdentityRequest req = new GroupIdentityRequest();
        req.appId = this.config.getAppId();
        req.sid = ChatUtils.getGroupSid(gid);
        req.timestamp = ChatUtils.getHighInt(gid);
        req.uid = this.config.getUid();
        req.seqId = nextSeqId();
        startCheckGroupOwnerTimeout(req.seqId, Long.valueOf(gid));
        this.sender.send(ProtoPacker.pack(520579, req), 520835);
        Logger.i(LOG_TAG, "checkGroupOwner form group sid: " + (((long) req.sid) & 4294967295L) + ", timestamp:" + (((long) req.timestamp) & 4294967295L) + ", seqId:" + (((long) req.seqId) & 4294967295L));
        return 0;
    }

    /**
     * Sends a RoomEnterRequest with groupId as roomId. handleSubscribeNumRes forwards the reply's
     * resCode, roomId and userCount.
     */
    @Override
    public int getGroupLevel(long groupId) throws RemoteException {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            return 2;
        }
        if (!this.sender.isConnected()) {
            return 3;
        }
        RoomEnterRequest subscribeNumRequest = new RoomEnterRequest();
        subscribeNumRequest.uid = this.config.getUid();
        subscribeNumRequest.seqId = nextSeqId();
        subscribeNumRequest.roomId = groupId;
        startSubscribeNumTimeout(subscribeNumRequest.seqId, Long.valueOf(subscribeNumRequest.roomId));
        this.sender.send(ProtoPacker.pack(264585, subscribeNumRequest), 264841);
        Logger.i(LOG_TAG, "subscribeNumByGroupUser uid: " + subscribeNumRequest.uid + ", room id: " + subscribeNumRequest.roomId + ", seqId:" + (((long) subscribeNumRequest.seqId) & 4294967295L));
        return 0;
    }

    /**
     * Sends a RoomLeaveRequest with groupId as roomId. handleCancelSubscribeNumRes forwards the
     * reply's opRes and roomId.
     */
    @Override
    public int getGroupSize(long groupId) throws RemoteException {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            return 2;
        }
        if (!this.sender.isConnected()) {
            return 3;
        }
        RoomLeaveRequest cancelSubscribeNumRequest = new RoomLeaveRequest();
        cancelSubscribeNumRequest.uid = this.config.getUid();
        cancelSubscribeNumRequest.seqId = nextSeqId();
        cancelSubscribeNumRequest.roomId = groupId;
        startCancelSubscribeNumTimeout(cancelSubscribeNumRequest.seqId, Long.valueOf(cancelSubscribeNumRequest.roomId));
        this.sender.send(ProtoPacker.pack(265097, cancelSubscribeNumRequest), 265353);
        Logger.i(LOG_TAG, "cancelSubScribeNumByGroupUser room id: " + (((long) cancelSubscribeNumRequest.roomId) & 4294967295L) + ", seqId:" + (((long) cancelSubscribeNumRequest.seqId) & 4294967295L));
        return 0;
    }

    /**
     * Sends inviteOpt for the room. The pending entry keeps inviteOpt so the reply handler can
     * report which value was requested.
     */
    @Override
    public int getGroupPermission(long groupId, int inviteOpt) throws RemoteException {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            return 2;
        }
        if (!this.sender.isConnected()) {
            return 3;
        }
        GroupInviteOptRequest req = new GroupInviteOptRequest();
        req.uid = this.config.getUid();
        req.seqId = nextSeqId();
        req.roomId = groupId;
        req.inviteOpt = inviteOpt;
        startUpdateGroupMediaPermissionTimeout(req.seqId, Long.valueOf(req.roomId), Integer.valueOf(req.inviteOpt));
        this.sender.send(ProtoPacker.pack(671875, req), 672131);
        Logger.i(LOG_TAG, "updateGroupMediaPermission room id: " + (((long) req.roomId) & 4294967295L) + ", seqId:" + (((long) req.seqId) & 4294967295L) + ", inviteOpt:" + req.inviteOpt);
        return 0;
    }

    /**
     * Asks for the room's permission. callback becomes the pending data and is called by
     * handleGetGroupMediaPermissionRes, in addition to the shared callbacks. When 2 or 3 is
     * returned, callback is never stored or called.
     */
    @Override
    public int registerGroupListener(long channelId, ServiceCallback callback) throws RemoteException {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            return 2;
        }
        if (!this.sender.isConnected()) {
            return 3;
        }
        GroupInviteRequest req = new GroupInviteRequest();
        req.uid = this.config.getUid();
        req.seqId = nextSeqId();
        req.roomId = channelId;
        startGetGroupMediaPermissionTimeout(req.seqId, Long.valueOf(req.roomId), callback);
        this.sender.send(ProtoPacker.pack(672387, req), 672643);
        Logger.i(LOG_TAG, "getGroupMediaPermission room id: " + (((long) req.roomId) & 4294967295L) + ", seqId:" + (((long) req.seqId) & 4294967295L));
        return 0;
    }

    /**
     * Entry point for live data. When recved is true, the header is skipped before decoding.
     * preprocessed false marks the data as live.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean recved) {
        Logger.i(LOG_TAG, "onData uri=" + uri + " hasHead=" + recved);
        dispatchLineData(uri, data, recved, false);
    }

    /**
     * Decodes data by uri into the matching protocol object and hands it to one handler.
     * preprocessed becomes the handlers' offline flag; onOfflineData sets it to true. On
     * InvalidProtocolData the error is printed and the message dropped. Uris without a branch are
     * ignored.
     */
    void dispatchLineData(int uri, ByteBuffer data, boolean recved, boolean preprocessed) {
        // Protocol fields are little-endian. The order is set before any read, including
        // skipHeader.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (recved) {
            ProtoPacker.skipHeader(data);
        }
        if (uri == 515203) {
            GroupInviteCheckResponse res = new GroupInviteCheckResponse();
            try {
                res.unmarshall(data);
                handleCreateGroupRes(res, preprocessed);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 516227) {
            GroupApplyInvite invite = new GroupApplyInvite();
            try {
                invite.unmarshall(data);
                handleInviteGroup(invite, preprocessed);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 516483) {
            GroupInviteVerifyResponse res2 = new GroupInviteVerifyResponse();
            try {
                res2.unmarshall(data);
                handleInviteGroupRes(res2, preprocessed);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 4995) {
            PMediaTimestamp timestamp = new PMediaTimestamp();
            try {
                timestamp.unmarshall(data);
                handleLeaveGroupV2(timestamp, preprocessed);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 2691) {
            PMediaRoomInfo info = new PMediaRoomInfo();
            try {
                info.unmarshall(data);
                handleLeaveGroup(info, preprocessed);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 515971) {
            ChatUserInfo req = new ChatUserInfo();
            try {
                req.unmarshall(data);
                handleOnJoinGroupChatRes(req, preprocessed);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 520323) {
            OpResult opResult = new OpResult();
            try {
                opResult.unmarshall(data);
                Logger.i(LOG_TAG, "recv PCS_AppKickUserFromGroupChatRes:" + opResult.toString());
                handleAppKickUserRes(opResult, preprocessed);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 520835) {
            GroupOpResult opResult2 = new GroupOpResult();
            try {
                opResult2.unmarshall(data);
                Logger.i(LOG_TAG, "recv PCS_AppCheckGroupOwnerRes:" + opResult2.toString());
                handleGetGroupRoleRes(opResult2);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 521347) {
            PMediaRoomStatus status = new PMediaRoomStatus();
            try {
                status.unmarshall(data);
                Logger.i(LOG_TAG, "recv PCS_NotifyAppKickUserFromGroupChat:" + status.toString());
                handleKickNotify(status, preprocessed);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 517251) {
            PGetUserGroupByNameRes res3 = new PGetUserGroupByNameRes();
            try {
                res3.unmarshall(data);
                handleFetchGroupsRes(res3);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 513155) {
            GroupNameResponse nameInfo = new GroupNameResponse();
            try {
                nameInfo.unmarshall(data);
                handleFetchNameRes(nameInfo);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 512643) {
            GroupUpdateResponse nameRes = new GroupUpdateResponse();
            try {
                nameRes.unmarshall(data);
                handleUpdateNameRes(nameRes);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 521091) {
            GroupOptionNotify groupOption = new GroupOptionNotify();
            try {
                groupOption.unmarshall(data);
                handleUpdateGroupInfoNotify(groupOption);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 19587) {
            PGroupSeqInfo statusRes = new PGroupSeqInfo();
            try {
                statusRes.unmarshall(data);
                handleGetGroupStatusRes(statusRes);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 522371) {
            GroupAckResponse msgRes = new GroupAckResponse();
            try {
                msgRes.unmarshall(data);
                handleUpdateGroupFlagRes(msgRes);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 521859) {
            GroupStatusResponse remark = new GroupStatusResponse();
            try {
                remark.unmarshall(data);
                handleUpdateGroupRemarkRes(remark);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 522627) {
            GroupMembersPush msgInfo = new GroupMembersPush();
            try {
                msgInfo.unmarshall(data);
                handleNotifyGroupUserInfo(msgInfo, preprocessed);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 264841) {
            RoomStatusResponse userRes = new RoomStatusResponse();
            try {
                userRes.unmarshall(data);
                handleSubscribeNumRes(userRes);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 78473) {
            // This branch passes the raw buffer. The handler decodes it and logs its own decode
            // failures.
            handleRoomUserCountNotify(data);
        } else if (uri == 265353) {
            RoomEnterResponse cancelSubscribeNumResponse = new RoomEnterResponse();
            try {
                cancelSubscribeNumResponse.unmarshall(data);
                handleCancelSubscribeNumRes(cancelSubscribeNumResponse);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 672131) {
            GroupInviteOptResponse groupInviteOptResponse = new GroupInviteOptResponse();
            try {
                groupInviteOptResponse.unmarshall(data);
                handleUpdateGroupMediaPermissionRes(groupInviteOptResponse);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 672643) {
            GroupInviteResponse groupInviteResponse = new GroupInviteResponse();
            try {
                groupInviteResponse.unmarshall(data);
                handleGetGroupMediaPermissionRes(groupInviteResponse);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline copies are ignored. Result codes: resCode 788 stays 788, 200 gives 0, and anything
     * else gives 1. A reply with sid 0 is a failure even when resCode was 200. So resCode 200 with
     * sid 0 reports 1, while 788 with sid 0 still reports 788. Group details are filled in only
     * when sid is nonzero.
     */
    public void handleCreateGroupRes(GroupInviteCheckResponse res, boolean offline) {
        Logger.i(LOG_TAG, "[GroupManager]handleCreateGroupRes res=" + res.toString());
        if (!offline) {
            PendingRequest pr = takePending(res.seqId);
            // Also drops replies whose seqId belongs to a request of another type.
            if (pr == null || !(pr.data instanceof PendingCreate)) {
                Logger.i(LOG_TAG, "[GroupManager]handleCreateGroupRes return for seqId(" + res.seqId + ") not find.");
                return;
            }
            PendingCreate pc = (PendingCreate) pr.data;
            CreateGroupResInfo crgInfo = new CreateGroupResInfo();
            crgInfo.groupName = pc.groupName;
            crgInfo.groupNo = pc.groupNo;
            crgInfo.seqId = res.seqId;
            int result = 0;
            if (res.resCode == 788) {
                result = 788;
            } else if (res.resCode != 200) {
                result = 1;
            }
            if (res.sid == 0) {
                if (result == 0) {
                    result = 1;
                }
            } else {
                // gid is rebuilt from the two 32-bit halves that the server sends.
                crgInfo.groupId = ChatUtils.makeLong(res.sid, res.timestamp);
                Logger.e(LOG_TAG, "[GroupManager]handleCreateGroupRes gid=" + crgInfo.groupId);
                crgInfo.sid = res.sid;
                crgInfo.timestamp = res.timestamp;
                // The server lists the uids it did not add (joinedMembers, its toString's
                // vecNotInvited: they get an invitation) and those who have the creator on their
                // black list (existedMembers, vecBlacklist); every other uid joined.
                if (!(res.joinedMembers == null || res.joinedMembers.isEmpty())) {
                    crgInfo.adminUids = new ArrayList();
                    crgInfo.adminNames = new ArrayList();
                    for (GroupMember mbr : res.joinedMembers) {
                        crgInfo.adminUids.add(Integer.valueOf(mbr.uid));
                        crgInfo.adminNames.add(mbr.name);
                        // remove(Integer) removes by value. Passing the int would remove by index
                        // instead.
                        pc.uids.remove(Integer.valueOf(mbr.uid));
                    }
                }
                if (!(res.existedMembers == null || res.existedMembers.isEmpty())) {
                    crgInfo.guestUids = new ArrayList();
                    crgInfo.guestNames = new ArrayList();
                    for (GroupMember mbr : res.existedMembers) {
                        crgInfo.guestUids.add(Integer.valueOf(mbr.uid));
                        crgInfo.guestNames.add(mbr.name);
                        pc.uids.remove(Integer.valueOf(mbr.uid));
                    }
                }
                // What is left in pc.uids joined directly. Example: uids [7, 9, 11] with
                // joinedMembers [9] and existedMembers [11] leave memberUids [7]. Each of the
                // three lists stays null when it would be empty.
                if (pc.uids.size() > 0) {
                    crgInfo.memberUids = new ArrayList();
                    for (Integer integer : pc.uids) {
                        crgInfo.memberUids.add(integer);
                    }
                }
            }
            try {
                this.callbacks.onCreateGroupResult(result, crgInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles an invite push. When the caller is the inviter, the push only updates the stored
     * pending message with its msgId and send time. Other invites with no members are ignored.
     * pendingGuard drops repeats that have the same seqId and inviter.
     */
    private void handleInviteGroup(GroupApplyInvite invite, boolean offline) {
        Logger.i(LOG_TAG, "[GroupManager]handleInviteGroup res=" + invite.toString() + " offline=" + offline);
        if (invite.inviterUid == this.config.getUid()) {
            this.callbacks.updatePendingMessage(invite.seqId, invite.msgId, invite.sendTime);
            return;
        }
        if (!invite.members.isEmpty()) {
            if (!this.pendingGuard.isDuplicate(516227, invite.seqId, invite.inviterUid)) {
                InviteGroupInfo info = new InviteGroupInfo();
                info.gid = ChatUtils.makeLong(invite.sid, invite.timestamp);
                info.sid = invite.sid;
                info.timestamp = invite.timestamp;
                info.pretime = invite.msgId;
                info.sendtime = invite.sendTime;
                // A missing send time (0) is replaced with the local clock.
                if (info.sendtime == 0) {
                    info.sendtime = System.currentTimeMillis();
                }
                info.invitor = invite.inviterUid;
                info.groupName = invite.groupName;
                info.friendUids = new ArrayList();
                info.friendNames = new ArrayList();
                for (GroupMember groupMember : invite.members) {
                    info.friendUids.add(Integer.valueOf(groupMember.uid));
                    info.friendNames.add(groupMember.name);
                }
                // An offline push is written as a notice only when the database holds no message
                // with this gid, inviter, msgId and send time. The group's status is then fetched.
                if (offline) {
                    if (!MessageDbUtils.hasMessageOfType(this.context, info.gid, info.invitor, info.pretime, info.sendtime)) {
                        // An invite whose only member is the inviter is recorded as a join rather
                        // than an invitation.
                        if (info.friendUids.size() == 1 && ((Integer) info.friendUids.get(0)).intValue() == info.invitor) {
                            this.callbacks.handleJoinNotice(info.gid, info.invitor, info.pretime, info.sendtime);
                        } else {
                            this.callbacks.handleInviteNotice(info.gid, info.invitor, info.friendUids, info.pretime, info.sendtime);
                        }
                        // Refreshes the group from the server. getGroupStatus reports network
                        // failures for this gid through notifyGroupMemberState.
                        getGroupStatus(info.gid);
                        return;
                    }
                    return;
                }
                // Live pushes go to onInviteGroup with the full InviteGroupInfo.
                try {
                    this.callbacks.onInviteGroup(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same result mapping and sid rule as handleCreateGroupRes. Here the three uid lists
     * are always created, so memberUids can be empty rather than null. invited is rebuilt from the
     * stored members, and the pending data is left unchanged.
     */
    public void handleInviteGroupRes(GroupInviteVerifyResponse res, boolean offline) {
        Logger.i(LOG_TAG, "[GroupManager]handleInviteGroupRes res=" + res.toString());
        if (!offline) {
            PendingRequest pr = takePending(res.seqId);
            if (pr == null || !(pr.data instanceof PendingInvite)) {
                Logger.i(LOG_TAG, "[GroupManager]handleInviteGroupRes return for seqId(" + res.seqId + ") not find.");
                return;
            }
            PendingInvite pi = (PendingInvite) pr.data;
            InviteGroupResInfo info = new InviteGroupResInfo();
            int result = 0;
            if (res.resCode == 788) {
                result = 788;
            } else if (res.resCode != 200) {
                result = 1;
            }
            if (res.sid == 0) {
                if (result == 0) {
                    result = 1;
                }
            } else {
                info.gid = ChatUtils.makeLong(res.sid, res.timestamp);
                info.sid = res.sid;
                info.timestamp = res.timestamp;
                List<Integer> invited = new ArrayList();
                for (GroupMember groupMember : pi.members) {
                    invited.add(Integer.valueOf(groupMember.uid));
                }
                // As for a new group: the server lists who was not added (they get an invitation)
                // and who has the inviter on a black list; every other invited uid joined.
                info.adminUids = new ArrayList();
                info.adminNames = new ArrayList();
                // remove(Integer) again removes by value. Uids the server lists but that were
                // never invited are simply not found.
                for (GroupMember mbr : res.joinedMembers) {
                    info.adminUids.add(Integer.valueOf(mbr.uid));
                    info.adminNames.add(mbr.name);
                    invited.remove(Integer.valueOf(mbr.uid));
                }
                info.guestUids = new ArrayList();
                info.guestNames = new ArrayList();
                for (GroupMember mbr2 : res.existedMembers) {
                    info.guestUids.add(Integer.valueOf(mbr2.uid));
                    info.guestNames.add(mbr2.name);
                    invited.remove(Integer.valueOf(mbr2.uid));
                }
                info.memberUids = new ArrayList();
                for (Integer integer : invited) {
                    info.memberUids.add(integer);
                }
            }
            try {
                this.callbacks.onInviteGroupResult(result, info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleLeaveGroupV2(PMediaTimestamp req, boolean offline) {
        Logger.i(LOG_TAG, "[GroupManager]handleLeaveGroupV2: uid=" + (((long) req.uid) & 4294967295L) + ", gid=" + req.gid);
        // The duplicate check runs before the offline test, so offline copies are also checked
        // against pendingGuard before being dropped. Both times are set from the local clock,
        // because no message times are read from this push.
        if (!this.pendingGuard.isDuplicate(4995, req.seqId, req.uid) && !offline) {
            LeaveGroupInfo log = new LeaveGroupInfo();
            log.gid = req.gid;
            log.sid = ChatUtils.getGroupSid(log.gid);
            log.uid = req.uid;
            log.pretime = System.currentTimeMillis();
            log.sendtime = log.pretime;
            try {
                this.callbacks.onLeaveGroup(log);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The push carries only sid, so the live LeaveGroupInfo has gid 0. A missing send time falls
     * back to the local clock.
     */
    public void handleLeaveGroup(PMediaRoomInfo req, boolean offline) {
        Logger.i(LOG_TAG, "[GroupManager]handleLeaveGroup: uid=" + (((long) req.uid) & 4294967295L) + ", sid=" + req.sid + ", offline=" + offline);
        if (!this.pendingGuard.isDuplicate(2691, req.seqId, req.uid)) {
            LeaveGroupInfo info = new LeaveGroupInfo();
            info.gid = 0;
            info.sid = req.sid;
            info.uid = req.uid;
            info.pretime = req.msgId;
            info.sendtime = req.sendTime;
            if (info.sendtime == 0) {
                info.sendtime = System.currentTimeMillis();
            }
            if (offline) {
                // Offline, the group is looked up by sid in the local database. Leaves by the
                // caller and sids with no stored group are ignored.
                GroupInfo group = GroupDbUtils.getGroupBySid(this.context, info.sid);
                if (info.uid != this.config.getUid() && group != null) {
                    // The gid is rebuilt from the sid and the stored timestamp. A notice is
                    // written only when no matching message exists, followed by a status refresh.
                    long gid = ChatUtils.makeLong(info.sid, group.timeStamp);
                    if (!MessageDbUtils.hasMessageOfType(this.context, gid, info.uid, info.pretime, info.sendtime)) {
                        this.callbacks.handleLeaveNotice(gid, info.uid, info.pretime, info.sendtime);
                        getGroupStatus(gid);
                        return;
                    }
                    return;
                }
                return;
            }
            try {
                this.callbacks.onLeaveGroup(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline copies are ignored. gid comes from the pending entry and sid from the reply.
     */
    public void handleAppKickUserRes(OpResult req, boolean offline) {
        Logger.i(LOG_TAG, "[GroupManager]handleAppKickUserFromGroupChatRes seqId:" + (((long) req.seqId) & 4294967295L));
        if (!offline) {
            PendingRequest pr = takePending(req.seqId);
            if (pr == null || !(pr.data instanceof PendingKick)) {
                Logger.i(LOG_TAG, "[GroupManager]handleAppKickUserFromGroupChatRes return for seqId(" + (((long) req.seqId) & 4294967295L) + ") not find.");
                return;
            }
            PendingKick killed = (PendingKick) pr.data;
            KickUserResInfo kickUserResInfo = new KickUserResInfo();
            kickUserResInfo.gid = killed.gid;
            kickUserResInfo.sid = req.sid;
            int result = 0;
            // Any nonzero opRes is reported as 8. Here success is 0, not 200.
            if (req.resCode != 0) {
                result = 8;
            }
            try {
                // The kicked uids are passed to the callbacks before the result callback runs.
                this.callbacks.setMemberUids(killed.uids);
                this.callbacks.onKickUserResult(result, kickUserResInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes no offline flag, so offline copies are handled too. Any Long entry is accepted,
     * including one stored by requestJoinGroup. The reported gid is rebuilt from the reply's sid
     * and timestamp, not taken from the entry, and role is narrowed to int.
     */
    public void handleGetGroupRoleRes(GroupOpResult res) {
        Logger.i(LOG_TAG, "[GroupManager]handleGetGroupRoleRes");
        PendingRequest pr = takePending(res.seqId);
        if (pr == null || !(pr.data instanceof Long)) {
            Logger.i(LOG_TAG, "[GroupManager]handleGetGroupRoleRes return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
            return;
        }
        try {
            this.callbacks.onGroupFlagChanged(ChatUtils.makeLong(res.sid, res.timestamp), (int) res.role);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleKickNotify(PMediaRoomStatus notice, boolean offline) {
        Logger.i(LOG_TAG, "[GroupManager]handleNotifyAppKickUserFromGroupChat kickedUid:" + (((long) notice.kickedUid) & 4294967295L) + ", admin:" + (((long) notice.adminUid) & 4294967295L) + ", offline=" + offline);
        // Kicks in which the caller is the admin are skipped.
        if (notice.adminUid != this.config.getUid()) {
            // Fetches the group's status when no local chat exists for it, before reporting the
            // kick.
            setRemoteGroup(notice.sid, notice.timestamp);
            long gid = ChatUtils.makeLong(notice.sid, notice.timestamp);
            NotifyKickedInfo info = new NotifyKickedInfo();
            info.gid = gid;
            info.sid = notice.sid;
            info.uid = notice.kickedUid;
            info.operator = notice.adminUid;
            info.seq = notice.msgId;
            info.time = notice.sendTime;
            // A missing send time (0) falls back to the local clock.
            if (info.time == 0) {
                info.time = System.currentTimeMillis();
            }
            // Offline notices go to handleKicked and live ones to onUserKicked.
            if (offline) {
                this.callbacks.handleKicked(info);
            } else {
                try {
                    this.callbacks.onUserKicked(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves the requests that share reply uri 517251: getGroupStatus with opType 0 or 3, and
     * batchFetchMyGroups. The reply's groups are always saved first. After that, a batch request
     * gets its callback, opType 0 reports one group as a member state, and opType 3 reports every
     * group. An entry of any other type behaves as opType 0.
     */
    private void handleFetchGroupsRes(PGetUserGroupByNameRes res) {
        Logger.i(LOG_TAG, "[GroupManager]handleFetchGroupResult groups size:" + (res.groups == null ? 0 : res.groups.size()) + " seqId:" + (4294967295L & ((long) res.seqId)));
        // Filtered on the caller's own uid, so in effect the key is uri and seqId.
        if (!this.pendingGuard.isDuplicate(517251, res.seqId, this.config.getUid())) {
            PendingRequest pr = takePending(res.seqId);
            if (pr == null) {
                Logger.i(LOG_TAG, "[GroupManager]response return for seqId(" + (4294967295L & ((long) res.seqId)) + ") not find.");
                return;
            }
            PendingBatchFetch batchFetch = null;
            boolean batch = false;
            short optype = (short) 0;
            if (pr.data instanceof PendingUserGroupByName) {
                optype = ((PendingUserGroupByName) pr.data).opType;
            } else if (pr.data instanceof PendingBatchFetch) {
                batchFetch = (PendingBatchFetch) pr.data;
                batch = true;
            }
            this.callbacks.saveGroupList(0, res.groups);
            if (batch) {
                long[] gids = null;
                // gids stays null when the reply has no groups, so the callback gets null rather
                // than an empty array.
                if (res.groups.size() > 0) {
                    gids = new long[res.groups.size()];
                    int i = 0;
                    for (GroupListResponse u : res.groups) {
                        gids[i] = ChatUtils.makeLong(u.sid, u.timestamp);
                        i++;
                    }
                }
                batchFetch.callback.onResult(0, gids);
            } else if (optype == (short) 0 && res.groups.size() > 0) {
                // Reached only for opType 0 with at least one group. An empty list for opType 0
                // reports nothing. Only the first group is used, with flag 2 and state 0.
                int groupSid = res.groups.get(0).sid;
                int groupTs = res.groups.get(0).timestamp;
                GroupMemberStateInfo groupMemberStateInfo = new GroupMemberStateInfo();
                groupMemberStateInfo.gid = ChatUtils.makeLong(groupSid, groupTs);
                groupMemberStateInfo.sid = groupSid;
                groupMemberStateInfo.remark = res.groups.get(0).name;
                groupMemberStateInfo.flag = 2;
                groupMemberStateInfo.uids = new ArrayList();
                // Member uids are the keys of the group's members map, in the map's iteration
                // order.
                for (Integer integer : res.groups.get(0).members.keySet()) {
                    int intValue = integer;
                    groupMemberStateInfo.uids.add(Integer.valueOf(intValue));
                }
                try {
                    this.callbacks.onMemberStateChanged(0, groupMemberStateInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (optype == (short) 3) {
                // A null or empty group list yields an empty array, which is still reported.
                UserGroupInfo[] infoArray = new UserGroupInfo[res.groups == null ? 0 : res.groups.size()];
                if (!(res.groups == null || res.groups.isEmpty())) {
                    int i = 0;
                    for (GroupListResponse pg : res.groups) {
                        infoArray[i] = new UserGroupInfo();
                        infoArray[i].gid = ChatUtils.makeLong(pg.sid, pg.timestamp);
                        infoArray[i].sid = pg.sid;
                        infoArray[i].timestamp = pg.timestamp;
                        infoArray[i].type = pg.attr;
                        infoArray[i].name = pg.name;
                        infoArray[i].members = new ArrayList();
                        for (Integer integer : pg.members.keySet()) {
                            int intValue = integer;
                            infoArray[i].members.add(Integer.valueOf(intValue));
                        }
                        Logger.d(LOG_TAG, "[groupManager]group sid:" + (4294967295L & ((long) pg.sid)) + " , timestamp:" + (4294967295L & ((long) pg.timestamp)) + ", name:" + pg.name + ", groupAttr:" + ((int) pg.attr));
                        i++;
                    }
                }
                try {
                    this.callbacks.onUserGroupsUpdated(0, infoArray);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The pending entry is removed but not checked, so every name reply that passes the duplicate
     * filter is reported. Null names become empty strings. An empty map gives null arrays. gids
     * and names share indexes, in the map's iteration order.
     */
    private void handleFetchNameRes(GroupNameResponse res) {
        Logger.i(LOG_TAG, "[GroupManager]handleFetchNameResult seqId:" + (((long) res.seqId) & 4294967295L));
        if (!this.pendingGuard.isDuplicate(513155, res.seqId, this.config.getUid())) {
            takePending(res.seqId);
            long[] gids = null;
            String[] names = null;
            if (!res.names.isEmpty()) {
                gids = new long[res.names.size()];
                names = new String[res.names.size()];
                int i = 0;
                for (Map.Entry entry : res.names.entrySet()) {
                    gids[i] = (Long) entry.getKey();
                    names[i] = (String) entry.getValue();
                    if (names[i] == null) {
                        names[i] = "";
                    }
                    Logger.d(LOG_TAG, "[group]gid:" + entry.getKey() + ", name:" + names[i]);
                    i++;
                }
            }
            try {
                this.callbacks.onUserNamesUpdated(0, gids, names);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleUpdateNameRes(GroupUpdateResponse res) {
        Logger.i(LOG_TAG, "[GroupManager]handleUpdateNameResult seqId:" + (((long) res.seqId) & 4294967295L));
        if (!this.pendingGuard.isDuplicate(512643, res.seqId, this.config.getUid())) {
            Logger.i(LOG_TAG, "updateGroupName gid=" + ChatUtils.makeLong(res.sid, res.timestamp) + ", opRes=" + (int) res.opRes);
            PendingRequest pr = takePending(res.seqId);
            if (pr == null || !(pr.data instanceof PendingUpdateName)) {
                Logger.i(LOG_TAG, "[GroupManager]response return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
                return;
            }
            PendingUpdateName pu = (PendingUpdateName) pr.data;
            // opRes 0 means success (result 0). Any other value gives 1.
            int result = res.opRes == (short) 0 ? 0 : 1;
            try {
                this.callbacks.onGroupNameChanged(result, ChatUtils.makeLong(res.sid, res.timestamp), pu.groupName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleUpdateGroupInfoNotify(GroupOptionNotify notice) {
        Logger.i(LOG_TAG, "[GroupManager]handleUpdateGroupInfoNotify notify:" + notice.toString());
        // Only option 1 changes made by other users are forwarded.
        if (notice.uid != this.config.getUid() && notice.option == 1) {
            try {
                // The push carries only sid, so gid uses the timestamp stored locally for that
                // sid.
                this.callbacks.onGroupNoticeChanged(ChatUtils.makeLong(notice.sid, GroupDbUtils.getTimestamp(this.context, notice.sid)), notice.value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No pending lookup. Every status reply, including replies to leaveGroup's request, is
     * forwarded with its gid, sid and status.
     */
    private void handleGetGroupStatusRes(PGroupSeqInfo statusRes) {
        Logger.i(LOG_TAG, "[GroupManager] handleGetGroupStatusRes: gid=" + statusRes.gid + ", sid=" + (4294967295L & ((long) statusRes.sid)) + ", status=" + statusRes.status);
        GroupStateInfo info = new GroupStateInfo();
        info.gid = statusRes.gid;
        info.sid = statusRes.sid;
        info.state = statusRes.status;
        try {
            this.callbacks.onGroupStateChanged(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleRoomUserCountNotify(ByteBuffer data) {
        RoomOnlineResponse notify = new RoomOnlineResponse();
        try {
            notify.unmarshall(data);
            // The decoded uid field is passed as the second argument; the log labels it userCount.
            if (this.callbacks != null) {
                Logger.d(LOG_TAG, "groupRoomUserCountNotify roomId=" + notify.roomId + ", userCount=" + notify.uid);
                try {
                    this.callbacks.onGroupMuteChanged(notify.roomId, notify.uid);
                } catch (RemoteException e) {
                    Logger.w(LOG_TAG, "onGroupRoomUserCountNotify throws exception", e);
                }
            }
        } catch (InvalidProtocolData e2) {
            Logger.w(LOG_TAG, "unmarshal PChatRoomUserCountNotify fail", e2);
        }
    }

    /**
     * Sends a join request without network checks, passing no response uri to send. Always returns
     * 0. The reply on 515971 is matched in handleOnJoinGroupChatRes by seqId and a stored Long.
     */
    @Override
    public int requestJoinGroup(long gid) {
        Logger.i(LOG_TAG, "[GroupManager]requestJoinGroup gid:" + gid);
        GroupUserInfo req = new GroupUserInfo();
        req.appId = this.config.getAppId();
        req.uid = this.config.getUid();
        req.userName = this.config.getUserName();
        req.seqId = nextSeqId();
        req.sid = ChatUtils.getGroupSid(gid);
        req.timestamp = ChatUtils.getHighInt(gid);
        Logger.i(LOG_TAG, "requestJoinGroup req=" + req.toString());
        startRequestJoinGroupTimeout(req.seqId, Long.valueOf(gid));
        this.sender.send(ProtoPacker.pack(515715, req));
        return 0;
    }

    /**
     * Rebuilds the gid from sid and timestamp and passes it to unmarkGroup.
     */
    public void setRemoteGroup(int grpSid, int grpTs) {
        unmarkGroup(ChatUtils.makeLong(grpSid, grpTs));
    }

    /**
     * Fetches the group's state from the server when no local chat exists for gid. A lookup that
     * throws counts as no chat, so the fetch is still made.
     */
    public void unmarkGroup(long gid) {
        boolean chatExists;
        try {
            chatExists = ChatUtils.chatExists(this.context, gid);
        } catch (Exception e) {
            e.printStackTrace();
            chatExists = false;
        }
        if (!chatExists) {
            getGroupStatus(gid);
        }
    }

    @Override
    public int getMediaGroupCount(long gid) {
        return -1;
    }

    @Override
    public int getGroupMode(long gid) {
        return -1;
    }

    /**
     * Returns GroupCallImpl.hangUpGroupCall's result.
     */
    @Override
    public boolean isGroupMember(long gid) {
        return this.groupCall.hangUpGroupCall(gid);
    }

    /**
     * Refreshes GroupCallImpl's call state before asking it to rejoin the current call.
     */
    public void resetCallState() {
        this.groupCall.refreshGroupCall();
        this.groupCall.rejoinCurrentGroupCall();
    }

    public boolean isCallActive() {
        return this.groupCall.isInCall();
    }

    /**
     * The notified array depends on flag. For 131072 with a nonempty affected, it copies affected
     * and also sends those uids. For 65536, it holds just the caller's uid. Otherwise it is null
     * and no uids are sent. Example: flag 131072 with affected [4, 6] sends and stores [4, 6]; an
     * empty affected stores null. handleUpdateGroupFlagRes reports the array.
     */
    @Override
    public int updateGroupFlag(long gid, int flag, int opType, int[] affected) {
        Logger.i(LOG_TAG, "[GroupManager]updateGroupFlag, gid=" + gid + ", flag:" + flag + ", opType:" + opType);
        GroupUpdateNotify req = new GroupUpdateNotify();
        req.uid = this.config.getUid();
        req.seqId = nextSeqId();
        req.gid = gid;
        req.flag = flag;
        // opType is narrowed to short, so values outside -32768 to 32767 wrap.
        req.opType = (short) opType;
        int[] notified = null;
        if (flag == 131072 && affected != null && affected.length > 0) {
            notified = new int[affected.length];
            int i = 0;
            for (int uid : affected) {
                req.uids.add(Integer.valueOf(uid));
                notified[i] = uid;
                i++;
            }
        } else if (flag == 65536) {
            notified = new int[]{this.config.getUid()};
        }
        startUpdateGroupFlagTimeout(req.seqId, gid, flag, opType, notified);
        this.sender.send(ProtoPacker.pack(522115, req), 522371);
        Logger.i(LOG_TAG, "[GroupManager]updateGroupFlag " + req.toString());
        return 0;
    }

    private void handleUpdateGroupFlagRes(GroupAckResponse res) {
        Logger.i(LOG_TAG, "[GroupManager]handleUpdateGroupFlagRes res=" + res.toString());
        PendingRequest pr = takePending(res.seqId);
        if (pr == null || !(pr.data instanceof PendingFlagUpdate)) {
            Logger.i(LOG_TAG, "[GroupManager]response return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
            return;
        }
        PendingFlagUpdate fu = (PendingFlagUpdate) pr.data;
        // resCode 200 gives 0. Anything else gives 1.
        int result = res.resCode == 200 ? 0 : 1;
        try {
            this.callbacks.onMemberMicStateChanged(result, fu.gid, fu.flag, fu.opType, fu.uids);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int updateGroupAlias(long gid, String alias) {
        Logger.i(LOG_TAG, "[GroupManager]updateGroupAlias, gid=" + gid + ", groupAlias:" + alias);
        GroupRemarkRequest req = new GroupRemarkRequest();
        req.appId = this.config.getAppId();
        req.seqId = nextSeqId();
        req.gid = gid;
        // alias must not be null. getBytes uses the platform's default charset.
        req.alias = alias.getBytes();
        startUpdateGroupAliasTimeout(req.seqId, gid, alias);
        this.sender.send(ProtoPacker.pack(521603, req), 521859);
        Logger.i(LOG_TAG, "updateGroupAlias " + req.toString());
        return 0;
    }

    private void handleUpdateGroupRemarkRes(GroupStatusResponse res) {
        Logger.i(LOG_TAG, "handleUpdateGroupRemarkRes res=" + res.toString());
        PendingRequest pr = takePending(res.seqId);
        if (pr == null || !(pr.data instanceof PendingRemark)) {
            Logger.i(LOG_TAG, "[GroupManager]handleOnJoinGroupChatRes return for seqId(" + res.seqId + ") not find.");
            return;
        }
        PendingRemark pi = (PendingRemark) pr.data;
        // Same 200 rule. The stored gid and alias are reported through onGroupAnnouncementChanged.
        int result = res.resCode == 200 ? 0 : 1;
        try {
            this.callbacks.onGroupAnnouncementChanged(result, pi.gid, pi.alias);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleOnJoinGroupChatRes(ChatUserInfo res, boolean offline) {
        Logger.i(LOG_TAG, "handleOnJoinGroupChatRes PCS_AppJoinGroupChatRes:" + res.toString());
        // Only live replies for the caller's own uid are matched.
        if (!offline && res.uid == this.config.getUid()) {
            PendingRequest pr = takePending(res.seqId);
            if (pr == null || !(pr.data instanceof Long)) {
                Logger.i(LOG_TAG, "[GroupManager]handleOnJoinGroupChatRes return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
                return;
            }
            try {
                int result = 0;
                long gid = 0;
                // resCode 0 reports result 0 with the gid from the reply. Any other code reports
                // 16 with gid 0.
                if (res.resCode == (byte) 0) {
                    gid = ChatUtils.makeLong(res.sid, res.timestamp);
                } else {
                    result = 16;
                }
                this.callbacks.onGroupDismissed(result, gid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleNotifyGroupUserInfo(GroupMembersPush msg, boolean offline) {
        Logger.i(LOG_TAG, "handleNotifyGroupUserInfo msg=" + msg.toString());
        // Runs first, so a group without a local chat gets its status fetched even when the push
        // is a repeat.
        unmarkGroup(msg.gid);
        // Forwarded with the offline flag unless a message with the same gid, own uid, msgId and
        // send time already exists.
        if (!MessageDbUtils.hasMessageOfType(this.context, msg.gid, this.config.getUid(), msg.msgId, msg.sendTime)) {
            this.callbacks.handleGroupMembersPush(msg, offline);
        }
    }

    private void handleSubscribeNumRes(RoomStatusResponse groupUserSubscribeNumRes) {
        Logger.i(LOG_TAG, "handleSubscribeNumByGroupUserRes PCS_WeihuiGroupUserSubscribeNumRes =" + groupUserSubscribeNumRes.toString());
        PendingRequest pr = takePending(groupUserSubscribeNumRes.seqId);
        if (pr == null) {
            Logger.i(LOG_TAG, "[GroupManager]response return for seqId(" + (((long) groupUserSubscribeNumRes.seqId) & 4294967295L) + ") not find.");
            return;
        }
        try {
            // resCode is passed through unchanged. There is no mapping of 200 here.
            this.callbacks.onGroupJoinModeChanged(groupUserSubscribeNumRes.resCode, groupUserSubscribeNumRes.roomId, groupUserSubscribeNumRes.userCount);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleCancelSubscribeNumRes(RoomEnterResponse groupUserCancelSubscribeNumRes) {
        Logger.i(LOG_TAG, "handleGroupUserCancelSubscribeNumRes " + groupUserCancelSubscribeNumRes.toString());
        PendingRequest pr = takePending(groupUserCancelSubscribeNumRes.seqId);
        if (pr == null) {
            Logger.i(LOG_TAG, "[GroupManager]response return for seqId(" + (((long) groupUserCancelSubscribeNumRes.seqId) & 4294967295L) + ") not find.");
            return;
        }
        try {
            // opRes is passed through unchanged, together with the room id.
            this.callbacks.onGroupExited(groupUserCancelSubscribeNumRes.opRes, groupUserCancelSubscribeNumRes.roomId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleUpdateGroupMediaPermissionRes(GroupInviteOptResponse res) {
        Logger.i(LOG_TAG, "handleUpdateGroupMediaPermissionRes PCS_UpdateGroupMediaPermissionRes =" + res.toString());
        PendingRequest pr = takePending(res.seqId);
        if (pr == null) {
            Logger.i(LOG_TAG, "[GroupManager]response return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
            return;
        }
        try {
            // The Integer stored by startUpdateGroupMediaPermissionTimeout is reported as the
            // option requested. The value is -1 when the entry holds anything else.
            this.callbacks.onGroupRoleChanged(res.resCode, res.roomId, (pr.data == null || !(pr.data instanceof Integer)) ? -1 : ((Integer) pr.data).intValue());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleGetGroupMediaPermissionRes(GroupInviteResponse res) {
        Logger.i(LOG_TAG, "handleGetGroupMediaPermissionRes PCS_GetGroupMediaPermissionRes =" + res.toString());
        PendingRequest pr = takePending(res.seqId);
        if (pr == null) {
            Logger.i(LOG_TAG, "[GroupManager]response return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
            return;
        }
        try {
            // A stored ServiceCallback gets onSuccess with the permission when resCode is 200, and
            // onError with resCode otherwise. A RemoteException from it skips the shared callback
            // below.
            if (!(pr.data == null || !(pr.data instanceof ServiceCallback))) {
                ServiceCallback serviceCallback = (ServiceCallback) pr.data;
                if (res.resCode == 200) {
                    serviceCallback.onSuccess(res.permission);
                } else {
                    serviceCallback.onError(res.resCode);
                }
            }
            // The shared callbacks are told in every case, after the ServiceCallback.
            this.callbacks.onGroupAdminChanged(res.resCode, res.roomId, res.permission);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void dispatchRegisterListener(GroupMsgManager.GroupUpdateListener listener) {
        this.callbacks.setGroupUpdateListener(listener);
    }

    /**
     * Most methods from here to sendGroupBatch pass their arguments straight to ChatRoomManager,
     * narrowing ints to short where it takes shorts. This class keeps no state for them.
     */
    @Override
    public void subscribeTopic(String topic) {
        this.chatRoom.createChatRoom(topic);
    }

    @Override
    public void saveGroupAlias(long gid, String alias, byte atype, int num) {
        this.chatRoom.loginRoom(gid, alias, atype, num);
    }

    @Override
    public void unsubscribeTopic(long gid) {
        this.chatRoom.logoutChatRoom(gid);
    }

    @Override
    public void acceptGroupInvite(long gid) {
        this.chatRoom.pullMicStatus(gid);
    }

    @Override
    public void muteGroup(long roomId, int enableCallback) {
        this.chatRoom.subscribeMicStatus(roomId, enableCallback);
    }

    @Override
    public void unmuteGroup(long roomId, int disableCallback) {
        this.chatRoom.cancelSubscribeMicStatus(roomId, disableCallback);
    }

    @Override
    public void registerChatRoomCallback(ChatRoomCallback callback) {
        this.chatRoom.pullMyRoomInfo(callback);
    }

    @Override
    public void notifyGroupEvent(int num, long ts, int status, ChatRoomListener listener) {
        this.chatRoom.pullRoomList(num, ts, (short) status, listener);
    }

    @Override
    public void setMemberRole(long gid, int op, int count) {
        this.chatRoom.sendUserMicOperate(gid, (short) op, (short) count);
    }

    /**
     * enabled is passed as the only uid in the list given to kickUser.
     */
    @Override
    public void pinGroup(long gid, int enabled) {
        ArrayList<Integer> uids = new ArrayList();
        uids.add(Integer.valueOf(enabled));
        this.chatRoom.kickUser(gid, uids);
    }

    @Override
    public void updateGroupSetting(long gid, int num, String attr) {
        this.chatRoom.modifyChatRoomAttr(gid, num, attr);
    }

    @Override
    public void renameGroup(long gid, String topic) {
        this.chatRoom.updateChatRoomTopic(gid, topic);
    }

    @Override
    public void clearGroupData(long gid) {
        this.chatRoom.getChatRoomTopic(gid);
    }

    @Override
    public void unregisterListener(ServiceCallback listener) {
        this.chatRoom.getFriendRoomNum(listener);
    }

    @Override
    public void joinGroups(long[] topicIds, ChatRoomListener listener) {
        this.chatRoom.pullRoomInfos(topicIds, listener);
    }

    @Override
    public void sendGroupMessage(int code, long gid, String alias, ServiceCallback callback) {
        this.chatRoom.inviteUserToRoom(code, gid, alias, callback);
    }

    @Override
    public void removeTopic(String topic) {
        this.chatRoom.searchRoom(topic);
    }

    @Override
    public void startChatRoom() {
        this.chatRoom.subscribeRoomList();
    }

    @Override
    public void stopChatRoom() {
        this.chatRoom.cancelSubscribeRoomList();
    }

    @Override
    public void notifyMemberEvent(byte atype, long gid, int num) {
        this.chatRoom.pullSpecialRooms(atype, gid, (short) num);
    }

    @Override
    public void changeGroupSetting(long gid, String alias, byte atype, int status) {
        this.chatRoom.loginCustomerServiceRoom(gid, alias, atype, status);
    }

    /**
     * Passes num and uids to ChatRoomManager.onOfflineData unchanged, without the type check that
     * onOfflineData below makes.
     */
    @Override
    public void setMemberList(int num, List<OfflineMessage> uids) {
        this.chatRoom.onOfflineData(num, uids);
    }

    /**
     * Messages kept while offline: chat room invites (type 9) go to the chat room module, group
     * messages are decoded as if pushed, with the offline flag set.
     */
    @Override
    public void onOfflineData(int type, List<OfflineMessage> msgs) {
        // A batch of this type goes entirely to the chat room module, and none of it is decoded
        // here.
        if (type == ConnectionManager.OFFLINE_ROOM) {
            this.chatRoom.onOfflineData(type, msgs);
            return;
        }
        // Null messages and messages without a payload are skipped. Payloads carry no header,
        // hence recved false. preprocessed true makes the handlers treat them as offline.
        for (OfflineMessage msg : msgs) {
            if (msg != null && msg.payload != null) {
                dispatchLineData(msg.uri, ByteBuffer.wrap(msg.payload), false, true);
            }
        }
    }

    /**
     * Posts a recent chat room notification with alias and attr. No request is sent.
     */
    @Override
    public void saveGroupAlias(String alias, String attr) {
        NotificationHelper.notifyChatRoomRecent(this.context, alias, attr);
    }

    @Override
    public void sendGroupBatch(int[] uids, long gid, String alias, ServiceCallback2 callback) throws RemoteException {
        this.chatRoom.batchInviteUserForRoom(uids, gid, alias, callback);
    }
}
