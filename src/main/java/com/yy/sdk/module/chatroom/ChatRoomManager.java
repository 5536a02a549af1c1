/*
 * Drives chat-room operations over the Linkd connection and routes answers back to callers. Each
 * request method takes a seqId from callSession, records the request in one of four pending
 * tables, sends it naming the reply URI it expects, and posts a RequestTimeout to the main
 * handler. onData decodes packets by URI, removes the matching entry and reports through the
 * shared GroupEventListener or the listener stored with the request. onRequestTimeout reports code
 * 13 for entries still unclaimed. Pushes carry no pending state and go straight to the listener;
 * room invitations are also acknowledged, deduplicated, and stored or broadcast. Each table is
 * locked on itself.
 */
package com.yy.sdk.module.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.iheima.chatroom.RoomInvite;
import com.yy.iheima.content.ChatRoomDao;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.module.group.GroupEventListener;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.network.LineDataListener;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.ProtoSession;
import com.yy.sdk.protocol.chatroom.BatchInviteUserReq;
import com.yy.sdk.protocol.chatroom.CreateChatRoomRes;
import com.yy.sdk.protocol.chatroom.GetFriendRoomNumReq;
import com.yy.sdk.protocol.chatroom.GetFriendRoomNumRes;
import com.yy.sdk.protocol.chatroom.LoginCustomerServiceRoomReq;
import com.yy.sdk.protocol.chatroom.LoginRoomReq;
import com.yy.sdk.protocol.chatroom.LoginRoomRes;
import com.yy.sdk.protocol.chatroom.LoginServiceRoomRes;
import com.yy.sdk.protocol.chatroom.PBatchUserInfoRes;
import com.yy.sdk.protocol.chatroom.PCommonRes;
import com.yy.sdk.protocol.chatroom.PExtendedRoomPacket;
import com.yy.sdk.protocol.chatroom.PGetGroupExtension;
import com.yy.sdk.protocol.chatroom.PGetGroupExtensionRes;
import com.yy.sdk.protocol.chatroom.PGetGroupSettingsRes;
import com.yy.sdk.protocol.chatroom.PGetMicListRes;
import com.yy.sdk.protocol.chatroom.PGetUsersRes;
import com.yy.sdk.protocol.chatroom.PLeaveGroup;
import com.yy.sdk.protocol.chatroom.PLeaveRoom;
import com.yy.sdk.protocol.chatroom.PMicInfoRes;
import com.yy.sdk.protocol.chatroom.PMicStatusList;
import com.yy.sdk.protocol.chatroom.PMicUserStatusListRes;
import com.yy.sdk.protocol.chatroom.PPing;
import com.yy.sdk.protocol.chatroom.PPong;
import com.yy.sdk.protocol.chatroom.PQuitMic;
import com.yy.sdk.protocol.chatroom.PRoomLockRes;
import com.yy.sdk.protocol.chatroom.PSendRoomTip;
import com.yy.sdk.protocol.chatroom.PSetUserRole;
import com.yy.sdk.protocol.chatroom.PSimpleRes;
import com.yy.sdk.protocol.chatroom.PSubscribeGroup;
import com.yy.sdk.protocol.chatroom.PUpdateGroupExtension;
import com.yy.sdk.protocol.chatroom.PUpdateGroupExtensionRes;
import com.yy.sdk.protocol.chatroom.PUpdateRoomMode;
import com.yy.sdk.protocol.chatroom.RoomBriefResponse;
import com.yy.sdk.protocol.chatroom.RoomDataPush;
import com.yy.sdk.protocol.chatroom.RoomDetailRequest;
import com.yy.sdk.protocol.chatroom.RoomFlagResponse;
import com.yy.sdk.protocol.chatroom.RoomIdRequest;
import com.yy.sdk.protocol.chatroom.RoomInviteUserAck;
import com.yy.sdk.protocol.chatroom.RoomLeaveResponse;
import com.yy.sdk.protocol.chatroom.RoomListResponse;
import com.yy.sdk.protocol.chatroom.RoomModeRequest;
import com.yy.sdk.protocol.chatroom.RoomNameRequest;
import com.yy.sdk.protocol.chatroom.RoomOnlineResponse;
import com.yy.sdk.protocol.chatroom.RoomPresenceResponse;
import com.yy.sdk.protocol.chatroom.RoomResultResponse;
import com.yy.sdk.protocol.chatroom.RoomSearchResponse;
import com.yy.sdk.protocol.chatroom.RoomStatusRequest;
import com.yy.sdk.protocol.chatroom.RoomUidsRequest;
import com.yy.sdk.protocol.chatroom.RoomUserIdsRequest;
import com.yy.sdk.protocol.chatroom.RoomUserRequest;
import com.yy.sdk.protocol.chatroom.SearchRoomRes;
import com.yy.sdk.protocol.chatroom.ServiceRoomOwnerInfoNotify;
import com.yy.sdk.protocol.chatroom.SpecialRoomListResponse;
import com.yy.sdk.protocol.chatroom.UpdateRoomAttrRequest;
import com.yy.sdk.protocol.chatroom.UpdateRoomAttrResponse;
import com.yy.sdk.protocol.offline.OfflineMessage;
import com.yy.sdk.service.ServiceCallback;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the packet handler for every URI it registers: onData receives live packets for those
 * URIs, and onOfflineData receives batches of stored messages, of which only invitations are
 * handled.
 */
public class ChatRoomManager implements LineDataListener, LinkdHandler {
    // Attribute operation types accepted by modifyChatRoomAttr.
    private static final int MODIFY_SET_VALUE = 1;
    private static final int MODIFY_ENABLE_WITH_VALUE = 2;
    private static final int MODIFY_DISABLE = 3;
    private static final int MODIFY_SET_EXTRA = 4;
    static final String TAG = ChatRoomManager.class.getSimpleName();
    /**
     * Requests answered by a reply that carries the same seqId, keyed by that seqId. Their results
     * and timeouts are reported through callback rather than through a per-call listener.
     */
    final Map<Integer, Marshallable> pendingRequests = new HashMap<>();
    /**
     * Mic-status subscribe (PLeaveRoom) and cancel (PLeaveGroup) requests, keyed by roomId because
     * their acks are matched by roomId and not by seqId. Only one such entry per room is held, so
     * a later call for the same room replaces the earlier entry.
     */
    final Map<Long, Marshallable> pendingRoomRequests = new HashMap<>();
    /**
     * Room-list subscribe and cancel requests, keyed by the URI they were sent under (262281 or
     * 262793), so at most one of each is outstanding at a time.
     */
    final Map<Integer, Marshallable> pendingRoomListRequests = new HashMap<>();
    /**
     * Requests whose outcome goes to the listener passed in by the caller, keyed by seqId.
     * Whichever comes first, the reply or the timeout, removes the entry, so that listener is
     * called at most once.
     */
    final HashMap<Integer, PendingRequest> pendingCallbacks = new HashMap<>();
    /**
     * Filters repeated room-invitation seqIds for URI 261513 in handleRoomInviteUserReq. It is set
     * up for that URI in registerPushHandlers.
     */
    private ProtoSession seqChecker = new ProtoSession();
    /**
     * Link used both to send packed requests and to register this object as the handler for
     * incoming URIs.
     */
    private Linkd protocolSender;
    private AppConfig userConfig;
    private Context context;
    /**
     * Supplies request seqIds through nextSeqId. Its isLoggedIn and isCallActive states decide
     * whether an incoming invitation is stored or broadcast.
     */
    private GroupManager2 callSession;
    /**
     * Receives the results, timeouts and pushes that have no per-call listener. It may be null,
     * and every use checks for that first.
     */
    GroupEventListener callback;
    /**
     * Main-thread handler from MainHandler. Every request timeout is posted to it.
     */
    private Handler handler;

    /**
     * Pairs a seqId with the caller's listener, which may be a ChatRoomListener, ChatRoomCallback,
     * ServiceCallback or ServiceCallback2. The reply handlers and onRequestTimeout check which of
     * these types it is before choosing the method to call.
     */
    static class PendingRequest {
        int seqId;
        Object callback;

        PendingRequest() {
        }
    }

    /**
     * Registration happens here, so the instance receives packets for its URIs as soon as it is
     * constructed, before any request has been sent.
     */
    public ChatRoomManager(Linkd protocolSender, AppConfig userConfig, Context context, GroupManager2 callSession, GroupEventListener callback) {
        this.protocolSender = protocolSender;
        this.userConfig = userConfig;
        this.context = context;
        this.callSession = callSession;
        this.callback = callback;
        this.handler = MainHandler.getHandler();
        registerPushHandlers();
    }

    /**
     * Registers this object for exactly the set of URIs that onData branches on. A new onData
     * branch needs a matching registration here.
     */
    private void registerPushHandlers() {
        this.protocolSender.registerHandler(256649, this);
        this.protocolSender.registerHandler(257161, this);
        this.protocolSender.registerHandler(257673, this);
        this.protocolSender.registerHandler(258185, this);
        this.protocolSender.registerHandler(258697, this);
        this.protocolSender.registerHandler(259209, this);
        this.protocolSender.registerHandler(259721, this);
        this.protocolSender.registerHandler(260233, this);
        this.protocolSender.registerHandler(260745, this);
        this.protocolSender.registerHandler(261257, this);
        this.protocolSender.registerHandler(261769, this);
        this.protocolSender.registerHandler(261513, this);
        this.protocolSender.registerHandler(2049155, this);
        this.protocolSender.registerHandler(5001, this);
        this.protocolSender.registerHandler(2048643, this);
        this.protocolSender.registerHandler(2054275, this);
        this.protocolSender.registerHandler(2054019, this);
        this.protocolSender.registerHandler(2049411, this);
        this.protocolSender.registerHandler(77961, this);
        this.protocolSender.registerHandler(525699, this);
        this.protocolSender.registerHandler(526211, this);
        this.protocolSender.registerHandler(78729, this);
        this.protocolSender.registerHandler(262537, this);
        this.protocolSender.registerHandler(263049, this);
        this.protocolSender.registerHandler(263305, this);
        this.protocolSender.registerHandler(264329, this);
        this.protocolSender.registerHandler(263817, this);
        this.protocolSender.registerHandler(265865, this);
        // Enables duplicate checking for the invitation push URI. handleRoomInviteUserReq queries
        // this check for every invite, whether live or offline.
        this.seqChecker.register(261513, 100);
    }

    /**
     * Asks the server to perform operation op on seat seatNum. The PUpdateRoomMode reply with the
     * same seqId, or the timeout, ends in callback.onGroupMediaSlotChanged.
     */
    public void sendUserMicOperate(long roomId, short seatNum, short op) {
        Logger.d(TAG, "userMicOperate roomId=" + roomId + ", seatNum=" + seatNum + ", op=" + op);
        int seqId = this.callSession.nextSeqId();
        PExtendedRoomPacket ru = new PExtendedRoomPacket();
        ru.roomId = roomId;
        ru.seqId = seqId;
        ru.seatNum = seatNum;
        ru.op = op;
        ru.uid = this.userConfig.getUid();
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(ru.seqId), ru);
        }
        // pack wraps the request under its request URI. The second argument to send is the URI of
        // the reply that onData handles for this request.
        this.protocolSender.send(ProtoPacker.pack(2048387, ru), 2048643);
        // If the reply has already removed the seqId entry when this fires, onRequestTimeout finds
        // nothing in either seqId table and returns without any callback.
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Fetches the mic list of roomId once. The reply's micUsers go to
     * callback.onGroupMediaExtraChanged; on a timeout an empty map goes there instead.
     */
    public void pullMicStatus(long roomId) {
        Logger.d(TAG, "pullChatRoomMicStatus roomId=" + roomId);
        int seqId = this.callSession.nextSeqId();
        PSetUserRole prcwsr = new PSetUserRole();
        prcwsr.roomId = roomId;
        prcwsr.seqId = seqId;
        prcwsr.uid = this.userConfig.getUid();
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(prcwsr.seqId), prcwsr);
        }
        this.protocolSender.send(ProtoPacker.pack(2048899, prcwsr), 2049155);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Starts mic-status pushes for roomId. The entry is keyed by roomId, so calling this or
     * cancelSubscribeMicStatus again for the same room before the ack arrives replaces the earlier
     * entry.
     */
    public void subscribeMicStatus(long roomId, int flag) {
        Logger.d(TAG, "subscribeMicStatus roomId=" + roomId);
        int seqId = this.callSession.nextSeqId();
        PLeaveRoom micStatusReq = new PLeaveRoom();
        micStatusReq.roomId = roomId;
        micStatusReq.seqId = seqId;
        micStatusReq.flag = flag;
        synchronized (this.pendingRoomRequests) {
            this.pendingRoomRequests.put(Long.valueOf(micStatusReq.roomId), micStatusReq);
        }
        this.protocolSender.send(ProtoPacker.pack(2049923, micStatusReq), 2054019);
        // forRoom carries both roomId and seqId. onRequestTimeout compares the seqId so that it
        // leaves alone an entry put in by a newer call for the same room.
        this.handler.postDelayed(RequestTimeout.forRoom(this, roomId, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Stops mic-status pushes for roomId. Its ack is matched by roomId and reported through
     * callback.onGroupMediaMuteChanged.
     */
    public void cancelSubscribeMicStatus(long roomId, int flag) {
        Logger.d(TAG, "cancelSubscribeMicStatus roomId=" + roomId);
        int seqId = this.callSession.nextSeqId();
        PLeaveGroup cancelMicStatusReq = new PLeaveGroup();
        cancelMicStatusReq.roomId = roomId;
        cancelMicStatusReq.seqId = seqId;
        cancelMicStatusReq.flag = flag;
        synchronized (this.pendingRoomRequests) {
            this.pendingRoomRequests.put(Long.valueOf(cancelMicStatusReq.roomId), cancelMicStatusReq);
        }
        this.protocolSender.send(ProtoPacker.pack(2050179, cancelMicStatusReq), 2054275);
        this.handler.postDelayed(RequestTimeout.forRoom(this, roomId, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Creates a room named roomName. The reply's roomId, result code and sid arrive through
     * callback.onUserStatusChanged; a timeout reports roomId 0, code 13 and sid 0.
     */
    public void createChatRoom(String roomName) {
        Logger.d(TAG, "createChatRoom roomName=" + roomName);
        int seqId = this.callSession.nextSeqId();
        PSendRoomTip pcwcr = new PSendRoomTip();
        pcwcr.uid = this.userConfig.getUid();
        pcwcr.seqId = seqId;
        pcwcr.roomName = roomName;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pcwcr.seqId), pcwcr);
        }
        this.protocolSender.send(ProtoPacker.pack(256393, pcwcr), 256649);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Joins roomId, sending flag and inviteTimestamp as given. The reply reaches
     * callback.onNetworkFlagsChanged.
     */
    public void loginRoom(long roomId, String password, byte flag, int inviteTimestamp) {
        // Only whether a password is present is logged, not the password itself.
        Logger.d(TAG, "loginRoom roomId=" + roomId + ", hasPassword=" + !TextUtils.isEmpty(password) + ", flag=" + flag + ", inviteTimestamp=" + inviteTimestamp);
        // A nonzero timestamp with flag 0 is only logged; the request is still sent unchanged.
        if (flag == 0 && inviteTimestamp != 0) {
            Logger.w(TAG, "invite timestamp is not 0 for not invited login");
        }
        int seqId = this.callSession.nextSeqId();
        LoginRoomReq loginRoomReq = new LoginRoomReq();
        loginRoomReq.uid = this.userConfig.getUid();
        loginRoomReq.seqId = seqId;
        loginRoomReq.roomId = roomId;
        loginRoomReq.password = password;
        loginRoomReq.flag = flag;
        loginRoomReq.inviteTimestamp = inviteTimestamp;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(loginRoomReq.seqId), loginRoomReq);
        }
        this.protocolSender.send(ProtoPacker.pack(259465, loginRoomReq), 259721);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Leaves roomId. The reply's opRes is reported together with the roomId kept in the stored
     * request, because the reply handler reads roomId from that request.
     */
    public void logoutChatRoom(long roomId) {
        Logger.d(TAG, "logoutChatRoom roomId=" + roomId);
        int seqId = this.callSession.nextSeqId();
        RoomIdRequest logoutReq = new RoomIdRequest();
        logoutReq.uid = this.userConfig.getUid();
        logoutReq.seqId = seqId;
        logoutReq.roomId = roomId;
        this.protocolSender.send(ProtoPacker.pack(259977, logoutReq), 260233);
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(logoutReq.seqId), logoutReq);
        }
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Fetches the current user's rooms. The result goes to listener, a ChatRoomCallback, through
     * handlePullMyRoomInfoRes, and not to callback.
     */
    public void pullMyRoomInfo(ChatRoomCallback listener) {
        Logger.d(TAG, "pullMyRoomInfo");
        int seqId = this.callSession.nextSeqId();
        RoomUserRequest pcwpri = new RoomUserRequest();
        pcwpri.uid = this.userConfig.getUid();
        pcwpri.seqId = seqId;
        PendingRequest req = new PendingRequest();
        req.seqId = seqId;
        req.callback = listener;
        synchronized (this.pendingCallbacks) {
            this.pendingCallbacks.put(Integer.valueOf(seqId), req);
        }
        this.protocolSender.send(ProtoPacker.pack(261001, pcwpri), 261257);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Pages through the room list: sortType, lastRoomId and num go to the server as given. The
     * RoomBriefResponse reaches listener through handlePullRoomListRes.
     */
    public void pullRoomList(int sortType, long lastRoomId, short num, ChatRoomListener listener) {
        Logger.d(TAG, "pullRoomList sortType=" + sortType + ", lastRoomId=" + lastRoomId + ", num=" + num);
        int seqId = this.callSession.nextSeqId();
        RoomStatusRequest pcwprl = new RoomStatusRequest();
        pcwprl.uid = this.userConfig.getUid();
        pcwprl.seqId = seqId;
        pcwprl.sortType = sortType;
        pcwprl.lastRoomId = lastRoomId;
        pcwprl.num = num;
        PendingRequest req = new PendingRequest();
        req.seqId = seqId;
        req.callback = listener;
        synchronized (this.pendingCallbacks) {
            this.pendingCallbacks.put(Integer.valueOf(seqId), req);
        }
        this.protocolSender.send(ProtoPacker.pack(257929, pcwprl), 258185);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Asks for a friend-room count. handleFriendRoomNumRes passes number to listener.onSuccess
     * when resCode is 0, and passes resCode to onError otherwise.
     */
    public void getFriendRoomNum(ServiceCallback listener) {
        Logger.d(TAG, "getFriendRoomNum");
        int seqId = this.callSession.nextSeqId();
        GetFriendRoomNumReq pcwgfrnr = new GetFriendRoomNumReq();
        pcwgfrnr.uid = this.userConfig.getUid();
        pcwgfrnr.seqId = seqId;
        PendingRequest req = new PendingRequest();
        req.seqId = seqId;
        req.callback = listener;
        synchronized (this.pendingCallbacks) {
            this.pendingCallbacks.put(Integer.valueOf(seqId), req);
        }
        this.protocolSender.send(ProtoPacker.pack(257417, pcwgfrnr), 257673);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Fetches details for each id in roomIds. roomIds must not be null, since its length is read
     * for the log; an empty array still sends a request.
     */
    public void pullRoomInfos(long[] roomIds, ChatRoomListener listener) {
        Logger.d(TAG, "pullRoomInfos roomIds size=" + roomIds.length);
        int seqId = this.callSession.nextSeqId();
        RoomUserIdsRequest pcwpri = new RoomUserIdsRequest();
        pcwpri.uid = this.userConfig.getUid();
        pcwpri.seqId = seqId;
        for (long roomId : roomIds) {
            pcwpri.roomIds.add(Long.valueOf(roomId));
        }
        PendingRequest req = new PendingRequest();
        req.seqId = seqId;
        req.callback = listener;
        synchronized (this.pendingCallbacks) {
            this.pendingCallbacks.put(Integer.valueOf(seqId), req);
        }
        this.protocolSender.send(ProtoPacker.pack(258953, pcwpri), 259209);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Invites one user to roomId. Unlike the other listener replies, handleRoomInviteUserRes
     * treats resCode 200 as success.
     */
    public void inviteUserToRoom(int toUid, long roomId, String msg, ServiceCallback listener) {
        Logger.d(TAG, "inviteUserToRoom toUid=" + toUid + ", roomId=" + roomId + ", msg=" + msg);
        int seqId = this.callSession.nextSeqId();
        RoomDetailRequest pcwriur = new RoomDetailRequest();
        pcwriur.uid = this.userConfig.getUid();
        pcwriur.toUid = toUid;
        pcwriur.seqId = seqId;
        pcwriur.roomId = roomId;
        pcwriur.msgType = 9;
        // A null message is sent as an empty string.
        pcwriur.msg = msg == null ? "" : msg;
        PendingRequest req = new PendingRequest();
        req.seqId = seqId;
        req.callback = listener;
        synchronized (this.pendingCallbacks) {
            this.pendingCallbacks.put(Integer.valueOf(seqId), req);
        }
        this.protocolSender.send(ProtoPacker.pack(261513, pcwriur), 261769);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Invites several users at once. A null touids array sends nothing and never calls listener;
     * an empty array sends a request with no recipients.
     */
    public void batchInviteUserForRoom(int[] touids, long roomId, String msg, ServiceCallback2 listener) {
        if (touids != null) {
            Logger.d(TAG, "batchInviteUserForRoomReq toUid size=" + touids.length + ", roomId=" + roomId + ", msg=" + msg);
            int seqId = this.callSession.nextSeqId();
            BatchInviteUserReq pcwbifrr = new BatchInviteUserReq();
            pcwbifrr.uid = this.userConfig.getUid();
            for (int toUid : touids) {
                pcwbifrr.toUids.add(Integer.valueOf(toUid));
            }
            pcwbifrr.seqId = seqId;
            pcwbifrr.roomId = roomId;
            pcwbifrr.msgType = 9;
            pcwbifrr.msg = msg == null ? "" : msg;
            PendingRequest req = new PendingRequest();
            req.seqId = seqId;
            req.callback = listener;
            synchronized (this.pendingCallbacks) {
                this.pendingCallbacks.put(Integer.valueOf(seqId), req);
            }
            this.protocolSender.send(ProtoPacker.pack(265609, pcwbifrr), 265865);
            this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
        }
    }

    /**
     * Changes attributes of roomId. The request's own attrs map, and not one taken from the reply,
     * is what both the reply handler and the timeout pass to callback.onGroupMediaParamsChanged.
     */
    public void modifyChatRoomAttr(long roomId, int type, String value) {
        Logger.d(TAG, "modifyChatRoomAttr roomId=" + roomId + ", type=" + type + ", value=" + value);
        int seqId = this.callSession.nextSeqId();
        UpdateRoomAttrRequest rpcgramrar = new UpdateRoomAttrRequest();
        rpcgramrar.uid = this.userConfig.getUid();
        rpcgramrar.seqId = seqId;
        rpcgramrar.roomId = roomId;
        // Example: type 2 with value "abc" sends {2:"1", 3:"abc"}, and type 3 sends {2:"0"} and
        // ignores value. Types 1 and 4 put value under key 1 or key 4. Any other type adds no
        // entry, but the request is still sent.
        if (type == 1) {
            rpcgramrar.attrs.put(Short.valueOf((short) 1), value);
        } else if (type == 2) {
            rpcgramrar.attrs.put(Short.valueOf((short) 2), "1");
            rpcgramrar.attrs.put(Short.valueOf((short) 3), value);
        } else if (type == 3) {
            rpcgramrar.attrs.put(Short.valueOf((short) 2), "0");
        } else if (type == 4) {
            rpcgramrar.attrs.put(Short.valueOf((short) 4), value);
        }
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(rpcgramrar.seqId), rpcgramrar);
        }
        this.protocolSender.send(ProtoPacker.pack(256905, rpcgramrar), 257161);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Sends topic as the extension of group gid. The reply's resCode goes to
     * callback.onGroupMediaRoleChanged.
     */
    public void updateChatRoomTopic(long gid, String topic) {
        Logger.d(TAG, "updateChatRoomTopic gid=" + gid + ", topic=" + topic);
        int seqId = this.callSession.nextSeqId();
        PUpdateGroupExtension pugereq = new PUpdateGroupExtension();
        pugereq.gid = gid;
        pugereq.seqId = seqId;
        pugereq.extension = topic;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pugereq.seqId), pugereq);
        }
        this.protocolSender.send(ProtoPacker.pack(525443, pugereq), 525699);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Reads the extension text of gid. The reply's extension goes to
     * callback.onGroupMediaNameChanged, or null does on a timeout.
     */
    public void getChatRoomTopic(long gid) {
        Logger.d(TAG, "getChatRoomTopic gid=" + gid);
        int seqId = this.callSession.nextSeqId();
        PGetGroupExtension pggereq = new PGetGroupExtension();
        pggereq.gid = gid;
        pggereq.seqId = seqId;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pggereq.seqId), pggereq);
        }
        this.protocolSender.send(ProtoPacker.pack(525955, pggereq), 526211);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Searches rooms by key. Results go to callback.onRoomListUpdated, or an empty list does on a
     * timeout.
     */
    public void searchRoom(String key) {
        Logger.d(TAG, "searchRoom key=" + key);
        int seqId = this.callSession.nextSeqId();
        RoomNameRequest pcwsrr = new RoomNameRequest();
        pcwsrr.uid = this.userConfig.getUid();
        pcwsrr.seqId = seqId;
        pcwsrr.searchKey = key;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pcwsrr.seqId), pcwsrr);
        }
        this.protocolSender.send(ProtoPacker.pack(258441, pcwsrr), 258697);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * kickUids must not be null, because size() is called before the empty check.
     */
    public void kickUser(long roomId, List<Integer> kickUids) {
        Logger.d(TAG, "kickUser roomId=" + roomId + ", kickUids.size=" + kickUids.size());
        // An empty list sends nothing and produces no callback. The list reference itself is
        // stored in the request and read again when the reply or timeout is reported, so changing
        // it after this call changes what is reported.
        if (!kickUids.isEmpty()) {
            int seqId = this.callSession.nextSeqId();
            RoomUidsRequest pcwrkur = new RoomUidsRequest();
            pcwrkur.uid = this.userConfig.getUid();
            pcwrkur.seqId = seqId;
            pcwrkur.roomId = roomId;
            pcwrkur.kickUids = kickUids;
            synchronized (this.pendingRequests) {
                this.pendingRequests.put(Integer.valueOf(pcwrkur.seqId), pcwrkur);
            }
            this.protocolSender.send(ProtoPacker.pack(260489, pcwrkur), 260745);
            this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
        }
    }

    /**
     * Asks for room-list pushes. A seqId is still drawn and sent, but the entry is tracked by
     * request URI, so its ack on URI 262537 is matched without looking at the seqId.
     */
    public void subscribeRoomList() {
        Logger.d(TAG, "subscribeRoomList");
        PPong req = new PPong();
        req.uid = this.userConfig.getUid();
        req.seqId = this.callSession.nextSeqId();
        synchronized (this.pendingRoomListRequests) {
            this.pendingRoomListRequests.put(Integer.valueOf(262281), req);
        }
        this.protocolSender.send(ProtoPacker.pack(262281, req), 262537);
        // forUri keys the timeout by the request URI. onRequestTimeout turns key 262281 into
        // callback.onGroupConnected(13).
        this.handler.postDelayed(RequestTimeout.forUri(this, 262281), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Counterpart of subscribeRoomList. Both its ack and its timeout end in
     * callback.onGroupDisconnected.
     */
    public void cancelSubscribeRoomList() {
        Logger.d(TAG, "cancelSubscribeRoomList");
        PPing req = new PPing();
        req.uid = this.userConfig.getUid();
        req.seqId = this.callSession.nextSeqId();
        synchronized (this.pendingRoomListRequests) {
            this.pendingRoomListRequests.put(Integer.valueOf(262793), req);
        }
        this.protocolSender.send(ProtoPacker.pack(262793, req), 263049);
        this.handler.postDelayed(RequestTimeout.forUri(this, 262793), ConnectionTimeouts.requestTimeout);
    }

    /**
     * roomType, sid and count go to the server unchanged. The result goes to
     * callback.onGroupListUpdated with the roomType from the reply, or from the request on a
     * timeout.
     */
    public void pullSpecialRooms(byte roomType, long sid, short count) {
        Logger.d(TAG, "pullSpecialRooms");
        int seqId = this.callSession.nextSeqId();
        RoomModeRequest pcwtppsr = new RoomModeRequest();
        pcwtppsr.uid = this.userConfig.getUid();
        pcwtppsr.seqId = seqId;
        pcwtppsr.roomType = roomType;
        // envFlag marks the build: 1 in debug builds, 0 otherwise.
        pcwtppsr.envFlag = BuildFlags.isDebug ? (short) 1 : (short) 0;
        pcwtppsr.sid = sid;
        pcwtppsr.count = count;
        Logger.d(TAG, "pull seqId=" + seqId);
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(pcwtppsr.seqId), pcwtppsr);
        }
        this.protocolSender.send(ProtoPacker.pack(264073, pcwtppsr), 264329);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Joins a customer-service room. The reply's roomId, owner, sid and userCount go to
     * callback.onGroupMediaQualityChanged.
     */
    public void loginCustomerServiceRoom(long roomId, String password, byte flag, int inviteTimestamp) {
        Logger.d(TAG, "loginCustomerServiceRoom");
        int seqId = this.callSession.nextSeqId();
        LoginCustomerServiceRoomReq loginReq = new LoginCustomerServiceRoomReq();
        loginReq.uid = this.userConfig.getUid();
        loginReq.seqId = seqId;
        // roomId is sent only in debug builds or when flag is 1; otherwise 0 is sent. Example: a
        // release build with flag 0 and roomId 55 sends 0, and a timeout then reports roomId 0.
        loginReq.roomId = (BuildFlags.isDebug || flag == 1) ? roomId : 0L;
        loginReq.password = password;
        loginReq.flag = flag;
        loginReq.inviteTimestamp = inviteTimestamp;
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(loginReq.seqId), loginReq);
        }
        this.protocolSender.send(ProtoPacker.pack(263561, loginReq), 263817);
        this.handler.postDelayed(new RequestTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    /**
     * A request's time is up: if it is still pending, it is dropped and its caller hears code 13
     * through the callback its reply would have used.
     */
    void onRequestTimeout(RequestTimeout t) {
        // 13 is the code every timeout reports, to per-call listeners and to callback alike.
        final byte timeout = 13;
        Object request;
        PendingRequest listener = null;
        // Mic subscriptions and cancellations are looked up by the roomId held in t.key.
        if (t.kind == RequestTimeout.BY_ROOM_ID) {
            synchronized (this.pendingRoomRequests) {
                request = this.pendingRoomRequests.get(Long.valueOf(t.key));
                // A later (un)subscription of the same room owns the slot now.
                if (request instanceof PLeaveRoom && ((PLeaveRoom) request).seqId != t.seqId
                        || request instanceof PLeaveGroup && ((PLeaveGroup) request).seqId != t.seqId) {
                    return;
                }
                // This point is also reached when the ack has already emptied the slot. request is
                // then null, and the check below returns.
                this.pendingRoomRequests.remove(Long.valueOf(t.key));
            }
        } else if (t.kind == RequestTimeout.BY_URI) {
            synchronized (this.pendingRoomListRequests) {
                request = this.pendingRoomListRequests.remove(Integer.valueOf((int) t.key));
            }
        } else {
            synchronized (this.pendingRequests) {
                request = this.pendingRequests.remove(Integer.valueOf(t.seqId));
            }
            synchronized (this.pendingCallbacks) {
                listener = this.pendingCallbacks.remove(Integer.valueOf(t.seqId));
            }
        }
        // If nothing is pending, a reply has already claimed the request, so the timeout stays
        // silent.
        if (request == null && listener == null) {
            return;
        }
        Logger.w(TAG, "request timeout seqId=" + t.seqId + ", request=" + request);
        try {
            // A per-call listener gets its failure method with code 13. A listener that is none of
            // the four types gets no call.
            if (listener != null && listener.callback != null) {
                Object cb = listener.callback;
                if (cb instanceof ChatRoomListener) {
                    ((ChatRoomListener) cb).onError(timeout);
                } else if (cb instanceof ChatRoomCallback) {
                    ((ChatRoomCallback) cb).onError(timeout);
                } else if (cb instanceof ServiceCallback) {
                    ((ServiceCallback) cb).onError(timeout);
                } else if (cb instanceof ServiceCallback2) {
                    ((ServiceCallback2) cb).onFailure(timeout);
                }
            }
            // Requests from pendingCallbacks have no request object here, so handling stops after
            // the listener has been told.
            if (request == null || this.callback == null) {
                return;
            }
            // Each branch below calls the same callback method that the matching reply branch in
            // onData uses. It passes 13 as the code and placeholder values where the reply would
            // supply data, such as roomId 0, an empty map or list, or null text.
            if (t.kind == RequestTimeout.BY_URI) {
                // 262281 is the key subscribeRoomList stores under; the only other key, 262793,
                // comes from cancelSubscribeRoomList.
                if (t.key == 262281) {
                    this.callback.onGroupConnected(timeout);
                } else {
                    this.callback.onGroupDisconnected(timeout);
                }
            } else if (request instanceof PSendRoomTip) {
                this.callback.onUserStatusChanged(0L, timeout, 0);
            } else if (request instanceof LoginRoomReq) {
                this.callback.onNetworkFlagsChanged(timeout, false, (byte) 0, false);
            } else if (request instanceof RoomIdRequest) {
                this.callback.onGroupMediaStatusChanged(((RoomIdRequest) request).roomId, timeout);
            } else if (request instanceof PSetUserRole) {
                // The mic-list slot receives an empty map here instead of the reply's micUsers.
                this.callback.onGroupMediaExtraChanged(((PSetUserRole) request).roomId, timeout, new HashMap());
            } else if (request instanceof UpdateRoomAttrRequest) {
                UpdateRoomAttrRequest r = (UpdateRoomAttrRequest) request;
                this.callback.onGroupMediaParamsChanged(r.roomId, timeout, r.attrs);
            } else if (request instanceof PExtendedRoomPacket) {
                PExtendedRoomPacket r = (PExtendedRoomPacket) request;
                // Seat and op are taken from the request, whereas the reply path reports the
                // server's seatNum and operateType.
                this.callback.onGroupMediaSlotChanged(r.roomId, timeout, r.seatNum, r.op);
            } else if (request instanceof PLeaveRoom) {
                this.callback.onGroupMediaEnabledChanged(((PLeaveRoom) request).roomId, timeout);
            } else if (request instanceof PLeaveGroup) {
                this.callback.onGroupMediaMuteChanged(((PLeaveGroup) request).roomId, timeout);
            } else if (request instanceof PUpdateGroupExtension) {
                this.callback.onGroupMediaRoleChanged(((PUpdateGroupExtension) request).gid, timeout);
            } else if (request instanceof PGetGroupExtension) {
                this.callback.onGroupMediaNameChanged(((PGetGroupExtension) request).gid, timeout, null);
            } else if (request instanceof RoomNameRequest) {
                this.callback.onRoomListUpdated(timeout, new ArrayList<RoomInfo>());
            } else if (request instanceof RoomUidsRequest) {
                RoomUidsRequest r = (RoomUidsRequest) request;
                // The uids reported are the ones this side asked to kick, the same as on the reply
                // path.
                this.callback.onGroupMediaUsersChanged(r.roomId, timeout, NetworkUtil.toArray((Collection) r.kickUids));
            } else if (request instanceof RoomModeRequest) {
                this.callback.onGroupListUpdated(timeout, (byte) ((RoomModeRequest) request).roomType, new ArrayList());
            } else if (request instanceof LoginCustomerServiceRoomReq) {
                this.callback.onGroupMediaQualityChanged(((LoginCustomerServiceRoomReq) request).roomId, timeout, 0, 0, 0);
            }
        } catch (RemoteException e) {
            // A RemoteException from any callback is logged and ends timeout handling. The entry
            // has already been removed, so nothing retries.
            Logger.w(TAG, "request timeout callback throws exception", e);
        }
    }

    /**
     * Entry point for packets of every registered URI. Each branch decodes its own type and
     * catches InvalidProtocolData, so a malformed packet is logged and dropped without affecting
     * other packets.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean handleResCode) {
        // All packets are read little-endian, so the buffer order is set before any decoding.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (handleResCode) {
            // When handleResCode is set, the header in front of the body is skipped so that
            // unmarshall starts at the message itself.
            ProtoPacker.skipHeader(data);
        }
        Marshallable request;
        if (uri == 256649) {
            CreateChatRoomRes res3 = new CreateChatRoomRes();
            try {
                res3.unmarshall(data);
                synchronized (this.pendingRequests) {
                    request = this.pendingRequests.remove(Integer.valueOf(res3.seqId));
                }
                // Removing the entry first means a seqId is claimed by the first reply that
                // carries it. Handling continues only when castOrNull yields a PSendRoomTip.
                if (NetworkUtil.castOrNull(request, PSendRoomTip.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "createChatRoom result roomId=" + res3.roomId + ", sid=" + res3.sid);
                    try {
                        this.callback.onUserStatusChanged(res3.roomId, res3.resCode, res3.sid);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onCreateChatRoom callback throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiCreateChatRoomRes fail", e);
            }
        } else if (uri == 259721) {
            LoginRoomRes res2 = new LoginRoomRes();
            try {
                res2.unmarshall(data);
                synchronized (this.pendingRequests) {
                    request = this.pendingRequests.remove(Integer.valueOf(res2.seqId));
                }
                if (NetworkUtil.castOrNull(request, LoginRoomReq.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "loginChatRoom result opRes=" + res2.opRes + ", ownerInRoom=" + res2.ownerInRoom + ", roomType=" + res2.roomType + ", imInGroup =" + res2.imInGroup);
                    try {
                        // imInGroup is true only for roomType 2 together with imInGroup 1; for
                        // example, roomType 1 with imInGroup 1 reports false. ownerInRoom becomes
                        // a boolean by comparison with 1.
                        boolean imInGroup = res2.roomType == 2 && res2.imInGroup == 1;
                        this.callback.onNetworkFlagsChanged(res2.opRes, res2.ownerInRoom == 1, res2.roomType, imInGroup);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onLoginChatRoom callback throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiLoginRoomRes fail", e);
            }
        } else if (uri == 260233) {
            RoomResultResponse res = new RoomResultResponse();
            try {
                res.unmarshall(data);
                RoomIdRequest logoutReq;
                synchronized (this.pendingRequests) {
                    // The roomId that is reported comes from the stored logout request, not from
                    // the reply.
                    logoutReq = NetworkUtil.castOrNull(this.pendingRequests.remove(Integer.valueOf(res.seqId)), RoomIdRequest.class);
                }
                if (logoutReq == null || this.callback == null) {
                    return;
                }
                Logger.d(TAG, "logoutChatRoom result opRes=" + res.opRes);
                try {
                    this.callback.onGroupMediaStatusChanged(logoutReq.roomId, res.opRes);
                } catch (RemoteException e1) {
                    Logger.w(TAG, "onLogoutChatRoom throws exception", e1);
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiLogoutRoomRes fail", e);
            }
        } else if (uri == 2049155) {
            PGetMicListRes res4 = new PGetMicListRes();
            try {
                res4.unmarshall(data);
                synchronized (this.pendingRequests) {
                    request = this.pendingRequests.remove(Integer.valueOf(res4.seqId));
                }
                if (NetworkUtil.castOrNull(request, PSetUserRole.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "getMicStatus result opRes=" + res4.opRes + ", micUsers.size=" + res4.micUsers.size());
                    try {
                        this.callback.onGroupMediaExtraChanged(res4.roomId, (byte) res4.opRes, res4.micUsers);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onChatRoomMicStatus throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_ChatRoomGetMicStatusRes fail", e);
            }
        } else if (uri == 261257) {
            // Per-call replies are decoded here and handed to a handle method that looks up the
            // caller's listener in pendingCallbacks.
            RoomListResponse res5 = new RoomListResponse();
            try {
                res5.unmarshall(data);
                handlePullMyRoomInfoRes(res5);
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiPullMyRoomInfoRes fail", e);
            }
        } else if (uri == 258185) {
            RoomBriefResponse res6 = new RoomBriefResponse();
            try {
                res6.unmarshall(data);
                handlePullRoomListRes(res6);
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiPullRoomListRes fail", e);
            }
        } else if (uri == 257161) {
            UpdateRoomAttrResponse res7 = new UpdateRoomAttrResponse();
            try {
                res7.unmarshall(data);
                UpdateRoomAttrRequest updateReq;
                synchronized (this.pendingRequests) {
                    updateReq = NetworkUtil.castOrNull(this.pendingRequests.remove(Integer.valueOf(res7.seqId)), UpdateRoomAttrRequest.class);
                }
                if (updateReq == null || this.callback == null) {
                    return;
                }
                Logger.d(TAG, "updateRoomAttr result resCode=" + res7.resCode);
                try {
                    // The attrs reported are the ones this side sent, paired with the reply's
                    // roomId and resCode.
                    this.callback.onGroupMediaParamsChanged(res7.roomId, res7.resCode, updateReq.attrs);
                } catch (RemoteException e1) {
                    Logger.w(TAG, "onModifyChatRoomAttr throws exception", e1);
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiUpdateRoomAttrRes fail", e);
            }
        } else if (uri == 2048643) {
            PUpdateRoomMode res8 = new PUpdateRoomMode();
            try {
                res8.unmarshall(data);
                synchronized (this.pendingRequests) {
                    request = this.pendingRequests.remove(Integer.valueOf(res8.seqId));
                }
                if (NetworkUtil.castOrNull(request, PExtendedRoomPacket.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "userMicStatus result opRes=" + res8.opRes + ", seatNum=" + res8.seatNum + ", operateType=" + res8.operateType);
                    try {
                        this.callback.onGroupMediaSlotChanged(res8.roomId, (byte) res8.opRes, res8.seatNum, res8.operateType);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onUserMicOperateRes throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_ChatRoomUserMicRes fail", e);
            }
        } else if (uri == 5001) {
            // URI 5001 wraps another packet: the inner uri chooses the decoder and payload holds
            // its bytes. Unknown inner URIs are logged and ignored.
            RoomDataPush req = new RoomDataPush();
            try {
                req.unmarshall(data);
                if (req.payload == null) {
                    Logger.w(TAG, "PChatRoomBroadcastReq payload is null");
                    return;
                }
                ByteBuffer payload = ByteBuffer.wrap(req.payload);
                // ByteBuffer.wrap yields a big-endian buffer, so the inner payload needs its own
                // little-endian setting.
                payload.order(ByteOrder.LITTLE_ENDIAN);
                switch (req.uri) {
                    case 77705:
                        handleRoomAttrUpdateNotify(payload);
                        return;
                    case 78473:
                        handleUserCountNotify(payload);
                        return;
                    case 79241:
                        handleOwnerInfoNotify(payload);
                        return;
                    default:
                        Logger.d(TAG, " PChatRoomBroadcastReq unknown uri=" + req.uri);
                        return;
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PChatRoomBroadcastReq fail", e);
            }
        } else if (uri == 2054019) {
            PQuitMic subscribeAck = new PQuitMic();
            try {
                subscribeAck.unmarshall(data);
                synchronized (this.pendingRoomRequests) {
                    // Acks are matched by roomId alone and are reported only when the removed
                    // entry is a PLeaveRoom.
                    request = this.pendingRoomRequests.remove(Long.valueOf(subscribeAck.roomId));
                }
                if (NetworkUtil.castOrNull(request, PLeaveRoom.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "subscribeMicStatus result roomId=" + subscribeAck.roomId + ", res=" + subscribeAck.res);
                    try {
                        this.callback.onGroupMediaEnabledChanged(subscribeAck.roomId, subscribeAck.res);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onSubscribeMicStatusRes throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_SubscribeMicStatusAck fail", e);
            }
        } else if (uri == 2054275) {
            PRoomLockRes micStatusAck = new PRoomLockRes();
            try {
                micStatusAck.unmarshall(data);
                synchronized (this.pendingRoomRequests) {
                    // Same roomId matching as the subscribe ack, but reported only when the
                    // removed entry is a PLeaveGroup.
                    request = this.pendingRoomRequests.remove(Long.valueOf(micStatusAck.roomId));
                }
                if (NetworkUtil.castOrNull(request, PLeaveGroup.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "cancelSubscribeMicStatus result roomId=" + micStatusAck.roomId + ", res=" + micStatusAck.res);
                    try {
                        this.callback.onGroupMediaMuteChanged(micStatusAck.roomId, micStatusAck.res);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onCancelSubscribeMicStatusRes throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_CancelSubscribeMicStatusAck fail", e);
            }
        } else if (uri == 2049411) {
            PMicStatusList res9 = new PMicStatusList();
            try {
                res9.unmarshall(data);
                // Flag 1 triggers an acknowledgment carrying roomId and transId, sent before the
                // listener is told. Any other flag value sends none.
                if (res9.flag == 1) {
                    sendAck(res9.roomId, res9.transId);
                }
                if (this.callback != null) {
                    Logger.d(TAG, "micStatusPushData received roomId=" + res9.roomId + ", add.size=" + res9.addList.size() + ", change.size=" + res9.changeList.size() + ", transId=" + res9.transId + ", flag=" + res9.flag);
                    try {
                        // The add and change lists, transId and flag are passed on exactly as
                        // decoded. There is no pending entry to match, since this is a push.
                        this.callback.onGroupMembersSynced(res9.roomId, res9.addList, res9.changeList, res9.transId, res9.flag);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onMicStatusPushData throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PMicStatusPushData fail", e);
            }
        } else if (uri == 77961) {
            // Pushes like this one have no pending entry and go straight to callback; nothing is
            // sent back.
            PMicInfoRes kickNotify = new PMicInfoRes();
            try {
                kickNotify.unmarshall(data);
                if (this.callback != null) {
                    Logger.d(TAG, "userKickedNotify received roomId=" + kickNotify.roomId + ", uid=" + kickNotify.uid);
                    try {
                        this.callback.onGroupStatusChanged(kickNotify.roomId, kickNotify.uid);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onUserKickedNotify throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PChatRoomUserKickedNotify fail", e);
            }
        } else if (uri == 525699) {
            PUpdateGroupExtensionRes res10 = new PUpdateGroupExtensionRes();
            try {
                res10.unmarshall(data);
                synchronized (this.pendingRequests) {
                    request = this.pendingRequests.remove(Integer.valueOf(res10.seqId));
                }
                if (NetworkUtil.castOrNull(request, PUpdateGroupExtension.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "updateGroupExtension result gid=" + res10.gid + ", resCode=" + res10.resCode);
                    try {
                        this.callback.onGroupMediaRoleChanged(res10.gid, res10.resCode);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onUpdateChatRoomTopicRes throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PUpdateGroupExtensionRes fail", e);
            }
        } else if (uri == 526211) {
            PGetGroupExtensionRes res11 = new PGetGroupExtensionRes();
            try {
                res11.unmarshall(data);
                synchronized (this.pendingRequests) {
                    request = this.pendingRequests.remove(Integer.valueOf(res11.seqId));
                }
                if (NetworkUtil.castOrNull(request, PGetGroupExtension.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "getGroupExtension result gid=" + res11.gid + ", resCode=" + res11.resCode + ", extension=" + res11.extension);
                    try {
                        this.callback.onGroupMediaNameChanged(res11.gid, res11.resCode, res11.extension);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onGetChatRoomTopicRes throws exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PGetGroupExtensionRes fail", e);
            }
        } else if (uri == 78729) {
            PMicUserStatusListRes subscribeNotify = new PMicUserStatusListRes();
            try {
                subscribeNotify.unmarshall(data);
                if (this.callback != null) {
                    Logger.d(TAG, "userMicKickedNotify roomId=" + subscribeNotify.roomId + ", uid=" + subscribeNotify.uid);
                    try {
                        this.callback.onGroupSettingChanged(subscribeNotify.roomId, subscribeNotify.uid);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onUserMicKickedNotify roomId=" + subscribeNotify.roomId + ", uid=" + subscribeNotify.uid);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PChatRoomUserKickMicNotify fail", e);
            }
        } else if (uri == 257673) {
            GetFriendRoomNumRes res12 = new GetFriendRoomNumRes();
            try {
                res12.unmarshall(data);
                handleFriendRoomNumRes(res12);
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiGetFriendRoomNumRes fail", e);
            }
        } else if (uri == 259209) {
            RoomSearchResponse res13 = new RoomSearchResponse();
            try {
                res13.unmarshall(data);
                handlePullRoomInfosRes(res13);
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiPullRoomInfosRes fail", e);
            }
        } else if (uri == 261769) {
            RoomFlagResponse res14 = new RoomFlagResponse();
            try {
                res14.unmarshall(data);
                handleRoomInviteUserRes(res14);
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiRoomInviteUserRes fail", e);
            }
        } else if (uri == 265865) {
            PGetUsersRes res15 = new PGetUsersRes();
            try {
                res15.unmarshall(data);
                handleRoomBatchInviteUserRes(res15);
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiBatchInviteUserForRoomRes fail", e);
            }
        } else if (uri == 261513) {
            RoomDetailRequest inviteReq = new RoomDetailRequest();
            try {
                // A live invitation push is decoded as a RoomDetailRequest, the same type
                // inviteUserToRoom sends, and handled with isOffline false.
                inviteReq.unmarshall(data);
                handleRoomInviteUserReq(inviteReq, false);
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiRoomInviteUserReq fail", e);
            }
        } else if (uri == 258697) {
            SearchRoomRes res16 = new SearchRoomRes();
            try {
                res16.unmarshall(data);
                synchronized (this.pendingRequests) {
                    request = this.pendingRequests.remove(Integer.valueOf(res16.seqId));
                }
                if (NetworkUtil.castOrNull(request, RoomNameRequest.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "searchRoom result seqId=" + res16.seqId + ", opRes=" + res16.opRes + ", roomInfos.size=" + res16.roomInfos.size());
                    try {
                        this.callback.onRoomListUpdated(res16.opRes, res16.roomInfos);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onSearchRoomResult callback throw exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiSearchRoomRes fail", e);
            }
        } else if (uri == 260745) {
            RoomLeaveResponse res17 = new RoomLeaveResponse();
            try {
                res17.unmarshall(data);
                RoomUidsRequest kickReq;
                synchronized (this.pendingRequests) {
                    kickReq = NetworkUtil.castOrNull(this.pendingRequests.remove(Integer.valueOf(res17.seqId)), RoomUidsRequest.class);
                    if (kickReq == null) {
                        return;
                    }
                }
                if (this.callback != null) {
                    Logger.d(TAG, "kickUser result seqId=" + res17.seqId + ", roomId=" + res17.roomId + ", opRes=" + res17.opRes);
                    try {
                        // The reply supplies roomId and opRes, and the uid list comes from the
                        // stored kick request.
                        this.callback.onGroupMediaUsersChanged(res17.roomId, res17.opRes, NetworkUtil.toArray((Collection) kickReq.kickUids));
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onChatRoomKickUser callback throw exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiRoomKickUserRes fail", e);
            }
        } else if (uri == 262537) {
            PSimpleRes res18 = new PSimpleRes();
            try {
                res18.unmarshall(data);
                synchronized (this.pendingRoomListRequests) {
                    // The fixed key is removed whether or not an entry is there. The status is
                    // therefore passed on even if a timeout has already reported 13 for this
                    // subscription.
                    this.pendingRoomListRequests.remove(Integer.valueOf(262281));
                }
                if (this.callback != null) {
                    Logger.d(TAG, "subscribeRoomList result status=" + res18.status);
                    try {
                        this.callback.onGroupConnected(res18.status);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onSubscribeRoomList callback throw exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_SubscribeWeihuiRoomListRes fail", e);
            }
        } else if (uri == 263049) {
            PCommonRes res19 = new PCommonRes();
            try {
                res19.unmarshall(data);
                synchronized (this.pendingRoomListRequests) {
                    this.pendingRoomListRequests.remove(Integer.valueOf(262793));
                }
                if (this.callback != null) {
                    Logger.d(TAG, "cancelSubscribeRoomList result status=" + res19.status);
                    try {
                        this.callback.onGroupDisconnected(res19.status);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onCancelSubscribeRoomList callback throw exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_CancelSubscribeWeihuiRoomListRes fail", e);
            }
        } else if (uri == 263305) {
            PBatchUserInfoRes res20 = new PBatchUserInfoRes();
            try {
                res20.unmarshall(data);
                if (this.callback != null) {
                    // Room-list push: version, flag and the add and delete lists go to callback as
                    // decoded, with no ack sent back.
                    Logger.d(TAG, "push weihui room list version=" + res20.version + ", flag=" + res20.flag + ", add size=" + res20.addList.size() + ", del size=" + res20.delList.size());
                    try {
                        this.callback.onGroupBatchUpdated(res20.version, res20.flag, res20.addList, res20.delList);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "onPushRoomList callback throw exception", e1);
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_PushRoomList fail", e);
            }
        } else if (uri == 264329) {
            SpecialRoomListResponse res21 = new SpecialRoomListResponse();
            try {
                res21.unmarshall(data);
                synchronized (this.pendingRequests) {
                    request = this.pendingRequests.remove(Integer.valueOf(res21.seqId));
                }
                if (NetworkUtil.castOrNull(request, RoomModeRequest.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "pullSpecialRoomRes opRes=" + res21.opRes + ", roomType=" + res21.roomType + ", count=" + res21.rooms.size());
                    try {
                        this.callback.onGroupListUpdated(res21.opRes, (byte) res21.roomType, res21.rooms);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "TODO throws exception");
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiPullSpecialRoomsRes fail", e);
            }
        } else if (uri == 263817) {
            LoginServiceRoomRes res22 = new LoginServiceRoomRes();
            try {
                res22.unmarshall(data);
                synchronized (this.pendingRequests) {
                    request = this.pendingRequests.remove(Integer.valueOf(res22.seqId));
                }
                if (NetworkUtil.castOrNull(request, LoginCustomerServiceRoomReq.class) == null) {
                    return;
                }
                if (this.callback != null) {
                    Logger.d(TAG, "loginCustomerServiceRoomRes roomId=" + res22.roomId + ", opRes=" + res22.opRes + ", owner=" + res22.owner + ", sid=" + res22.sid + ", userCount=" + res22.userCount);
                    try {
                        this.callback.onGroupMediaQualityChanged(res22.roomId, res22.opRes, res22.owner, res22.sid, res22.userCount);
                    } catch (RemoteException e1) {
                        Logger.w(TAG, "TODO throws exception");
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.w(TAG, "unmarshal PCS_WeihuiLoginServiceRoomRes fail", e);
            }
        }
    }

    /**
     * Handles a 78473 broadcast from onData's 5001 branch. The room's user count goes to
     * callback.onGroupLevelChanged.
     */
    private void handleUserCountNotify(ByteBuffer data) {
        RoomOnlineResponse res = new RoomOnlineResponse();
        try {
            res.unmarshall(data);
            if (this.callback != null) {
                Logger.d(TAG, "chatRoomUserCountNotify roomId=" + res.roomId + ", userCount=" + res.userCount);
                try {
                    this.callback.onGroupLevelChanged(res.roomId, res.userCount);
                } catch (RemoteException e) {
                    Logger.w(TAG, "onChatRoomUserCountNotify throws exception", e);
                }
            }
        } catch (InvalidProtocolData e2) {
            Logger.w(TAG, "unmarshal PChatRoomUserCountNotify fail", e2);
        }
    }

    /**
     * Handles a 77705 broadcast. The changed settings for gid go to
     * callback.onGroupPropertiesChanged.
     */
    private void handleRoomAttrUpdateNotify(ByteBuffer data) {
        PGetGroupSettingsRes res = new PGetGroupSettingsRes();
        try {
            res.unmarshall(data);
            if (this.callback != null) {
                Logger.d(TAG, "chatRoomAttrUpdateNotify roomId=" + res.gid + ", roomAttr.size=" + res.settings.size());
                try {
                    this.callback.onGroupPropertiesChanged(res.gid, res.settings);
                } catch (RemoteException e) {
                    Logger.w(TAG, "onChatRoomAttrUpdateNotify throws exception", e);
                }
            }
        } catch (InvalidProtocolData e2) {
            Logger.w(TAG, "unmarshal PRoomAttrUpdateNotify fail", e2);
        }
    }

    /**
     * Handles a 79241 broadcast. The room's owner goes to callback.onGroupRankChanged.
     */
    private void handleOwnerInfoNotify(ByteBuffer data) {
        ServiceRoomOwnerInfoNotify res = new ServiceRoomOwnerInfoNotify();
        try {
            res.unmarshall(data);
            if (this.callback != null) {
                Logger.d(TAG, "ownerInfoNotify");
                try {
                    this.callback.onGroupRankChanged(res.roomId, res.owner);
                } catch (RemoteException e) {
                    Logger.w(TAG, "TODO throws exception");
                }
            }
        } catch (InvalidProtocolData e2) {
            Logger.w(TAG, "unmarshal PWeihuiServiceRoomOwnerInfoNotify fail", e2);
        }
    }

    /**
     * Claims the pendingCallbacks entry for res.seqId. A reply that arrives after the timeout, or
     * one with an unknown seqId, finds nothing and is only logged.
     */
    private void handleFriendRoomNumRes(GetFriendRoomNumRes res) {
        PendingRequest req;
        synchronized (this.pendingCallbacks) {
            req = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        }
        if (req == null) {
            Logger.v(TAG, "handleOnGetFriendRoomNumRes cannot find request");
            return;
        }
        Logger.d(TAG, "getFriendRoomNum result resCode=" + res.resCode + ", number=" + res.number);
        // The entry is consumed even when its callback is not a ServiceCallback, and in that case
        // nothing is called.
        if (req.callback instanceof ServiceCallback) {
            try {
                ServiceCallback listener = (ServiceCallback) req.callback;
                // resCode 0 means success, and the count in number goes to onSuccess. Any other
                // code goes to onError.
                if (res.resCode == 0) {
                    listener.onSuccess(res.number);
                } else {
                    listener.onError(res.resCode);
                }
                req.callback = null;
            } catch (RemoteException e) {
                Logger.w(TAG, "getFriendRoomNum callback throws exception", e);
            }
        }
    }

    /**
     * Follows the same pattern as handleFriendRoomNumRes, with opRes 0 as success and the room
     * list passed to a ChatRoomListener.
     */
    private void handlePullRoomInfosRes(RoomSearchResponse res) {
        PendingRequest req;
        synchronized (this.pendingCallbacks) {
            req = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        }
        if (req == null) {
            Logger.v(TAG, "handlePullRoomInfosRes cannot find request");
            return;
        }
        Logger.d(TAG, "pullRoomInfos result seqId=" + res.seqId + ", opRes=" + res.opRes + ", roomInfos.size=" + res.roomInfos.size());
        if (req.callback instanceof ChatRoomListener) {
            try {
                ChatRoomListener listener = (ChatRoomListener) req.callback;
                if (res.opRes == 0) {
                    listener.onRoomList(res.roomInfos);
                } else {
                    listener.onError(res.opRes);
                }
                req.callback = null;
            } catch (RemoteException e) {
                Logger.w(TAG, "handle pullRoomInfos callback throws exception", e);
            }
        }
    }

    /**
     * Handles one room invitation, either live or from the offline store. A live invite with
     * neither isLoggedIn nor isCallActive true is acknowledged, reported to callback and
     * broadcast, but not saved. A live invite with either state true is acknowledged, reported and
     * saved. An offline invite is only saved. A repeated seqId stops right after the ack.
     */
    private void handleRoomInviteUserReq(RoomDetailRequest req, boolean isOffline) {
        Logger.v(TAG, "handleOnRoomInviteUserRes offline=" + isOffline + "1v1state busy(" + this.callSession.isLoggedIn() + ") groupcall busy(" + this.callSession.isCallActive() + ")");
        // Only live invites are acknowledged. The ack goes out before the duplicate check, so a
        // repeated delivery is still acknowledged; send gets no reply URI because no answer is
        // expected.
        if (!isOffline) {
            RoomInviteUserAck ack = new RoomInviteUserAck();
            ack.uid = req.uid;
            ack.toUid = req.toUid;
            ack.seqId = req.seqId;
            this.protocolSender.send(ProtoPacker.pack(262025, ack));
        }
        // Live and offline invites pass through the same check, registered for URI 261513.
        if (this.seqChecker.isDuplicate(261513, req.seqId)) {
            // The mask prints seqId as an unsigned 32-bit value: seqId -2 is logged as 4294967294.
            Logger.v(TAG, "handleOnRoomInviteUserRes return for seqId=" + (((long) req.seqId) & 4294967295L));
            return;
        }
        // Offline invites never reach callback; they are only saved.
        if (!isOffline && this.callback != null) {
            Logger.d(TAG, "roomInviteUserReq received seqId=" + req.seqId + ", roomId=" + req.roomId + ", fromUid=" + req.uid + ", timestamp=" + req.timestamp);
            try {
                this.callback.onGroupTimestampChanged(req.roomId, req.uid, req.timestamp);
            } catch (RemoteException e) {
                Logger.w(TAG, "onRoomInviteUserReq callback throw exception", e);
            }
        }
        RoomInvite invite = new RoomInvite();
        invite.inviteUid = req.uid;
        invite.roomId = req.roomId;
        invite.time = req.timestamp;
        invite.status = 1;
        // Saving and broadcasting are exact complements: an invite is saved when it is offline or
        // when isLoggedIn or isCallActive is true, and broadcast otherwise.
        if (isOffline || this.callSession.isLoggedIn() || this.callSession.isCallActive()) {
            ChatRoomDao.saveRoomInvite(this.context, invite);
        }
        // The broadcast carries the room id, inviter uid and timestamp as extras.
        if (!isOffline && !this.callSession.isLoggedIn() && !this.callSession.isCallActive()) {
            Intent intent = new Intent("sg.bigo.action.INCOMING_INVITE_ROOM");
            intent.putExtra("chatroom_id", req.roomId);
            intent.putExtra("chatroom_inviter_uid", req.uid);
            intent.putExtra("chatroom_invite_timestamp", req.timestamp);
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(this.context.getPackageName());
            Logger.d(TAG, "sending incoming invite room broadcast to package:" + this.context.getPackageName());
            this.context.sendBroadcast(intent);
        }
    }

    /**
     * Claims the pendingCallbacks entry for a single-invite reply. A late or unknown seqId is only
     * logged.
     */
    private void handleRoomInviteUserRes(RoomFlagResponse res) {
        PendingRequest req;
        synchronized (this.pendingCallbacks) {
            req = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        }
        if (req == null) {
            Logger.v(TAG, "handleOnRoomInviteUserRes cannot find request");
            return;
        }
        Logger.d(TAG, "roomInviteUser result seqId=" + res.seqId + ", resCode=" + res.resCode);
        if (req.callback instanceof ServiceCallback) {
            try {
                ServiceCallback listener = (ServiceCallback) req.callback;
                // Success here is resCode 200, not 0: 200 goes to onSuccess(200), while codes such
                // as 0 or 404 go to onError.
                if (res.resCode == 200) {
                    listener.onSuccess(res.resCode);
                } else {
                    listener.onError(res.resCode);
                }
                req.callback = null;
            } catch (RemoteException e) {
                Logger.w(TAG, "roomInviteUserRes callback throw exception", e);
            }
        }
    }

    /**
     * Batch-invite reply for a ServiceCallback2 only: resCode 0 calls onSuccess with no argument,
     * and any other code calls onFailure(resCode).
     */
    private void handleRoomBatchInviteUserRes(PGetUsersRes res) {
        PendingRequest req;
        synchronized (this.pendingCallbacks) {
            req = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        }
        if (req == null) {
            Logger.v(TAG, "handleOnRoomBatchInviteUserRes cannot find request");
            return;
        }
        Logger.d(TAG, "roomBatchInviteUser result seqId=" + res.seqId + ", resCode=" + res.resCode);
        if (req.callback instanceof ServiceCallback2) {
            try {
                ServiceCallback2 listener = (ServiceCallback2) req.callback;
                if (res.resCode == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(res.resCode);
                }
                req.callback = null;
            } catch (RemoteException e) {
                Logger.w(TAG, "roomBatchInviteUserRes callback throw exception", e);
            }
        }
    }

    /**
     * Room-list page reply: resCode 0 delivers roomInfos to the ChatRoomListener, and any other
     * code goes to onError(resCode).
     */
    private void handlePullRoomListRes(RoomBriefResponse res) {
        PendingRequest req;
        synchronized (this.pendingCallbacks) {
            req = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        }
        if (req == null) {
            Logger.d(TAG, "handlePullRoomListRes cannot find request");
            return;
        }
        Logger.d(TAG, "handlePullRoomListRes result seqId=" + res.seqId + ", resCode=" + res.resCode + ", roomInfos.size=" + res.roomInfos.size());
        if (req.callback instanceof ChatRoomListener) {
            try {
                ChatRoomListener listener = (ChatRoomListener) req.callback;
                if (res.resCode == 0) {
                    listener.onRoomList(res.roomInfos);
                } else {
                    listener.onError(res.resCode);
                }
                req.callback = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply to pullMyRoomInfo, delivered only to a ChatRoomCallback: resCode 0 hands over
     * roomInfos, and other codes go to onError.
     */
    private void handlePullMyRoomInfoRes(RoomListResponse res) {
        PendingRequest req;
        synchronized (this.pendingCallbacks) {
            req = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        }
        if (req == null) {
            Logger.d(TAG, "handlePullMyRoomInfoRes cannot find request");
            return;
        }
        Logger.d(TAG, "handlePullMyRoomInfoRes result seqId=" + res.seqId + ", resCode=" + res.resCode);
        if (req.callback instanceof ChatRoomCallback) {
            try {
                ChatRoomCallback listener = (ChatRoomCallback) req.callback;
                if (res.resCode == 0) {
                    listener.onRoomList(res.roomInfos);
                } else {
                    listener.onError(res.resCode);
                }
                req.callback = null;
            } catch (RemoteException e) {
                Logger.w(TAG, "IGetMyRoomListener callback throws exception", e);
            }
        }
    }

    /**
     * Offline messages arrive in batches grouped by uri, and only uri 9 is handled. Each message
     * is decoded as an invitation and passed to handleRoomInviteUserReq with isOffline true, so it
     * is saved rather than acknowledged or broadcast.
     */
    @Override
    public void onOfflineData(int uri, List<OfflineMessage> msgs) {
        if (uri == 9) {
            for (OfflineMessage msg : msgs) {
                // A null message or payload is logged and skipped, and so is a message that fails
                // to decode; the rest of the batch is still processed.
                if (msg == null || msg.payload == null) {
                    Logger.w(TAG, "ChatRoomShakeHands#onOfflineData null msg");
                } else {
                    ByteBuffer buffer = ByteBuffer.wrap(msg.payload);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    RoomDetailRequest req = new RoomDetailRequest();
                    try {
                        req.unmarshall(buffer);
                        handleRoomInviteUserReq(req, true);
                    } catch (InvalidProtocolData e) {
                        Logger.w(TAG, "parse PCS_WeihuiRoomInviteUserReq failed", e);
                    }
                }
            }
        }
    }

    /**
     * Acknowledges a mic-status push. It is sent without a reply URI, nothing is tracked, and no
     * timeout is posted.
     */
    private void sendAck(long roomId, long transId) {
        PSubscribeGroup ack = new PSubscribeGroup();
        ack.roomId = roomId;
        ack.transId = transId;
        this.protocolSender.send(ProtoPacker.pack(2049667, ack));
    }
}
