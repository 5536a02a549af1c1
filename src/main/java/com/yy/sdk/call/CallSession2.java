/*
 * Runs the state machine for one call. Commands from the app (startCall, answerCall, stopCall and
 * others) and protocol callbacks (the on... methods) change state among the STATE_* values, send
 * packets through the CallSignaling in signaler, and report to the CallManager3 in notifier. Each
 * state change that goes with a send is made inside synchronized (signaler), so a reply is handled
 * against the state that went with its request. A keep-alive loop, posted on the main handler
 * through ConnectAliveTask, compares the current time with aliveTick and ends the call after 20
 * seconds without check-connection or confirm traffic. Timings and result codes are recorded in
 * CallSessionStats.
 */
package com.yy.sdk.call;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.sdk.proto.call.MediaServerInfoPacket;
import com.yy.sdk.proto.call.ProxyInfoPacket;
import com.yy.sdk.proto.call.ProxyQueryResponse;
import com.yy.sdk.proto.call.QuadIntMessage;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CallSession2 {
    public static final String CALL_STATE_TAG = "call-state";
    private static final int CONNECT_ALIVE_DELAY_MS = 3000;
    private static final int CONNECT_ALIVE_TIMEOUT_MS = 20000;
    public static final int DIRECTION_INCOMING = 1;
    public static final int DIRECTION_OUTGOING = 2;
    private static final String LOG_TAG = "lorlator-call";
    public static final int STATE_ALERTING = 4;
    public static final int STATE_ANSWERING = 5;
    public static final int STATE_CALLING = 2;
    public static final int STATE_CHANNEL_REQUESTED = 3;
    public static final int STATE_CONFIRMING = 6;
    public static final int STATE_CONNECTED = 7;
    public static final int STATE_ENDED = 9;
    public static final int STATE_ERROR = 10;
    public static final int STATE_IDLE = 1;
    public static final int STATE_UI_STARTED = 8;
    /**
     * Time of the last keep-alive activity, as elapsedRealtime cast to int. It is atomic because
     * callbacks write it while the posted ConnectAliveTask reads it.
     */
    private AtomicInteger aliveTick;
    Runnable aliveTask;
    int channel;
    int direction;
    int extra;
    boolean group;
    CallInfo peer;
    int sid;
    CallManager3 notifier;
    CallSessionStats stats;
    /**
     * One of the STATE_* values. ENDED and IDLE count as "no live call": rejectCall then does
     * nothing, and the id getters return 0.
     */
    int state;
    CallSignaling signaler;
    QaManager timeouts;

    /**
     * sid comes from peer.sessionId, or is 0 without a peer. stats is created only when peer is
     * non-null.
     */
    public CallSession2(CallManager3 mgr, CallInfo peer, int channel) {
        this.stats = null;
        this.peer = null;
        this.signaler = null;
        this.timeouts = null;
        this.notifier = null;
        this.group = false;
        this.state = STATE_IDLE;
        this.direction = DIRECTION_OUTGOING;
        this.channel = 0;
        this.extra = 0;
        this.sid = 0;
        this.aliveTick = new AtomicInteger();
        // One Runnable is kept for the session's whole life, so removeCallbacks in
        // stopConnectAliveTimer cancels the same object that startConnectAliveTimer posted.
        this.aliveTask = new ConnectAliveTask(this);
        this.channel = channel;
        this.notifier = mgr;
        this.peer = peer;
        this.sid = this.peer != null ? this.peer.sessionId : 0;
        this.signaler = new CallSignaling(this);
        this.timeouts = new QaManager(this);
        if (peer != null) {
            this.stats = new CallSessionStats(peer.uid, peer.targetUid);
        } else {
            Logger.e(LOG_TAG, "construct CallSession but null user");
        }
    }

    /**
     * Turning group on also resets state to IDLE. Turning it off leaves state unchanged.
     */
    public void setGroup(boolean group) {
        this.group = group;
        if (this.group) {
            this.state = STATE_IDLE;
        }
    }

    public boolean isGroup() {
        return this.group;
    }

    public int getDirection() {
        return this.direction;
    }

    /**
     * Does nothing in ENDED or IDLE, so a call that is rejected several times is reported to the
     * notifier only once. Otherwise it reports the reason and moves to ENDED.
     */
    public void rejectCall(int resaon) {
        if (!(this.state == STATE_ENDED || this.state == STATE_IDLE)) {
            this.notifier.onCallReject(resaon, this.peer.targetUid, this.peer.ssrcId);
            this.state = STATE_ENDED;
        }
    }

    /**
     * Outgoing call. State becomes CALLING before the channel request goes out, under the same
     * lock, so the reply in onRequestChannelRes sees CALLING. startTime and firstAckTime start out
     * equal.
     */
    public void startCall() {
        Logger.v(LOG_TAG, "startCall");
        synchronized (this.signaler) {
            this.state = STATE_CALLING;
            this.signaler.sendRequestChannel(this.peer);
        }
        this.stats.startTime = SystemClock.elapsedRealtime();
        this.stats.firstAckTime = this.stats.startTime;
        this.stats.serverIndex = 5632;
        this.direction = DIRECTION_OUTGOING;
        logState("startCall ");
    }

    /**
     * The timer and QA checks are always released, even when the session is already IDLE. The stop
     * packet is skipped in ENDED and CALLING, but leave-channel is always sent for a non-idle
     * session. Example: with state CHANNEL_REQUESTED and isFinish true, it sends stop and leave,
     * sends a miss-call message if the peer supports relay, then sets IDLE.
     */
    public synchronized void stopCall(int reason, int channel, boolean isFinish) {
        Logger.v(LOG_TAG, "stopCall");
        stopConnectAliveTimer();
        release();
        if (this.state == STATE_IDLE) {
            Logger.d(LOG_TAG, "stopCall mState == STATE_IDLE return");
        } else {
            synchronized (this.signaler) {
                if (!(this.state == STATE_ENDED || this.state == STATE_CALLING)) {
                    this.signaler.sendStopCall(reason, channel);
                }
                this.signaler.sendPLeaveChannel();
                if (this.state == STATE_CHANNEL_REQUESTED && isFinish) {
                    notifyGroupRelease();
                }
                this.state = STATE_IDLE;
            }
            this.stats.endTime = SystemClock.elapsedRealtime();
            this.stats.serverIndex = reason;
            logState("stopCall ");
        }
    }

    /**
     * The keep-alive timer is stopped before answering. Confirming moves to ANSWERING; declining
     * moves to ENDED.
     */
    public void answerCall(boolean confirm, int reason) {
        Logger.v(LOG_TAG, "answerCall");
        stopConnectAliveTimer();
        synchronized (this.signaler) {
            this.signaler.sendAnswerCall(confirm, reason);
            if (confirm) {
                this.state = STATE_ANSWERING;
            } else {
                this.state = STATE_ENDED;
            }
        }
        logState("answerCall ");
    }

    public void exchangeInfo(int msgType, Map<Integer, String> msgData) {
        Logger.v(LOG_TAG, "exChangeInfo");
        synchronized (this.signaler) {
            this.signaler.exChangeInfo(msgType, msgData);
        }
        logState("exChangeInfo ");
    }

    public void sendJoinChannel() {
        Logger.v(LOG_TAG, "sendJoinChannel");
        synchronized (this.signaler) {
            this.signaler.sendJoinChannel(this.peer);
        }
        logState("sendJoinChannel ");
    }

    public void sendLeaveChannel() {
        Logger.v(LOG_TAG, "sendLeaveChannel");
        synchronized (this.signaler) {
            this.signaler.sendPLeaveChannel();
            this.stats.endTime = SystemClock.elapsedRealtime();
        }
        logState("sendLeaveChannel ");
    }

    public void sendRegetMS() {
        Logger.v(LOG_TAG, "sendRegetMS");
        synchronized (this.signaler) {
            this.signaler.sendRegetMSList();
        }
        logState("sendRegetMSList ");
    }

    public void onRegetMSListRes(ProxyInfoPacket res) {
        Logger.v(LOG_TAG, "onRegetMSListRes");
        synchronized (this.signaler) {
            this.signaler.onRegetMSListRes(res);
        }
        logState("onRegetMSListRes ");
    }

    /**
     * The app is notified before the ack is sent back.
     */
    public void onExChangeInfo(int msgType, Map<Integer, String> msgData) {
        Logger.v(LOG_TAG, "onExChangeInfo");
        this.notifier.notifyCallExchange(msgType, msgData, this.peer.ssrcId);
        synchronized (this.signaler) {
            this.signaler.exChangeInfoAck(msgType);
        }
        logState("onExChangeInfo ");
    }

    public void onExChangeInfoAck(int msgType) {
        Logger.v(LOG_TAG, "onExChangeInfoAck");
        synchronized (this.signaler) {
            this.signaler.onExChangeInfoAck(msgType);
        }
        logState("onExChangeInfoAck ");
    }

    /**
     * A check from the peer refreshes the keep-alive time and is answered. An ack (below) only
     * refreshes the time.
     */
    public void onCheckConnection() {
        this.aliveTick.set((int) SystemClock.elapsedRealtime());
        sendCheckConnectionAck();
        logState("onCheckConnection ");
    }

    public void onCheckConnectionAck() {
        this.aliveTick.set((int) SystemClock.elapsedRealtime());
        logState("onCheckConnectionAck ");
    }

    /**
     * Maps the result to a reject reason: 1 gives 10496, 3 gives 10752, and any other value gives
     * 10240. It has no effect if the call is already ENDED or IDLE.
     */
    public void onPCSForwardToUseAck(short res) {
        Logger.v(LOG_TAG, "onPCSForwardToUseAck rescode=" + res);
        release();
        int reason = 10240;
        if (res == 1) {
            reason = 10496;
        } else if (res == (short) 3) {
            reason = 10752;
        }
        rejectCall(reason);
        logState("onPCSForwardToUseAck ");
    }

    public void startAVServer() {
        Logger.v(LOG_TAG, "startAVServer");
        this.notifier.startAvServer(this.peer, this);
        logState("startAVServer ");
    }

    /**
     * The peer stopped the call. The ack carries sid and peer.uid. If the incoming call was still
     * CONFIRMING, the session shows the incoming-call entry, goes IDLE and sends a call log.
     * Otherwise it goes through rejectCall.
     */
    public void onStopCall(int channel, int reason) {
        Logger.v(LOG_TAG, "onStopCall remoteUid:" + channel);
        stopConnectAliveTimer();
        release();
        this.signaler.sendStopCallAck(this.sid, this.peer.uid, channel);
        this.stats.endTime = SystemClock.elapsedRealtime();
        this.stats.serverIndex = reason;
        if (this.state == STATE_CONFIRMING) {
            this.notifier.showIncomingCall(0, this.peer.targetUid, 0, 2, this.peer.connectionType, 0, 0, 0, 0, this.peer.dsrcId, 0, "", 1);
            this.state = STATE_IDLE;
            this.notifier.sendCallLog(this.peer.sessionId, reason);
        } else {
            rejectCall(reason);
        }
        logState("onStopCall ");
    }

    /**
     * Only the move from CONNECTED to UI_STARTED restarts startTime. In any other state the call
     * only logs.
     */
    public void onUIStarted() {
        Logger.v(LOG_TAG, "onUIStarted");
        if (this.state == STATE_CONNECTED) {
            this.state = STATE_UI_STARTED;
            this.stats.startTime = SystemClock.elapsedRealtime();
            this.stats.serverIndex = 5632;
        }
        logState("onUIStarted ");
    }

    /**
     * Incoming call. State becomes CONFIRMING with direction INCOMING, and alerting is sent.
     * aliveTick is seeded before the timer starts, so the first check 3 seconds later does not
     * measure against an old value. The timer runs only when the peer's platform is 1 or 2.
     */
    public void onStartCall() {
        Logger.v(LOG_TAG, "onStartCall");
        stopConnectAliveTimer();
        this.notifier.updateNetType();
        synchronized (this.signaler) {
            this.state = STATE_CONFIRMING;
            this.direction = DIRECTION_INCOMING;
            this.signaler.sendPAlerting();
        }
        this.stats.startTime = SystemClock.elapsedRealtime();
        this.aliveTick.set((int) SystemClock.elapsedRealtime());
        if (this.peer.platform == 1 || this.peer.platform == 2) {
            startConnectAliveTimer();
        }
        logState("onStartCall ");
    }

    /**
     * Becomes CONNECTED and tells the app while still holding the signaler lock.
     */
    public void onStartCallConfirm(int channel) {
        Logger.v(LOG_TAG, "onStartCallConfirm");
        synchronized (this.signaler) {
            this.aliveTick.set((int) SystemClock.elapsedRealtime());
            this.state = STATE_CONNECTED;
            this.signaler.onPStartCallConfirm(channel);
            this.notifier.onCallArrived(this.peer.targetUid, this.peer.uid, this.peer);
        }
        logState("onStartCallConfirm ");
    }

    public void onStartCallConfirmAck(int flag) {
        Logger.v(LOG_TAG, "onStartCallConfirmAck");
        synchronized (this.signaler) {
            this.aliveTick.set((int) SystemClock.elapsedRealtime());
            this.signaler.onPStartCallConfirmAck(flag);
        }
        logState("onStartCallConfirmAck ");
    }

    /**
     * State is set to IDLE after the lock is released.
     */
    public void onInvalidStartCall(int result) {
        synchronized (this.signaler) {
            this.signaler.onInvalidStartCall(result);
            this.timeouts.stopQaCheck();
        }
        this.state = STATE_IDLE;
        logState("onInvaildStartCall ");
    }

    /**
     * Sends stop with this result, with 512 passed as the channel, then returns to IDLE.
     */
    public void onInvalidPAlerting(int result) {
        synchronized (this.signaler) {
            this.signaler.sendStopCall(result, 512);
            this.timeouts.stopQaCheck();
        }
        this.state = STATE_IDLE;
        logState("onInvaildPAlerting ");
    }

    /**
     * On confirm, moves to ANSWERING and accepts. On refusal, it records end time and code 8704,
     * then calls onCallReject directly rather than through rejectCall, so the report happens
     * whatever the current state.
     */
    public void onStartCallRes(int seq, boolean isConfirm, int channel) {
        Logger.v(LOG_TAG, "onStartCallRes");
        stopConnectAliveTimer();
        synchronized (this.signaler) {
            this.signaler.onPStartCallRes(seq, isConfirm, channel);
            this.stats.connected = isConfirm;
            if (isConfirm) {
                this.state = STATE_ANSWERING;
                this.notifier.onCallAccept(this.peer, seq);
            } else {
                this.stats.endTime = SystemClock.elapsedRealtime();
                this.stats.serverIndex = 8704;
                this.stats.connected = false;
                this.notifier.onCallReject(channel, seq, this.peer.ssrcId);
                this.state = STATE_ENDED;
            }
        }
        logState("onStartCallRes ");
    }

    /**
     * Same effect as a refused start-call result, except the given reason is recorded as
     * serverIndex.
     */
    public void onStartCallRefused(int seq, int reason) {
        Logger.v(LOG_TAG, "onStartCallRefused");
        stopConnectAliveTimer();
        synchronized (this.signaler) {
            this.signaler.onPStartCallRefused(seq, reason);
            this.stats.endTime = SystemClock.elapsedRealtime();
            this.stats.serverIndex = reason;
            this.stats.connected = false;
            this.notifier.onCallReject(reason, seq, this.peer.ssrcId);
            this.state = STATE_ENDED;
        }
        logState("onStartCallRes ");
    }

    public void onStartCallAck() {
        synchronized (this.signaler) {
            this.signaler.cancelPStartCall();
        }
        logState("onStartCallAck ");
    }

    /**
     * Remote alerting on the calling side. The timer is stopped before it is restarted so at most
     * this one post stays pending. It restarts only for peer platform 1 or 2.
     */
    public void onPAlertingNeedConfirm(int seq) {
        Logger.v(LOG_TAG, "onPAlertingNeedConfirm uid:" + seq + ", remote platform:" + this.peer.platform);
        stopConnectAliveTimer();
        this.aliveTick.set((int) SystemClock.elapsedRealtime());
        if (this.peer.platform == 1 || this.peer.platform == 2) {
            startConnectAliveTimer();
        }
        synchronized (this.signaler) {
            this.state = STATE_ALERTING;
            this.signaler.onPAlertingAndSendConfirm(seq);
            this.notifier.onCallAlerting(seq, this.peer);
        }
        logState("onPAlertingNeedConfirm ");
    }

    /**
     * resCode 405 rejects with 1536. If the signaler accepts the response, the state becomes
     * CHANNEL_REQUESTED. Otherwise the call is rejected with 2048.
     */
    public void onRequestChannelRes(MediaServerInfoPacket res) {
        Logger.v(LOG_TAG, "onRequestChannelRes");
        this.stats.lastAckTime = SystemClock.elapsedRealtime();
        synchronized (this.signaler) {
            if (res.resCode == 405) {
                rejectCall(1536);
            } else if (this.signaler.onRequestChannelRes(res)) {
                this.state = STATE_CHANNEL_REQUESTED;
            } else {
                rejectCall(2048);
            }
        }
        logState("onRequestChannelRes ");
    }

    /**
     * On success the channel is set to -1. On failure, stop code 7424 is sent to the target and
     * the call is rejected locally with 2304.
     */
    public void onJoinChannelRes(ProxyQueryResponse res) {
        Logger.v(LOG_TAG, "onJoinChannelRes");
        this.stats.lastAckTime = SystemClock.elapsedRealtime();
        synchronized (this.signaler) {
            if (this.signaler.onJoinChannelRes(res)) {
                this.channel = -1;
            } else {
                this.signaler.sendStopCallTo(7424, 512, this.peer.targetUid);
                rejectCall(2304);
            }
        }
        logState("onJoinChannelRes ");
    }

    public void onPContractAck(QuadIntMessage res) {
        Logger.v(LOG_TAG, "onPContractAck");
        synchronized (this.signaler) {
            this.signaler.onPStartCallResAck(res);
        }
        logState("onPContractAck ");
    }

    /**
     * Only reqUri 6088 forces a reconnect. Other acks that time out are ignored.
     */
    public void onCallMsgAckTimeout(int reqUri) {
        Logger.v(LOG_TAG, "onCallMsgAckTimeout");
        if (reqUri == 6088) {
            this.notifier.forceReconnectLinkd();
        }
    }

    /**
     * Two codes come from the table for reqUri: the one for false goes to the peer, and the one
     * for true is the local reject reason. reqUri 6344 only releases the QA checks.
     */
    public void onCallMsgTimeOut(int reqUri) {
        Logger.d(LOG_TAG, "OnCallMsgTimeOut reqUri:" + reqUri + ", mTargetUid:" + this.peer.targetUid + ", mTargetUserName:" + this.peer.targetUserName);
        int timeoutCode = this.timeouts.getCodeForUri(reqUri, false);
        int reason = this.timeouts.getCodeForUri(reqUri, true);
        if (reqUri == 6344) {
            release();
        } else {
            synchronized (this.signaler) {
                // The stop goes to the peer only when the call has moved past CALLING and is not
                // IDLE or ENDED.
                if (!(this.state == STATE_CALLING || this.state == STATE_IDLE || this.state == STATE_ENDED)) {
                    this.signaler.sendStopCallTo(timeoutCode, 512, this.peer.targetUid);
                }
            }
            if (this.state == STATE_CHANNEL_REQUESTED) {
                notifyGroupRelease();
            }
            // An incoming call still ringing is logged with 2816 instead of being rejected.
            if (this.state == STATE_CONFIRMING) {
                this.notifier.showIncomingCall(0, this.peer.targetUid, 0, 2, this.peer.connectionType, 0, 0, 0, 0, this.peer.dsrcId, 0, "", 1);
                this.state = STATE_IDLE;
                this.notifier.sendCallLog(this.peer.sessionId, 2816);
            } else {
                rejectCall(reason);
            }
        }
        logState("onCallMsgTimeOut ");
    }

    /**
     * Sends the miss-call message only when a peer exists and supports relay.
     */
    private void notifyGroupRelease() {
        if (this.peer != null && this.peer.supportsRelay) {
            this.notifier.sendMissCallMessage();
        }
    }

    /**
     * true gives 4864, the local reject code, and false gives 9728, the code sent to the peer.
     */
    private int errorCodeFor(boolean upstream) {
        return upstream ? 4864 : 9728;
    }

    // Ends the call when no keep-alive activity was seen for more than 20 seconds.
    final void checkConnectAlive() {
        Logger.v(LOG_TAG, "doCheckConnectAlive");
        // Both times are truncated to int the same way, so the int difference stays correct.
        // Example: tick 100000 and now 121000 give 21000, more than 20000, so the call ends. A gap
        // of exactly 20000 does not end it.
        if (((int) SystemClock.elapsedRealtime()) - this.aliveTick.get() > 20000) {
            Logger.e(LOG_TAG, "doCheckConnectAlive timeout");
            int timeoutCode = errorCodeFor(true);
            int stopCode = errorCodeFor(false);
            synchronized (this.signaler) {
                this.signaler.sendStopCallTo(stopCode, 512, this.peer.targetUid);
            }
            // Unlike onStopCall, this path also tells the notifier the call is idle.
            if (this.state == STATE_CONFIRMING) {
                this.notifier.showIncomingCall(0, this.peer.targetUid, 0, 2, this.peer.connectionType, 0, 0, 0, 0, this.peer.dsrcId, 0, "", 1);
                this.notifier.notifyCallIdle(this.peer.ssrcId, false);
                this.state = STATE_IDLE;
                this.notifier.sendCallLog(this.peer.sessionId, 4864);
            } else {
                rejectCall(timeoutCode);
            }
        }
    }

    /**
     * Each call queues one more run after 3000 ms. Calling it twice without a stop queues two, so
     * callers stop the timer first.
     */
    public synchronized void startConnectAliveTimer() {
        Logger.v(LOG_TAG, "startConnectAliveTimer");
        MainHandler.getHandler().postDelayed(this.aliveTask, 3000L);
    }

    /**
     * Removes every pending run of aliveTask.
     */
    public synchronized void stopConnectAliveTimer() {
        Logger.v(LOG_TAG, "stopConnectAliveTimer");
        MainHandler.getHandler().removeCallbacks(this.aliveTask);
    }

    public void sendCheckUserConnection() {
        Logger.v(LOG_TAG, "sendCheckUserConnection ToUid=" + this.peer.targetUid);
        synchronized (this.signaler) {
            this.signaler.sendCheckConnection(this.peer.targetUid);
        }
        logState("sendCheckConnection ");
    }

    public void sendCheckConnectionAck() {
        Logger.v(LOG_TAG, "sendCheckConnectionAck ToUid=" + this.peer.targetUid);
        synchronized (this.signaler) {
            this.signaler.sendCheckConnectionAck(this.peer.targetUid);
        }
        logState("sendCheckConnectionAck ");
    }

    /**
     * Only in CHANNEL_REQUESTED does a link reconnect stop the start-call retry.
     */
    public void onLinkdConnected() {
        Logger.v(LOG_TAG, "onLinkdConnected.");
        synchronized (this.signaler) {
            if (this.state == STATE_CHANNEL_REQUESTED) {
                this.signaler.stopPStartCall();
            }
        }
        logState("sendCheckConnectionAck ");
    }

    /**
     * Stops only the QA checks. The keep-alive timer must be stopped separately, as stopCall and
     * onStopCall do.
     */
    public void release() {
        Logger.i(LOG_TAG, "release");
        this.timeouts.stopQaCheck();
    }

    public int getSid() {
        return this.sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getExtra() {
        return this.extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return this.channel;
    }

    public CallSessionStats getStats() {
        return this.stats;
    }

    public int getState() {
        return this.state;
    }

    /**
     * This and the next two getters hide ids once the call is IDLE or ENDED, or when there is no
     * peer, and return 0 instead.
     */
    public int getTargetUid() {
        if (this.state == STATE_ENDED || this.state == STATE_IDLE || this.peer == null) {
            return 0;
        }
        return this.peer.targetUid;
    }

    public int getSrcId() {
        if (this.state == STATE_ENDED || this.state == STATE_IDLE || this.peer == null) {
            return 0;
        }
        return this.peer.ssrcId;
    }

    public int getDsrcId() {
        if (this.state == STATE_ENDED || this.state == STATE_IDLE || this.peer == null) {
            return 0;
        }
        return this.peer.dsrcId;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null voipPhone gives false.
     */
    public boolean hasUserName() {
        return !TextUtils.isEmpty(this.peer.voipPhone);
    }

    public void logState(String title) {
        // sid and ssrcId are printed as unsigned 32-bit values, so -1 is logged as 4294967295.
        Logger.d(CALL_STATE_TAG, title + "mState=" + this.state + " mSid=" + (((long) this.sid) & 4294967295L) + " mSSrcId=" + (((long) this.peer.ssrcId) & 4294967295L) + " isGroup=" + this.group);
    }
}
