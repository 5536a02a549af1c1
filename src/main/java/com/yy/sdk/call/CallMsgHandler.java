/*
 * Routes incoming one-to-one call signalling to per-message handlers. Each handler checks the
 * message against the current CallSession2 that CallManager3 holds and then calls into that
 * session. Messages arrive by three routes. onLinkdMessage unwraps one of four envelope URIs, runs
 * sequence and duplicate checks through the shared ProtoSession, and picks a handler by the inner
 * context id. onUserMessage dispatches straight by uri. onPushMessage decodes a Base64 push,
 * rebuilds it as a start-call packet and hands it to the 6088 handler. The constructor fills the
 * handler map and creates the sequence checker, so both are ready before any of these entry points
 * can run.
 */
package com.yy.sdk.call;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.call.CallAckPacket;
import com.yy.sdk.proto.call.CallHeaderExt;
import com.yy.sdk.proto.call.CallHeartbeatPacket;
import com.yy.sdk.proto.call.CallIdentity;
import com.yy.sdk.proto.call.CallInfoMessage;
import com.yy.sdk.proto.call.CallResponseHeader;
import com.yy.sdk.proto.call.CallSessionHeader;
import com.yy.sdk.proto.call.CallSessionInfo;
import com.yy.sdk.proto.call.CallStartInfo;
import com.yy.sdk.proto.call.CallStatusPacket;
import com.yy.sdk.proto.call.CallTripleMessage;
import com.yy.sdk.proto.call.MediaServerInfoPacket;
import com.yy.sdk.proto.call.PeerInfo;
import com.yy.sdk.proto.call.ProxyInfoPacket;
import com.yy.sdk.proto.call.ProxyQueryResponse;
import com.yy.sdk.proto.call.QuadIntMessage;
import com.yy.sdk.proto.call.SidPairMessage;
import com.yy.sdk.proto.call.SimpleCallPacket;
import com.yy.sdk.proto.call.TripleIntMessage;
import com.yy.sdk.proto.call.UidAttrsMessage;
import com.yy.sdk.proto.pcs.ForwardPacket;
import com.yy.sdk.proto.pcs.PacketWithData;
import com.yy.sdk.proto.pcs.PacketWithExtra;
import com.yy.sdk.proto.pcs.PcsRouteInfo;
import com.yy.sdk.protocol.ProtoSession;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CallMsgHandler {
    private static final String TAG = "lorlator-call";
    private CallManager3 callManager;
    /**
     * Maps an inner context id, the uri carried inside an envelope, to its handler. The map is
     * filled once by registerHandlers, and only the message entry points read it afterwards.
     */
    Map<Integer, MessageHandler> handlers = new HashMap();
    private Context context;
    private AppConfig config;
    /**
     * Serves two jobs. checkSeq and remove track a per-uid sequence. isDuplicate and record keep
     * per-uri windows for the four envelope URIs registered in registerHandlers. It is null until
     * registerHandlers runs, which the constructor does last.
     */
    private ProtoSession seqChecker;

    /**
     * registerHandlers must run here, because every message method reads both handlers and
     * seqChecker. The inner handler classes reach context, config and callManager through this
     * outer instance.
     */
    public CallMsgHandler(Context context, AppConfig config, CallManager3 mgr) {
        this.context = context;
        this.config = config;
        this.callManager = mgr;
        registerHandlers();
    }

    /**
     * Reports the rejected call through showIncomingCall with only the caller, call type and
     * dsrc id filled; all other arguments are fixed.
     */
    private void sendRejectCall(Context context, int srcUid, int callType, int dsrcId) {
        this.callManager.showIncomingCall(0, srcUid, 0, 2, callType, 0, 0, 0, 0, dsrcId, 0, "", 1);
    }

    /**
     * Handles a 6088 start call that isValidSeq rejected as out of sequence. The packet is still
     * parsed so that a resend of the active call's own start can be ignored. Any other start call
     * is answered as invalid with reason 6912.
     */
    private void handleStartCall(ByteBuffer bf, String userName) {
        CallSessionInfo startCall = new CallSessionInfo();
        // The payload is read little-endian. The buffer wrapped in onLinkdMessage already has this
        // order, so setting it again is harmless.
        bf.order(ByteOrder.LITTLE_ENDIAN);
        try {
            startCall.unmarshall(bf);
            // With no existing call there is nothing to compare against, so an out-of-sequence
            // start call falls straight through to the invalid path.
            if (this.callManager.isExistCall()) {
                int sessionDsrcId = this.callManager.getSession().getDsrcId();
                int targetUid = this.callManager.getSession().getTargetUid();
                int dsSrcId = startCall.ext.callSeqId;
                int srcId = startCall.srcUid;
                // The start call counts as already handled only when the session's dsrc id is set,
                // equals the incoming callSeqId, and the sender is the current target. A dsrc id
                // of zero never matches, so the invalid path always runs in that case.
                if (sessionDsrcId != 0 && sessionDsrcId == dsSrcId && targetUid == srcId) {
                    Logger.e(TAG, "ingnal handleInVaildStartCall for has handled the same pStartCall.");
                    return;
                }
            }
            // This runs both when no call exists and when the existing call's dsrc id or target
            // does not match the sender.
            handleInvalidStartCall(startCall, 6912, userName);
        } catch (InvalidProtocolData e) {
            // A parse failure is only printed, so no reject is sent and no call log is written for
            // a malformed packet.
            e.printStackTrace();
        }
    }

    /**
     * Builds a throwaway session from the alerting header, only to run onInvalidPAlerting with the
     * given reason. It is never passed to setSession, so the current session stays untouched.
     */
    private void handleInvalidAlerting(CallHeaderExt alerting, int reason) {
        Logger.d(TAG, "handleInvaildPAlerting endReason=" + reason);
        CallInfo ci = new CallInfo(this.callManager.getUid());
        // Fields are mirrored from the sender's point of view: srcUid becomes the target, tarUid
        // the session id, sid the dsrc id and timestamp the ssrc id.
        ci.targetUid = alerting.srcUid;
        ci.sessionId = alerting.tarUid;
        ci.dsrcId = alerting.sid;
        ci.ssrcId = alerting.timestamp;
        // nextSessionSeq is consumed even for this temporary session, so every invalid alert
        // advances the manager's session sequence.
        CallSession2 session = new CallSession2(this.callManager, ci, this.callManager.nextSessionSeq());
        session.setSid(ci.sessionId);
        session.onInvalidPAlerting(reason);
    }

    /**
     * Answers a start call that cannot be accepted. It builds a temporary session that is never
     * installed, sends the rejection through it, reports the call to the UI unless the reason is
     * 5888, and always writes a call log. The reasons passed in by this class are 6912, 6144,
     * 6400, 7168, 6656 and 5888.
     */
    private void handleInvalidStartCall(CallSessionInfo startCall, int reason, String userName) {
        Logger.d(TAG, "handleInvaildStartCall endReason=" + reason);
        CallInfo ci = new CallInfo(this.callManager.getUid());
        ci.targetUid = startCall.srcUid;
        ci.sessionId = startCall.sid;
        PeerInfo peerInfo = startCall.ext;
        ci.dsrcId = peerInfo.callSeqId;
        CallSession2 session = new CallSession2(this.callManager, ci, this.callManager.nextSessionSeq());
        session.setSid(ci.sessionId);
        // setHeaderFlag and setCallerUid are set only while onInvalidStartCall runs and are
        // restored to 5632 and 0 right after. Keep that order, or the temporary values leak into
        // later sessions.
        this.callManager.setHeaderFlag(reason);
        this.callManager.setCallerUid(peerInfo.callSeqId);
        // Masking with 4294967295L prints the int as unsigned, so a callSeqId of -1 logs as
        // 4294967295 instead of -1.
        BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### handleInvaildStartCall endReason = " + (((long) reason) & 4294967295L) + ", DssrcId = " + (((long) peerInfo.callSeqId) & 4294967295L));
        session.onInvalidStartCall(reason);
        this.callManager.setHeaderFlag(5632);
        this.callManager.setCallerUid(0);
        // Reason 5888 comes only from the call-history branch in OnStartCallHandler, so only that
        // case skips the rejected-call report.
        if (reason != 5888) {
            sendRejectCall(this.context, startCall.srcUid, peerInfo.flag, ci.dsrcId);
        }
        // The call log is written with 3584 for every reason, including 5888.
        this.callManager.sendCallLog(ci.sessionId, 3584);
    }

    /**
     * Accepts an incoming start call. It copies the caller's identity and media parameters into a
     * new CallInfo, installs the new session as the manager's current one and then starts it.
     */
    private void handleValidStartCall(CallSessionInfo startCall, String userName) {
        CallInfo ci = new CallInfo(this.callManager.getUid());
        ci.targetUid = startCall.srcUid;
        ci.targetUserName = userName;
        ci.joinFlag = startCall.extra;
        ci.sessionId = startCall.sid;
        // supportsRelay is filled from hasMissCallRecord for the caller's uid.
        ci.supportsRelay = this.callManager.hasMissCallRecord(ci.targetUid);
        // When msInfo is present, msInfos becomes a new vector. The remote media-server entry is
        // added only if its srcId is the local uid, so a foreign entry leaves the vector empty
        // rather than null. Without msInfo, as after convertToPStartCall, msInfos is left unset.
        if (startCall.msInfo != null) {
            ci.msInfos = new Vector();
            if (startCall.msInfo.srcId == this.callManager.getUid()) {
                ci.msInfos.add(startCall.msInfo);
            }
            Logger.i(TAG, "OnStartCallHandler remote MsInfo:" + startCall.msInfo.toString());
        }
        PeerInfo peerinfo = startCall.ext;
        ci.mediaProfile = peerinfo.width;
        ci.bitrateLevel = peerinfo.height;
        ci.network = peerinfo.net;
        ci.version = peerinfo.version;
        ci.platform = peerinfo.platform;
        ci.dsrcId = peerinfo.callSeqId;
        ci.sequence = peerinfo.uVersion;
        ci.connectionType = peerinfo.flag;
        BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### handleVaildPStartCall mDSrcId = " + (((long) ci.dsrcId) & 4294967295L));
        Logger.i(TAG, "OnStartCallHandler userinfo.mVersion:" + ci.version + " userinfo.mDSrcId:" + (((long) ci.dsrcId) & 4294967295L) + " mNet:" + ci.network + " userinfo.mPlatform:" + (((long) ci.platform) & 4294967295L));
        // Only bit value 2 of resultCode decides the call type. For example, resultCode 3 gives 3
        // & 2 = 2, so callType is 2. resultCode 1 gives 0, so callType is 0.
        ci.callType = (startCall.resultCode & 2) == 0 ? 0 : 2;
        Logger.i(TAG, "startcall.mFlag:" + (int) startCall.resultCode + " userinfo.mCallType:" + ci.callType);
        CallSession2 session = new CallSession2(this.callManager, ci, this.callManager.nextSessionSeq());
        session.setGroup(false);
        session.setSid(ci.sessionId);
        // setSession comes before onStartCall so that handlers calling getSession during or after
        // start-up find this session.
        this.callManager.setSession(session);
        session.onStartCall();
    }

    /**
     * Delivers a forward-to-user ack only when the current session is in state 3 and its extra
     * equals the ack's port. It returns true only in that case; a missing session, another state
     * or a mismatched port logs and returns false.
     */
    private boolean handleForwardToUserAck(PcsRouteInfo ackInfo) {
        CallSession2 session = this.callManager.getSession();
        if (session == null || session.getState() != 3) {
            Logger.e(TAG, "handleForwardToUserAck not find session");
        } else if (session.getExtra() == ackInfo.port) {
            BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### handleForwardToUserAck confirm find session, rescode=" + ((int) ackInfo.state));
            session.onPCSForwardToUseAck(ackInfo.state);
            return true;
        } else {
            Logger.e(TAG, "handleForwardToUserAck seqId not correct local seqId=" + session.getExtra() + ", ack seqId=" + ackInfo.port);
        }
        return false;
    }

    /**
     * Unwraps a linkd packet and dispatches its inner payload. Each of the four envelope URIs has
     * its own parse and sequence rule. Other URIs go to the shared tail unchanged, with callCtxId
     * equal to uri, seq 0 and an empty userName.
     */
    public void onLinkdMessage(int uri, ByteBuffer bf) {
        Logger.i(TAG, "onRecvLinkdMsg");
        int callCtxId = uri;
        String userName = "";
        int seq = 0;
        // The outer protocol header is skipped first, so each envelope's unmarshall starts at its
        // own body.
        ProtoPacker.skipHeader(bf);
        Object unKnownHeader;
        // For a PacketWithData envelope, the inner ctxId selects the handler and header.timestamp
        // serves as the sequence number.
        if (uri == 2340) {
            unKnownHeader = new PacketWithData();
            try {
                ((PacketWithData) unKnownHeader).unmarshall(bf);
                callCtxId = ((PacketWithData) unKnownHeader).ctxId;
                // Until bf is reassigned below it is still the caller's buffer, so rewind resets
                // that buffer to position 0 before giving up on a missing payload or an unknown
                // context id.
                if (((PacketWithData) unKnownHeader).payload == null || !this.handlers.containsKey(Integer.valueOf(callCtxId))) {
                    bf.rewind();
                    return;
                }
                // From here on, bf is the inner payload in little-endian order, and that is what
                // the handler reads.
                bf = ByteBuffer.wrap(((PacketWithData) unKnownHeader).payload);
                bf.order(ByteOrder.LITTLE_ENDIAN);
                seq = ((PacketWithData) unKnownHeader).header.timestamp;
                // For this envelope, context ids 8136 and 9160 skip the sequence check. isValidSeq
                // can only return false for id 6088, and such start calls go to handleStartCall
                // instead of the registered handler.
                if (!(callCtxId == 8136 || callCtxId == 9160 || isValidSeq(seq, ((PacketWithData) unKnownHeader).header.sessionId, callCtxId))) {
                    if (callCtxId == 6088) {
                        handleStartCall(bf, userName);
                        return;
                    }
                    return;
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
        } else if (uri == 2596) {
            // A PacketWithExtra envelope is unwrapped the same way, but no context id skips the
            // sequence check. A start call rejected by isValidSeq is simply dropped instead of
            // going to handleStartCall.
            unKnownHeader = new PacketWithExtra();
            try {
                ((PacketWithExtra) unKnownHeader).unmarshall(bf);
                callCtxId = ((PacketWithExtra) unKnownHeader).ctxId;
                if (((PacketWithExtra) unKnownHeader).payload == null || !this.handlers.containsKey(Integer.valueOf(callCtxId))) {
                    bf.rewind();
                    return;
                }
                bf = ByteBuffer.wrap(((PacketWithExtra) unKnownHeader).payload);
                bf.order(ByteOrder.LITTLE_ENDIAN);
                seq = ((PacketWithExtra) unKnownHeader).header.timestamp;
                if (!isValidSeq(seq, ((PacketWithExtra) unKnownHeader).header.sessionId, callCtxId)) {
                    return;
                }
            } catch (InvalidProtocolData e2) {
                e2.printStackTrace();
                return;
            }
        } else if (uri == 512292) {
            // A ForwardPacket envelope is the only one that supplies a user name, taken from
            // header.uri. Its sequence is keyed by header.uid rather than a session id.
            unKnownHeader = new ForwardPacket();
            try {
                ((ForwardPacket) unKnownHeader).unmarshall(bf);
                callCtxId = ((ForwardPacket) unKnownHeader).ctxId;
                if (((ForwardPacket) unKnownHeader).payload == null || !this.handlers.containsKey(Integer.valueOf(callCtxId))) {
                    bf.rewind();
                    // The log shows the inner context id that had no handler or no payload.
                    Logger.i(TAG, "userUri=" + callCtxId);
                    return;
                }
                bf = ByteBuffer.wrap(((ForwardPacket) unKnownHeader).payload);
                bf.order(ByteOrder.LITTLE_ENDIAN);
                userName = ((ForwardPacket) unKnownHeader).header.uri;
                seq = ((ForwardPacket) unKnownHeader).header.seq;
                if (!isValidSeq(seq, ((ForwardPacket) unKnownHeader).header.uid, callCtxId)) {
                    if (callCtxId == 6088) {
                        handleStartCall(bf, userName);
                        return;
                    }
                    return;
                }
            } catch (InvalidProtocolData e3) {
                e3.printStackTrace();
                return;
            }
        } else if (uri == 512804) {
            // A PcsRouteInfo packet is not unwrapped into a payload. It is checked for duplicates
            // by its port and handled directly, so it never reaches the handler map or the shared
            // tail.
            unKnownHeader = new PcsRouteInfo();
            try {
                ((PcsRouteInfo) unKnownHeader).unmarshall(bf);
                // Rewinding resets the buffer to position 0 after the parse. Only the parsed
                // object is used afterwards.
                bf.rewind();
                if (this.seqChecker.isDuplicate(512804, ((PcsRouteInfo) unKnownHeader).port)) {
                    Logger.i(TAG, "Rec PCS_ForwardToUserAckURI duplicate msg");
                    return;
                } else {
                    handleForwardToUserAck((PcsRouteInfo) unKnownHeader);
                    return;
                }
            } catch (InvalidProtocolData e4) {
                e4.printStackTrace();
                return;
            }
        }
        Logger.i(TAG, "onRecvLinkdMsg userUri:" + callCtxId + " seq:" + seq);
        // The duplicate check is keyed by the outer envelope uri and its sequence, not by the
        // inner context id, so equal seq values under different envelopes are tracked separately.
        if (this.seqChecker.isDuplicate(uri, seq)) {
            Logger.i(TAG, "onRecvLinkdMsg recv duplicate msg");
            return;
        }
        MessageHandler handler = this.handlers.get(Integer.valueOf(callCtxId));
        if (handler != null) {
            // The handler gets the payload buffer, the forward user name (empty for other
            // envelopes) and the envelope sequence.
            handler.handle(bf, userName, seq);
        } else {
            Logger.e(TAG, "onRecvLinkdMsg userUri error");
        }
    }

    /**
     * Dispatches a user message directly. There is no envelope, sequence or duplicate check, and
     * seq is passed as -1, so handlers that record seq record -1 for messages from this route.
     */
    public void onUserMessage(int userUri, ByteBuffer bf) {
        MessageHandler handler = this.handlers.get(Integer.valueOf(userUri));
        if (handler != null) {
            handler.handle(bf, "", -1);
        } else {
            Logger.e(TAG, "onRecvUserMsg userUri error:" + userUri);
        }
    }

    /**
     * Turns a pushed start call into the same path as a linkd start call. The Base64 text is
     * decoded with flag 2 (NO_WRAP) into a CallInfoMessage, checked against the 2340 duplicate
     * window that linkd envelopes also use, converted and re-marshalled for the 6088 handler. This
     * path does not call isValidSeq.
     */
    public void onPushMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Logger.w(TAG, "pushed message is empty");
            return;
        }
        Logger.d(TAG, "CallMsgHandler#onPushMessage msg=" + msg);
        CallInfoMessage message = new CallInfoMessage();
        ByteBuffer in = ByteBuffer.wrap(Base64.decode(msg, 2));
        in.order(ByteOrder.LITTLE_ENDIAN);
        try {
            message.unmarshall(in);
            if (isDuplicateMsg(2340, message.seqId)) {
                Logger.d(TAG, "receive duplicate push message");
                return;
            }
            CallSessionInfo startCall = convertToPStartCall(message);
            // size2() sizes the buffer for the marshalled start call. The rewind puts the position
            // back to 0 so the handler reads from the start.
            ByteBuffer bf = ByteBuffer.allocate(startCall.size2());
            bf.order(ByteOrder.LITTLE_ENDIAN);
            startCall.marshall(bf);
            bf.rewind();
            MessageHandler handler = (MessageHandler) this.handlers.get(Integer.valueOf(6088));
            if (handler == null) {
                Logger.e(TAG, "fail to find PStartCall uri handler");
            } else {
                // Passing message.seqId lets OnStartCallHandler record this sequence under the
                // 2340 and 512292 windows when it resolves a simultaneous call.
                handler.handle(bf, "", message.seqId);
            }
        } catch (InvalidProtocolData e) {
            Logger.w(TAG, "fail to unmarshal push message", e);
        }
    }

    /**
     * Maps push fields onto a start-call packet: terUid becomes tarUid, timestamp becomes reserved
     * and flag becomes resultCode, so its value-2 bit decides the call type later. extra and
     * version are zeroed, and msInfo is null, so handleValidStartCall leaves msInfos unset.
     * attenderInfo is copied only when the push carries one.
     */
    private CallSessionInfo convertToPStartCall(CallInfoMessage message) {
        Logger.i(TAG, "CallMsgHandler#convertToPStartCall " + message.toString());
        CallSessionInfo startCall = new CallSessionInfo();
        startCall.srcUid = message.srcUid;
        startCall.tarUid = message.terUid;
        startCall.sid = message.sid;
        startCall.reserved = message.timestamp;
        startCall.resultCode = message.flag;
        startCall.ext = message.peerInfo;
        startCall.extra = 0;
        startCall.version = 0;
        startCall.msInfo = null;
        if (message.attendInfo != null) {
            startCall.attenderInfo = message.attendInfo;
        }
        startCall.ext = message.peerInfo;
        return startCall;
    }

    /**
     * A seq of zero or less clears the tracked state for header_uid and is accepted. A positive
     * seq is passed to checkSeq, and a failure rejects only uri 6088; every other uri is still
     * accepted. For example, seq 0 for uid 5 removes uid 5 and returns true. A failing check for
     * 7112 returns true, and a failing check for 6088 returns false.
     */
    public boolean isValidSeq(int seq, int header_uid, int uri) {
        if (seq <= 0) {
            this.seqChecker.remove(header_uid);
        } else if (!this.seqChecker.checkSeq(header_uid, seq)) {
            if (uri == 6088) {
                Logger.e(TAG, "onRecvLinkdMsg but not isVaildSeq");
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Exposes the shared duplicate window so callers outside this class use the same per-uri
     * state.
     */
    public boolean isDuplicateMsg(int uri, int seq) {
        return this.seqChecker.isDuplicate(uri, seq);
    }

    /**
     * Registers one handler per inner call context id. It then creates the sequence checker and
     * registers the four envelope URIs, each with the value 100. Only these four URIs are
     * registered with the checker here, and the envelope and push paths check duplicates under
     * them.
     */
    private void registerHandlers() {
        this.handlers.put(Integer.valueOf(4808), new RequestChannel2ResHandler());
        this.handlers.put(Integer.valueOf(1224), new JoinChannel2ResHandler());
        this.handlers.put(Integer.valueOf(1736), new LeaveChannelResHandler());
        this.handlers.put(Integer.valueOf(6088), new OnStartCallHandler());
        this.handlers.put(Integer.valueOf(6600), new StartCallResHandler());
        this.handlers.put(Integer.valueOf(8648), new StartCallFirmHandler());
        this.handlers.put(Integer.valueOf(8904), new StartCallFirmAckHandler());
        this.handlers.put(Integer.valueOf(6344), new StopCallHandler());
        this.handlers.put(Integer.valueOf(7112), new AlertingHandler());
        this.handlers.put(Integer.valueOf(7368), new ContractAckHandler());
        this.handlers.put(Integer.valueOf(8136), new ExChangeInfoHandler());
        this.handlers.put(Integer.valueOf(8392), new ExChangeInfoAckHandler());
        this.handlers.put(Integer.valueOf(5832), new PReGetMediaServerResHandler());
        this.handlers.put(Integer.valueOf(9160), new StopCallAckHandler());
        this.handlers.put(Integer.valueOf(9416), new CheckConnectionHandler());
        this.handlers.put(Integer.valueOf(9672), new CheckConnectionAckHandler());
        this.handlers.put(Integer.valueOf(11720), new StartCallRefusedHandler());
        this.handlers.put(Integer.valueOf(11976), new StartCallAckHandler());
        this.seqChecker = new ProtoSession();
        this.seqChecker.register(2340, 100);
        this.seqChecker.register(2596, 100);
        this.seqChecker.register(512292, 100);
        this.seqChecker.register(512804, 100);
    }

    /**
     * Accepts the ack only when a session exists, is not in state 9, 1 or 5, and the ack's sid
     * equals the session's peer ssrcId. Any mismatch is logged and dropped.
     */
    class CheckConnectionAckHandler implements MessageHandler {
        CheckConnectionAckHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "CheckConnectionAckHandler");
            CallTripleMessage ack = new CallTripleMessage();
            try {
                ack.unmarshall(bf);
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### CheckConnectionAckHandler state = " + CallMsgHandler.this.callManager.getCallState() + ", dsrcid = " + ack.sid + ", sid = " + (((long) ack.tarId) & 4294967295L));
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (session == null || session.getState() == 9 || session.getState() == 1 || session.getState() == 5) {
                    Logger.e(CallMsgHandler.TAG, "ExChangeInfoHandler not find session");
                } else if (ack.sid == session.peer.ssrcId) {
                    BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### CheckConnectionAckHandler confirm find session");
                    session.onCheckConnectionAck();
                } else {
                    Logger.e(CallMsgHandler.TAG, "CheckConnectionAckHandler ssrcId not correct info.mDSrcId=" + ack.sid + " local mSSrcId=" + session.peer.ssrcId);
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same state filter as the connection-check ack, then matches the confirm's sid
     * against the peer ssrcId before calling onCheckConnection.
     */
    class CheckConnectionHandler implements MessageHandler {
        CheckConnectionHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "CheckConnectionHandler");
            TripleIntMessage confirm = new TripleIntMessage();
            try {
                confirm.unmarshall(bf);
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### CheckConnectionHandler state = " + CallMsgHandler.this.callManager.getCallState() + ", dsrcid = " + confirm.sid + ", sid = " + (((long) confirm.srcId) & 4294967295L));
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (session == null || session.getState() == 9 || session.getState() == 1 || session.getState() == 5) {
                    Logger.e(CallMsgHandler.TAG, "CheckConnectionHandler not find session");
                } else if (confirm.sid == session.peer.ssrcId) {
                    BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### CheckConnectionHandler confirm find session");
                    session.onCheckConnection();
                } else {
                    Logger.e(CallMsgHandler.TAG, "CheckConnectionHandler ssrcId not correct info.mDSrcId=" + confirm.sid + " local mSSrcId=" + session.peer.ssrcId);
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does no id matching. Any session not in state 9 or 1 receives onExChangeInfoAck with the
     * message's srcId.
     */
    class ExChangeInfoAckHandler implements MessageHandler {
        ExChangeInfoAckHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "ExChangeInfoAckHandler");
            SidPairMessage ack = new SidPairMessage();
            try {
                ack.unmarshall(bf);
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### ExChangeInfoAckHandler state = " + CallMsgHandler.this.callManager.getCallState());
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (session == null || session.getState() == 9 || session.getState() == 1) {
                    Logger.e(CallMsgHandler.TAG, "ExChangeInfoHandler not find session");
                    return;
                }
                session.onExChangeInfoAck(ack.srcId);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does no id matching either. Any session not in state 9 or 1 receives the sender uid and
     * attributes. In 2340 envelopes this context id skips the sequence check.
     */
    class ExChangeInfoHandler implements MessageHandler {
        ExChangeInfoHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "ExChangeInfoHandler");
            UidAttrsMessage exchangeInfo = new UidAttrsMessage();
            try {
                exchangeInfo.unmarshall(bf);
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### ExChangeInfoHandler state = " + CallMsgHandler.this.callManager.getCallState());
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (session == null || session.getState() == 9 || session.getState() == 1) {
                    Logger.e(CallMsgHandler.TAG, "ExChangeInfoHandler not find session");
                    return;
                }
                session.onExChangeInfo(exchangeInfo.srcUid, exchangeInfo.attrs);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires call state 5 from the manager before reading the session. The session is then used
     * without a null check, so state 5 must imply a current session.
     */
    class ContractAckHandler implements MessageHandler {
        ContractAckHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "ContractAckHandler");
            QuadIntMessage ack = new QuadIntMessage();
            try {
                ack.unmarshall(bf);
                Logger.i(CallMsgHandler.TAG, "ContractAckHandler ack.mSid:" + (((long) ack.uid) & 4294967295L) + " ack.mDSrcId" + (((long) ack.extra) & 4294967295L));
                if (CallMsgHandler.this.callManager.getCallState() != 5) {
                    Logger.e(CallMsgHandler.TAG, "ContractAckHandler session state error state = " + CallMsgHandler.this.callManager.getCallState());
                    return;
                }
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                // With extra of zero the ack is matched by session id, otherwise by peer
                // ssrcId; either way the call state must already be 5.
                if (ack.extra == 0) {
                    if (session.getSid() != ack.uid) {
                        Logger.e(CallMsgHandler.TAG, "ContractAckHandler ack.mSid=" + (((long) ack.uid) & 4294967295L) + " session.getSid()=" + (((long) session.getSid()) & 4294967295L));
                        return;
                    }
                } else if (ack.extra != session.peer.ssrcId) {
                    Logger.e(CallMsgHandler.TAG, "ContractAckHandler ack.mDSrcId=" + ack.extra + " session.mUserInfo.mSSrcId=" + session.peer.ssrcId);
                    return;
                }
                session.onPContractAck(ack);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles alerting only in call state 3. In any other state, a present session without a user
     * name triggers an invalid-alerting reply with 6912; with no session, or a session that has a
     * user name, the message is just dropped.
     */
    class AlertingHandler implements MessageHandler {
        AlertingHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "AlertingHandler");
            CallHeaderExt head = new CallHeaderExt();
            try {
                head.unmarshall(bf);
                Logger.i(CallMsgHandler.TAG, "AlertingHandler SSrc:" + (((long) head.sid) & 4294967295L) + " DSrc:" + (((long) head.timestamp) & 4294967295L) + " Version:" + head.seqId + " Platform:" + (((long) head.reason) & 4294967295L) + " RemoteRtt:" + head.version);
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### AlertingHandler state = " + CallMsgHandler.this.callManager.getCallState() + ", ssrcid = " + head.sid + ", dsrcId = " + head.timestamp + ", sid = " + (((long) head.tarUid) & 4294967295L) + ", version = " + head.seqId);
                if (CallMsgHandler.this.callManager.getCallState() != 3) {
                    Logger.e(CallMsgHandler.TAG, "AlertingHandler session state error state = " + CallMsgHandler.this.callManager.getCallState());
                    if (!(CallMsgHandler.this.callManager.getSession() == null || CallMsgHandler.this.callManager.getSession().hasUserName())) {
                        CallMsgHandler.this.handleInvalidAlerting(head, 6912);
                    }
                    return;
                }
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                // When either source id is zero, the alert is matched on session id (carried in
                // tarUid); otherwise it is matched on the peer ssrcId.
                if (head.sid == 0 || head.timestamp == 0) {
                    if (session.getSid() != head.tarUid) {
                        Logger.e(CallMsgHandler.TAG, "AlertingHandler alerting.mSid=" + (((long) head.tarUid) & 4294967295L) + " alerting.mSSrcId=" + head.sid + " alerting.mDSrcId=" + head.timestamp);
                        CallMsgHandler.this.handleInvalidAlerting(head, 6912);
                        return;
                    }
                } else if (head.timestamp != session.peer.ssrcId) {
                    Logger.e(CallMsgHandler.TAG, "AlertingHandler alerting.mDSrcId=" + head.timestamp + " session.mUserInfo.mSSrcId=" + session.peer.ssrcId);
                    CallMsgHandler.this.handleInvalidAlerting(head, 6912);
                    return;
                }
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### AlertingHandler confirm find session");
                // On a match, the sender's details are stored on the peer. Its sid becomes the
                // peer dsrcId, while its timestamp was the value compared with the local ssrcId.
                // The remaining fields follow the same mapping.
                session.peer.dsrcId = head.sid;
                session.peer.version = head.seqId;
                session.peer.platform = head.reason;
                session.peer.targetUid = head.srcUid;
                session.peer.sequence = head.extra;
                session.peer.network = head.platform;
                session.peer.retryCount = head.version;
                session.onPAlertingNeedConfirm(head.srcUid);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses and logs the stop-call ack only; it makes no session call. In 2340 envelopes this
     * context id skips the sequence check.
     */
    class StopCallAckHandler implements MessageHandler {
        StopCallAckHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "StopCallAckHandler");
            CallHeartbeatPacket stopcallAck = new CallHeartbeatPacket();
            try {
                stopcallAck.unmarshall(bf);
                Logger.i(CallMsgHandler.TAG, "StopCallAckHandler mSid:" + (((long) stopcallAck.tarUid) & 4294967295L) + " mDSrcId:" + (((long) stopcallAck.sid) & 4294967295L));
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the stop when there is no session or the session is in state 1 or 9. A sid of 0 must
     * be matched through tarUid against the session id. A non-zero sid must equal the peer ssrcId.
     * For example, sid 0 with a tarUid equal to getSid reaches onStopCall.
     */
    class StopCallHandler implements MessageHandler {
        StopCallHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "StopCallHandler");
            CallStatusPacket stopcall = new CallStatusPacket();
            try {
                stopcall.unmarshall(bf);
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### StopCallHandler state = " + CallMsgHandler.this.callManager.getCallState() + ", reason = " + (int) stopcall.resultCode + ", dsrcId = " + stopcall.sid + ", sid = " + (((long) stopcall.tarUid) & 4294967295L));
                Logger.i(CallMsgHandler.TAG, "###### StopCallHandler state = " + CallMsgHandler.this.callManager.getCallState() + ", reason = " + (int) stopcall.resultCode + ", dsrcId = " + (((long) stopcall.sid) & 4294967295L) + ", sid = " + (((long) stopcall.tarUid) & 4294967295L));
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (session == null || session.getState() == 1 || session.getState() == 9) {
                    Logger.e(CallMsgHandler.TAG, "StopCallHandler session not alive state = " + CallMsgHandler.this.callManager.getCallState());
                } else if (stopcall.sid != 0 || session.getSid() == stopcall.tarUid) {
                    if (stopcall.sid != 0 && stopcall.sid != session.peer.ssrcId) {
                        Logger.e(CallMsgHandler.TAG, "StopCallHandler stopcall.mDSrcId=" + stopcall.sid + " session.mUserInfo.mSSrcId=" + session.peer.ssrcId);
                    } else {
                        BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### StopCallHandler confirm find session");
                        session.onStopCall(stopcall.srcUid, stopcall.resultCode);
                    }
                } else {
                    Logger.e(CallMsgHandler.TAG, "StopCallHandler stopcall.mSid=" + (((long) stopcall.tarUid) & 4294967295L) + " session.getSid()=" + (((long) session.getSid()) & 4294967295L));
                    return;
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only in session state 3 and only when the ack sid equals peer.sessionId. Other states
     * are ignored without a log.
     */
    class StartCallAckHandler implements MessageHandler {
        StartCallAckHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "StartCallAckHandler");
            CallIdentity ack = new CallIdentity();
            try {
                ack.unmarshall(bf);
                Logger.i(CallMsgHandler.TAG, "StartCallAckHandler ack = " + ack.toString());
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### StartCallAckHandler state = " + CallMsgHandler.this.callManager.getCallState() + ", sid = " + (((long) ack.sid) & 4294967295L));
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (session == null) {
                    Logger.e(CallMsgHandler.TAG, "StartCallAckHandler session == null");
                } else if (session.getState() == 3) {
                    if (session.peer.sessionId != ack.sid) {
                        Logger.e(CallMsgHandler.TAG, "StartCallAckHandler sid not correct sid = " + (((long) session.peer.sessionId) & 4294967295L) + ", remote = " + (((long) ack.sid) & 4294967295L));
                    } else {
                        session.onStartCallAck();
                        // The ack's seq is recorded under 2596 after onStartCallAck. Acks that
                        // arrive through onUserMessage record -1.
                        CallMsgHandler.this.seqChecker.record(2596, seq);
                    }
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires a session in state 3 whose peer.sessionId equals the refusal's sid. A mismatch, a
     * missing session or another state is logged.
     */
    class StartCallRefusedHandler implements MessageHandler {
        StartCallRefusedHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "StartCallRefusedHandler");
            CallSessionHeader refused = new CallSessionHeader();
            try {
                refused.unmarshall(bf);
                Logger.i(CallMsgHandler.TAG, "StartCallRefusedHandler refused = " + refused.toString());
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### StartCallRefusedHandler state = " + CallMsgHandler.this.callManager.getCallState() + ", sid = " + (((long) refused.sid) & 4294967295L));
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (session == null) {
                    Logger.e(CallMsgHandler.TAG, "StartCallRefusedHandler session == null");
                } else if (session.getState() == 3) {
                    if (session.peer.sessionId != refused.sid) {
                        Logger.e(CallMsgHandler.TAG, "StartCallRefusedHandler sid not correct sid = " + (((long) session.peer.sessionId) & 4294967295L) + ", remote = " + (((long) refused.sid) & 4294967295L));
                    } else if (refused.cause == 1) {
                    } else {
                        if (refused.cause == 3) {
                            return;
                        }
                        if (refused.cause == 4) {
                            return;
                        }
                        if (refused.cause == 5) {
                            return;
                        }
                    }
                } else {
                    Logger.e(CallMsgHandler.TAG, "StartCallResHandler session state = " + session.getState());
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts the response in session state 4 or 3. Both the callSeqId must equal the peer ssrcId
     * and tarUid must equal peer.sessionId. The peer's media profile, bitrate level, network and
     * accept type are updated before onStartCallRes, so the session sees the new values.
     */
    class StartCallResHandler implements MessageHandler {
        StartCallResHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "StartCallResHandler");
            CallStartInfo PStartCallRes = new CallStartInfo();
            try {
                PStartCallRes.unmarshall(bf);
                Logger.i(CallMsgHandler.TAG, "StartCallResHandler mPeerInfo = " + PStartCallRes.ext.toString());
                Logger.i(CallMsgHandler.TAG, "StartCallResHandler mSid:" + (((long) PStartCallRes.tarUid) & 4294967295L) + ", mDSrcId:" + (((long) PStartCallRes.ext.callSeqId) & 4294967295L) + ", mNetworkType:" + (int) PStartCallRes.ext.net);
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### StartCallResHandler state = " + CallMsgHandler.this.callManager.getCallState() + ", mAccept = " + PStartCallRes.isVideoCall + ", dsrcId = " + PStartCallRes.ext.callSeqId + ", sid = " + (((long) PStartCallRes.tarUid) & 4294967295L) + ", mNetworkType = " + (int) PStartCallRes.ext.net);
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (session == null) {
                    Logger.e(CallMsgHandler.TAG, "StartCallResHandler session == null");
                } else if (session.getState() == 4 || session.getState() == 3) {
                    if (PStartCallRes.ext.callSeqId != session.peer.ssrcId) {
                        Logger.e(CallMsgHandler.TAG, "StartCallResHandler startcallRes.mDSrcId=" + PStartCallRes.ext.callSeqId + " session.mUserInfo.mSSrcId=" + session.peer.ssrcId);
                    } else if (session.peer.sessionId != PStartCallRes.tarUid) {
                        Logger.e(CallMsgHandler.TAG, "StartCallResHandler sid not correct sid = " + (((long) session.peer.sessionId) & 4294967295L) + ", remote = " + (((long) PStartCallRes.tarUid) & 4294967295L));
                    } else {
                        Logger.e(CallMsgHandler.TAG, "StartCallResHandler session ok.");
                        session.peer.mediaProfile = PStartCallRes.ext.width;
                        session.peer.bitrateLevel = PStartCallRes.ext.height;
                        session.peer.network = PStartCallRes.ext.net;
                        session.peer.callAcceptType = PStartCallRes.ext.callType;
                        session.onStartCallRes(PStartCallRes.srcUid, PStartCallRes.isVideoCall, PStartCallRes.ext.callReason);
                    }
                } else {
                    Logger.e(CallMsgHandler.TAG, "StartCallResHandler session state = " + session.getState());
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A zero sid is dropped before any session lookup, and a missing session returns without a
     * log.
     */
    class StartCallFirmAckHandler implements MessageHandler {
        StartCallFirmAckHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "StartCallFirmAckHandler");
            CallAckPacket confirmAck = new CallAckPacket();
            // The byte order is forced here because onUserMessage passes its buffer through
            // unchanged.
            bf.order(ByteOrder.LITTLE_ENDIAN);
            try {
                confirmAck.unmarshall(bf);
                if (confirmAck.sid == 0) {
                    Logger.e(CallMsgHandler.TAG, "PStartCallConfirmAck.mSid == 0");
                    return;
                }
                Logger.i(CallMsgHandler.TAG, "startCallConfirmAck mSid:" + (((long) confirmAck.sid) & 4294967295L) + " mDSrcId" + (((long) confirmAck.result) & 4294967295L));
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### StartCallFirmAckHandler ");
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (session == null) {
                    return;
                }
                // Same matching rule as stop call: a result of zero falls back to comparing the
                // session id, and a non-zero result must equal the peer ssrcId.
                if (confirmAck.result != 0 || session.getSid() == confirmAck.sid) {
                    if (confirmAck.result != 0 && session.peer.ssrcId != confirmAck.result) {
                        Logger.e(CallMsgHandler.TAG, "StartCallFirmAckHandler confirm.mDSrcId=" + confirmAck.result + " session.mUserInfo.mSSrcId=" + session.peer.ssrcId);
                        return;
                    }
                    BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### StartCallFirmAckHandler find session dsrcId = " + confirmAck.result + ", sid = " + (((long) session.getSid()) & 4294967295L));
                    session.onStartCallConfirmAck(confirmAck.srcUid);
                    return;
                }
                Logger.e(CallMsgHandler.TAG, "StartCallFirmAckHandler confirmAck.mSid=" + (((long) confirmAck.sid) & 4294967295L) + " session.getSid()=" + (((long) session.getSid()) & 4294967295L));
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the confirm when tarUid is zero or when the call state is not 6. The session is
     * checked for null only after the state test.
     */
    class StartCallFirmHandler implements MessageHandler {
        StartCallFirmHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "StartCallFirmHandler");
            SimpleCallPacket startCallConfirm = new SimpleCallPacket();
            bf.order(ByteOrder.LITTLE_ENDIAN);
            try {
                startCallConfirm.unmarshall(bf);
                if (startCallConfirm.tarUid == 0) {
                    Logger.e(CallMsgHandler.TAG, "startCallConfirm.mSid == 0");
                } else if (CallMsgHandler.this.callManager.getCallState() != 6) {
                    Logger.d(CallMsgHandler.TAG, "StartCallFirmHandler session state error state = " + CallMsgHandler.this.callManager.getCallState());
                } else {
                    CallSession2 session = CallMsgHandler.this.callManager.getSession();
                    Logger.i(CallMsgHandler.TAG, "startCallConfirm mSid:" + (((long) startCallConfirm.tarUid) & 4294967295L) + "mDSrcId:" + (((long) startCallConfirm.sid) & 4294967295L));
                    BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### StartCallFirmHandler ");
                    if (session == null) {
                        return;
                    }
                    // The matching rule mirrors the confirm ack: sid 0 matches on session id, and
                    // any other sid must equal the peer ssrcId.
                    if (startCallConfirm.sid != 0 || session.getSid() == startCallConfirm.tarUid) {
                        if (startCallConfirm.sid != 0 && session.peer.ssrcId != startCallConfirm.sid) {
                            Logger.e(CallMsgHandler.TAG, "StartCallFirmAckHandler confirm.mDSrcId=" + startCallConfirm.sid + " session.mUserInfo.mSSrcId=" + session.peer.ssrcId);
                            return;
                        }
                        BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### StartCallFirmHandler find session dsrcId = " + startCallConfirm.sid + ", sid = " + (((long) session.getSid()) & 4294967295L));
                        session.onStartCallConfirm(startCallConfirm.srcUid);
                        return;
                    }
                    Logger.e(CallMsgHandler.TAG, "StartCallFirmAckHandler confirm.mSid=" + (((long) startCallConfirm.tarUid) & 4294967295L) + " session.getSid()=" + (((long) session.getSid()) & 4294967295L));
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks an incoming start call in this order. A zero sid is dropped. A disabled 1v1 media
     * config drops the call without any reply. A busy phone rejects with 6144. An existing or
     * group call rejects with a reason chosen below. A caller with call history rejects with 5888.
     * Anything else is accepted through handleValidStartCall.
     */
    class OnStartCallHandler implements MessageHandler {
        OnStartCallHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "OnStartCallHandler");
            CallSessionInfo startCall = new CallSessionInfo();
            bf.order(ByteOrder.LITTLE_ENDIAN);
            try {
                startCall.unmarshall(bf);
                if (startCall.sid == 0) {
                    Logger.e(CallMsgHandler.TAG, "startcall.mSid == 0");
                    return;
                }
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### OnStartCallHandler ");
                // This is the only branch after parsing that neither rejects nor accepts, so the
                // caller gets no reply from this side.
                if (!CallMsgHandler.this.config.getMediaConfig().enable1v1MediaCall) {
                    Logger.e(CallMsgHandler.TAG, "OnStartCallHandler enable1v1MediaCall is disable");
                } else if (!NetworkUtil.isPhoneIdle(CallMsgHandler.this.context)) {
                    Logger.e(CallMsgHandler.TAG, "OnStartCallHandler SysPhoneCall busy");
                    CallMsgHandler.this.handleInvalidStartCall(startCall, 6144, userName);
                } else if (CallMsgHandler.this.callManager.isExistCall() || CallMsgHandler.this.callManager.isGroupCallActive()) {
                    // Reason choice: an active group call gives 6400. Otherwise a session in state
                    // 5 gives 7168, and an outgoing direction of 1 gives 6656. Anything else keeps
                    // 6912. The session lookups assume isExistCall implies a current session.
                    int reason = 6912;
                    if (CallMsgHandler.this.callManager.isGroupCallActive()) {
                        reason = 6400;
                    } else if (CallMsgHandler.this.callManager.getSession().getState() == 5) {
                        reason = 7168;
                    } else if (CallMsgHandler.this.callManager.getSession().getDirection() == 1) {
                        reason = 6656;
                    }
                    if (reason == 6912 && CallMsgHandler.this.callManager.getSession() != null) {
                        int localOut = CallMsgHandler.this.callManager.getSession().getTargetUid();
                        int localIn = startCall.srcUid;
                        int localSsrcId = CallMsgHandler.this.callManager.getSession().getSrcId();
                        int remoteSsrcId = startCall.ext.callSeqId;
                        Logger.i(CallMsgHandler.TAG, "OnStartCallHandler localOut(" + (((long) localOut) & 4294967295L) + ") localIn(" + (((long) localIn) & 4294967295L) + ") localSsrcId(" + localSsrcId + ") remoteSsrcId(" + remoteSsrcId + ")");
                        // When the incoming caller is the user the current session is calling, the
                        // ssrc ids decide which call survives. For example, local 10 against
                        // remote 20 ignores the incoming start. Local 30 against remote 20 treats
                        // it as the answer to the outgoing call. Equal ids fall through to a 6912
                        // reject.
                        if (localOut == localIn) {
                            if (localSsrcId < remoteSsrcId) {
                                return;
                            }
                            if (localSsrcId > remoteSsrcId) {
                                CallMsgHandler.this.callManager.getSession().onStartCallRes(startCall.srcUid, false, reason);
                                // The seq is recorded under both the 2340 and 512292 windows,
                                // covering the envelope types that carry start calls from linkd or
                                // push.
                                CallMsgHandler.this.seqChecker.record(2340, seq);
                                CallMsgHandler.this.seqChecker.record(512292, seq);
                                return;
                            }
                        }
                    }
                    CallMsgHandler.this.handleInvalidStartCall(startCall, reason, userName);
                } else if (CallMsgHandler.this.callManager.hasCallHistory(startCall.srcUid)) {
                    CallMsgHandler.this.handleInvalidStartCall(startCall, 5888, userName);
                } else {
                    CallMsgHandler.this.handleValidStartCall(startCall, userName);
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignored in call state 1. In any other state the session is used without a null check, and
     * the response is delivered only when reqId equals the session's channel.
     */
    class PReGetMediaServerResHandler implements MessageHandler {
        PReGetMediaServerResHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "PReGetMediaServerRes");
            ProxyInfoPacket reGetMsRes = new ProxyInfoPacket();
            try {
                reGetMsRes.unmarshall(bf);
                Logger.i(CallMsgHandler.TAG, "regetMsRes ==> " + reGetMsRes.toString());
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### ReGetMediaServerResHandler state = " + CallMsgHandler.this.callManager.getCallState());
                if (CallMsgHandler.this.callManager.getCallState() == 1) {
                    Logger.i(CallMsgHandler.TAG, "ReGetMediaServerResHandler return for target == null");
                    return;
                }
                CallSession2 session = CallMsgHandler.this.callManager.getSession();
                if (reGetMsRes.reqId == session.getChannel()) {
                    BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### ReGetMediaServerResHandler confirm reqId ");
                    session.onRegetMSListRes(reGetMsRes);
                    return;
                }
                Logger.e(CallMsgHandler.TAG, "ReGetMediaServerResHandler error regetMsRes.mReqId=" + reGetMsRes.reqId + ", target.getReqId()=" + session.getChannel());
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses and logs the leave-channel response only; no session state changes.
     */
    class LeaveChannelResHandler implements MessageHandler {
        LeaveChannelResHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "LeaveChannelResHandler");
            CallResponseHeader leaveRes = new CallResponseHeader();
            try {
                leaveRes.unmarshall(bf);
                Logger.d(CallMsgHandler.TAG, "onLeaveChannelRes leaveRes uid:" + (((long) leaveRes.uid) & 4294967295L) + " mSid:" + (((long) leaveRes.sid) & 4294967295L) + " mReqid:" + (((long) leaveRes.reqId) & 4294967295L));
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepted only in call states 7, 8, 5 or 10, with a non-null session whose channel equals the
     * response reqId.
     */
    class JoinChannel2ResHandler implements MessageHandler {
        JoinChannel2ResHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "JoinChannel2ResHandler");
            ProxyQueryResponse join2Res = new ProxyQueryResponse();
            try {
                join2Res.unmarshall(bf);
                Logger.i(CallMsgHandler.TAG, "join2Res ==> " + join2Res.toString());
                int state = CallMsgHandler.this.callManager.getCallState();
                if (state == 7 || state == 8 || state == 5 || state == 10) {
                    CallSession2 session = CallMsgHandler.this.callManager.getSession();
                    if (session == null) {
                        Logger.i(CallMsgHandler.TAG, "JoinChannel2ResHandler return for target == null");
                    } else if (join2Res.reqId == session.getChannel()) {
                        BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### JoinChannel2ResHandler confirm reqId ");
                        session.onJoinChannelRes(join2Res);
                        return;
                    } else {
                        Logger.e(CallMsgHandler.TAG, "JoinChannel2ResHandler error join2Res.mReqId=" + join2Res.reqId + ", target.getReqId()=" + session.getChannel());
                    }
                } else {
                    Logger.i(CallMsgHandler.TAG, "CallSession return for state not correct ==> state = " + CallMsgHandler.this.callManager.getCallState());
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepted only in call state 2 when reqId equals the session's channel. In that state the
     * session is used without a null check.
     */
    class RequestChannel2ResHandler implements MessageHandler {
        RequestChannel2ResHandler() {
        }

        @Override
        public void handle(ByteBuffer bf, String userName, int seq) {
            Logger.i(CallMsgHandler.TAG, "RequestChannel2ResHandler");
            MediaServerInfoPacket req2Res = new MediaServerInfoPacket();
            try {
                req2Res.unmarshall(bf);
                Logger.i(CallMsgHandler.TAG, "req2Res ==> " + req2Res.toString());
                BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### RequestChannel2ResHandler state = " + CallMsgHandler.this.callManager.getCallState());
                if (CallMsgHandler.this.callManager.getCallState() == 2) {
                    CallSession2 session = CallMsgHandler.this.callManager.getSession();
                    if (req2Res.reqId == session.getChannel()) {
                        BuildFlags.logCallInfo("yymobilesdk-callinfo", "###### RequestChannel2ResHandler confirm reqId ");
                        session.onRequestChannelRes(req2Res);
                        return;
                    }
                    Logger.e(CallMsgHandler.TAG, "RequestChannel2ResHandler error req2Res.mReqId=" + req2Res.reqId + ", target.getReqId()=" + session.getChannel());
                    return;
                }
                Logger.e(CallMsgHandler.TAG, "RequestChannel2ResHandler error callstate=" + CallMsgHandler.this.callManager.getCallState());
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * handle receives a buffer positioned at the payload start. userName is non-empty only for
     * forwarded packets. seq is the envelope sequence, 0 for unwrapped linkd URIs, -1 from
     * onUserMessage, or the push seqId.
     */
    interface MessageHandler {
        void handle(ByteBuffer bf, String userName, int seq);
    }
}
