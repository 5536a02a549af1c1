/*
 * Manages a single call at a time for the client process. It starts and answers one-to-one calls,
 * creates and joins group channels, and passes call events to a remote CallListener. Outgoing work
 * goes through a CallSession2, which sends packets with dispatchToLinkd. Incoming linkd packets
 * arrive at onLinkdMsgRecv or onLinkdPush and go to a CallMsgHandler, which calls back into the
 * on* and notify* methods here. Those methods append CallMessage entries to pendingMessages. The
 * UI gets only the head and must call ackCallMsg before the next one is sent, and nothing is
 * delivered until a listener is registered and onUIStarted has run. One shared timeout runnable on
 * the main handler is rearmed by starts, UI start and pings, and releases the session when it
 * runs.
 */
package com.yy.sdk.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.datatypes.YYMissCallMessage;
import com.yy.iheima.util.NetworkUtil;
import com.yy.sdk.app.ActivityLifecycleHelper;
import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.module.msg.MessageManager;
import com.yy.sdk.proto.Versioned;
import com.yy.sdk.proto.call.PeerInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.ProtocolUtil;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.stat.CallStat;
import com.yy.sdk.stat.IStatManager;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Binder-side implementation of CallManager. The session field holds the only live call, and
 * getCallState reports 1 whenever it is null, which each start method requires before creating a
 * new session.
 */
@SuppressLint("UseSparseArrays")
public class CallManager3 extends CallManager.Stub implements Versioned {

    /**
     * Delay armed by startCall and startGroupCall, so timeoutTask runs 15 000 ms after a call is
     * created unless something rearms it first.
     */
    private static final int STATE_TIMEOUT_MS = 15 * 1000;
    /**
     * Delay rearmed by showIncomingCall, onUIStarted and each matching onUIPing, so a UI that
     * pings at least every 15 s keeps timeoutTask from running.
     */
    private static final int ALIVE_TIMEOUT_MS = 15 * 1000;
    
    /**
     * Intent extra key under which sendStartUIIntent puts the incoming call's ssrc id.
     */
    public static final String EXTRA_CALL_ID =  "call_id";
    
    private static final String LOG_TAG_CALL =  "lorlator-call";
    public static final String LOG_TAG_CALLINFO = "yymobilesdk-callinfo";
    
    /**
     * Set through setLinkdReconnector; forceReconnectLinkd does nothing while it is null.
     */
    private ActivityLifecycleHelper.LinkdReconnector linkdReconnector;
    /**
     * One queued call event. msgId picks the listener method in notifyUi, and arg holds the ssrc
     * id passed to enqueueCallMessage. The types of payload and extra depend on msgId: for
     * MSG_START_AV the info is in extra and the media server in payload, and for MSG_IDLE payload
     * is the Integer ssrc id and extra the Boolean notify flag.
     */
    public class CallMessage {
        public static final int MSG_START = 1;
        public static final int MSG_ALERTING = 2;
        public static final int MSG_ACCEPT = 3;
        public static final int MSG_REJECT = 4;
        public static final int MSG_START_AV = 5;
        public static final int MSG_END = 6;
        public static final int MSG_IDLE = 7;
        public static final int MSG_EXCHANGE = 8;
        public static final int MSG_REGET_RESULT = 9;
        int msgId;
        int arg;
        Object payload;
        Object extra;
    }
    
    /**
     * Filled by setLinkd, mapping each registered packet type to the same ProtocolPacketListener
     * instance.
     */
    Map<Integer, LinkdHandler> protocolHandlers = null;

    Linkd linkd = null;
    CallMsgHandler dispatcher = null;

    /**
     * The single live call, replaced by startCall, startGroupCall or setSession and cleared by
     * stopCall and onUIAliveTimeout.
     */
    CallSession2 session;
    /**
     * Local peer header shared by every session. The constructor fixes platform and uVersion, and
     * the setters below overwrite call mode, flag, sizes, net type and caller uid on this same
     * object.
     */
    PeerInfo callHeader = null;

    private MessageManager msgModule;
    private GroupManager2 groupModule;
    private CallListener uiListener;
    
    /**
     * FIFO of undelivered call events, guarded by its own monitor; only its head is ever pushed to
     * the UI, and it is removed only by ackCallMsg or a clear.
     */
    private LinkedList<CallMessage> pendingMessages = new LinkedList<CallMessage>();

    private AppConfig config;
    private Context context;
    private IStatManager statReporter;
    
    /**
     * uVersion is chosen from the network type at construction, and later network changes reach
     * only the header's net field through updateNetType. The two nextXxx calls seed the session
     * and message counters from the clock, each consuming one value.
     */
    public CallManager3(Context context, AppConfig config) {
        super();
        this.context = context;
        this.config = config;
        dispatcher = new CallMsgHandler(this.context, this.config, this);
        callHeader = new PeerInfo();
        callHeader.platform = 2;
        int netType = ProtocolUtil.mapNetType(com.yy.sdk.util.NetworkUtil.getNetworkType(this.context));
        callHeader.uVersion = ProtocolUtil.versionForNetType(netType);
        
        nextSessionSeq();
        nextMsgSeq();
    }

    public void setGroupModule(GroupManager2 groupModule) {
        this.groupModule = groupModule;
    }

    public void setMsgModule(MessageManager msgModule) {
        this.msgModule = msgModule;
    }
    
    public void setStatReporter(IStatManager reporter) {
        statReporter = reporter;
    }
    
    /**
     * Returns the header's platform field, which the constructor sets to 2.
     */
    public int getProtoVersion() {
        return callHeader.platform;
    }

    /**
     * Returns the uVersion that ProtocolUtil picked from the network type at construction.
     */
    public int getProtoType() {
    	return callHeader.uVersion;
    }

    public int getAppId() {
        return config.getAppId();
    }

    public int getAppType() {
        return config.getAppType();
    }

    /**
     * Prefixes the raw uid with two zeros, so a raw uid of 123 gives "00123".
     */
    public String getEncodedUid() {
        StringBuilder builder = new StringBuilder("00");
        builder.append(config.getRawUid());
        return builder.toString();
    }

    /**
     * The call mode is kept in the header's version field, which getCallMode reads back.
     */
    public void setCallMode(int callMode) {
        callHeader.version = callMode;
    }

    public int getCallMode() {
        return callHeader.version;
    }

    public void setHeaderFlag(int callFlag) {
        callHeader.callReason = callFlag;
    }

    /**
     * Both values are narrowed to short, so anything above 32767 wraps to a negative size.
     */
    public void setLocalPorts(int width, int height){
        callHeader.width = (short)width;
        callHeader.height = (short)height;
    }

    public void updateNetType() {
        // Narrowed to a byte; startCall calls this before building each outgoing session.
        callHeader.net = (byte)com.yy.sdk.util.NetworkUtil.getNetworkType(context);
    }

    public void setCallerUid(int callerUid) {
        // The value is stored in the header's callSeqId field.
        callHeader.callSeqId = callerUid;
    }

    public PeerInfo getCallHeader() {
        return callHeader;
    }

    public void setLinkd(Linkd linkd) {
        // Each call builds a fresh map and registers the same listener for all eight packet types.
        // A null linkd skips registration and only clears the reference, after which
        // dispatchToLinkd sends nothing.
        this.linkd = linkd;
        if (this.linkd != null) {
            ProtocolPacketListener packetListener = new ProtocolPacketListener(this);
            // register listener to linkd
            protocolHandlers = new HashMap<Integer, LinkdHandler>();
            protocolHandlers.put(4808, packetListener);
            protocolHandlers.put(1224, packetListener);
            protocolHandlers.put(1736, packetListener);
            protocolHandlers.put(5832, packetListener);
            protocolHandlers.put(2340, packetListener);
            protocolHandlers.put(2596, packetListener);
            protocolHandlers.put(512292, packetListener);
            protocolHandlers.put(512804, packetListener);

            for (Integer type : protocolHandlers.keySet()) {
                this.linkd.registerHandler(type, protocolHandlers.get(type));
            }
        }
    }

    // for CallManager Interface
    @Override    
    public int startCall(int to, int callType, int connectionType, String voipPhone) {
        // Returns -2 when linkd is not connected and -3 when the current call is not idle.
        // Otherwise it returns the new ssrc id, which later identifies this call in stopCall,
        // answerCall, onUIPing and onUIStarted.
        BuildFlags.log(LOG_TAG_CALLINFO , "###### startCall state = "+getCallState()+", to = "+to+", voipPhone = "+voipPhone);
    	Logger.v(LOG_TAG_CALL, "startCall remote:"+(to&0xffffffffL) + " voipPhone:"+voipPhone);
        // The connection is checked first, so an offline device gets -2 even while another call
        // exists.
        if (!linkd.isConnected()) {
            Logger.e(LOG_TAG_CALL, "startCall return for linkd not connected");
            return -2;
        }

        //the old session stop by delay, we can create a new session
        if (session != null && session.getState() == 6) {
            // Stopping and dropping the state-6 session lets getCallState fall back to 1, so the
            // idle check below passes for a new call.
            session.stopCall(6912, 5632, true);
            session = null;
        }
        // only when state is idle (1), we accept new call
        if (getCallState() != 1) {
            Logger.e(LOG_TAG_CALL, "startCall return for state not Idle State="+getCallState());
            return -3; //hang up previous call first
        }
        
        // The id is allocated only after both checks pass, so a rejected start consumes no ssrc
        // id.
        int devssrc = nextSsrcId();
        BuildFlags.log(LOG_TAG_CALLINFO , "###### startCall ssrcid = "+(devssrc&0xffffffffL));
        
        updateNetType();
        CallInfo callInfo = new CallInfo(config.getUid());
        callInfo.callType = callType;
        callInfo.connectionType = connectionType;
        callInfo.targetUid = to;
        callInfo.voipPhone = voipPhone;
        callInfo.targetUserName = "";
        callInfo.uid = config.getUid();
        callInfo.ssrcId = devssrc;
        // For a uid call, supportsRelay takes hasMissCallRecord's result: the contact lookup's
        // answer, or true when that lookup throws. A call to a voip phone number always sets it.
        if(TextUtils.isEmpty(voipPhone)) {
            callInfo.supportsRelay = hasMissCallRecord(to);
        } else {
            callInfo.supportsRelay = true;
        }
        
        // The message module's drsc id is reset to 0 for an outgoing call; setSession later writes
        // the peer's dsrcId there.
        msgModule.setDrscId(0);
        // The field is read and incremented directly, so this skips the reseed that nextSessionSeq
        // does when the counter is not positive.
        session = new CallSession2(this, callInfo, sessionSeq++);
        session.startCall();
        // Cancelling first keeps at most one timeoutTask pending on the main handler.
        cancelTimeout();
        postTimeout(STATE_TIMEOUT_MS);
        
        // The new call starts with the UI flagged as not started. Queued events for it are held
        // until onUIStarted is called.
        uiStarted = false;
        
        return callInfo.ssrcId;
    }
    
    /**
     * Creates a group session without sending anything yet. The channel is joined later through
     * joinChannel. Return codes match startCall.
     */
    public int startGroupCall() {
        // Unlike startCall, a leftover state-6 session is not cleared here, so it makes this
        // return -3. No network type, call type or relay flag is set on the new CallInfo.
        Logger.v(LOG_TAG_CALL, "onStartGroupCall ");
        BuildFlags.log(LOG_TAG_CALLINFO , "###### onStartGroupCall ");

        if (!linkd.isConnected()) {
            Logger.e(LOG_TAG_CALL, "onStartCall groupCall linkd not connect");
            return -2; //not login
        }
        
        if (getCallState() != 1) {
            Logger.e(LOG_TAG_CALL, "onStartGroupCall return for state not Idle State="+getCallState());
            return -3; //hang up previous call first
        }
        
        int devssrc = nextSsrcId();
        BuildFlags.log(LOG_TAG_CALLINFO , "###### onStartGroupCall ssrcid = "+(devssrc&0xffffffffL));
        
        CallInfo info = new CallInfo(config.getUid());
        info.uid = config.getUid();
        info.ssrcId = devssrc;
        session = new CallSession2(this, info, sessionSeq++);
        // The group flag makes stopCall and onUIAliveTimeout send a leave-channel packet instead
        // of calling stopCall on the session.
        session.setGroup(true);
        
        cancelTimeout();
        postTimeout(STATE_TIMEOUT_MS);
        
        uiStarted = false;
        
        return info.ssrcId;
    }
    
    @Override
    public boolean stopCall(int reason, int ssrcid, boolean shouldNotify) {
        Logger.v(LOG_TAG_CALL, "stopCall");
        BuildFlags.log(LOG_TAG_CALLINFO , "###### stopCall ssrcid = "+(ssrcid&0xffffffffL)+", reason = "+reason);
        
        // The sub-reason is 256 only when reason is 5632 and 512 for every other reason; it is
        // passed only on the one-to-one path.
        int subReason = 512;
        if (reason == 5632) {
            subReason = 256;
        }
        
        // When there is no session or the ssrc id differs, nothing is changed and the method still
        // returns true.
        if (null != session && session.peer.ssrcId == ssrcid) {
            BuildFlags.log(LOG_TAG_CALLINFO , "###### stopCall mSSrcId == ssrcid ");
            
            Logger.v(LOG_TAG_CALL, "stopCall mSSrcId == ssrcid ");
            
            synchronized (pendingMessages) {
                // Clearing the queue first keeps events of the call being stopped from being
                // delivered later to the UI of the next call.
                pendingMessages.clear();
            }
            if (!session.isGroup()) {
                session.stopCall(reason, subReason, shouldNotify);
            } else {
                session.sendLeaveChannel();
            }
            
            cancelTimeout();
            
            // Dropping the session makes getCallState report idle, so the next start method can
            // proceed.
            session = null;
            uiStarted = false;
        }

        return true;
    }

    @Override
    public int answerCall(boolean accept, int ssrcid, int flag) {
        Logger.v(LOG_TAG_CALL, "answerCall accept:"+accept);
        BuildFlags.log(LOG_TAG_CALLINFO , "###### answerCall ssrcid = "+(ssrcid&0xffffffffL)+", accept = "+accept+", type = "+flag);
        // state 8: incoming call alerting
        if (null != session && session.getState() == 8 && session.peer.ssrcId == ssrcid) {
            Logger.v(LOG_TAG_CALL, "answerCall mSSrcId == ssrcid ");
            BuildFlags.log(LOG_TAG_CALLINFO , "###### answerCall mSSrcId == ssrcid ");
            session.answerCall(accept, flag);
            return 0;
        } else {
            return -3;
        }
    }

    @Override
    public void registerListener(CallListener listener) {
        // The queue head is replayed to the new listener, but notifyUi still skips it until
        // onUIStarted has run. Because the head stays queued until acked, registering again can
        // deliver the same message a second time.
        this.uiListener = listener;
        CallMessage msg = null;
    	synchronized (pendingMessages) {
    		if (!pendingMessages.isEmpty()) {
                msg = pendingMessages.getFirst();
            }
    	}
    	if (msg != null) {
    	    notifyUi(msg);
    	}
    }

    @Override
    public boolean joinChannel(int sid, int callType, int ssrcid) {
        Logger.v(LOG_TAG_CALL, "joinChannel sid=" + (sid&0xffffffffL));
        BuildFlags.log(LOG_TAG_CALLINFO , "###### joinChannel sid = "+(sid&0xffffffffL)+", ssrcid = "+(ssrcid&0xffffffffL));
                
        // When the session already holds media server infos, the join is skipped and the AV start
        // event is queued at once. Otherwise sid becomes the session id and the join flag before
        // the join packet is sent.
        if (null != session && session.peer.ssrcId == ssrcid && session.isGroup()) {
            BuildFlags.log(LOG_TAG_CALLINFO , "###### joinChannel mSSrcId == ssrcid ");
            if (null != session.peer.msInfos && session.peer.msInfos.size() > 0) {
                BuildFlags.log(LOG_TAG_CALLINFO , "###### joinChannel startAVServer ");
                startAvServer(session.peer, session);
            }else{
                // This branch is the only path that returns false; a mismatched session falls
                // through and still returns true.
                if (!linkd.isConnected()) {
                    Logger.e(LOG_TAG_CALL, "answerCall return for linkd not connected");
                    return false; //not login
                }
                session.setSid(sid);
                session.peer.sessionId = sid;
                session.peer.joinFlag = sid;
                session.peer.callType = callType;
                session.sendJoinChannel();
            }
        }else{
            Logger.e(LOG_TAG_CALL, "joinChannel return mSSrcId = " + (null == session ? -1 : session.peer.ssrcId)+", ssrcid = "+ssrcid);
        }

        return true;
    }
    
    @Override
    public boolean regetMSList(int sid, int ssrcid) {
        Logger.v(LOG_TAG_CALL, "regetMSList sid="+sid);
        BuildFlags.log(LOG_TAG_CALLINFO , "###### regetMsList sid = "+(sid&0xffffffffL)+", ssrcid = "+(ssrcid&0xffffffffL));
        // The session is matched by sid only, and ssrcid is only logged, so it can differ from the
        // session's.
        if(null != session && session.sid == sid) {
            BuildFlags.log(LOG_TAG_CALLINFO , "###### regetMsList confirm to send ");
            session.sendRegetMS();
        } else{
            Logger.e(LOG_TAG_CALL, "regetMsList sesion not exist sid="+sid);
            return false;
        }
        return true;
    }
    
    @Override
    public boolean leaveChannel(int sid, int ssrcid) {
        Logger.v(LOG_TAG_CALL, "leaveChannel sid="+(sid&0xffffffffL));
        BuildFlags.log(LOG_TAG_CALLINFO , "###### leaveChannel sid = "+(sid&0xffffffffL)+", ssrcid = "+(ssrcid&0xffffffffL));
        
        // The session is left in place here; it is cleared only by stopCall or onUIAliveTimeout.
        if(null != session && session.sid == sid && session.isGroup()) {
            BuildFlags.log(LOG_TAG_CALLINFO , "###### leaveChannel confirm to send ");
            session.sendLeaveChannel();
        } else{
            Logger.e(LOG_TAG_CALL, "leaveChannel mGroupSession not exist sid="+sid);
            return false;
        }
        return true;
    }

    @Override    
    public boolean exchangeInfo(int to, String action, String val, int ssrcid) {
        BuildFlags.log(LOG_TAG_CALLINFO , "###### exChangeInfo, to = "+(to&0xffffffffL)+", ssrcid = "+(ssrcid&0xffffffffL));

        // Requires a session whose target uid is `to` and whose state is neither 1 nor 9; ssrcid
        // is only logged. The action goes under key 0 and the value under key 1 of the map sent to
        // the peer.
        if(null != session 
            && session.peer.targetUid == to
                && (session.getState() != 1 && session.getState() != 9)) {
            HashMap<Integer, String> exchangeInfo = new HashMap<Integer, String>();
            exchangeInfo.put(0, action);
            exchangeInfo.put(1, val);
            BuildFlags.log(LOG_TAG_CALLINFO , "###### exChangeInfo confirm to send, action = "+action+", val = "+val);
            session.exchangeInfo(to, exchangeInfo);
        } else{
            Logger.e(LOG_TAG_CALL, "exChangeInfo sesion not exist to="+to);
            return false;
        }
        return true;
    }

    public void startAvServer(CallInfo callInfo, CallSession2 sb) {
        Logger.v(LOG_TAG_CALL, "startAVServer");
        
        PYYMediaServerInfo msInfo = null;
        // Only the media server entry whose srcId equals the local uid is used; any other entries
        // are ignored.
        if (callInfo.msInfos != null) {
			for (PYYMediaServerInfo it : callInfo.msInfos) {
				if (it.srcId == config.getUid()) {
					msInfo = it;
					break;
				}
			}
		}

        // With no matching entry, nothing is queued and the UI never receives a start-AV event for
        // this attempt.
        if (null == msInfo) {
            Logger.e(LOG_TAG_CALL, "startAVServer no res find");
            return;
        }
        CallStartAVInfo info = new CallStartAVInfo();
        info.mSid = callInfo.sessionId;
        info.mSSrcId = callInfo.ssrcId;
        // The three timestamps come from the given session's stats, so sb must be the session that
        // made this request.
        info.mBeginTs = sb.stats.getStartTime();
        info.mReqTs = sb.stats.getFirstAckTime();
        info.mResTs = sb.stats.getLastAckTime();
        info.mPlatform = callInfo.platform;
        info.mSequence = callInfo.sequence;
        info.mPeerUid = callInfo.targetUid;
        Logger.v(LOG_TAG_CALL, "startAVServer, sid = " + (callInfo.sessionId&0xffffffffL) + ", ssrcid = " + (callInfo.ssrcId&0xffffffffL) + " mBeginTs = " + info.mBeginTs + " mReqTs = " + info.mReqTs + ", avInfo.mResTs = " + info.mResTs);
        BuildFlags.log(LOG_TAG_CALLINFO , "###### startAVServer, sid = " + (callInfo.sessionId&0xffffffffL) + ", ssrcid = " + (callInfo.ssrcId&0xffffffffL) + " mReqTs = " + info.mReqTs + ", avInfo.mResTs = " + info.mResTs);
        notifyStartAv(info, msInfo);
    }

    public void dispatchToLinkd(ByteBuffer buffer) {
    	Logger.v(LOG_TAG_CALL, "dispatchToLinkd");
        if (linkd != null && buffer != null) {
        	// Rewinding sends the buffer from position 0 however far the caller advanced it. A
        	// null linkd or buffer drops the packet silently.
        	buffer.rewind();
            linkd.send(buffer);
        }
    }

    public void onLinkdMsgRecv(int type, ByteBuffer data) {
    	Logger.v(LOG_TAG_CALL, "onLinkdMsgRecv");
        // Linkd responses are decoded by the CallMsgHandler, which calls back into the on* and
        // notify* methods below.
        dispatcher.onLinkdMessage(type, data);
    }

    public void onBundleReceived(Bundle bundle) {
    }
    
    public void onLinkdPush(int type, ByteBuffer buf) {
        // Pushed user messages also go through the dispatcher, which decides which callbacks to
        // run.
        dispatcher.onUserMessage(type, buf);
    }
    
    public boolean checkDuplicatePush(int seq, int type) {
        // Duplicate detection for a (type, seq) pair is kept by the dispatcher; this only logs and
        // forwards its answer.
        boolean duplicate = dispatcher.isDuplicateMsg(type, seq);
        Logger.e(LOG_TAG_CALL, "[push-query]duplicate:"+seq+","+type+", duplicated="+duplicate);
        return duplicate;
    }

	public void showIncomingCall(int joinFlag, int targetUid, int sessionId, int callType, int connectionType, int mediaProfile, int bitrateLevel, int networkType, int sSrcid, int dSrcid, int version, String targetUserName, int incomingMode) {
	    // Incoming mode 1 only records a missed call and posts its notification, with no UI and no
	    // timeout. Any other mode calls the listener directly, bypassing pendingMessages, then
	    // always sends the broadcast and rearms the alive timeout.
	    Logger.v("lorlator-svc", "showIncomingCall calltype(" + callType + ") initCallType(" + connectionType + ")");

	    CallStartUIInfo info = new CallStartUIInfo();
	    info.mJoinFlag = joinFlag;
	    info.mPeerUid = targetUid;
	    info.mSid = sessionId;
	    info.mCallType = callType;
	    info.mInitCallType = connectionType;
	    info.mMediaProfile = mediaProfile;
	    info.mBitrateLevel = bitrateLevel;
	    info.mVersion = version;
	    info.mSSrcId = sSrcid;
	    info.mDSrcId = dSrcid;
	    info.mNetworkType = networkType;
	    info.mUserName = targetUserName;
	    info.mIncomingMode = incomingMode;

	    // incoming mode 1: the call is only recorded as missed
	    if(info.mIncomingMode == 1){
	        saveMissCallAndNotify(info);
	    }else{
	        CallListener listener = this.uiListener;
	        if (listener != null) {
	            // A RemoteException from a dead listener is only logged; the broadcast below still
	            // goes out.
	            try {
	                Logger.w("lorlator-call", "showIncomingCall before onCallIncoming.");
	                listener.onStartUI(info);
	            } catch (RemoteException e) {
	                Logger.w("lorlator-call","dead call listener, try broadcast instead.", e);
	            }
	        }
	        sendStartUIIntent(info);
	        cancelTimeout();
	        postTimeout(ALIVE_TIMEOUT_MS);
	    }
	}
	
	private void saveMissCallAndNotify(CallStartUIInfo info){
        // Built as an incoming, unread call of duration 0 with end reason 6. Its type is 1 when
        // the initial call type is 2, otherwise 0, and its seq is the incoming dsrc id.
        CallLogRecord record = new CallLogRecord();
        record.uid = info.mPeerUid;
        record.seq = info.mDSrcId;
        record.direction = 1;
        record.isRead = false;
        record.type = info.mInitCallType != 2 ? 0 : 1;
        record.duration = 0;
        record.endReason = 6;
        record.chatId = ChatUtils.toUnsignedLong(record.uid);
        record.date = System.currentTimeMillis();
        // A missed call already stored for the same uid and seq is skipped, so a repeated push
        // neither inserts a second record nor notifies again.
        if(CallLogHelper.hasMissedCallWithSeq(context, record.uid, record.seq)) {
            Logger.d("lorlator-call", "saveMissCallAndNotify return uid("+(record.uid&0xffffffffL)+") seq("+record.seq+")");
            return;
        }
        Logger.v("lorlator-call", "saveMissCallAndNotify callType(" + record.type + ") endreason(" + record.endReason + ")");
        // Insert failures are only logged, and the missed-call notification below is posted even
        // when the insert threw.
        try {
            CallLogHelper.insertWithChatId(context, record, record.chatId);
        } catch (RemoteException e) {
            Logger.e("lorlator-call", "saveMissCallAndNotify RemoteException");
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            Logger.e("lorlator-call", "saveMissCallAndNotify OperationApplicationException");
            e.printStackTrace();
        }
        NotificationHelper.notifyMissedCall(context, record);
	}

    public void sendMissCallMessage() {
    	Logger.v("lorlator-call", "sendMissCallMessage.");
        // Sent only when the message module and a session both exist and the session has no user
        // name. The message's drsc id is the local session's ssrc id.
        if(null != msgModule && null != session && !session.hasUserName()) {
            YYMissCallMessage message = new YYMissCallMessage();
            message.setSenderUid(config.getUid());
            message.setFlag(0);
            message.setInitCallType(session.peer.connectionType);
            message.setDrscId(session.peer.ssrcId);            
            message.uid = session.peer.targetUid;
            message.chatId = ChatUtils.toUnsignedLong(message.uid);
            message.buildContent();
            msgModule.sendMessage(message);
        }
    }

    public void sendCallLog(int sid, int stopCallReason) {
        // Reported as media type 3 with isCaller false; sid and stopCallReason come from the
        // caller.
        CallStat stat = new CallStat();
        stat.appType = config.getAppType();
        stat.netType = (short) com.yy.sdk.util.NetworkUtil.getNetworkType(context);
        stat.appVersion = AppConfig.getVersionCode(context);
        stat.stopCallReason = stopCallReason;
        stat.uid = config.getUid();
        stat.mediaType = 3;
        stat.isCaller = false;
        stat.isDebug = BuildFlags.isDebug;
        stat.sid = sid;
        // If the pending count cannot be read, mSequence keeps its default value and reporting
        // continues.
        try {
            stat.mSequence = statReporter.getPendingCount();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        stat.isLinkdConnected = linkd.isConnected();
        stat.isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        // Key 200 holds the device model bytes and key 201 holds "versionName_versionCode", for
        // example "2.1_40". Both use the platform default charset.
        stat.infoMap.put((short)200, Build.MODEL.getBytes());
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String clientVersion = pinfo.versionName + "_" + pinfo.versionCode;
            stat.infoMap.put((short)201, clientVersion.getBytes());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Logger.d(LOG_TAG_CALL, "sendCallLogForIncoming:" + stat.toString());

        // A RemoteException from the reporter is only printed, so a failed report is lost.
        try {
            statReporter.reportCallStat(stat);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onCallArrived(int fromUid, int seqid, CallInfo callInfo) {
    	Logger.d(LOG_TAG_CALL, "CALL_ARRIVED mSid=" + (callInfo.sessionId&0xffffffffL) + " mFromUid=" + fromUid + " mSSrcId=" + (callInfo.ssrcId&0xffffffffL) + " mDSrcId=" + (callInfo.dsrcId&0xffffffffL));
        
        // The sender uid replaces the stored target uid, and incoming mode 0 sends every arrived
        // call down the UI path of showIncomingCall.
        showIncomingCall(callInfo.joinFlag,
                fromUid,
                callInfo.sessionId,
                callInfo.callType,
                callInfo.connectionType,
                callInfo.mediaProfile,
                callInfo.bitrateLevel,
                callInfo.network,
                callInfo.ssrcId,
                callInfo.dsrcId,
                callInfo.version,
                callInfo.targetUserName,
                0);
    }

    public void onCallAlerting(int fromUid, CallInfo callInfo) {
        CallAlertingInfo info = new CallAlertingInfo();
        info.mFromUid = fromUid;
        info.mVersion = callInfo.version;
        info.mSSrcId = callInfo.ssrcId;
        info.mPlatform = callInfo.platform;
        info.mSequence = callInfo.sequence;
        // Timestamps use elapsedRealtime, which keeps counting through device sleep and is
        // unaffected by wall-clock changes.
        info.mTimestamp = SystemClock.elapsedRealtime();
        info.mRetryCount = callInfo.retryCount;
    	Logger.v(LOG_TAG_CALL, "CALL_Alerting mFromUid=" + fromUid + " mSSrcId=" + (callInfo.ssrcId&0xffffffffL));
        enqueueCallMessage(CallMessage.MSG_ALERTING, info.mSSrcId, info, null);
    }

    public void onCallReject(int reason, int fromUid, int ssrcid) {
        CallRejectInfo info = new CallRejectInfo();
        info.mReason = reason;
        info.mFromUid = fromUid;
        info.mSSrcId = ssrcid;
        info.mTimestamp = SystemClock.elapsedRealtime();
        // Only reason>>8 is logged; for example 5632>>8 gives 22. The full reason is queued.
        Logger.d(LOG_TAG_CALL, "CALL_REJECT mReason=" + (info.mReason>>8) + " mFromUid=" + info.mFromUid + " mSSrcId=" + (ssrcid&0xffffffffL));
        enqueueCallMessage(CallMessage.MSG_REJECT, info.mSSrcId, info, null);
    }

    public void onCallAccept(CallInfo callInfo, int fromUid) {
        CallAcceptInfo info = new CallAcceptInfo();
        info.mBitrateLevel = callInfo.bitrateLevel;
        info.mMediaProfile = callInfo.mediaProfile;
        info.mFromUid = fromUid;
        info.mSSrcId = callInfo.ssrcId;
        info.mTimestamp = SystemClock.elapsedRealtime();
        info.mNetworkType = callInfo.network;
        info.mCallAcceptType = callInfo.callAcceptType;
        Logger.d(LOG_TAG_CALL, "CALL_ACCEPT mFromUid=" + info.mFromUid + " mSSrcId=" + (callInfo.ssrcId&0xffffffffL)+" mNetworkType="+callInfo.network+" mCallAcceptType="+callInfo.callAcceptType);
        enqueueCallMessage(CallMessage.MSG_ACCEPT, info.mSSrcId, info, null);
    }

    public void onCallEnd(int reason, int fromUid, int ssrcid) {
        CallEndInfo info = new CallEndInfo();
        info.mReason = reason;
        info.mFromUid = fromUid;
        info.mSSrcId = ssrcid;
        info.mTimestamp = SystemClock.elapsedRealtime();
        Logger.d(LOG_TAG_CALL, "CALL_END mReason=" + (info.mReason>>8) + " mFromUid=" + info.mFromUid + " mSSrcId=" + ssrcid);
        // The end event is queued before the calling notifications are cancelled, so it reaches
        // the UI through the normal ack order.
        enqueueCallMessage(CallMessage.MSG_END, info.mSSrcId, info, null);
        
        NotificationHelper.cancelCallingNotifications(context);
    }

    public void notifyStartAv(CallStartAVInfo info, PYYMediaServerInfo msInfo){
        // The media server goes in payload and the AV info in extra, matching the casts in
        // notifyUi.
        enqueueCallMessage(CallMessage.MSG_START_AV, info.mSSrcId, msInfo, info);
    }
    
    public void notifyCallExchange(int sid, Map<Integer, String> ExchangeInfo, int ssrcid){
        CallExChangeInfo info = new CallExChangeInfo();
        info.mSid = sid;
        info.mExchangeInfo = ExchangeInfo;
        info.mSSrcId = ssrcid;
        Logger.v(LOG_TAG_CALL, "notifyCallExchange ");
        enqueueCallMessage(CallMessage.MSG_EXCHANGE, ssrcid, info, null);
    }  
    
    public void notifyRegetResult(CallInfo callInfo) {
        // Builds a media server entry from the re-fetched proxy lists. The session id travels as a
        // boxed Integer in extra and is unboxed by notifyUi.
        PYYMediaServerInfo msInfo = new PYYMediaServerInfo();
        msInfo.srcId = callInfo.uid;
        msInfo.mediaProxyInfo = callInfo.mediaIpInfos;
        msInfo.videoProxyInfo = callInfo.proxyIpInfos;
        Logger.d(LOG_TAG_CALL, "CALL_REGETRES mSid=" + callInfo.sessionId
                                             + " ms.size=" + (null == msInfo.mediaProxyInfo ? 0 : msInfo.mediaProxyInfo.size()) 
                                             + " vs.size=" + (null == msInfo.videoProxyInfo ? 0 : msInfo.videoProxyInfo.size()));
        enqueueCallMessage(CallMessage.MSG_REGET_RESULT, callInfo.ssrcId, msInfo, callInfo.sessionId);
    }
    
    public void notifyCallIdle(int ssrcid, boolean shouldNotify){
        // Clearing first makes the idle event the queue head, so it is delivered at once when the
        // UI is started. uiStarted is reset only after the enqueue, so a started UI still receives
        // it.
        synchronized (pendingMessages) {
            pendingMessages.clear();
        }
    	Logger.v(LOG_TAG_CALL, "notifyCallIdle");
        enqueueCallMessage(CallMessage.MSG_IDLE, ssrcid, ssrcid, shouldNotify);
        uiStarted = false;
        NotificationHelper.cancelCallingNotifications(context);
    }    
    
    private void sendStartUIIntent(CallStartUIInfo info) {
    	Logger.v(LOG_TAG_CALL, "sendStartUIIntent ");
        // setPackage limits delivery to receivers inside this app's own package.
        Intent i = new Intent("sg.bigo.action.INCOMING_CALL");
        i.putExtra(EXTRA_CALL_ID, info.mSSrcId);
        i.setPackage(context.getPackageName());
        Logger.d(LOG_TAG_CALL, "sending incoming call broadcast to package:"+context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * Every call event is appended to one FIFO, and the UI is only pushed the head. When the
     * append makes the queue length exactly 1, this call delivers it. Later events wait until the
     * head is acknowledged through ackCallMsg, so the listener sees events one at a time in arrival
     * order.
     */
    private void enqueueCallMessage(int msgId, int arg, Object payload, Object extra) {
        CallMessage message = null;
        boolean toNotifyUi = false;
    	// The message is built and appended under the lock, but notifyUi is called after releasing
    	// it.
    	synchronized (pendingMessages) {
    	    message = new CallMessage();
    	    message.msgId = msgId;
    	    message.arg = arg;
    	    message.payload = payload;
    	    message.extra = extra;
    	    pendingMessages.add(message);
    	    // A size of exactly 1 means the queue was empty, so no earlier head is waiting for an
    	    // ack and this message must be pushed now.
    	    if(pendingMessages.size() == 1) {
                toNotifyUi = true;
            }
		}

    	if (toNotifyUi) {
    	    notifyUi(message);
    	}
    }

    @Override
    public boolean ackCallMsg(int messageId){
        // An empty queue acks as true. A msgId that differs from the head's returns false and
        // keeps the head. The match is by event type, not instance, so acking 6 removes any head
        // that is an end event.
        Logger.v(LOG_TAG_CALL, "ackCallMsg messageId = " + messageId);
        CallMessage message = null;
        synchronized (pendingMessages) {
            if (pendingMessages.isEmpty()) {
                return true;
            }
            
            CallMessage first = pendingMessages.getFirst();
            BuildFlags.log(LOG_TAG_CALLINFO , "###### ackCallMsg, messageId = "+messageId+", first msgId = " + first.msgId);
            if(first.msgId != messageId) {
            	Logger.e(LOG_TAG_CALL, "ackCallMsg but messageId is not equal first="+first.msgId+", in messageId="+messageId);
                return false;
            }

            // After the head is removed, the new head is read under the lock but sent after the
            // lock is released, the same way enqueueCallMessage does.
            pendingMessages.removeFirst();
            if(!pendingMessages.isEmpty()) {
                BuildFlags.log(LOG_TAG_CALLINFO , "###### ackCallMsg, mQueueMessages not empty");
                message = pendingMessages.getFirst();
            }
        }
        
        if(null != message) {
        	notifyUi(message);
        }

    	return true;
    }

    /**
     * Dispatches one queued message to the listener by msgId. Nothing is sent until both a
     * listener exists and the UI has reported itself started through onUIStarted. Until then
     * messages stay in pendingMessages and are replayed from the head later.
     */
    public synchronized void notifyUi(CallMessage message) {
        // Synchronized on the manager itself, not on pendingMessages. It only reads the message
        // and never removes it, so an undelivered message stays at the head.
        if (uiListener == null) {
        	Logger.e(LOG_TAG_CALL, "notifyUI but mCallListener = null");
            return;
        }
        
        // Before the UI has started, a message is dropped here rather than re-queued. It is still
        // the queue head, so onUIStarted or registerListener will deliver it again.
        if (!uiStarted) {
        	Logger.e(LOG_TAG_CALL, "notifyUI but mUIStarted == false");
        	return;
        }

        try {
        	Logger.v(LOG_TAG_CALL, "notifyUI msg.mMessageId = " + message.msgId);
            int ssrcid = -1;
            if (message.msgId == CallMessage.MSG_ALERTING) {
                ssrcid = ((CallAlertingInfo)message.payload).mSSrcId;
                uiListener.onAlerting((CallAlertingInfo)message.payload);
            } else if (message.msgId == CallMessage.MSG_ACCEPT) {
                ssrcid = ((CallAcceptInfo)message.payload).mSSrcId;
                uiListener.onAccept((CallAcceptInfo)message.payload);
            } else if (message.msgId == CallMessage.MSG_REJECT) {
                ssrcid = ((CallRejectInfo)message.payload).mSSrcId;
                uiListener.onReject((CallRejectInfo)message.payload);
            } else if (message.msgId == CallMessage.MSG_START_AV) {
                ssrcid = ((CallStartAVInfo)message.extra).mSSrcId;
                uiListener.onStartAV((CallStartAVInfo)message.extra, (PYYMediaServerInfo)message.payload);
            } else if (message.msgId == CallMessage.MSG_END) {
                ssrcid = ((CallEndInfo)message.payload).mSSrcId;
                uiListener.onEnd((CallEndInfo)message.payload);
            } else if (message.msgId == CallMessage.MSG_IDLE) {
                ssrcid = (Integer)message.payload;
                uiListener.onMediaState((Integer)message.payload, (Boolean)message.extra);
            } else if (message.msgId == CallMessage.MSG_EXCHANGE) {
                ssrcid = ((CallExChangeInfo)message.payload).mSSrcId;
                uiListener.onExChange((CallExChangeInfo)message.payload);
            } else if (message.msgId == CallMessage.MSG_REGET_RESULT) {
                uiListener.onMediaServer((Integer)message.extra, (PYYMediaServerInfo)message.payload);
            }
            BuildFlags.log(LOG_TAG_CALLINFO , "###### notifyUI, mMessageId = "+message.msgId+", ssrcid = "+ssrcid);
        } catch (RemoteException e){
        	e.printStackTrace();
        }
    }

    public boolean isExistCall() {
        // Any state other than 1 counts as an existing call, including state 9.
        int state = getCallState();
        if(state != 1) {
            Logger.d(LOG_TAG_CALL, "isExistCall mCallSession state=" + state);
            return true;
        }
        return false;
    }

	public boolean isGroupCallActive() {
		// Returns false when no group module has been set.
		if (groupModule != null)
			return groupModule.isCallActive();

		return false;
	}
    
    public boolean hasMissCallRecord(int uid){
        // Returns the contact module's isFriend answer for uid, and true when that lookup throws.
        try {
            return ContactInfoUtils.isFriend(context,uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean hasCallHistory(int uid){
        // Returns the contact module's isBlocked answer for uid, and false when that lookup
        // throws.
        try {
            return ContactInfoUtils.isBlocked(context,uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // get current call state; 1 when there is no session
    public int getCallState() {
        // With no session this reports 1, the idle state every start method requires.
        return session == null ? 1 : session.getState();
    }

    public CallSession2 getSession() {
        return session;
    }

    // set current call session
    public void setSession(CallSession2 sessionBean) {
        // A non-null session with a peer copies the peer's dsrcId into the message module, so
        // msgModule must be set first. A null session leaves the message module unchanged.
        session = sessionBean;
        if (session != null && session.peer != null) {
            msgModule.setDrscId(session.peer.dsrcId);
        }
    }

    public int getClientIp() {
        // Read from the SDK user data in the config on each call; nothing is cached here.
        return config.getSdkUserData().clientIp;
    }

    /**
     * A value of 0 means unseeded; nextSessionSeq seeds it from the clock on first use.
     */
    int sessionSeq = 0;

    public int nextSessionSeq() {
        // Reseeds whenever the counter is not positive. For example, if the clock's low 32 bits
        // read as -5, it becomes 5, 5 is returned and the field holds 6.
        if (sessionSeq <= 0) {
            sessionSeq = (int) System.currentTimeMillis();
            sessionSeq = (sessionSeq < 0) ? -sessionSeq : sessionSeq;
        }
        return sessionSeq++;
    }

    public int getUid() {
        return config.getUid();
    }

    /**
     * Starts at -1, so the first nextSsrcId increments it to 0 and takes the clock-seed branch.
     */
    int ssrcId = -1;

    public int nextSsrcId() {
        // Incrementing before the check yields seed, seed+1, and so on, and reseeds from the clock
        // once the counter overflows to a non-positive value.
        ssrcId++;

        if (ssrcId <= 0) {
            ssrcId = (int) System.currentTimeMillis();
            ssrcId = (ssrcId < 0) ? -ssrcId : ssrcId;
        }
        
        Logger.v(LOG_TAG_CALL, "genCallSSrcId = " + ssrcId);
        
        return ssrcId;
    }
    
    /**
     * Same seeding scheme as sessionSeq; version() draws from it too, so callers share one
     * sequence.
     */
    int msgSeq = 0;

    public int nextMsgSeq() {
        // Reseeds whenever the counter is not positive, then returns the current value and
        // advances it.
        if (msgSeq <= 0) {
            msgSeq = (int) System.currentTimeMillis();
            msgSeq = (msgSeq < 0) ? -msgSeq : msgSeq;
        }
        return msgSeq++;
    }
    
    /**
     * One shared runnable, so removeCallbacks in cancelTimeout removes whatever timeout is
     * pending. uiStarted is set only by onUIStarted and is reset on each start, stop and idle.
     */
    Runnable timeoutTask = new ReleaseSessionTask(this);
    long lastUpdateTime = 0;
    boolean uiStarted = false;
    
    @Override
    public boolean onUIStarted(int ssrcid) {
        // ssrcid is only logged; any caller marks the UI started for whatever session exists, then
        // the alive timeout is rearmed and the queue head replayed.
        Logger.v(LOG_TAG_CALL, "onUIStarted ssrcid = " + ssrcid + ", state = " + getCallState());
        BuildFlags.log(LOG_TAG_CALLINFO , "###### onUIStarted, state = " + getCallState());
        uiStarted = true;
        
        cancelTimeout();
        postTimeout(ALIVE_TIMEOUT_MS);
        if (session != null) {
            session.onUIStarted();
        }
        
        // notifyUi is called while holding the pendingMessages lock here, unlike in
        // enqueueCallMessage and ackCallMsg.
        synchronized (pendingMessages) {
            if (!pendingMessages.isEmpty()) {
                notifyUi(pendingMessages.getFirst());
            }
        }
        
        return true;
    }

    @Override
    public boolean onUIPing(int ssrcid) {
        // Only a ping with the current session's ssrc id rearms the alive timeout and triggers
        // onStatus. It returns true while that call is not idle, and false on a mismatch or when
        // there is no session.
        boolean result = false;

        int curSsrcId = (session==null ? -1 : session.peer.ssrcId);
        if (curSsrcId == ssrcid) {
            cancelTimeout();
            postTimeout(ALIVE_TIMEOUT_MS);
            if (uiListener != null) {
                try {
                    uiListener.onStatus(ssrcid);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            
            if (getCallState() == 1) {
                result = false;
            } else {
                result = true;
            }
        } else{
            Logger.e(LOG_TAG_CALL, "onUIPing error ssrcid =" + ssrcid + ", curSSrcid = " + curSsrcId);
            result = false;
        }

        return result;
    }

    final void onUIAliveTimeout() {
        Logger.v(LOG_TAG_CALL, "onUIAliveTimeout");
        BuildFlags.log(LOG_TAG_CALLINFO , "###### onUIAliveTimeout");
        
        // Runs only for a non-idle session; the timer is not rearmed here.
        if (session != null && session.getState() != 1) {
            Logger.v(LOG_TAG_CALL, "onUIAliveTimeout stop current session");
            BuildFlags.log(LOG_TAG_CALLINFO , "###### onUIAliveTimeout stop current session");
            
            if(!session.isGroup()) {
                session.stopCall(9984, 512, true);
            }else{
                session.sendLeaveChannel();
            }
            // notifyCallIdle runs before the session is cleared, because it needs the session's
            // ssrc id. It also clears the queue and resets uiStarted.
            notifyCallIdle(session.peer.ssrcId, true);
            session = null;
        }
    }

    public void postTimeout(int delayMillis) {
        // Posts on the shared main handler, so the timeout runs on that handler's thread; callers
        // cancel first so only one is pending.
        MainHandler.getHandler().postDelayed(timeoutTask, delayMillis);
    }
    
    public void cancelTimeout() {
        MainHandler.getHandler().removeCallbacks(timeoutTask);
    }

    @Override
    public boolean fillStartUiInfo(CallStartUIInfo info, int ssrcid) {
        // Returns false for states 1 and 9. A null session reports state 1, so the ssrc comparison
        // is reached only when a session exists. The incoming mode is not filled in.
        boolean result = false;

        int curState = getCallState();

        if (curState == 9 || curState == 1) {
            Logger.e(LOG_TAG_CALL, "getIncomingCall return false callstate = " + curState);
        } else if(ssrcid != session.peer.ssrcId){
            Logger.e(LOG_TAG_CALL, "getIncomingCall return false cur ssrcid = " + session.peer.ssrcId + ", in ssrcid = " + ssrcid);
        } else{
            info.mJoinFlag = session.peer.joinFlag;
            info.mPeerUid = session.peer.targetUid;
            info.mSid = session.peer.sessionId;
            info.mCallType = session.peer.callType;
            info.mInitCallType = session.peer.connectionType;
            info.mMediaProfile = session.peer.mediaProfile;
            info.mBitrateLevel = session.peer.bitrateLevel;
            info.mVersion = session.peer.version;
            info.mSSrcId = session.peer.ssrcId;
            info.mDSrcId = session.peer.dsrcId;
            info.mNetworkType = session.peer.network;
            info.mUserName = session.peer.targetUserName;
            result = true;
        }

        return result;
    }

    public void resumeCallUi() {
    	// Does nothing while idle or in state 9.
    	int state = getCallState();
    	if (state == 1 || state == 9){
    		return;
    	}

		// Copied to a local so the null check and the two calls below use one object even if the
		// field changes meanwhile.
		CallSession2 currentSession = session;
		if(null != currentSession) {
			int sid = currentSession.getSid();
			// The sid comes from this same session, so regetMSList's sid check passes and a media
			// server list re-fetch is sent.
			regetMSList(sid, currentSession.peer.ssrcId);
			currentSession.onLinkdConnected();
		}
    }

	@Override
	public int version() {
		// Each call advances the shared message sequence, so two calls never return the same value
		// until the counter reseeds.
		return nextMsgSeq();
	}
	
	public int getCallSid() {
		// Returns 0 while idle, and the session's sid otherwise.
		int sid = 0;
		int state = getCallState();
		if(state != 1) {
			Logger.d(LOG_TAG_CALL, "existCallSid mCallSession state=" + state);
			if(null != session) {
				sid = session.sid;
			}
		}
		return sid;
	}

	public boolean switchToGroupCall() {
		// Only a session in state 5 is flagged as a group session; no packet is sent here.
		boolean result = false;
		Logger.v(LOG_TAG_CALL, "switchToGroupCall");
    	if (null != session && session.getState() == 5) {
    		session.setGroup(true);
    		result = true;
    	}
    	
    	return result;
	}
	
	public void setLinkdReconnector(ActivityLifecycleHelper.LinkdReconnector reconnector) {
        linkdReconnector = reconnector;
    }
	public void forceReconnectLinkd() {
		Logger.v(LOG_TAG_CALL, "forceReconnectLinkd");
        if (linkdReconnector != null) {
        	linkdReconnector.reconnect();
        }
	}
	
	public int getLinkdConnId() {
        // Returns -1 when linkd is null or is not a LinkdManager; instanceof alone already rejects
        // null.
        if (linkd != null && linkd instanceof LinkdManager) {
            return ((LinkdManager)linkd).getConnectionId();
        } else{
            return -1;
        }
    }
}
