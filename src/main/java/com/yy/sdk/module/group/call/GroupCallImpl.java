/*
 * Drives a group call's signaling over a Linkd connection: joining and leaving the call; joining,
 * regetting and leaving its media channel; kicking users from it; and keeping member media states
 * in step. Request methods pack a message, send it with the uri of its expected reply, and record
 * ids in currentGid, mSid and mReqId. onData later decodes replies by uri and hands them to
 * handlers that check those ids and mState, drop duplicates through mSeqTracker, and report to
 * mCallback. Join, media and reget timeouts run on the worker handler and the UI-alive timeout on
 * the main handler; resetState cancels them all and returns to GCST_IDLE.
 */
package com.yy.sdk.module.group.call;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.module.group.GroupEventListener;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.proto.call.CallRequestInfo;
import com.yy.sdk.proto.call.CallHeaderInfo;
import com.yy.sdk.proto.call.ProxyQueryResponse;
import com.yy.sdk.proto.call.CallResponseHeader;
import com.yy.sdk.proto.call.ProxyInfoPacket;
import com.yy.sdk.proto.call.RegetMediaChannelReq;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.ProtoSession;
import com.yy.sdk.protocol.groupchat.PMediaUserInfo;
import com.yy.sdk.protocol.groupchat.PGroupSessionKey;
import com.yy.sdk.protocol.groupchat.PMediaInfoListRes;
import com.yy.sdk.protocol.groupchat.PMediaFlagsInfo;
import com.yy.sdk.protocol.groupchat.PMediaKeyPair;
import com.yy.sdk.protocol.groupchat.GroupChatHeader;
import com.yy.sdk.protocol.groupchat.GroupPullRequest;
import com.yy.sdk.protocol.groupchat.GroupPullResponse;
import com.yy.sdk.protocol.groupchat.GroupSendRequest;
import com.yy.sdk.protocol.groupchat.GroupSendResponse;
import com.yy.sdk.protocol.groupchat.JoinGroupCallMessageReq;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Registered in the constructor as the LinkdHandler for its reply uris, so onData receives those
 * packets.
 */
public class GroupCallImpl implements LinkdHandler {
    private static final int REQ_TIMEOUT_MS = 15000;
    private static final String TAG = "lorlator-group";
    private static final int TIMEOUT_MS = 15000;
    private AppConfig mConfig;
    private Context mContext;
    long currentGid;
    /**
     * Worker handler for the join, media and reget timeouts; the UI-alive timeout uses
     * MainHandler.getHandler() instead.
     */
    private Handler mHandler;
    private Runnable mJoinTimeout;
    /**
     * Each timer flag is set by its start method and cleared by its stop method, letting
     * resetState cancel only timers that are pending.
     */
    boolean mJoinTimerActive;
    private Runnable mMediaTimeout;
    boolean mMediaTimerActive;
    /**
     * Set to 0 here; when it equals 2, media join and reget requests add bit 2 to their flag.
     */
    private int mMode;
    private Runnable mRegetTimeout;
    boolean mRegetTimerActive;
    private Linkd mProtocol;
    private ProtoSession mSeqTracker;
    /**
     * Session id from the last media join, reget or leave request; reget results are reported with
     * this value.
     */
    int mSid;
    /**
     * Id of the request whose reply is awaited; join and reget replies with another reqId are
     * ignored, and it is reset to 0 after a matched reply.
     */
    int mReqId;
    SignalState mState;
    /**
     * Transaction id of the last member-state push applied or pulled; resetState does not clear
     * it.
     */
    private long mTransId;
    private boolean mUiAliveActive;
    final GroupEventListener mCallback;
    /**
     * Posted on the main handler, not mHandler, by startUiAliveTimer.
     */
    Runnable mUiAliveTimeout;
    private GroupManager2 mGroupManager;

    enum SignalState {
        GCST_DIALING,
        GCST_JOINING,
        GCST_INCOMING,
        GCST_TALK,
        GCST_END,
        GCST_IDLE
    }

    public GroupCallImpl(Context ctx, AppConfig c, Linkd protocol, GroupManager2 groupManager, GroupEventListener callback) {
        // Every timeout task is created once here, so the start and stop methods post and remove
        // the same Runnable instances.
        this.mState = SignalState.GCST_IDLE;
        this.mUiAliveActive = false;
        this.mMode = 0;
        this.mJoinTimerActive = false;
        this.mJoinTimeout = new JoinGroupCallTimeoutTask(this);
        this.mMediaTimerActive = false;
        this.mMediaTimeout = new JoinMediaChannelTimeoutTask(this);
        this.mRegetTimerActive = false;
        this.mRegetTimeout = new RegetMediaChannelTimeoutTask(this);
        this.mUiAliveTimeout = new ConnectingTask(this);
        this.mHandler = MainHandler.getWorkerHandler();
        this.mSeqTracker = new ProtoSession();
        this.mContext = ctx;
        this.mConfig = c;
        this.mProtocol = protocol;
        this.mGroupManager = groupManager;
        this.mCallback = callback;
        // Each uri registered here is routed to onData, which decodes eight of them; packets for
        // the others match no branch.
        this.mProtocol.registerHandler(11907, this);
        this.mProtocol.registerHandler(16771, this);
        this.mProtocol.registerHandler(18051, this);
        this.mProtocol.registerHandler(18563, this);
        this.mProtocol.registerHandler(20611, this);
        this.mProtocol.registerHandler(16259, this);
        this.mProtocol.registerHandler(19075, this);
        this.mProtocol.registerHandler(15747, this);
        this.mProtocol.registerHandler(1736, this);
        this.mProtocol.registerHandler(1224, this);
        this.mProtocol.registerHandler(5832, this);
        this.mProtocol.registerHandler(6344, this);
        // Duplicate tracking covers the same uris except 1736, each with the argument 100;
        // resetSeqs repeats this exact list.
        this.mSeqTracker.register(11907, 100);
        this.mSeqTracker.register(16771, 100);
        this.mSeqTracker.register(18051, 100);
        this.mSeqTracker.register(18563, 100);
        this.mSeqTracker.register(20611, 100);
        this.mSeqTracker.register(16259, 100);
        this.mSeqTracker.register(19075, 100);
        this.mSeqTracker.register(15747, 100);
        this.mSeqTracker.register(1224, 100);
        this.mSeqTracker.register(5832, 100);
        this.mSeqTracker.register(6344, 100);
    }

    /**
     * Unregisters and then re-registers every tracked uri with the constructor's arguments, so
     * each uri starts over in mSeqTracker.
     */
    public void resetSeqs() {
        this.mSeqTracker.unregister(11907);
        this.mSeqTracker.unregister(16771);
        this.mSeqTracker.unregister(18051);
        this.mSeqTracker.unregister(18563);
        this.mSeqTracker.unregister(20611);
        this.mSeqTracker.unregister(16259);
        this.mSeqTracker.unregister(19075);
        this.mSeqTracker.unregister(15747);
        this.mSeqTracker.unregister(1224);
        this.mSeqTracker.unregister(5832);
        this.mSeqTracker.unregister(6344);
        this.mSeqTracker.register(11907, 100);
        this.mSeqTracker.register(16771, 100);
        this.mSeqTracker.register(18051, 100);
        this.mSeqTracker.register(18563, 100);
        this.mSeqTracker.register(20611, 100);
        this.mSeqTracker.register(16259, 100);
        this.mSeqTracker.register(19075, 100);
        this.mSeqTracker.register(15747, 100);
        this.mSeqTracker.register(1224, 100);
        this.mSeqTracker.register(5832, 100);
        this.mSeqTracker.register(6344, 100);
    }

    /**
     * Cancels only the timers whose flags are set, then clears the call ids and returns to
     * GCST_IDLE; mTransId and mMode keep their values.
     */
    public void resetState() {
        if (this.mJoinTimerActive) {
            stopJoinTimer();
        }
        if (this.mMediaTimerActive) {
            stopMediaTimer();
        }
        if (this.mRegetTimerActive) {
            stopRegetTimer();
        }
        if (this.mUiAliveActive) {
            stopUiAliveTimer();
        }
        this.currentGid = 0;
        this.mSid = 0;
        this.mReqId = 0;
        this.mState = SignalState.GCST_IDLE;
    }

    /**
     * Boxes each value in input order; an empty array gives an empty Vector.
     */
    private Vector<Integer> toIntegerVector(int[] values) {
        Vector<Integer> ret = new Vector<>();
        for (int t : values) {
            ret.add(Integer.valueOf(t));
        }
        return ret;
    }

    /**
     * Removing before posting keeps at most one pending join timeout, so a second call restarts
     * the ConnectionTimeouts.requestTimeout delay instead of queuing two.
     */
    private void startJoinTimer() {
        this.mHandler.removeCallbacks(this.mJoinTimeout);
        this.mHandler.postDelayed(this.mJoinTimeout, ConnectionTimeouts.requestTimeout);
        this.mJoinTimerActive = true;
    }

    private void stopJoinTimer() {
        this.mHandler.removeCallbacks(this.mJoinTimeout);
        this.mJoinTimerActive = false;
    }

    /**
     * Same restart pattern as startJoinTimer, for a media channel join.
     */
    private void startMediaTimer() {
        this.mHandler.removeCallbacks(this.mMediaTimeout);
        this.mHandler.postDelayed(this.mMediaTimeout, ConnectionTimeouts.requestTimeout);
        this.mMediaTimerActive = true;
    }

    private void stopMediaTimer() {
        this.mHandler.removeCallbacks(this.mMediaTimeout);
        this.mMediaTimerActive = false;
    }

    /**
     * Same restart pattern, for a reget request.
     */
    private void startRegetTimer() {
        this.mHandler.removeCallbacks(this.mRegetTimeout);
        this.mHandler.postDelayed(this.mRegetTimeout, ConnectionTimeouts.requestTimeout);
        this.mRegetTimerActive = true;
    }

    private void stopRegetTimer() {
        this.mHandler.removeCallbacks(this.mRegetTimeout);
        this.mRegetTimerActive = false;
    }

    /**
     * Sends the join without checking mState, so a call made mid-call replaces currentGid and
     * restarts the timers; always returns 0.
     */
    public int joinGroupCall(long groupId) {
        JoinGroupCallMessageReq req = new JoinGroupCallMessageReq();
        req.seqId = this.mGroupManager.nextSeqId();
        req.gid = groupId;
        req.flag = 0;
        // Set before sending so later pushes and leaveGroupCall compare against this group.
        this.currentGid = groupId;
        // The second argument is the reply uri, the one onData decodes as the join response.
        this.mProtocol.send(ProtoPacker.pack(15491, req), 15747);
        Logger.i(TAG, "[GroupCallImpl]join group call, groupid=" + String.format("0x%X", new Object[]{Long.valueOf(groupId)}));
        startJoinTimer();
        // startUiAliveTimer does not remove an earlier post, so the old one is cancelled first to
        // keep a single pending UI-alive timeout.
        stopUiAliveTimer();
        startUiAliveTimer(15000);
        this.mState = SignalState.GCST_JOINING;
        return 0;
    }

    /**
     * Resends the join for currentGid only when it is non-zero and the state is not GCST_IDLE;
     * otherwise it does nothing. Returns 0 either way.
     */
    public int rejoinCurrentGroupCall() {
        if (this.currentGid != 0 && isInCall()) {
            JoinGroupCallMessageReq req = new JoinGroupCallMessageReq();
            req.seqId = this.mGroupManager.nextSeqId();
            req.gid = this.currentGid;
            req.flag = 0;
            this.mProtocol.send(ProtoPacker.pack(15491, req), 15747);
            Logger.i(TAG, "[GroupCallImpl]join current group call, groupid=" + String.format("0x%X", new Object[]{Long.valueOf(this.currentGid)}));
            startJoinTimer();
            stopUiAliveTimer();
            startUiAliveTimer(15000);
            this.mState = SignalState.GCST_JOINING;
        }
        return 0;
    }

    /**
     * Returns 9 when no call is active or groupId is not the current group, leaving state
     * untouched; otherwise resets state and returns 0.
     */
    public int leaveGroupCall(long groupId) {
        if (this.mState == SignalState.GCST_IDLE || this.currentGid != groupId) {
            Logger.e(TAG, "[GroupCallImpl] leave group call return, groupid=" + groupId + ", mGid:" + this.currentGid);
            return 9;
        }
        Logger.i(TAG, "[GroupCallImpl] leave group call, gid=" + groupId);
        // GCST_END is set only after a join reply without code 200, and in that state no leave
        // message is sent.
        if (this.mState != SignalState.GCST_END) {
            sendLeaveGroupCall(groupId);
        }
        resetState();
        return 0;
    }

    /**
     * Uses the pull request type with flag 1 as the leave message; its 16259 reply is only logged.
     */
    private void sendLeaveGroupCall(long groupId) {
        GroupPullRequest leaveCall = new GroupPullRequest();
        leaveCall.gid = groupId;
        leaveCall.seqId = this.mGroupManager.nextSeqId();
        leaveCall.flag = 1;
        this.mProtocol.send(ProtoPacker.pack(16003, leaveCall), 16259);
        Logger.i(TAG, "[GroupCallImpl] send leave group call, gid=" + groupId + ", seqId=" + leaveCall.seqId);
    }

    /**
     * Has no network or connection check, unlike reget; handleJoinMediaChannelRes matches the
     * reply by the reqId stored below.
     */
    public int joinMediaChannel(long groupId, int sid) {
        CallRequestInfo info = new CallRequestInfo();
        info.reqId = this.mGroupManager.nextSeqId();
        info.sid = sid;
        info.flag = 177;
        if (this.mMode == 2) {
            // With mMode 2 the flag becomes 177 | 2 = 179.
            info.flag |= 2;
        }
        info.srcId = this.mConfig.getUid();
        info.ip = this.mConfig.getIp();
        info.clientType = 1;
        info.appId = this.mConfig.getAppId();
        this.mReqId = info.reqId;
        this.mSid = sid;
        this.currentGid = groupId;
        // stopMediaTimer runs only once a matching reply is accepted.
        startMediaTimer();
        this.mProtocol.send(ProtoPacker.pack(5064, info), 1224);
        // Masking with 4294967295L prints the 32-bit ids as unsigned, e.g. uid -1 prints
        // 4294967295.
        Logger.i(TAG, "[GroupCallImpl] joinMediaChannel from:" + (this.mConfig.getUid() & 4294967295L) + " sid:" + (((long) sid) & 4294967295L) + " flag:" + (int) info.flag + " appid:" + info.appId + " ip:" + info.ip);
        return 0;
    }

    /**
     * Returns 2 without network, 3 without a Linkd connection, and 0 once sent; only on that last
     * path are mReqId, mSid and the reget timer changed.
     */
    public int regetMediaChannel(long groupId, int sid) {
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            return 2;
        }
        if (!this.mProtocol.isConnected()) {
            return 3;
        }
        RegetMediaChannelReq packet = new RegetMediaChannelReq();
        packet.reqId = this.mGroupManager.nextSeqId();
        packet.srcId = this.mConfig.getUid();
        packet.uid = this.mConfig.getUid();
        packet.clientIp = this.mConfig.getSdkUserData().clientIp;
        packet.sid = sid;
        packet.flag = 177;
        if (this.mMode == 2) {
            packet.flag |= 2;
        }
        this.mReqId = packet.reqId;
        this.mSid = sid;
        startRegetTimer();
        this.mProtocol.send(ProtoPacker.pack(5576, packet), 5832);
        Logger.i(TAG, "[GroupCallImpl] regetMediaChannel from:" + (this.mConfig.getUid() & 4294967295L) + " sid:" + (((long) sid) & 4294967295L));
        return 0;
    }

    /**
     * Same 2 and 3 early returns as reget. No timer is set and the 1736 reply is only decoded;
     * overwriting mReqId means a join or reget reply still in flight no longer matches and is
     * dropped.
     */
    public int leaveMediaChannel(long groupId, int sid) {
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            return 2;
        }
        if (!this.mProtocol.isConnected()) {
            return 3;
        }
        CallHeaderInfo info = new CallHeaderInfo();
        info.reqId = this.mGroupManager.nextSeqId();
        info.srcId = this.mConfig.getUid();
        info.uid = this.mConfig.getUid();
        info.sid = sid;
        this.mReqId = info.reqId;
        this.mSid = sid;
        this.mProtocol.send(ProtoPacker.pack(1480, info), 1736);
        Logger.i(TAG, "[GroupCallImpl] leaveMediaChannel from:" + (this.mConfig.getUid() & 4294967295L) + " sid:" + (((long) sid) & 4294967295L));
        return 0;
    }

    /**
     * Same 2 and 3 early returns. Each uid in users becomes a target in order. mReqId is
     * overwritten while the 6344 reply is only logged, so a pending join or reget reply will not
     * match afterwards.
     */
    public int kickMediaChannel(long groupId, int sid, int[] users) {
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            return 2;
        }
        if (!this.mProtocol.isConnected()) {
            return 3;
        }
        GroupSendRequest req = new GroupSendRequest();
        req.reqId = this.mGroupManager.nextSeqId();
        req.srcId = this.mConfig.getUid();
        req.sid = sid;
        req.timestamp = ChatUtils.getHighInt(groupId);
        req.appId = this.mConfig.getAppId();
        for (int user : users) {
            req.targets.add(Integer.valueOf(user));
        }
        this.mReqId = req.reqId;
        this.mProtocol.send(ProtoPacker.pack(6088, req), 6344);
        Logger.i(TAG, "[GroupCallImpl] kickMediaChannel:" + req.toString());
        return 0;
    }

    /**
     * Requests the full member media-state list; the reply's resCode is what
     * handleGetMediaGroupInfoRes logs as seqId and checks for duplicates.
     */
    public void getMediaGroupInfo(long groupId) {
        PGroupSessionKey req = new PGroupSessionKey();
        req.sessionId = groupId;
        req.count = this.mGroupManager.nextSeqId();
        this.mProtocol.send(ProtoPacker.pack(18307, req), 18563);
        Logger.i(TAG, "get media group info: gid=" + req.sessionId);
    }

    /**
     * Reports the full list as one GroupMemberStateInfo with flag 0, unlike the flag 1, 2 and 3
     * deltas built from pushes. The reply is logged before the duplicate check, and its roomId is
     * not compared with currentGid.
     */
    private void handleGetMediaGroupInfoRes(PMediaInfoListRes res) {
        Logger.i(TAG, "GetMediaGroupInfoRes: seqId=" + (res.resCode & 4294967295L));
        Logger.i(TAG, "gid=" + res.roomId + ", transId=" + (res.ownerUid & 4294967295L));
        Logger.i(TAG, "addUser size=" + res.userInfoMap.size());
        for (Integer uid : res.userInfoMap.keySet()) {
            Logger.i(TAG, "uid =" + (((long) uid.intValue()) & 4294967295L) + ", state = " + (int) res.userInfoMap.get(uid).mediaState);
        }
        if (!this.mSeqTracker.isDuplicate(18563, res.resCode, this.mConfig.getUid())) {
            Logger.i(TAG, "[GroupCallImpl] handleGetMediaGroupInfoRes.");
            GroupMemberStateInfo groupMemberInfo = new GroupMemberStateInfo();
            groupMemberInfo.gid = res.roomId;
            groupMemberInfo.uids = new ArrayList<>();
            groupMemberInfo.states = new ArrayList<>();
            groupMemberInfo.flag = 0;
            for (Map.Entry entry : res.userInfoMap.entrySet()) {
                ((List) groupMemberInfo.uids).add(entry.getKey());
                groupMemberInfo.states.add(Short.valueOf(((PMediaUserInfo) entry.getValue()).mediaState));
            }
            try {
                this.mCallback.onMemberStatesChanged(new GroupMemberStateInfo[]{groupMemberInfo});
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent with no reply uri, so no reply is tracked; the group id goes into ownerUid and the
     * transaction id into roomId.
     */
    private void ackMediaGroupPush(long gid, long transId) {
        PMediaKeyPair req = new PMediaKeyPair();
        req.ownerUid = gid;
        req.roomId = transId;
        this.mProtocol.send(ProtoPacker.pack(22403, req));
        Logger.i(TAG, "[GroupCallImpl] ack push transId " + transId);
    }

    /**
     * Applies a push only when it belongs to currentGid and its transaction id is exactly one past
     * mTransId; any gap makes it pull the full list instead.
     */
    private void handleMediaGroupPush(PMediaFlagsInfo push) {
        Logger.i(TAG, "mediaGroupPush: gid=" + push.roomId + ", transId=" + (push.timestamp & 4294967295L));
        Logger.i(TAG, "addUser size=" + push.userInfoMap.size());
        Logger.i(TAG, "changeUser size=" + push.guestInfoMap.size());
        Logger.i(TAG, "delUser size=" + push.statusMap.size());
        // The ack comes before the group check, so a push with netType 1 is acknowledged even when
        // it is then ignored.
        if (push.netType == 1) {
            ackMediaGroupPush(push.roomId, push.timestamp);
        }
        Logger.i(TAG, "[GroupCallImpl] handleMediaGroupPush.");
        if (this.currentGid != push.roomId) {
            Logger.e(TAG, "[GroupCallImpl] handleMediaGroupPush return for mGid(" + this.currentGid + ") gid(" + push.roomId + ")");
        } else if (this.mTransId + 1 != push.timestamp) {
            Logger.d(TAG, "[GroupCallImpl] handleMediaGroupPush pull currentId(" + this.mTransId + ") inTransId(" + push.timestamp + ")");
            this.mTransId = push.timestamp;
            getMediaGroupInfo(push.roomId);
        } else {
            this.mTransId = push.timestamp;
            // one entry per non-empty add, change and delete list
            int count = 0;
            if (push.userInfoMap.size() > 0) {
                count = 0 + 1;
            }
            if (push.guestInfoMap.size() > 0) {
                count++;
            }
            if (push.statusMap.size() > 0) {
                count++;
            }
            // If all three maps are empty the array has length 0, and the listener still gets that
            // empty array.
            GroupMemberStateInfo[] groupMemberInfo = new GroupMemberStateInfo[count];
            // index is the next free slot, so entries pack without gaps: with only changes and
            // deletes, changes go to slot 0 with flag 2 and deletes to slot 1 with flag 3.
            int index = 0;
            if (push.userInfoMap.size() > 0) {
                groupMemberInfo[0] = new GroupMemberStateInfo();
                groupMemberInfo[0].gid = push.roomId;
                groupMemberInfo[0].uids = new ArrayList<>();
                groupMemberInfo[0].states = new ArrayList<>();
                for (Integer uid : push.userInfoMap.keySet()) {
                    groupMemberInfo[0].uids.add(uid);
                    groupMemberInfo[0].states.add(Short.valueOf(push.userInfoMap.get(uid).mediaState));
                    Logger.i(TAG, "add uid =" + (((long) uid.intValue()) & 4294967295L) + ", state = " + (int) push.userInfoMap.get(uid).mediaState);
                }
                groupMemberInfo[0].flag = 1;
                index = 1;
            }
            if (push.guestInfoMap.size() > 0) {
                groupMemberInfo[index] = new GroupMemberStateInfo();
                groupMemberInfo[index].gid = push.roomId;
                groupMemberInfo[index].uids = new ArrayList<>();
                groupMemberInfo[index].states = new ArrayList<>();
                for (Integer uid : push.guestInfoMap.keySet()) {
                    groupMemberInfo[index].uids.add(uid);
                    groupMemberInfo[index].states.add(Short.valueOf(push.guestInfoMap.get(uid).mediaState));
                    Logger.i(TAG, "change uid =" + (((long) uid.intValue()) & 4294967295L) + ", state = " + (int) push.guestInfoMap.get(uid).mediaState);
                }
                groupMemberInfo[index].flag = 2;
                index++;
            }
            if (push.statusMap.size() > 0) {
                groupMemberInfo[index] = new GroupMemberStateInfo();
                groupMemberInfo[index].gid = push.roomId;
                groupMemberInfo[index].uids = new ArrayList<>();
                groupMemberInfo[index].states = new ArrayList<>();
                for (Integer uid : push.statusMap.keySet()) {
                    groupMemberInfo[index].uids.add(uid);
                    // Delete entries take their Short value straight from statusMap, not from a
                    // mediaState.
                    groupMemberInfo[index].states.add(push.statusMap.get(uid));
                    Logger.i(TAG, "del uid =" + (((long) uid.intValue()) & 4294967295L));
                }
                groupMemberInfo[index].flag = 3;
                index++;
            }
            try {
                this.mCallback.onMemberStatesChanged(groupMemberInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs; leaveGroupCall already reset the state when the leave was sent.
     */
    private void handleLeaveMediaGroupRes(GroupPullResponse res) {
        Logger.i(TAG, "handleLeaveMediaGroupRes: gid=" + res.gid + ", seqId=" + (res.seqId & 4294967295L));
    }

    /**
     * Accepts the reply only in GCST_JOINING and only once per info.sid, which serves as its
     * sequence id for duplicate checks.
     */
    private void handleJoinMediaGroupCallRes(GroupChatHeader info) {
        if (this.mState != SignalState.GCST_JOINING) {
            Logger.e(TAG, "[GroupCallImpl] handleJoinMediaGroupCallRes return for state :" + this.mState + ", gid:" + info.gid + ", mGid:" + this.currentGid);
        } else if (this.mSeqTracker.isDuplicate(15747, info.sid, this.mConfig.getUid())) {
            Logger.e(TAG, "[GroupCallImpl] handleJoinMediaGroupCallRes return for seqId is dup, seqId:" + info.sid);
        } else {
            Logger.i(TAG, "[GroupCallImpl] handleJoinMediaGroupCallRes.");
            stopJoinTimer();
            try {
                // seqId 200 is taken as success and reported through onGroupMemberLevelChanged
                // with 0 and info.sessionId; any other value goes to onGroupOwnerChanged with
                // CODE_SEQ_FAIL.
                if (info.seqId == 200) {
                    this.mCallback.onGroupMemberLevelChanged(0, info.gid, info.sessionId);
                } else {
                    this.mCallback.onGroupOwnerChanged(GroupCallDetails.ErrorCodes.CODE_SEQ_FAIL, info.gid);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // On success the call moves to GCST_TALK and the UI-alive timeout restarts with a
            // fresh 15000 ms.
            if (info.seqId == 200) {
                this.mState = SignalState.GCST_TALK;
                dumpState();
                stopUiAliveTimer();
                startUiAliveTimer(15000);
                return;
            }
            // GCST_END is set first so leaveGroupCall skips the leave message and only resets; if
            // info.gid differs from currentGid it returns 9 and the state stays GCST_END.
            this.mState = SignalState.GCST_END;
            leaveGroupCall(info.gid);
        }
    }

    /**
     * Accepts only a reply whose reqId matches the latest request and has not been seen. A missing
     * peer id, a null or empty cookie, or both proxy lists empty gives result 1 with null server
     * info; otherwise result is 0 and the fields are copied.
     */
    private void handleJoinMediaChannelRes(ProxyQueryResponse res) {
        int result = 0;
        if (res.reqId != this.mReqId || this.mSeqTracker.isDuplicate(1224, res.reqId)) {
            Logger.e(TAG, "handleJoinMediaChannelRes res.mReqId:" + res.reqId + ", curReqId:" + this.mReqId);
            return;
        }
        Logger.i(TAG, "[GroupCallImpl] handleJoinMediaChannelRes.");
        stopMediaTimer();
        // Cleared so no later reply matches until a new request sets it.
        this.mReqId = 0;
        PYYMediaServerInfo mediaServerInfo = null;
        if (res.peerId == 0 || res.cookie == null || res.cookie.length == 0 || (res.mediaProxyInfo.isEmpty() && res.videoProxyInfo.isEmpty())) {
            Logger.e(TAG, "handleJoinMediaChannelRes res:" + res.toString());
            result = 1;
        } else {
            mediaServerInfo = new PYYMediaServerInfo();
            mediaServerInfo.srcId = res.srcId;
            mediaServerInfo.cookie = res.cookie;
            mediaServerInfo.timestamp = res.timestamp;
            mediaServerInfo.mediaProxyInfo = res.mediaProxyInfo;
            mediaServerInfo.videoProxyInfo = res.videoProxyInfo;
        }
        dumpState();
        try {
            this.mCallback.onMediaServerAssigned(result, this.currentGid, res.peerId, mediaServerInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stricter than the join reply: it needs a non-zero sid and both mediaProxyInfos and
     * videoProxyInfos non-empty, otherwise result 1 with null server info. The reply's sid is
     * copied into srcId, while the listener gets mSid from the request.
     */
    private void handleRegetMediaChannelRes(ProxyInfoPacket packet) {
        int result = 0;
        if (packet.reqId != this.mReqId || this.mSeqTracker.isDuplicate(5832, packet.reqId)) {
            Logger.e(TAG, "handleJoinMediaChannelRes res.mReqId:" + packet.reqId + ", curReqId:" + this.mReqId);
            return;
        }
        Logger.i(TAG, "[GroupCallImpl] handleRegetMediaChannelRes.");
        stopRegetTimer();
        this.mReqId = 0;
        PYYMediaServerInfo mediaServerInfo = null;
        if (packet.sid == 0 || packet.mediaProxyInfos.size() == 0 || packet.videoProxyInfos.size() == 0) {
            Logger.e(TAG, "handleRegetMediaChannelRes res:" + packet.toString());
            result = 1;
        } else {
            mediaServerInfo = new PYYMediaServerInfo();
            mediaServerInfo.srcId = packet.sid;
            mediaServerInfo.uid = packet.uid;
            mediaServerInfo.mediaProxyInfo = packet.mediaProxyInfos;
            mediaServerInfo.videoProxyInfo = packet.videoProxyInfos;
        }
        try {
            this.mCallback.onMediaServerChanged(result, this.currentGid, this.mSid, mediaServerInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the raw push maps to the listener; onData calls it for each decoded push, whatever
     * the group or transaction id.
     */
    private void notifyMediaGroupPush(long gid, Map<Integer, PMediaUserInfo> addUser, Map<Integer, PMediaUserInfo> changeUser, Map<Integer, Short> delUser, long transId, int netType) {
        try {
            this.mCallback.onGroupInfoSynced(gid, addUser, changeUser, delUser, transId, netType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads multi-byte fields little-endian, skipping the header first on decrypted packets. Each
     * branch decodes the packet for its uri; if decoding throws InvalidProtocolData it prints the
     * stack trace and drops the packet, so the handler never runs.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean decrypted) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (decrypted) {
            ProtoPacker.skipHeader(data);
        }
        // decode by response uri
        if (uri == 18563) {
            PMediaInfoListRes res = new PMediaInfoListRes();
            try {
                res.unmarshall(data);
                handleGetMediaGroupInfoRes(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 20611) {
            PMediaFlagsInfo push = new PMediaFlagsInfo();
            try {
                push.unmarshall(data);
                handleMediaGroupPush(push);
                // Runs even when handleMediaGroupPush ignored the push or pulled the full list
                // instead.
                notifyMediaGroupPush(push.roomId, push.userInfoMap, push.guestInfoMap, push.statusMap, push.timestamp, push.netType);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 16259) {
            GroupPullResponse leaveRes = new GroupPullResponse();
            try {
                leaveRes.unmarshall(data);
                handleLeaveMediaGroupRes(leaveRes);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 15747) {
            GroupChatHeader info = new GroupChatHeader();
            try {
                info.unmarshall(data);
                handleJoinMediaGroupCallRes(info);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 1224) {
            ProxyQueryResponse joinRes = new ProxyQueryResponse();
            try {
                joinRes.unmarshall(data);
                handleJoinMediaChannelRes(joinRes);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 5832) {
            ProxyInfoPacket packet = new ProxyInfoPacket();
            try {
                packet.unmarshall(data);
                handleRegetMediaChannelRes(packet);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 1736) {
            CallResponseHeader leaveMediaRes = new CallResponseHeader();
            try {
                // Decoded but not passed anywhere.
                leaveMediaRes.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 6344) {
            GroupSendResponse kickRes = new GroupSendResponse();
            try {
                kickRes.unmarshall(data);
                Logger.d(TAG, "PKickUserFromChannelRes " + kickRes.toString());
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false, after logging the state, when no call is active, the call has ended, or
     * groupId is not the current group. Otherwise it notifies onGroupClosed and restarts the
     * UI-alive timeout, leaving mState and currentGid unchanged.
     */
    public boolean hangUpGroupCall(long groupId) {
        if (this.mState == SignalState.GCST_END || this.mState == SignalState.GCST_IDLE || this.currentGid != groupId) {
            dumpState();
            return false;
        }
        try {
            this.mCallback.onGroupClosed(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        stopUiAliveTimer();
        startUiAliveTimer(15000);
        return true;
    }

    /**
     * Clears its flag, leaves the current group and reports CODE_UI_TIMEOUT with the saved id; if
     * no call is active, leaveGroupCall returns 9 and only the report goes out.
     */
    final void onUIAliveTimeout() {
        Logger.i(TAG, "[GroupCallImpl] onUIAliveTimeout");
        this.mUiAliveActive = false;
        // leaving resets currentGid, so keep the group id for the callback
        long gid = this.currentGid;
        leaveGroupCall(gid);
        try {
            this.mCallback.onGroupOwnerChanged(GroupCallDetails.ErrorCodes.CODE_UI_TIMEOUT, gid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag and posts on the main handler without removing any earlier post, so callers
     * run stopUiAliveTimer first.
     */
    public void startUiAliveTimer(int timeout) {
        this.mUiAliveActive = true;
        MainHandler.getHandler().postDelayed(this.mUiAliveTimeout, timeout);
    }

    public void stopUiAliveTimer() {
        this.mUiAliveActive = false;
        MainHandler.getHandler().removeCallbacks(this.mUiAliveTimeout);
    }

    private void dumpState() {
        Logger.e(TAG, "[GroupCallImpl] dumpState state:" + this.mState + ", gid:" + this.currentGid);
    }

    /**
     * Acts only outside GCST_END and GCST_IDLE with a non-zero group, handing off to
     * mGroupManager.leaveGroup; no state changes here.
     */
    public void refreshGroupCall() {
        if (this.mState != SignalState.GCST_END && this.mState != SignalState.GCST_IDLE && this.currentGid != 0) {
            this.mGroupManager.leaveGroup(this.currentGid);
        }
    }

    /**
     * True for every state except GCST_IDLE, including GCST_END.
     */
    public boolean isInCall() {
        return this.mState != SignalState.GCST_IDLE;
    }
}
