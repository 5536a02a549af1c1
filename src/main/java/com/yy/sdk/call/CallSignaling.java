/*
 * Builds and sends the call-signaling packets for one CallSession2 and handles the matching
 * replies. Outgoing messages take one of two paths. Server requests are packed directly and sent
 * to linkd. Peer messages are marshalled into a PacketWithData, wrapped under id 2340, with the
 * target uid in its header. Both paths register the packed bytes with context.timeouts under the
 * message id, and reply handlers later clear those entries with removeFromQAList. Channel and join
 * replies fill context.peer with session and media server data and then start the AV server, while
 * sendPStartCall and sendAnswerCall set the notifier's caller uid only around one send.
 */
package com.yy.sdk.call;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.call.CallAckPacket;
import com.yy.sdk.proto.call.CallHeaderExt;
import com.yy.sdk.proto.call.CallHeaderInfo;
import com.yy.sdk.proto.call.CallHeartbeatPacket;
import com.yy.sdk.proto.call.RegetMediaChannelReq;
import com.yy.sdk.proto.call.CallRequestInfo;
import com.yy.sdk.proto.call.CallSessionInfo;
import com.yy.sdk.proto.call.CallStartInfo;
import com.yy.sdk.proto.call.CallStatusPacket;
import com.yy.sdk.proto.call.CallTripleMessage;
import com.yy.sdk.proto.call.ClientAddressInfo;
import com.yy.sdk.proto.call.MediaServerInfoPacket;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.proto.call.ProxyInfoPacket;
import com.yy.sdk.proto.call.ProxyQueryResponse;
import com.yy.sdk.proto.call.QuadIntMessage;
import com.yy.sdk.proto.call.SidPairMessage;
import com.yy.sdk.proto.call.SimpleCallPacket;
import com.yy.sdk.proto.call.TripleIntMessage;
import com.yy.sdk.proto.call.UidAttrsMessage;
import com.yy.sdk.proto.call.UserInfoPacket;
import com.yy.sdk.proto.pcs.PacketHeader;
import com.yy.sdk.proto.pcs.PacketWithData;
import com.yy.sdk.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Vector;

public class CallSignaling {
    /**
     * Bit flags OR-ed into the flag or resultCode fields of outgoing packets. Every channel, join,
     * reget and start-call packet starts from FLAG_PROTO_V1 | FLAG_SESSION, which is 17.
     */
    public static final short FLAG_PROTO_V1 = 1;
    public static final short FLAG_PRIVATE_NET = 64;
    public static final short FLAG_PEER_ONLY = 256;
    public static final short FLAG_DIRECT = 2;
    public static final short FLAG_SESSION = 16;
    public static final short FLAG_MULTI_PARTY = 32;
    public static final short FLAG_RELAY = 128;
    private static final String LOG_TAG = "lorlator-call";
    /**
     * Owning session; every method reaches peer, notifier, timeouts and stats through it.
     */
    CallSession2 context;
    
    public CallSignaling(CallSession2 session) {
        this.context = session;
    }
    
    /**
     * Asks the server for a new channel. The call counts as VoIP when the peer has a phone number
     * but no target uid. In that case FLAG_DIRECT is left out, and FLAG_PEER_ONLY and the two
     * phone strings are added. Example: callType 2, sid 0, not VoIP gives flag 17|2 = 19.
     */
    public void sendRequestChannel(CallInfo callInfo) {
        boolean isVoip = !TextUtils.isEmpty(this.context.peer.voipPhone) && context.peer.targetUid == 0;
        UserInfoPacket reqChannel = new UserInfoPacket();
        reqChannel.reqId = context.notifier.nextSessionSeq();
        context.setChannel(reqChannel.reqId);
        reqChannel.srcId = callInfo.uid;
        reqChannel.sid = callInfo.sessionId;
        reqChannel.flag = (short) (FLAG_PROTO_V1 | FLAG_SESSION);
        if (callInfo.callType == 2 && !isVoip)
            reqChannel.flag |= FLAG_DIRECT;
        if (reqChannel.sid != 0)
            reqChannel.flag |= FLAG_MULTI_PARTY;
        reqChannel.appId = context.notifier.getAppType();

        Vector<ClientAddressInfo> uinfos = new Vector<ClientAddressInfo>();
        ClientAddressInfo uinfo = new ClientAddressInfo();
        uinfo.srcId = callInfo.uid;
        uinfo.ip = context.notifier.getClientIp();
        uinfo.clientType = 1;
        uinfos.add(uinfo);
        reqChannel.uinfos = uinfos;
        reqChannel.appId = context.notifier.getAppType();

        if (isVoip) {
            reqChannel.flag |= FLAG_PEER_ONLY;
            // getBytes uses the platform default charset for both phone strings.
            reqChannel.extraA = context.peer.voipPhone.getBytes();// for voip
            reqChannel.extraB = context.notifier.getEncodedUid().getBytes();//caller's phone number
            Logger.d(LOG_TAG, "SendRequestChannel calleePhone:" + context.peer.voipPhone + " callerPhone:" + context.notifier.getEncodedUid());
        }
        
        // Masking with 0xFFFFFFFFL logs the uid as unsigned, so -1 appears as 4294967295; the
        // other log lines in this class do the same.
        Logger.i(LOG_TAG, "SendRequestChannel from:" + (callInfo.uid & 0xFFFFFFFFL) + " flag:" + reqChannel.flag);
        
        byte network = context.notifier.getCallHeader().net;
        context.timeouts.refreshNetworkType(network, 2);
        dispatchByPcsWrapRequest(4552, reqChannel);
    }
    
    /**
     * Handles the server's channel reply and returns false for sid 0. Otherwise the sid and server
     * list are stored on the peer and the list is split. The entry whose srcId equals the own uid
     * becomes ownInfo, and the last other entry wins as remoteInfo. The method returns true only
     * when an own entry exists, after sending the start call (remoteInfo may still be null) and
     * starting the AV server.
     */
    public boolean onRequestChannelRes(MediaServerInfoPacket mediaServerInfoPacket) {
        boolean success = false;
        PYYMediaServerInfo ownInfo = null;
        int remoteUid = 0;
        PYYMediaServerInfo remoteInfo = null;
        Logger.i(LOG_TAG, "OnRequestChannelRes sid:" + (mediaServerInfoPacket.sid & 0xFFFFFFFFL)
                + " mMsInfos.len=" + (mediaServerInfoPacket.msInfos == null ? 0 : mediaServerInfoPacket.msInfos.size()));
        context.timeouts.removeFromQAList(4808, 0);

        
        if (mediaServerInfoPacket.sid == 0) {
            Logger.e(LOG_TAG, "onRequestChannelRes sid == 0");
        } else {
            context.peer.sessionId = mediaServerInfoPacket.sid;
            // The list is stored as received, so it may be null; onJoinChannelRes and
            // onPStartCallConfirm check for that.
            context.peer.msInfos = mediaServerInfoPacket.msInfos;
            context.setSid(mediaServerInfoPacket.sid);
            if (mediaServerInfoPacket.msInfos != null) {
                for (int i = 0; i < mediaServerInfoPacket.msInfos.size(); ++i) {
                    if (mediaServerInfoPacket.msInfos.get(i).srcId == context.notifier.getUid()) {
                        ownInfo = mediaServerInfoPacket.msInfos.get(i);
                        Logger.e(LOG_TAG, "onRequestChannelRes ownUid.");
                    } else {
                        remoteUid = mediaServerInfoPacket.msInfos.get(i).srcId;
                        remoteInfo = mediaServerInfoPacket.msInfos.get(i);
                        Logger.e(LOG_TAG, "onRequestChannelRes remoteUid(" + (remoteUid & 0xffffffffL) + ")");
                    }
                }
            }
            // For a VoIP call with no target uid yet, the remote entry's uid becomes the target;
            // if no remote entry arrived it stays 0.
            if (!TextUtils.isEmpty(this.context.peer.voipPhone) && context.peer.targetUid == 0) {
                context.peer.targetUid = remoteUid;
            }
            if (ownInfo != null) {
                sendPStartCall(remoteInfo);
                context.startAVServer();
                success = true;
            } else { 
                Logger.e(LOG_TAG, "onRequestChannelRes msinfo == null");
            }
        }
        return success;
    }
    
    /**
     * Asks to join the existing channel sessionId. Unlike sendRequestChannel, FLAG_DIRECT is set
     * for callType 2 even for VoIP, and a nonzero joinFlag adds FLAG_RELAY. Example: callType 2,
     * sid 5, joinFlag 1 gives 17|2|32|128 = 179.
     */
    public void sendJoinChannel(CallInfo callInfo) {
        Logger.d(LOG_TAG, "sendJoinChannel");
        CallRequestInfo reqJoin = new CallRequestInfo();
        reqJoin.reqId = context.notifier.nextSessionSeq();
        // Stamped on every join, so a repeated join overwrites the earlier time.
        context.stats.firstAckTime = SystemClock.elapsedRealtime();
        context.setChannel(reqJoin.reqId);
        reqJoin.sid = callInfo.sessionId;
        reqJoin.flag = (short) (FLAG_PROTO_V1 | FLAG_SESSION);
        if (callInfo.callType == 2)
            reqJoin.flag |= FLAG_DIRECT;
        if (reqJoin.sid != 0)
            reqJoin.flag |= FLAG_MULTI_PARTY;
        if (context.peer.joinFlag != 0)
            reqJoin.flag |= FLAG_RELAY;
        // The sender is the notifier's uid; callInfo.uid is only logged.
        reqJoin.srcId = context.notifier.getUid();
        reqJoin.ip = context.notifier.getClientIp();
        reqJoin.clientType = 1;
        reqJoin.appId = context.notifier.getAppType();
        Logger.i(LOG_TAG, "SendJoinChannel from:" + (callInfo.uid & 0xFFFFFFFFL) + " sid:" + (callInfo.sessionId & 0xFFFFFFFFL));
        dispatchByPcsWrapRequest(5064, reqJoin);
    }
    
    /**
     * On a valid reply it stores the session id and appends a new media server entry built from
     * the reply's uid, cookie, timestamp and proxy lists to peer.msInfos. It then starts the AV
     * server and returns true; any invalid reply returns false.
     */
    public boolean onJoinChannelRes(ProxyQueryResponse joinResp) {
        boolean success = false;
        Logger.d(LOG_TAG, "OnJoinChannelRes sid:" + (joinResp.peerId & 0xFFFFFFFFL) + " ms.len=" + (joinResp.mediaProxyInfo == null ? 0 : joinResp.mediaProxyInfo.size())
                + " vs.len=" + (joinResp.videoProxyInfo == null ? 0 : joinResp.videoProxyInfo.size()));
        // Runs before validation, so an invalid reply also clears entry 1224.
        context.timeouts.removeFromQAList(1224, 0);
        // The reply needs a session id, a cookie and a media proxy list; an empty list is accepted.
        if (joinResp.peerId == 0 || joinResp.cookie == null || joinResp.cookie.length == 0 || joinResp.mediaProxyInfo == null) {
            Logger.i(LOG_TAG, "onJoinChannelRes mSid == 0 or mCookie empty");
        } else {
            context.peer.sessionId = joinResp.peerId;
            PYYMediaServerInfo msInfo = new PYYMediaServerInfo();
            msInfo.srcId = joinResp.uid;
            msInfo.cookie = joinResp.cookie;
            msInfo.timestamp = joinResp.timestamp;
            msInfo.mediaProxyInfo = joinResp.mediaProxyInfo;
            msInfo.videoProxyInfo = joinResp.videoProxyInfo;
            if (context.peer.msInfos == null)
                context.peer.msInfos = new Vector<PYYMediaServerInfo>();
            // Entries are appended without a check, so a repeated reply adds a second entry for
            // the same uid.
            context.peer.msInfos.add(msInfo);
            Logger.i(LOG_TAG, "onJoinChannelRes msInfos:" + context.peer.msInfos.toString());
            context.startAVServer();
            success = true;
        }
        return success;
    }
    
    /**
     * targetUserName is passed as the remote label, which doSendPStartCall only logs.
     */
    public void sendPStartCall(PYYMediaServerInfo calleeMsInfo) {
        Logger.d(LOG_TAG, "sendPStartCall srcid:" + this.context.peer.ssrcId);
        // The caller's own ssrc is set only for the length of this send and then reset to 0. The
        // shared call header therefore carries it only in this packet.
        context.notifier.setCallerUid(context.peer.ssrcId);
        doSendPStartCall(this.context.peer.targetUserName, calleeMsInfo);
        context.notifier.setCallerUid(0);
    }
    
    /**
     * Sends the start call (id 6088) to the target uid; version is 1 only when a callee server
     * entry is attached. Here VoIP means only that a phone number is set, whatever the target uid.
     * Example: callType 2 without a phone gives resultCode 19; with a phone, 17|256 = 273.
     */
    public void doSendPStartCall(String remoteIpUidOrPhone, PYYMediaServerInfo calleeMsInfo) { 
        Logger.i(LOG_TAG, "SendPStartCall remote:" + remoteIpUidOrPhone + " sid:" + (context.peer.sessionId & 0xFFFFFFFFL));
        boolean isVoip = !TextUtils.isEmpty(this.context.peer.voipPhone);
        CallSessionInfo info = new CallSessionInfo();
        info.srcUid = context.peer.uid;
        info.tarUid = context.peer.targetUid;
        info.version = 0;
        if (calleeMsInfo != null) {
            info.version = 1;
            info.msInfo = calleeMsInfo;
        }
        info.sid = context.peer.sessionId;
        // The current time in ms is truncated to int, so the value wraps and can be negative.
        info.reserved = (int) System.currentTimeMillis();
        info.resultCode = (FLAG_PROTO_V1 | FLAG_SESSION);
        if (context.peer.callType == 2 && !isVoip)
            info.resultCode |= FLAG_DIRECT;

        if (isVoip)
            info.resultCode |= FLAG_PEER_ONLY;
        info.ext = context.notifier.getCallHeader();
        // callType and connectionType are narrowed to a byte, so values above 127 wrap.
        info.ext.callType = (byte) context.peer.callType;
        info.ext.flag = (byte) context.peer.connectionType;
        info.ext.appType = context.notifier.getAppType();
        info.ext.relayFlag = context.peer.supportsRelay ? (short) 1 : 0;
        dispatchByPcsForwardToPeer(6088, info, context.peer.targetUid);
    }
    
    // the start call was acked (or linkd is back): its ack count starts again
    public void cancelPStartCall() {
        context.timeouts.resetAckCheckTimes(6088);
    }
    
    /**
     * Makes the same call as cancelPStartCall.
     */
    public void stopPStartCall() {
        context.timeouts.resetAckCheckTimes(6088);
    }
    
    /**
     * Handles the peer's reply to the start call. It clears entries 7112, 8904/8648 and the (2, 1)
     * alias of the start call, then acks to fromUid under id 7368 with the session id, own uid and
     * dsrcId. bCallOk and callId are only logged.
     */
    public void onPStartCallRes(int fromUid, boolean bCallOk, int callId) {
        Logger.i(LOG_TAG, "OnPStartCallRes srcUid:" + (fromUid & 0xFFFFFFFFL) + " accept:" + bCallOk + " endReason:" + callId);
        context.timeouts.removeFromQAList(7112, 0);
        context.timeouts.removeFromQAList(8904, 8648);
        context.timeouts.removeFromQAList(2, 1);

        QuadIntMessage ack = new QuadIntMessage();
        // 6600 is a value carried in the ack body; onPStartCallResAck passes it as the second
        // argument when clearing 7368.
        ack.reqId = 6600;
        ack.uid = context.getSid();
        ack.srcId = context.peer.uid;
        ack.extra = context.peer.dsrcId;
        dispatchByPcsForwardToPeer(7368, ack, fromUid);
    }
    
    /**
     * Sends the answer (id 6600), with the accept decision in isVideoCall and the session id in
     * tarUid. A refusal first sets header flag 8704. After the send, the caller uid goes back to 0
     * and the header flag to 5632 in every case, so later sends see that state.
     */
    public void sendAnswerCall(boolean accept, int callId) {
        Logger.i(LOG_TAG, "AnswerCall accept:" + accept + " sid:" + (context.getSid() & 0xFFFFFFFFL)
                + " from:" + (context.peer.uid & 0xFFFFFFFFL) + " type:" + (callId & 0xFFFFFFFFL));
        CallStartInfo info = new CallStartInfo();
        info.isVideoCall = accept;
        info.tarUid = context.getSid();
        info.srcUid = context.peer.uid;
        if (!accept) {
            context.notifier.setHeaderFlag(8704);
        }
        // When the peer's dsrcId is set, it is passed as caller uid for this one send. It is
        // reset to 0 afterwards.
        if (context.peer.dsrcId != 0)
            context.notifier.setCallerUid(context.peer.dsrcId);
        info.ext = context.notifier.getCallHeader();
        // callId is narrowed to a byte here, while the log above prints it as an unsigned 32-bit
        // value.
        info.ext.callType = (byte) callId;
        dispatchByPcsForwardToPeer(6600, info, context.peer.targetUid);
        context.notifier.setCallerUid(0);
        context.notifier.setHeaderFlag(5632);
    }
    
    /**
     * Clears the same pending start-call entries as onPStartCallRes, using the (1, 2) form, but
     * sends no ack; endReason is only logged.
     */
    public void onPStartCallRefused(int fromUid, int endReason) {
        Logger.i(LOG_TAG, "onPStartCallRefused srcUid:" + (fromUid & 0xFFFFFFFFL) + " endReason:" + endReason);
        context.timeouts.removeFromQAList(7112, 0);
        context.timeouts.removeFromQAList(8904, 8648);
        context.timeouts.removeFromQAList(1, 2);
    }
    
    /**
     * On the peer's confirm, it acks first and then chooses how to get media. If peer.msInfos
     * already holds an entry for the own uid, as onRequestChannelRes stores it, it starts the AV
     * server and asks the session to reget media servers. Otherwise it joins the channel, and the
     * reply arrives in onJoinChannelRes.
     */
    public void onPStartCallConfirm(int fromUid) {
        Logger.d(LOG_TAG, "OnPStartCallConfirm uid:" + (fromUid & 0xFFFFFFFFL));
        context.timeouts.removeFromQAList(8648, 0);
        sendPStartCallConfirmAck();
        boolean redirected = false;
        if (context.peer.msInfos != null) {
            for (PYYMediaServerInfo msInfo : context.peer.msInfos) {
                if (msInfo.srcId == context.notifier.getUid()) {
                    redirected = true;
                    break;
                }
            }
        }
        if (!redirected) {
            sendJoinChannel(context.peer);
        } else {
            Logger.d(LOG_TAG, "onPStartCallConfirm msInfos:" + context.peer.msInfos.toString());
            context.startAVServer();
            context.sendRegetMS();
        }
    }
    
    /**
     * Sends the alert (id 7112) with the session id in tarUid and the own uid in srcUid. When
     * dsrcId is 0 the other header fields are not written here.
     */
    public void sendPAlerting() {
        Logger.i(LOG_TAG, "SendPAlerting from:" + (context.notifier.getUid() & 0xFFFFFFFFL) + " to:"
                + (context.peer.targetUid & 0xFFFFFFFFL) + " sid:" + (context.peer.sessionId & 0xFFFFFFFFL)
                + " version:" + context.notifier.getCallMode());
        // A new self ssrc is taken on every alert. It is only put in the header when dsrcId
        // is nonzero.
        context.peer.ssrcId = context.notifier.nextSsrcId();// self ssrc
        CallHeaderExt ext = new CallHeaderExt();
        ext.tarUid = context.peer.sessionId;
        ext.srcUid = context.notifier.getUid();
        if (context.peer.dsrcId != 0) {
            ext.sid = context.peer.ssrcId;// self ssrc
            ext.timestamp = context.peer.dsrcId;
            ext.seqId = context.notifier.getCallMode();
            ext.reason = context.notifier.getProtoVersion();
            ext.extra = context.notifier.getProtoType();
            ext.platform = context.notifier.getCallHeader().net;
            ext.version = context.notifier.getLinkdConnId();
        }
        Logger.d(LOG_TAG, "PAlerting  ssrc:" + context.peer.ssrcId + " dsrc:" + context.peer.dsrcId
                + " version:" + ext.seqId + " rtt:" + ext.version);
        // onPAlerting repeats this refresh with peer.network when an alert arrives.
        byte network = context.notifier.getCallHeader().net;
        int type = context.peer.network;
        context.timeouts.refreshNetworkType(network, type);
        dispatchByPcsForwardToPeer(7112, ext, context.peer.targetUid);
    }
    
    /**
     * Clears the pending alert entry and refreshes the network type; fromUid is only logged.
     */
    public void onPAlerting(int fromUid) {
        Logger.i(LOG_TAG, "OnPAlerting from:" + (fromUid & 0xFFFFFFFFL) + " sid:" + (context.peer.sessionId & 0xFFFFFFFFL));
        context.timeouts.removeFromQAList(7112, 0);
        byte network = context.notifier.getCallHeader().net;
        int type = context.peer.network;
        context.timeouts.refreshNetworkType(network, type);
    }
    
    /**
     * The alert entry is cleared before the confirm (id 8648) is queued.
     */
    public void onPAlertingAndSendConfirm(int fromUid) {
        onPAlerting(fromUid);
        sendPStartCallConfirm();
    }
    
    /**
     * Sends the confirm with the session id in tarUid and the peer's dsrcId in sid. In this class,
     * 8648 is cleared in onPStartCallConfirm, which answers with sendPStartCallConfirmAck (8904),
     * and 8904 is cleared in onPStartCallConfirmAck.
     */
    public void sendPStartCallConfirm() {
        Logger.i(LOG_TAG, "SendPStartCallConfirm from:" + (context.notifier.getUid() & 0xFFFFFFFFL)
                + " sid:" + (context.peer.sessionId & 0xFFFFFFFFL));
        SimpleCallPacket reqConfirm = new SimpleCallPacket();
        reqConfirm.tarUid = context.peer.sessionId;
        reqConfirm.srcUid = context.notifier.getUid();
        reqConfirm.sid = context.peer.dsrcId;
        
        dispatchByPcsForwardToPeer(8648, reqConfirm, context.peer.targetUid);
    }
    
    public void sendPStartCallConfirmAck() { 
        Logger.i(LOG_TAG, "SendPStartCallConfirmAck from:" + (context.notifier.getUid() & 0xFFFFFFFFL)
                + " sid:" + (context.peer.sessionId & 0xFFFFFFFFL));
        CallAckPacket ack = new CallAckPacket();
        ack.sid = context.peer.sessionId;
        ack.srcUid = context.notifier.getUid();
        ack.result = context.peer.dsrcId;
        dispatchByPcsForwardToPeer(8904, ack, context.peer.targetUid);
    }
    
    public void onPStartCallConfirmAck(int fromUid) {
        Logger.d(LOG_TAG, "OnPStartCallConfirmAck from:" + (fromUid & 0xFFFFFFFFL)
                + " sid:" + (context.peer.sessionId & 0xFFFFFFFFL));
        context.timeouts.removeFromQAList(8904, 0);
    }
    
    /**
     * Rejects a start call with an answer packet (id 6600) whose isVideoCall is false. It skips
     * the header flag and caller uid changes that sendAnswerCall makes, and callId is only logged.
     */
    public void onInvalidStartCall(int callId) {
        Logger.d(LOG_TAG, "OnInvaildStartCall reason:" + callId + " sid:" + (context.getSid() & 0xFFFFFFFFL));
        CallStartInfo info = new CallStartInfo();
        info.isVideoCall = false;
        info.tarUid = context.getSid();
        info.srcUid = context.peer.uid;
        info.ext = context.notifier.getCallHeader();
        dispatchByPcsForwardToPeer(6600, info, context.peer.targetUid);
    }
    
    public void sendStopCall(int reason, int error) {
        Logger.d(LOG_TAG, "sendStopCall reason:" + reason + " error:" + error);
        sendStopCallTo(reason, error, context.peer.targetUid);
    }

    /**
     * Sends the stop (id 6344) to the given uid, with reason and error narrowed to short, so 70000
     * becomes 4464.
     */
    public void sendStopCallTo(int reason, int error, int peer) {
        Logger.i(LOG_TAG, "SendStopCall reason:" + reason + " error:" + error + " to:" + (peer & 0xFFFFFFFFL)
                + " sid:" + (context.peer.sessionId & 0xFFFFFFFFL) + " dsrcId:" + (context.peer.dsrcId & 0xFFFFFFFFL));
        CallStatusPacket info = new CallStatusPacket();
        // As StopCallHandler reads it: the receiver's own ssrc in sid, the channel in tarUid.
        info.sid = context.peer.dsrcId;
        info.srcUid = context.peer.uid;
        info.resultCode = (short) reason;
        info.cause = (short) error;
        info.tarUid = context.peer.sessionId;

        // Every pending entry is dropped before the stop packet itself is queued.
        context.timeouts.clearQaList();
        dispatchByPcsForwardToPeer(6344, info, peer);
    }
    
    /**
     * Acks a stop (id 9160). The received sid goes into tarUid and the peer's dsrcId into sid, the
     * same placement sendStopCallTo uses for sessionId and dsrcId.
     */
    public void sendStopCallAck(int sid, int srcUid, int tarUid) {
        Logger.i(LOG_TAG, "SendStopCallAck sid=" + (sid & 0xFFFFFFFFL) + " to=" + (tarUid & 0xFFFFFFFFL));

        CallHeartbeatPacket ack = new CallHeartbeatPacket();
        ack.tarUid = sid;
        ack.srcUid = srcUid;
        ack.sid = context.peer.dsrcId;
        dispatchByPcsForwardToPeer(9160, ack, tarUid);
    }
    
    /**
     * Server request (id 1480) to leave the current sid; like the other server requests, its
     * request id becomes the session's channel first.
     */
    public void sendPLeaveChannel() {
        Logger.i(LOG_TAG, "SendPLeaveChannel sid=" + (context.getSid() & 0xFFFFFFFFL));
        CallHeaderInfo info = new CallHeaderInfo();
        info.reqId = context.notifier.nextSessionSeq();
        context.setChannel(info.reqId);
        info.srcId = context.notifier.getUid();
        info.uid = context.notifier.getUid();
        info.sid = context.getSid();
        dispatchByPcsWrapRequest(1480, info);
    }
    
    public synchronized void sendCheckConnection(int uid) {
        Logger.d(LOG_TAG, "sendCheckConnection ToUid=" + (uid & 0xFFFFFFFFL));
        TripleIntMessage checkConn = new TripleIntMessage();
        checkConn.srcId = context.notifier.getUid();
        // As CheckConnectionHandler reads it (and the ack sends it): the receiver's own ssrc in sid.
        checkConn.sid = context.peer.dsrcId;
        // reqId carries the session id, not a request sequence.
        checkConn.reqId = context.peer.sessionId;

        dispatchByPcsForwardToPeer(9416, checkConn, uid);
    }

    /**
     * Answers a probe (id 9672) with the session id in tarId and dsrcId in sid. Like the probe
     * sender and the peer dispatcher, it is synchronized on this object.
     */
    public synchronized void sendCheckConnectionAck(int uid) {
        Logger.d(LOG_TAG, "sendCheckConnectionAck ToUid=" + (uid & 0xFFFFFFFFL));
        CallTripleMessage checkConnRes = new CallTripleMessage();
        checkConnRes.srcId = context.notifier.getUid();
        checkConnRes.tarId = context.peer.sessionId;
        checkConnRes.sid = context.peer.dsrcId;

        dispatchByPcsForwardToPeer(9672, checkConnRes, uid);
    }
    
    /**
     * Asks the server for a fresh media proxy list for the current sid. It sends and queues
     * nothing when sid is 0 or -1.
     */
    public void sendRegetMSList() {
        Logger.i(LOG_TAG, "SendRegetMSList sid=" + (context.getSid() & 0xFFFFFFFFL));
        int sid = context.getSid();
        if (sid != -1 && sid != 0) {
            RegetMediaChannelReq req = new RegetMediaChannelReq();
            req.reqId = context.notifier.nextSessionSeq();
            context.setChannel(req.reqId);
            req.srcId = context.notifier.getUid();
            req.uid = context.notifier.getUid();
            req.clientIp = context.notifier.getClientIp();
            req.sid = sid;
            req.flag = FLAG_PROTO_V1 | FLAG_SESSION;
            if (context.peer.callType == 2)
                req.flag |= FLAG_DIRECT;
            // Inside this branch sid is never 0, so FLAG_MULTI_PARTY is always set; callType 2
            // gives 17|2|32 = 51.
            if (req.sid != 0)
                req.flag |= FLAG_MULTI_PARTY;
            dispatchByPcsWrapRequest(5576, req);
        }
    }
    
    /**
     * Replaces the peer's media and video proxy lists with the reply's and hands the peer to
     * notifyRegetResult.
     */
    public void onRegetMSListRes(ProxyInfoPacket infoPacket) {
        Logger.i(LOG_TAG, "OnRegetMSListRes sid=" + (context.getSid() & 0xFFFFFFFFL));
        context.timeouts.removeFromQAList(5832, 0);
        
        context.peer.mediaIpInfos = infoPacket.mediaProxyInfos;
        context.peer.proxyIpInfos = infoPacket.videoProxyInfos;
        context.notifier.notifyRegetResult(context.peer);
    }
    
    public void onPStartCallResAck(QuadIntMessage ack) {
        // The ack's reqId (6600 in acks built by onPStartCallRes) is the second argument.
        context.timeouts.removeFromQAList(7368, ack.reqId);
    }
    
    /**
     * Server path: the packet is sent to linkd first and then queued under reqId, where it stays
     * pending until removeFromQAList clears it.
     */
    public void dispatchByPcsWrapRequest(int reqId, Marshallable marshallable) {
        Logger.d(LOG_TAG, "dispatchByPCSWrapRequest");
        ByteBuffer data = ProtoPacker.pack(reqId, marshallable);
        context.notifier.dispatchToLinkd(data);
        context.timeouts.addToQAList(reqId, data);
    }
    
    /**
     * Peer path: it marshals the message little-endian into size2() bytes and wraps that as the
     * payload of a PacketWithData whose ctxId is reqId. A size of 0 sends no payload. The wrapper
     * is packed under 2340 but queued under the inner reqId.
     */
    public synchronized void dispatchByPcsForwardToPeer(int reqId, Marshallable marshallable, int tarUid) {
        Logger.d(LOG_TAG, "dispatchByPCSForwardToPeer uri:" + reqId);
        int len = marshallable.size2();
        PacketWithData pcsPacker = new PacketWithData();
        if (len == 0)
            pcsPacker.payload = null;
        else {
            ByteBuffer buf = ByteBuffer.allocate(len);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            buf = marshallable.marshall(buf);
            buf.rewind();
            // The payload is the returned buffer's whole backing array, not only the written part.
            pcsPacker.payload = buf.array();
        }
        pcsPacker.ctxId = reqId;
        pcsPacker.header = new PacketHeader();
        pcsPacker.header.setVersion(1);
        pcsPacker.header.setPriority(1);
        pcsPacker.header.extra = 36;
        // sequence carries the target uid and sessionId the own uid; timestamp takes the
        // notifier's next message sequence, a new one per forwarded packet.
        pcsPacker.header.sequence = tarUid;
        pcsPacker.header.sessionId = context.notifier.getUid();
        pcsPacker.header.timestamp = context.notifier.nextMsgSeq();
        ByteBuffer data = ProtoPacker.pack(2340, pcsPacker);
        context.notifier.dispatchToLinkd(data);
        context.timeouts.addToQAList(reqId, data);
        // The start call is also queued under id 1, so either removeFromQAList(2, 1) or removeFromQAList(1, 2)
        // can cancel it.
        if (reqId == 6088) {
            context.timeouts.addToQAList(1, data);
        }
    }

    /**
     * Sends the attribute map (id 8136) to srcUid, which here is the receiver; sid is the current
     * time in ms truncated to int.
     */
    public void exChangeInfo(int srcUid, Map<Integer, String> attrs) {
        Logger.d(LOG_TAG, "exChangeInfo to:" + (srcUid & 0xFFFFFFFFL));
        UidAttrsMessage exChgInfo = new UidAttrsMessage();
        exChgInfo.srcUid = context.peer.uid;
        exChgInfo.tarUid = srcUid;
        exChgInfo.sid = (int)System.currentTimeMillis();
        exChgInfo.attrs = attrs;
        dispatchByPcsForwardToPeer(8136, exChgInfo, srcUid);
    }
    
    /**
     * The parameter sid is used as the ack's target uid (id 8392); the packet's own sid is a
     * truncated timestamp.
     */
    public void exChangeInfoAck(int sid) {
        Logger.d(LOG_TAG, "exChangeInfoAck");
        SidPairMessage exChgInfoAck = new SidPairMessage();
        exChgInfoAck.srcId = context.peer.uid;
        exChgInfoAck.sid = (int)System.currentTimeMillis();
        dispatchByPcsForwardToPeer(8392, exChgInfoAck, sid);
    }
    
    /**
     * Clears the entry with ids 8392 and 8136; uid is not used.
     */
    public void onExChangeInfoAck(int uid) {
        Logger.d(LOG_TAG, "onExChangeInfoAck");
        context.timeouts.removeFromQAList(8392, 8136);
    }
}
