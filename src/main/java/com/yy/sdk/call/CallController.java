/*
 * A single shared controller runs one voice or video call at a time, between the signalling layer
 * (CallLet), the media engine (MediaSdkManager) and the app's CallStateListeners. Signalling
 * events reach the handle* methods and media engine status reaches onSdkStatus and
 * onSdkStatusDetail; each one is checked against currentCall's id and state, then updates the
 * session and media settings and fans out to listeners through notifyCallListeners. placeCall,
 * placeCallByName and findCall replace currentCall with a new session before any of those events
 * can match it. Every end path funnels into notifyCallIdle, which reports statistics, plays an end
 * tone or releases media, tells CallLet to stop and resets the session. Delayed work (ping,
 * network-loss timeout, tone timeouts) runs on a main-looper Handler.
 */
package com.yy.sdk.call;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.DeviceModels;
import com.yy.iheima.util.NetworkUtil;
import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallDetails.CallEndCause;
import com.yy.sdk.call.data.CallDirection;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.client.ClientService;
import com.yy.sdk.linkd.ILinkdManager;
import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.outlet.CallLet;
import com.yy.sdk.outlet.CallStateListener;
import com.yy.sdk.outlet.HangupReason;
import com.yy.sdk.protocol.ProtocolUtil;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkReceiver;
import com.lorlator.mobile.mediasdk.MediaSdkApi;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One object receives media engine status, session events, the CallManager2 API and network
 * changes. Every one of these paths reads and writes the shared currentCall field, so they all act
 * on the same single session.
 */
public class CallController implements MediaSdkManager.MediaStatusListener, CallSession.CallEventListener, CallManager2,
        NetworkReceiver.NetworkListener {

    private static final String                    LOG_TAG                    = "lorlator-call";

    /**
     * These event codes are read only by the switches in notifyCallListeners and
     * notifyCustomEvent. Each code selects exactly one listener method there, so a new code needs
     * a matching case, or listeners get nothing.
     */
    private static final int                       EVENT_CALL_BEGIN           = 1;
    private static final int                       EVENT_CALL_REJECT          = 2;
    private static final int                       EVENT_SESSION_UPDATE       = 3;
    private static final int                       EVENT_CALL_ANSWER          = 4;
    private static final int                       EVENT_CALL_HANGUP          = 5;
    private static final int                       EVENT_CALL_RING            = 6;
    private static final int                       EVENT_CALL_ERROR           = 7;
    private static final int                       EVENT_VIDEO_START_REQUESTED = 8;
    private static final int                       EVENT_VIDEO_STOP_REQUESTED = 9;
    private static final int                       EVENT_MEDIA_ERROR          = 10;
    private static final int                       EVENT_CUSTOM_INFO          = 11;
    private static final int                       EVENT_UI_STARTED           = 12;
    private static final int                       EVENT_MEDIA_RECONNECTED    = 13;
    private static final int                       EVENT_MEDIA_ERROR_DETAIL   = 14;
    private static final int                       EVENT_PEER_VIDEO_CHANGED   = 15;
    private static final int                       EVENT_MEDIA_STATUS         = 16;
    private static final int                       EVENT_NETWORK_CHANGED      = 17;
    private static final int                       EVENT_CALL_STATE_CHANGED   = 18;
    private static final int                       EVENT_CALL_STOPPED         = 19;
    private static final int                       EVENT_PAUSED               = 20;
    private static final int                       EVENT_RESUMED              = 21;
    private static final int                       EVENT_VIDEO_STATE          = 22;
    private static final int                       EVENT_SPEAKER_CHANGED      = 23;
    private static final int                       EVENT_CALL_HOLD            = 24;
    private static final int                       EVENT_RING_FINISHED        = 25;
    private static final int                       EVENT_CALL_CLEANUP         = 26;

    /**
     * An incoming exchange payload picks a branch in handleExchange only if its first element
     * equals one of these strings exactly. Any other action falls through to notifyCustomEvent as
     * custom info.
     */
    private static final String                    START_VIDEO_CALL_ACTION    = "startVideoCall";
    private static final String                    STOP_VIDEO_CALL_ACTION     = "stopVideoCall";
    private static final String                    EXCHANGE_NETWORK_TYPE_ACTION = "exchangeNetworkType";
    private static final String                    PAUSE_CALL_ACTION          = "pauseCall";
    private static final String                    PAUSE_CALL_ACK_ACTION      = "pauseCallAck";

    /**
     * schedulePing posts pingTask after PING_INTERVAL_MS. RING_TIMEOUT_MS is the 15000 ms delay
     * for the timeout task posted next to each tone started by startEndTimeout and
     * playRingToneOnce.
     */
    private static final int                       PING_INTERVAL_MS           = 1000;
    private static final int                       MAX_PING_COUNT             = 8;
    private static final int                       RING_TIMEOUT_MS            = 15000;

    /**
     * Created lazily by getInstance. Because that method is synchronized, concurrent first calls
     * still build only one controller.
     */
    private static CallController                  instance;

    /**
     * All delayed tasks in this class are posted to this main-looper handler. They therefore run
     * on the UI thread, and removeCallbacks on this same handler is what cancels them.
     */
    Handler                                        mainHandler                = new Handler(Looper.getMainLooper());
    private WifiManager.WifiLock                   wifiLock;
    private CallEventListener                         eventListener;

    /**
     * The construction order matters. The media manager is built with this controller as its
     * status listener before the placeholder session, which is given both the media manager and
     * this controller. Phone-state and network listeners are hooked last, once currentCall exists
     * for their callbacks to read.
     */
    private CallController(Context context) {
        this.context = context;
        mediaManager = new MediaSdkManager(this.context, mainHandler, this);
        callStats = new CallStatReporter(this.context);
        // Placeholder session with -1 ids and TERMINATED state, so handlers that return on
        // TERMINATED ignore events until placeCall, placeCallByName or findCall installs a real
        // session.
        currentCall = new CallSession(-1, -1, "", CallType.AUDIO_ONLY, CallType.AUDIO_ONLY,
                CallDirection.OUTGOING, this, mediaManager, mediaManager);
        currentCall.setState(CallState.TERMINATED);
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // phoneStateListener is a field initializer, and those run before the constructor body, so
        // it is already non-null when it is registered here.
        this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        NetworkReceiver.bind(context);
        NetworkReceiver.addListener(this);
        registerListeners();
    }

    /**
     * Only the context passed on the very first call is kept. Later calls return the existing
     * instance and ignore their argument.
     */
    public static synchronized CallController getInstance(Context context) {
        if (instance == null) {
            instance = new CallController(context);
        }
        return instance;
    }

    private TelephonyManager               telephonyManager;

    private Context                        context;

    /**
     * The single session that every handler checks incoming ids and state against. The shown code
     * only ever assigns a new CallSession to it, so it is never null once construction has
     * finished.
     */
    CallSession                    currentCall;

    /**
     * Collects timing fields measured against callStats.startTime. notifyCallIdle fills the
     * remaining fields and sends the report.
     */
    CallStatReporter               callStats;

    /**
     * Peer protocol version and platform, overwritten by whichever of handleAlerting or
     * applyStartAV ran last. handleAlerting and applyStartAV turn the version into feature flags.
     */
    private int                    peerVersion                = 0;
    private int                    peerPlatform               = 0;

    /**
     * Set when the peer's pauseCall exchange carries "1". Cleared when it carries any other value,
     * and again in notifyCallIdle.
     */
    AtomicBoolean                  localPaused                = new AtomicBoolean(false);

    AtomicBoolean                  peerPaused                 = new AtomicBoolean(false);

    AtomicBoolean                  pendingFlag                = new AtomicBoolean(false);

    /**
     * Starts true. onCallHungUp sets it to false when it moves a live call to TERMINATED.
     */
    AtomicBoolean                  callActive                 = new AtomicBoolean(true);

    /**
     * Both are cancelled and set to null when the matching pauseCallAck arrives ("1" for pause,
     * any other value for resume). notifyCallIdle also cancels and clears both.
     */
    Runnable                       pauseAckTimeout            = null;

    Runnable                       resumeAckTimeout           = null;

    MediaSdkManager                mediaManager;

    Runnable                       pingRunnable               = new PhoneCallDropTask(this);

    private PhoneStateListener     phoneStateListener         = new PhoneStateWatcher(this);


    /**
     * resetPingCount sets pingCount to 0 for the current call. pingTask is the runnable that
     * schedulePing posts and cancelPing removes.
     */
    AtomicInteger                  pingCount                  = new AtomicInteger();
    Runnable                       pingTask                   = new CallPingTask(this);

    /**
     * A plain flag, so scheduleTimeout posts at most one pending timeoutTask, and cancelTimeout
     * skips removeCallbacks when nothing is pending.
     */
    boolean                        timeoutScheduled           = false;
    private Runnable               timeoutTask                = new CallResetTask(this);

    /**
     * Written only by setSpeakerEnabled and returned as is by hasActiveCall. Nothing else reads
     * it.
     */
    private boolean                externalAudio              = false;

    /**
     * Pauses both directions of media while the peer has asked to pause.
     */
    final void suspendMedia() {
        mediaManager.muteMic();
        mediaManager.stopPreview();
        mediaManager.pausePlayer();
    }

    /**
     * Reverses suspendMedia and additionally disables noise suppression. handleExchange calls it
     * only while TelephonyManager reports CALL_STATE_IDLE.
     */
    final void resumeMedia() {
        mediaManager.unmuteMic();
        mediaManager.disableNoiseSuppression();
        mediaManager.startPreview();
        mediaManager.resumePlayer();
    }

    /**
     * If CallLet registration throws, the stack trace is printed and the network listener
     * registration below is skipped. The constructor has already added this controller to
     * NetworkReceiver before it calls this method.
     */
    public void registerListeners() {
        try {
            CallLet.registerCallListener(new CallEventCallbackAdapter(this));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        NetworkReceiver.addListener(this);
    }

    /**
     * Iterates over the listeners of whatever session is current at call time, while holding that
     * collection's monitor. Any other code that locks the same collection cannot run concurrently
     * with the loop. A code with no case calls nothing. Two cases also change video receive on the
     * media manager after the listener call.
     */
    final void notifyCallListeners(int event) {
        if (currentCall.listeners == null) {
            Logger.e(LOG_TAG, "notifyCallListener return for CallListener null, event:" + event);
            return;
        }
        synchronized (currentCall.listeners) {
            Logger.i(LOG_TAG, "notifyCallListener event:" + event);
            for (CallStateListener l : currentCall.listeners) {
                switch (event) {
                case EVENT_CALL_BEGIN:
                    l.onCallBegin(currentCall);
                    break;
                case EVENT_CALL_ANSWER:
                    l.onCallAnswer(currentCall);
                    break;
                case EVENT_CALL_HANGUP:
                    l.onCallHangup(currentCall);
                    break;
                case EVENT_CALL_RING:
                    Logger.i(LOG_TAG, "notifyCallListener endinfo:" + currentCall.getDetails().toString());
                    l.onCallRing(currentCall);
                    break;
                case EVENT_CALL_REJECT:
                    Logger.i(LOG_TAG, "notifyCallListener rejectinfo:" + currentCall.getDetails().toString());
                    l.onCallReject(currentCall);
                    break;
                case EVENT_SESSION_UPDATE:
                    l.onSessionUpdate(currentCall);
                    break;
                case EVENT_UI_STARTED:
                    l.onSessionStart();
                    break;
                case EVENT_MEDIA_RECONNECTED:
                    l.onSessionEnd();
                    break;
                case EVENT_MEDIA_ERROR_DETAIL:
                    l.onCallQuality(currentCall);
                    break;
                case EVENT_PEER_VIDEO_CHANGED:
                    l.onCallRetry(currentCall);
                    break;
                case EVENT_MEDIA_STATUS:
                    l.onCallTimeout(currentCall);
                    break;
                case EVENT_NETWORK_CHANGED:
                    l.onCallDrop(currentCall);
                    break;
                case EVENT_CALL_STATE_CHANGED:
                    l.onCallResume(currentCall);
                    break;
                case EVENT_CALL_STOPPED:
                    l.onCallMute(currentCall);
                    break;
                case EVENT_PAUSED:
                    l.onCallUnmute(currentCall);
                    break;
                case EVENT_RESUMED:
                    l.onCallVideo(currentCall);
                    break;
                case EVENT_VIDEO_STATE:
                    l.onCallAudio(currentCall);
                    break;
                case EVENT_SPEAKER_CHANGED:
                    l.onCallSwitch(currentCall);
                    break;
                case EVENT_CALL_HOLD:
                    l.onCallHold(currentCall);
                    break;
                case EVENT_RING_FINISHED:
                    l.onCallPause(currentCall);
                    break;
                case EVENT_CALL_ERROR:
                    l.onCallError(currentCall);
                    break;
                case EVENT_CALL_CLEANUP:
                    l.onCallStartUi(currentCall);
                    break;
                // A start-video request turns video receive on, and a stop request turns it back
                // off.
                case EVENT_VIDEO_START_REQUESTED:
                    l.onCallMedia(currentCall);
                    mediaManager.setVideoRecvEnabled(true);
                    break;
                case EVENT_VIDEO_STOP_REQUESTED:
                    l.onCallExchange(currentCall);
                    mediaManager.setVideoRecvEnabled(false);
                    break;
                case EVENT_MEDIA_ERROR:
                    l.onCallAlerting(currentCall);
                    break;
                }
            }
        }
    }

    /**
     * Only EVENT_CUSTOM_INFO does anything: it passes the raw action and value strings to each
     * listener's onAccountResult. Any other code loops over the listeners without calling them.
     */
    private void notifyCustomEvent(int event, String action, String value) {
        if (currentCall.listeners == null) {
            Logger.e(LOG_TAG, "notifyCallListener return for CallListener null, event:" + event);
            return;
        }
        synchronized (currentCall.listeners) {
            Logger.i(LOG_TAG, "notifyCallListener event:" + event);
            for (CallStateListener l : currentCall.listeners) {
                switch (event) {
                case EVENT_CUSTOM_INFO:
                    l.onAccountResult(action, value);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Ignores alerts for another call id or for a TERMINATED session. Each codec feature is set
     * explicitly on or off, so the result depends only on this peer's version, not on earlier
     * calls. Loopback is only ever enabled here, never disabled.
     */
    void handleAlerting(CallAlertingInfo alertingInfo) {
        Logger.d(LOG_TAG, "handleAlerting");
        if (currentCall.getFlags() != alertingInfo.mSSrcId) {
            Logger.e(LOG_TAG,
                    "handleAlerting return in SSrcId = " + alertingInfo.mSSrcId + ", internalCall ssrcId = "
                            + currentCall.getFlags());
            return;
        }

        if (currentCall.getState() == CallState.TERMINATED) {
            Logger.e(LOG_TAG, "handleAlerting return for state is Terminated");
            return;
        }

        peerVersion = alertingInfo.mVersion;
        peerPlatform = alertingInfo.mPlatform;
        Logger.i(LOG_TAG, "mPeerUVersion = " + peerVersion + ", mPeerPlatform = " + peerPlatform + ", mPeerRTT = "
                + alertingInfo.mRetryCount);

        // Each feature is compared against its own threshold. For example, a peer whose code
        // reaches VERSION_RS but not VERSION_CONG_AVOID gets RS on and congestion avoidance off.
        int version = ProtocolUtil.getVersionCode(peerVersion);
        Log.i("mark", "## CallController,handleAlerting, peer version=" + version);

        if (version >= ProtocolUtil.VERSION_LOOPBACK) {
            mediaManager.enableAudioLoopback();
        }
        if (version >= ProtocolUtil.VERSION_RS) {
            mediaManager.setAudioRsEnabled(true);
        } else {
            mediaManager.setAudioRsEnabled(false);
        }
        if (version >= ProtocolUtil.VERSION_MULTI_FRAME) {
            mediaManager.setAudioMultiFrameEnabled(true);
        } else {
            mediaManager.setAudioMultiFrameEnabled(false);
        }
        if (version >= ProtocolUtil.VERSION_CONG_AVOID) {
            mediaManager.setAudioCongAvoidEnabled(true);
        } else {
            mediaManager.setAudioCongAvoidEnabled(false);
        }
        // Video encode and decode are touched only for AUDIO_VIDEO calls. An audio-only call
        // leaves them as they were.
        if (currentCall.getCallType() == CallType.AUDIO_VIDEO) {
            if (version >= ProtocolUtil.VERSION_VIDEO_ENCODE) {
                mediaManager.setVideoEncodeEnabled(true);
            } else {
                mediaManager.setVideoEncodeEnabled(false);
            }
        }
        if (currentCall.getCallType() == CallType.AUDIO_VIDEO) {
            if (version >= ProtocolUtil.VERSION_VIDEO_DECODE) {
                mediaManager.setVideoDecodeEnabled(true);
            } else {
                mediaManager.setVideoDecodeEnabled(false);
            }
        }

        // Media state and session id are taken from the alert only while the session is not
        // connected. A connected session keeps its own values.
        if (!currentCall.isConnected()) {
            currentCall.setMediaState(alertingInfo.mRetryCount);
            currentCall.setSessionId(alertingInfo.mFromUid);
        }
        currentCall.setState(CallState.ALERTING);
        mediaManager.adjustAudioBuffer();
        // Milliseconds since callStats.startTime. For example, a startTime of 10000 with
        // elapsedRealtime at 12500 stores 2500.
        callStats.getStat().callRecvAlertTime = (int) (SystemClock.elapsedRealtime() - callStats.startTime);
        // On outgoing calls from a device whose Build.MODEL is in DeviceModels.MODELS, echo
        // cancellation is switched off.
        if (currentCall.getDirection() == CallDirection.OUTGOING) {
            if (DeviceModels.MODELS.contains(Build.MODEL)) {
                mediaManager.getMediaEngine().enableAec(false);
            }
        }
        notifyCallListeners(EVENT_CALL_BEGIN);
    }

    /**
     * Ignores a reject for another call id or for a TERMINATED session. The cause is computed
     * before the state becomes TERMINATED, because causeFromCode reads the state for codes 256 and
     * 5632. notifyCallIdle runs with sendFlag true, so the end tone plays. The REJECT listeners
     * run after notifyCallIdle has already called currentCall.reset().
     */
    void handleReject(CallRejectInfo rejectInfo) {
        Logger.d(LOG_TAG, "handleReject reason:" + rejectInfo.mReason);
        if (currentCall.getFlags() != rejectInfo.mSSrcId) {
            Logger.e(LOG_TAG,
                    "handleReject return in SSrcId = " + rejectInfo.mSSrcId + ", internalCall ssrcId = "
                            + currentCall.getFlags());
            return;
        }

        if (currentCall.getState() == CallState.TERMINATED) {
            Logger.e(LOG_TAG, "handleReject return for state is Terminated");
            return;
        }
        CallEndCause endCause = causeFromCode(rejectInfo.mReason);
        currentCall.details.endCause = endCause;
        currentCall.details.endReason.code = rejectInfo.mReason;
        currentCall.details.endReason.desc = describeCode(rejectInfo.mReason);
        currentCall.setState(CallState.TERMINATED);
        callStats.getStat().stopCallReason = rejectInfo.mReason;
        // The check guards against a startTime that was never set. With startTime 0 the
        // subtraction would store raw elapsedRealtime instead of a duration.
        if (callStats.startTime > 0) {
            callStats.getStat().callStartCallResTime = (int) (SystemClock.elapsedRealtime() - callStats.startTime);
        }
        notifyCallIdle(rejectInfo.mSSrcId, 5632, true);
        notifyCallListeners(EVENT_CALL_REJECT);
    }

    /**
     * The peer accepted the call. The call type is taken from the accept, peer info is applied,
     * audio and video are configured, and the call becomes CONNECTING. If the audio receive level
     * already reads 3, it goes straight to ESTABLISHED and fires the answer event. Otherwise
     * onSdkStatusDetail with arg2 == 3 makes that transition later.
     */
    void handleAccept(CallAcceptInfo acceptInfo) {
        Logger.d(LOG_TAG, "handleAccept");
        if (currentCall.getFlags() != acceptInfo.mSSrcId) {
            Logger.e(LOG_TAG,
                    "handleAccept return in SSrcId = " + acceptInfo.mSSrcId + ", internalCall ssrcId = "
                            + currentCall.getFlags());
            return;
        }
        if (currentCall.getState() == CallState.TERMINATED) {
            Logger.e(LOG_TAG, "handleAccept return for state is Terminated");
            return;
        }

        // Without a media engine, or without a video engine for an AUDIO_VIDEO call, it returns
        // before any state change, so the call stays in its earlier state.
        if (mediaManager.getMediaEngine() == null) {
            Logger.e(LOG_TAG, "handleAccept return for yymeida = null");
            return;
        }
        if (mediaManager.getVideoEngine() == null && currentCall.getCallType() == CallType.AUDIO_VIDEO) {
            Logger.e(LOG_TAG, "handleAccept return for yyvideo == null");
            return;
        }

        // call type flag: 2 = audio and video
        CallType callType = (acceptInfo.mCallAcceptType == 2) ? CallType.AUDIO_VIDEO : CallType.AUDIO_ONLY;
        if (callType != currentCall.getCallType()) {
            currentCall.setType(callType);
        }

        mediaManager.setPeerInfo(acceptInfo.mNetworkType, acceptInfo.mVersion, acceptInfo.mPlatform);
        mediaManager.configAudioParams();
        // For a video call, setMuteMe(true) is applied; for an audio call, setMuteMe(false). Media
        // sending is resumed after either case.
        if (mediaManager.isVideoCall()) {
            mediaManager.getMediaEngine().setMuteMe(true);
        } else {
            mediaManager.getMediaEngine().setMuteMe(false);
        }

        mediaManager.getMediaEngine().resumeMediaSend();
        mediaManager.configVideoParams();

        mediaManager.setPeerNetworkType(acceptInfo.mNetworkType);
        mediaManager.adjustAudioBuffer();
        callStats.getStat().callStartCallResTime = (int) (SystemClock.elapsedRealtime() - callStats.startTime);
        callStats.getStat().peerNetType = (short) acceptInfo.mNetworkType;
        currentCall.setState(CallState.CONNECTING);
        notifyCallListeners(EVENT_SESSION_UPDATE);

        if (mediaManager.getAudioRxLevel() == 3) {
            currentCall.setState(CallState.ESTABLISHED);
            notifyCallListeners(EVENT_CALL_ANSWER);
        }

        // Outgoing calls on listed device models also post a SpeakerEnableTask 500 ms later.
        if (currentCall.getDirection() == CallDirection.OUTGOING) {
            if (DeviceModels.MODELS.contains(Build.MODEL)) {
                mainHandler.postDelayed(new SpeakerEnableTask(this), 500L);
            }
        }
    }

    /**
     * Cancels any pending network-loss timeout first. The reason code is recorded and the session
     * terminated, and the listener event depends on the code: below 5376 it fires EVENT_CALL_RING,
     * otherwise EVENT_CALL_ERROR. For example, 1024 goes to RING and 5632 goes to ERROR.
     */
    void handleEnd(CallEndInfo endInfo) {
        Logger.d(LOG_TAG, "handleEnd");
        if (currentCall.getFlags() != endInfo.mSSrcId) {
            Logger.e(LOG_TAG,
                    "handleEnd return in SSrcId = " + endInfo.mSSrcId + ", internalCall ssrcId = "
                            + currentCall.getFlags());
            return;
        }
        if (currentCall.getState() == CallState.TERMINATED) {
            Logger.e(LOG_TAG, "handleEnd return for CallState = TERMINATED");
            return;
        }

        cancelTimeout();
        CallEndCause endCause = causeFromCode(endInfo.mReason);
        currentCall.details.endCause = endCause;
        currentCall.details.endReason.code = endInfo.mReason;
        currentCall.details.endReason.desc = describeCode(endInfo.mReason);
        currentCall.setState(CallState.TERMINATED);
        if (callStats.getStat() != null) {
            callStats.getStat().stopCallReason = endInfo.mReason;
        }
        notifyCallIdle(endInfo.mSSrcId, 5632, true);

        if (endInfo.mReason < 5376) {
            notifyCallListeners(EVENT_CALL_RING);
        } else {
            notifyCallListeners(EVENT_CALL_ERROR);
        }
    }

    /**
     * startAV can arrive before or after the media engine is bound. Before markStarted (set in
     * onSdkStatus), the info is parked on the session and onSdkStatus applies it later. After
     * that, it is applied at once.
     */
    void handleStartAV(CallStartAVInfo startAVInfo, PYYMediaServerInfo info) {
        Logger.d(LOG_TAG, "handleStartAV");
        if (currentCall.getFlags() != startAVInfo.mSSrcId) {
            Logger.e(LOG_TAG,
                    "handleStartAV return for SSrcId = " + startAVInfo.mSSrcId + ", internalCall ssrcId = "
                            + currentCall.getFlags());
            return;
        }

        if (currentCall.getState() == CallState.TERMINATED) {
            Logger.e(LOG_TAG, "handleStartAV return for state is Terminated");
            return;
        }

        // The peer uid becomes the session id only when none was set and the session is not
        // connected.
        if (currentCall.getSessionId() == 0 && !currentCall.isConnected()) {
            currentCall.setSessionId(startAVInfo.mPeerUid);
        }

        if (!mediaManager.isStarted()) {
            currentCall.setMediaInfo(startAVInfo, info);
        } else {
            applyStartAV(startAVInfo, info);
        }
    }

    /**
     * Records the media sid, flushes caller statistics, and starts the media server. It then
     * repeats handleAlerting's version-based feature gating, but only when the media manager is
     * not outgoing, and fills the timing statistics.
     */
    private void applyStartAV(CallStartAVInfo startAVInfo, PYYMediaServerInfo info) {
        currentCall.setMediaSeq(startAVInfo.mSid);

        if (currentCall.getDirection() == CallDirection.OUTGOING) {
            if (callStats.getStat() != null) {
                try {
                    callStats.getStat().sid = startAVInfo.mSid;
                    callStats.end();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // If startMediaServer fails, the call ends with local code 1024, which causeFromCode maps
        // to FAILURE and describeCode to "Media connection was broken". Code 11264 is sent to
        // CallLet.
        if (!mediaManager.startMediaServer(startAVInfo.mSid, info, currentCall.getCallType(),
                currentCall.isConnected())) {
            CallEndCause endCause = causeFromCode(1024);
            currentCall.details.endCause = endCause;
            currentCall.details.endReason.code = 1024;
            currentCall.details.endReason.desc = describeCode(1024);
            currentCall.setState(CallState.TERMINATED);
            callStats.getStat().stopCallReason = 1024;
            notifyCallIdle(currentCall.getFlags(), 11264, true);
            notifyCallListeners(EVENT_CALL_RING);
        }

        peerPlatform = startAVInfo.mPlatform;
        peerVersion = startAVInfo.mVersion;
        Logger.i(LOG_TAG, "mPeerUVersion = " + peerVersion + ", mPeerPlatform = " + peerPlatform);
        int version = ProtocolUtil.getVersionCode(peerVersion);

        if (!mediaManager.isOutgoing()) {
            Log.i("mark", "## CallController, handleStartAV, peer version=" + version);
            if (version >= ProtocolUtil.VERSION_LOOPBACK) {
                mediaManager.enableAudioLoopback();
            }
            if (version >= ProtocolUtil.VERSION_RS) {
                mediaManager.setAudioRsEnabled(true);
            } else {
                mediaManager.setAudioRsEnabled(false);
            }
            if (version >= ProtocolUtil.VERSION_MULTI_FRAME) {
                mediaManager.setAudioMultiFrameEnabled(true);
            } else {
                mediaManager.setAudioMultiFrameEnabled(false);
            }
            if (version >= ProtocolUtil.VERSION_CONG_AVOID) {
                mediaManager.setAudioCongAvoidEnabled(true);
            } else {
                mediaManager.setAudioCongAvoidEnabled(false);
            }
            if (currentCall.getCallType() == CallType.AUDIO_VIDEO) {
                if (version >= ProtocolUtil.VERSION_VIDEO_ENCODE) {
                    mediaManager.setVideoEncodeEnabled(true);
                } else {
                    mediaManager.setVideoEncodeEnabled(false);
                }
            }
            if (currentCall.getCallType() == CallType.AUDIO_VIDEO) {
                if (version >= ProtocolUtil.VERSION_VIDEO_DECODE) {
                    mediaManager.setVideoDecodeEnabled(true);
                } else {
                    mediaManager.setVideoDecodeEnabled(false);
                }
            }
        }
        // Offsets are measured from the server's begin timestamp. For example, with begin 1000,
        // request 1200 and response 1500, a caller stores 200 and 500, and a callee stores the
        // join time 500.
        callStats.startTime = startAVInfo.mBeginTs;
        callStats.getStat().sid = startAVInfo.mSid;
        if (callStats.getStat().isCaller) {
            callStats.getStat().callStartReqTime = (int) (startAVInfo.mReqTs - callStats.startTime);
            callStats.getStat().callReqChannTime = (int) (startAVInfo.mResTs - callStats.startTime);
        } else {
            callStats.getStat().callJoinChannTime = (int) (startAVInfo.mResTs - callStats.startTime);
        }
    }

    /**
     * Returns false for another call id or an audio-only call. Otherwise it starts local rendering
     * when a video engine exists and sends startVideoCall with an empty value. The receiving side
     * handles that in handleExchange by firing EVENT_VIDEO_START_REQUESTED and enabling video
     * receive.
     */
    public boolean requestVideoStart(int ssrcId) {
        if (ssrcId != currentCall.getFlags()) {
            Logger.i(LOG_TAG, "requestVideoStart but ssrcId(" + ssrcId + ") != mSsrcId(" + currentCall.getFlags()
                    + ")");
            return false;
        }

        if (currentCall.getCallType() == CallType.AUDIO_ONLY) {
            Logger.i(LOG_TAG, "requestVideoStart but calltype not support");
            return false;
        }

        if (mediaManager.getVideoEngine() != null) {
            mediaManager.startRender();
        }

        CallLet.exchangeInfo(currentCall.getSessionId(), START_VIDEO_CALL_ACTION, "", ssrcId);
        return true;
    }

    /**
     * Same checks as requestVideoStart, but nothing changes locally. Only the stopVideoCall action
     * is sent.
     */
    public boolean requestVideoStop(int ssrcId) {
        if (ssrcId != currentCall.getFlags()) {
            Logger.i(LOG_TAG, "requestVideoStop but ssrcId(" + ssrcId + ") != mSsrcId(" + currentCall.getFlags()
                    + ")");
            return false;
        }

        if (currentCall.getCallType() == CallType.AUDIO_ONLY) {
            Logger.i(LOG_TAG, "requestVideoStop but calltype not support");
            return false;
        }

        CallLet.exchangeInfo(currentCall.getSessionId(), STOP_VIDEO_CALL_ACTION, "", ssrcId);
        return true;
    }

    /**
     * Sends the local network type as a decimal string, for example 3 becomes "3". The receiving
     * handleExchange parses it back with Integer.valueOf.
     */
    private boolean exchangeNetworkType(int ssrcId, int localNetType) {
        if (ssrcId != currentCall.getFlags()) {
            Logger.i(LOG_TAG, "exchangeNetworkType but ssrcId(" + ssrcId + ") != mSsrcId(" + currentCall.getFlags()
                    + ")");
            return false;
        }

        Logger.d(LOG_TAG, "exchangeNetworkType: " + localNetType);

        CallLet.exchangeInfo(currentCall.getSessionId(), EXCHANGE_NETWORK_TYPE_ACTION, localNetType + "", ssrcId);
        return true;

    }

    /**
     * The payload must hold at least two entries: index 0 is the action and index 1 the value.
     * Both are read before any branch is chosen, so a shorter list throws even for actions that
     * ignore the value.
     */
    void handleExchange(CallExChangeInfo exchangeInfo) {
        if (exchangeInfo.mSSrcId != currentCall.getFlags()) {
            int ssrcId = currentCall.getFlags();
            Logger.i(LOG_TAG, "handleExchange but ssrcId(" + exchangeInfo.mSSrcId + ") != mSsrcId(" + ssrcId + ")");
        } else {
            String notifyString = exchangeInfo.mExchangeInfo.get(0);
            String notifyV = exchangeInfo.mExchangeInfo.get(1);
            if (EXCHANGE_NETWORK_TYPE_ACTION.equals(notifyString)) {
                if ((mediaManager.getMediaEngine() != null) && (mediaManager.getMediaEngine().isServiceBound())) {
                    int localType = com.yy.sdk.util.NetworkUtil.getNetworkType(context);
                    // The value must be a decimal integer; anything else makes Integer.valueOf
                    // throw NumberFormatException. It is used only while the media engine is
                    // bound.
                    int peerType = Integer.valueOf(exchangeInfo.mExchangeInfo.get(1));
                    Logger.d(LOG_TAG, "updatePeersNetworkType: " + localType + ", " + peerType);
                    mediaManager.getMediaEngine().updatePeersNetworkType(localType, peerType);

                    mediaManager.configVideoParams();

                    // The audio buffer is re-tuned only for an ESTABLISHED call. Earlier states
                    // get only the network and video updates.
                    if ((currentCall != null) && (currentCall.getState() == CallState.ESTABLISHED)) {
                        mediaManager.adjustAudioBuffer();
                    }
                }
            } else if (START_VIDEO_CALL_ACTION.equals(notifyString)) {
                if (mediaManager.getVideoEngine() != null) {
                    mediaManager.startRender();
                }
                notifyCallListeners(EVENT_VIDEO_START_REQUESTED);
            } else if (STOP_VIDEO_CALL_ACTION.equals(notifyString)) {
                notifyCallListeners(EVENT_VIDEO_STOP_REQUESTED);
            } else if (PAUSE_CALL_ACTION.equals(notifyString)) {
                // Value "1" means pause. It is acknowledged back with pauseCallAck "1", listeners
                // are notified, localPaused is set and media is suspended. Any other value counts
                // as resume and is acknowledged with "0".
                if ("1".equals(notifyV)) {
                    if (currentCall != null) {
                        onCallEvent(currentCall, PAUSE_CALL_ACK_ACTION, "1");
                    }
                    notifyCallListeners(EVENT_PAUSED);
                    localPaused.set(true);
                    suspendMedia();
                } else {
                    if (currentCall != null) {
                        onCallEvent(currentCall, PAUSE_CALL_ACK_ACTION, "0");
                    }
                    localPaused.set(false);
                    notifyCallListeners(EVENT_RESUMED);
                    // Media is resumed only while the phone has no system call, so a cellular call
                    // in progress keeps media suspended after the peer resumes.
                    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        resumeMedia();
                    }
                }
            } else if (PAUSE_CALL_ACK_ACTION.equals(notifyString)) {
                // An ack with "1" cancels the pending pause timeout; any other value cancels the
                // resume timeout. A null runnable is skipped.
                if ("1".equals(notifyV)) {
                    if (pauseAckTimeout != null) {
                        mainHandler.removeCallbacks(pauseAckTimeout);
                        pauseAckTimeout = null;
                    }
                } else {
                    if (resumeAckTimeout != null) {
                        mainHandler.removeCallbacks(resumeAckTimeout);
                        resumeAckTimeout = null;
                    }
                }
            } else {
                notifyCustomEvent(EVENT_CUSTOM_INFO, notifyString, notifyV);
            }
        }
    }

    /**
     * Filtered by media sequence (sid) rather than by call id, because the reget result carries
     * only the sid.
     */
    void handleRegetMediaServer(int sid, PYYMediaServerInfo reget) {
        Logger.i(LOG_TAG, "CallController.handleRegetMSRes");
        if (sid != currentCall.getMediaSeq()) {
            Logger.e(LOG_TAG,
                    "handleRegetMSRes return in sid = " + sid + ", internalCall sid = " + currentCall.getMediaSeq());
            return;
        }
        mediaManager.handleRegetMediaServer(sid, reget);
    }

    /**
     * Ends the call as FAILURE without going through causeFromCode. Stats record 1280 for audio
     * and 256 otherwise, while CallLet is sent 9984 for audio and 5632 otherwise.
     */
    void handleCallIdle(int ssrcId, boolean isAudio) {
        if (currentCall.getFlags() != ssrcId) {
            Logger.e(LOG_TAG, "handleCallIdle return for SSrcId = " + ssrcId + ", internalCall ssrcId = "
                    + currentCall.getFlags());
            return;
        }

        cancelTimeout();
        currentCall.details.endCause = CallEndCause.FAILURE;
        if (callStats.getStat() != null) {
            int reason = isAudio ? 1280 : 256;
            callStats.getStat().stopCallReason = reason;
        }

        int flag = isAudio ? 9984 : 5632;
        notifyCallIdle(currentCall.getFlags(), flag, true);
        notifyCallListeners(EVENT_CALL_RING);
    }

    /**
     * Only when no call is active is the incoming id forwarded, through releaseCall, to
     * eventListener.onIncomingCall. An incoming call during an active one is not forwarded here.
     */
    void handleIncomingCall(CallStartUIInfo info) {
        Logger.d("P2pCallActivity", "handleIncomingCall callId:" + info.mSSrcId);
        int callId = info.mSSrcId;
        if (!isCallActive()) {
            releaseCall(callId);
        }
    }

    /**
     * Resets the counter only for the current, real call. An id of -1, the placeholder value, or
     * any other id is logged and ignored.
     */
    final void resetPingCount(int ssrcId) {
        int cssrcId = currentCall.getFlags();
        if ((cssrcId != -1) && (ssrcId == cssrcId)) {
            pingCount.set(0);
        } else {
            Logger.i(LOG_TAG, "resetCallPingCount but ssrcId(" + ssrcId + ") != mSsrcId(" + cssrcId + ")");
        }
    }

    /**
     * Posts pingTask once after 1000 ms. Any repetition is up to pingTask itself.
     */
    private void schedulePing() {
        mainHandler.postDelayed(pingTask, PING_INTERVAL_MS);
    }

    private void cancelPing() {
        mainHandler.removeCallbacks(pingTask);
    }

    /**
     * A session id of 0 or less from CallLet.startCall returns null and leaves currentCall
     * untouched. On success, the new session replaces the current one, and media is released
     * before initCall so state from a previous call does not carry over. The peer network type is
     * set to 5 until handleAccept supplies the real one.
     */
    public com.yy.sdk.outlet.CallSession placeCall(int phcallId, CallType callType, CallType localCallType) {
        // call type flag: 0 = audio only, 2 = audio and video
        int sessionId = CallLet.startCall(phcallId, (callType == CallType.AUDIO_ONLY) ? 0 : 2,
                (localCallType == CallType.AUDIO_ONLY) ? 0 : 2, "");
        if (sessionId <= 0) {
            return null;
        }
        currentCall = new CallSession(sessionId, phcallId, "", callType, localCallType, CallDirection.OUTGOING, this,
                mediaManager, mediaManager);
        currentCall.setOnHold(false);
        currentCall.setState(CallState.INITIATING);
        mediaManager.releaseCall();
        mediaManager.initCall(false, currentCall.getCallType(), false);
        mediaManager.bindMediaServer(sessionId, currentCall.getCallType());
        mediaManager.setPeerNetworkType(5);
        return currentCall;
    }

    /**
     * Differs from placeCall only in passing 0 as the peer id plus the phone number, marking the
     * session on hold, and passing true as initCall's last argument.
     */
    public com.yy.sdk.outlet.CallSession placeCallByName(String phoneNumber, CallType callType, CallType localCallType, int phcallId) {
        int sessionId = CallLet.startCall(0, (callType == CallType.AUDIO_ONLY) ? 0 : 2,
                (localCallType == CallType.AUDIO_ONLY) ? 0 : 2, phoneNumber);
        if (sessionId <= 0) {
            return null;
        }
        currentCall = new CallSession(sessionId, phcallId, "", callType, localCallType, CallDirection.OUTGOING, this,
                mediaManager, mediaManager);
        currentCall.setOnHold(true);
        currentCall.setState(CallState.INITIATING);
        mediaManager.releaseCall();
        mediaManager.initCall(false, currentCall.getCallType(), true);
        mediaManager.bindMediaServer(sessionId, currentCall.getCallType());
        mediaManager.setPeerNetworkType(5);
        return currentCall;
    }

    /**
     * Returns null when CallLet has no info for this id. Otherwise it builds a RINGING incoming
     * session that replaces currentCall, whatever state currentCall was in. Type 0 means
     * AUDIO_ONLY and any other value AUDIO_VIDEO; for example, an mCallType of 1 gives
     * AUDIO_VIDEO.
     */
    @Override
    public com.yy.sdk.outlet.CallSession findCall(int callId) {
        CallStartUIInfo info = new CallStartUIInfo();
        if (!CallLet.fillStartUiInfo(info, callId)) {
            return null;
        }

        CallType type = info.mCallType == 0 ? CallType.AUDIO_ONLY : CallType.AUDIO_VIDEO;
        CallType localCallType = info.mInitCallType == 0 ? CallType.AUDIO_ONLY : CallType.AUDIO_VIDEO;
        currentCall = new CallSession(info.mSSrcId, info.mPeerUid, info.mUserName, type, localCallType,
                CallDirection.INCOMING, this, mediaManager, mediaManager);
        currentCall.setState(CallState.RINGING);
        currentCall.setMediaSeq(info.mSid);
        currentCall.setHangupCode(info.mDSrcId);
        mediaManager.releaseCall();
        mediaManager.setPeerInfo(info.mNetworkType, info.mVersion, info.mPlatform);
        mediaManager.initCall(true, currentCall.getCallType(), false);
        mediaManager.bindMediaServer(info.mSSrcId, currentCall.getCallType());
        mediaManager.setPeerNetworkType(info.mNetworkType);
        return currentCall;
    }

    /**
     * Answers the ringing call: only a matching session in RINGING moves to CONNECTING. The answer
     * carries 0 for audio-only or 2 otherwise. The ESTABLISHED fast path when the audio receive
     * level is 3 is the same as in handleAccept.
     */
    @Override
    public void onTypeChanged(final com.yy.sdk.outlet.CallSession call, CallType earlyCallType) {
        if (call.getFlags() != currentCall.getFlags()) {
            Logger.e(LOG_TAG,
                    "answer call but callId not correct, in callId = " + call.getFlags() + " internal callId = "
                            + currentCall.getFlags());
            return;
        }

        if (currentCall.getState() != CallState.RINGING) {
            Logger.e(LOG_TAG, "answer call but CallState is not ringing, CallState = " + currentCall.getState());
            return;
        }

        currentCall.setState(CallState.CONNECTING);
        int hangupCode = earlyCallType == CallType.AUDIO_ONLY ? 0 : 2;
        CallLet.answerCall(true, call.getFlags(), hangupCode);
        if (mediaManager.getMediaEngine() != null) {
            mediaManager.getMediaEngine().setMuteMe(false);
            mediaManager.getMediaEngine().resumeMediaSend();
            mediaManager.getMediaEngine().setActive(true);
            mediaManager.adjustAudioBuffer();
        }
        mediaManager.configAudioParams();
        mediaManager.configVideoParams();
        if (callStats.getStat() != null) {
            callStats.getStat().callPressAcceptOrReject = 1;
        }
        if (mediaManager.getAudioRxLevel() == 3) {
            currentCall.setState(CallState.ESTABLISHED);
            notifyCallListeners(EVENT_CALL_ANSWER);
        }
    }

    /**
     * Default codes are 256 locally and 5632 to CallLet. CALL_ALREADY_HANDLED uses 5120 locally
     * and sends 11008. REMOTE_USER_OFFLINE uses 10496 and stores it as the end reason first.
     * HANGUP_SWITCH_TO_DIALCALL clears detailFlag, so notifyCallIdle releases media at once and
     * fires EVENT_CALL_CLEANUP instead of playing an end tone.
     */
    @Override
    public void onCallHungUp(final com.yy.sdk.outlet.CallSession call, HangupReason reason) {
        if (call.getFlags() != currentCall.getFlags()) {
            Logger.e(LOG_TAG,
                    "handup call but callId not correct, in callId = " + call.getFlags() + " internal callId = "
                            + currentCall.getFlags());
            return;
        }

        cancelTimeout();

        int localReason = 256;
        int sendReason = 5632;
        boolean detailFlag = true;

        if (reason == HangupReason.CALL_ALREADY_HANDLED) {
            localReason = 5120;
            sendReason = 11008;
        } else if (reason == HangupReason.REMOTE_USER_OFFLINE) {
            localReason = 10496;
            currentCall.details.endReason.code = 10496;
            currentCall.details.endReason.desc = describeCode(currentCall.details.endReason.code);
        } else if (reason == HangupReason.HANGUP_SWITCH_TO_DIALCALL) {
            detailFlag = detailFlag & false;
        }

        // A call still ringing is declined through CallLet.answerCall(false) before it is torn
        // down.
        if (currentCall.getState() == CallState.RINGING) {
            int i = currentCall.getCallType() == CallType.AUDIO_ONLY ? 0 : 2;
            CallLet.answerCall(false, call.getFlags(), i);
            if (callStats.getStat() != null) {
                callStats.getStat().callPressAcceptOrReject = 2;
            }
        }

        if (callStats.getStat() != null) {
            callStats.getStat().stopCallReason = localReason;
            // For outgoing calls, the value 3 overwrites any press value recorded above.
            if (currentCall.getDirection() == CallDirection.OUTGOING) {
                callStats.getStat().callPressAcceptOrReject = 3;
            }
        }
        notifyCallIdle(currentCall.getFlags(), sendReason, detailFlag);

        // An outgoing call that never reached ESTABLISHED ends as CANCELED; every other call ends
        // as HUNG_UP.
        if (currentCall.getState() != CallState.TERMINATED) {
            if ((currentCall.getState() != CallState.ESTABLISHED && currentCall.getDirection() == CallDirection.OUTGOING)) {
                currentCall.details.endCause = CallEndCause.CANCELED;
            } else {
                currentCall.details.endCause = CallEndCause.HUNG_UP;
            }
            currentCall.details.endReason.code = localReason;
            currentCall.details.endReason.desc = describeCode(currentCall.details.endReason.code);
            currentCall.setState(CallState.TERMINATED);
            callActive.set(false);
        }
    }

    /**
     * The event value picks the branch first; arg2 matters only when the event matches none of the
     * listed values. Event 2 ends the call with 4352 ("Local Recorder is unavailable", FAILURE)
     * and sends 9472. Event 3 records the media login time.
     */
    @Override
    public void onSdkStatusDetail(boolean isAudio, int arg2, int event) {
        Logger.i(LOG_TAG, "onMSSDKStatusChange isAudio:" + isAudio + ", status:" + arg2
                        + ", event:" + event + ", callstate:" + currentCall.getState());

        if (currentCall.getState() == CallState.TERMINATED) {
            Logger.e(LOG_TAG, "onMSSDKStatusChange return for state is Terminated");
            return;
        }

        if (event == 1) {
            // A media sequence of -1 or 0 means no sequence has been assigned, so nothing is
            // sent.
            if (currentCall.getMediaSeq() != -1 && currentCall.getMediaSeq() != 0) {
                CallLet.leaveChannel(currentCall.getMediaSeq(), currentCall.getFlags());
            }
        } else if (event == 2) {
            if (currentCall.getState() != CallState.TERMINATED) {
                callStats.getStat().stopCallReason = 4352;
                terminateWithCause(4352, 9472);
            }
        } else if (event == 3) {
            callStats.getStat().callLoginMSTime = (int) (SystemClock.elapsedRealtime() - callStats.startTime);
        } else if (event == 10) {
            if (currentCall.getState() != CallState.TERMINATED) {
                notifyCallListeners(EVENT_MEDIA_ERROR);
            }
        } else if (event == 13) {
            if (currentCall.getState() != CallState.TERMINATED) {
                notifyCallListeners(EVENT_MEDIA_ERROR_DETAIL);
            }
        } else if (event == 14) {
            if (currentCall.getState() != CallState.TERMINATED) {
                notifyCallListeners(EVENT_PEER_VIDEO_CHANGED);
            }
        } else if (event == 16) {
            if (currentCall.getState() != CallState.TERMINATED) {
                notifyCallListeners(EVENT_RING_FINISHED);
            }
        } else if (event == 4) {
            if (currentCall.getState() != CallState.TERMINATED) {
                notifyCallListeners(EVENT_MEDIA_RECONNECTED);
            }
        } else {
            // The first time arg2 reports 3, the first-voice time is recorded; later reports keep
            // it. From CONNECTING or RECONNECTING the call becomes ESTABLISHED, and the answer
            // event fires only when coming from CONNECTING. A recovery from RECONNECTING therefore
            // does not announce a second answer.
            if (arg2 == 3) {
                if (callStats.getStat().callFirstVoiceTime == 0) {
                    callStats.getStat().callFirstVoiceTime = (int) (SystemClock.elapsedRealtime() - callStats.startTime);
                }
                if (currentCall.getState() == CallState.CONNECTING || currentCall.getState() == CallState.RECONNECTING) {
                    // Only an incoming (not outgoing) call moving from CONNECTING unmutes, resumes
                    // sending and activates the engine here. For an outgoing call, handleAccept
                    // has already done this.
                    if ((mediaManager.getMediaEngine() != null)
                            && (currentCall.getState() == CallState.CONNECTING) && !mediaManager.isOutgoing()) {
                        mediaManager.getMediaEngine().setMuteMe(false);
                        mediaManager.getMediaEngine().resumeMediaSend();
                        mediaManager.getMediaEngine().setActive(true);
                        mediaManager.adjustAudioBuffer();
                    }

                    boolean isAnswerEvent = currentCall.getState() == CallState.CONNECTING;
                    currentCall.setState(CallState.ESTABLISHED);
                    if (isAnswerEvent) {
                        notifyCallListeners(EVENT_CALL_ANSWER);
                    }
                }
            } else if (arg2 == 4) {
                // Only an ESTABLISHED call drops to RECONNECTING here, and EVENT_CALL_HANGUP is
                // fired for it.
                if (currentCall.getState() == CallState.ESTABLISHED) {
                    currentCall.setState(CallState.RECONNECTING);
                    notifyCallListeners(EVENT_CALL_HANGUP);
                }
            } else if (arg2 == 1) {
                // Both arg2 1 (local 4096, sent 9216) and arg2 5 (local 3840, sent 8960) end the
                // call as FAILURE with "Media connection was broken".
                if (currentCall.getState() != CallState.TERMINATED) {
                    callStats.getStat().stopCallReason = 4096;
                    terminateWithCause(4096, 9216);
                }
            } else if (arg2 == 5) {
                if (currentCall.getState() != CallState.TERMINATED) {
                    callStats.getStat().stopCallReason = 3840;
                    terminateWithCause(3840, 8960);
                }
            } else if (arg2 == 12) {
                if (currentCall.getState() != CallState.TERMINATED) {
                    notifyCallListeners(EVENT_MEDIA_STATUS);
                }
            } else if (arg2 == 11) {
                if (currentCall.getState() != CallState.TERMINATED) {
                    notifyCallListeners(EVENT_NETWORK_CHANGED);
                }
            } else if (arg2 == 13) {
                if (currentCall.getState() != CallState.TERMINATED) {
                    notifyCallListeners(EVENT_CALL_STATE_CHANGED);
                }
            }
        }
    }

    /**
     * Runs once the media engine has bound. It continues only for the current, non-terminated call
     * with success and CallLet.onUIStarted accepting. It then starts direction-specific stats, the
     * ping, the Wi-Fi lock and markStarted. A startAV parked by handleStartAV is applied and
     * cleared afterwards. Once markStarted has run, later startAV events skip the parking step.
     */
    @Override
    public void onSdkStatus(boolean success, int ssrcId) {
        Logger.d(LOG_TAG, "onMSSDKBound success = " + success + " SSrcId = " + ssrcId);
        if (currentCall.getFlags() != ssrcId) {
            Logger.i(LOG_TAG, "onCallInited but ssrcId(" + ssrcId + ") != mSsrcId(" + currentCall.getFlags() + ")");
            return;
        }

        if (currentCall.getState() == CallState.TERMINATED) {
            Logger.e(LOG_TAG, "onMSSDKBound return for state is Terminated");
            return;
        }
        if (!success) {
            Logger.i(LOG_TAG, "onMSSDKBound success = false");
            return;
        }
        if (!CallLet.onUIStarted(ssrcId)) {
            Logger.i(LOG_TAG, "CallLet.onUIStarted return false");
            return;
        }
        Logger.i(LOG_TAG, "CallLet.onUIStarted");
        if (currentCall.getDirection() == CallDirection.INCOMING) {
            startUiCall();
        } else {
            startOutgoingUi();
        }

        schedulePing();
        lockWifiAndCpu();
        mediaManager.markStarted();
        PYYMediaServerInfo server = currentCall.getMediaServerInfo();
        CallStartAVInfo info = currentCall.getStartAVInfo();

        if (server != null && info != null) {
            applyStartAV(info, server);
            currentCall.setMediaInfo(null, null);
        }
        notifyCallListeners(EVENT_UI_STARTED);
    }

    /**
     * Used for incoming calls: it opens a stats record with begin(true, ...) and closes it with
     * end() right away.
     */
    private void startUiCall() {
        try {
            callStats.begin(true, currentCall.getMediaSeq());
            callStats.getStat().peerNetType = (short) mediaManager.getPeerNetType();
            callStats.getStat().peerOnlineStatus = 1;
            callStats.end();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for outgoing calls: it opens a record with begin(false, ...) and leaves it open.
     * applyStartAV later sets the sid and calls end() for outgoing calls.
     */
    private void startOutgoingUi() {
        try {
            callStats.begin(false, currentCall.getMediaSeq());
            callStats.getStat().peerNetType = (short) mediaManager.getPeerNetType();
            callStats.getStat().peerOnlineStatus = 1;
            if (currentCall.isConnected()) {
                callStats.getStat().mediaType = 7;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared end path for media failures. The cause is computed before the state becomes
     * TERMINATED, localReason is stored with its description, sendReason goes to CallLet with the
     * end tone enabled, and EVENT_CALL_RING fires last.
     */
    void terminateWithCause(int localReason, int sendReason) {
        CallEndCause endCause = causeFromCode(localReason);
        currentCall.setState(CallState.TERMINATED);
        currentCall.details.endCause = endCause;
        currentCall.details.endReason.code = localReason;
        currentCall.details.endReason.desc = describeCode(localReason);
        notifyCallIdle(currentCall.getFlags(), sendReason, true);
        notifyCallListeners(EVENT_CALL_RING);
    }

    /**
     * Returns true only when the linkd connect state is 2. An unbound service or a failed remote
     * call leaves state at 0, which yields false.
     */
    private boolean isLinkdOnline() {
        ILinkdManager linkd = null;
        try {
            linkd = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        int state = 0;
        if (linkd != null) {
            try {
                state = linkd.getConnectState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return (state == 2);
    }

    /**
     * The central teardown. It returns early for a negative id (the -1 placeholder) or another
     * call's id. Otherwise it stops ping and the Wi-Fi lock, notifies listeners, completes and
     * sends statistics, starts the end tone or releases media, tells CallLet to stop, and finally
     * resets the session and the pause state.
     */
    void notifyCallIdle(int ssrcId, int localReason, boolean sendFlag) {
        if (ssrcId < 0) {
            Logger.i(LOG_TAG, "stopCall but ssrcId < 0 maybe has been reset");
            return;
        }
        if (ssrcId != currentCall.getFlags()) {
            Logger.i(LOG_TAG, "stopCall but ssrcId(" + ssrcId + ") != mSsrcId(" + currentCall.getFlags() + ")");
            return;
        }

        cancelPing();
        unlockWifiAndCpu();
        notifyCallListeners(EVENT_CALL_STOPPED);

        // Broken-call counters are read only while the media engine is bound, and after
        // stopStatistics so that they are final.
        if ((mediaManager.getMediaEngine() != null) && (mediaManager.getMediaEngine().isServiceBound())) {
            if (callStats.getStat() != null) {
                mediaManager.getMediaEngine().stopStatistics();
                callStats.getStat().callBrokenCount = mediaManager.getMediaEngine().getStat(false, true);
                callStats.getStat().callBrokenTime = mediaManager.getMediaEngine().getStat(false, false);
            }
        }

        if ((mediaManager.getVideoEngine() != null) && (callStats.getStat() != null)) {
            callStats.getStat().videoDuration = mediaManager.getVideoEngine().getCaptureTotalTime();
        }
        if (callStats.getStat() != null) {
            callStats.getStat().sid = currentCall.getMediaSeq();
            callStats.getStat().isLinkdConnected = isLinkdOnline();
            callStats.getStat().isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
            // The media type is 7 for a connected session, 2 for audio-only and 3 otherwise.
            if (currentCall.isConnected()) {
                callStats.getStat().mediaType = 7;
            } else {
                if (currentCall.getCallType() == CallType.AUDIO_ONLY) {
                    callStats.getStat().mediaType = 2;
                } else {
                    callStats.getStat().mediaType = 3;
                }
            }
            // Skipped while startTime is still 0, so the stat never holds raw elapsedRealtime.
            if (callStats.startTime > 0) {
                callStats.getStat().callAllTime = (int) (SystemClock.elapsedRealtime() - callStats.startTime);
            }
            // Online status becomes 8 for reason 10240, 4 for 10496 or 10752, and 1 otherwise. For
            // example, a REMOTE_USER_OFFLINE hangup (10496) reports 4.
            int stopReason = callStats.getStat().stopCallReason;
            if (stopReason == 10240) {
                callStats.getStat().peerOnlineStatus = 8;
            } else if (stopReason == 10496 || stopReason == 10752) {
                callStats.getStat().peerOnlineStatus = 4;
            } else {
                callStats.getStat().peerOnlineStatus = 1;
            }
            Logger.d(LOG_TAG, "[call-stat]sending~~");
            // Key 200 carries the device model bytes in the platform default charset. Key 203
            // carries the proxy type, or 0 when there is no proxy info or the service is unbound.
            callStats.getStat().infoMap.put((short) 200, Build.MODEL.getBytes());
            int proxy = 0;
            try {
                ProxyInfo proxyInfo = ConfigOutlets.getProxyInfo();
                if (proxyInfo != null) {
                    proxy = proxyInfo.getType();
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            callStats.getStat().extras.put((short) 203, proxy);

            callStats.sendStat();
        }
        // With sendFlag the end tone is started here, before currentCall.reset() below, so the
        // tone choice still sees this call's reason, cause and state. Without it, media is
        // released immediately and listeners get EVENT_CALL_CLEANUP.
        if (sendFlag) {
            startEndTimeout(ssrcId);
        } else {
            mediaManager.releaseCall();
            notifyCallListeners(EVENT_CALL_CLEANUP);
        }
        CallLet.stopCall(localReason, ssrcId, sendFlag);
        currentCall.reset();
        localPaused.set(false);

        if (pauseAckTimeout != null) {
            mainHandler.removeCallbacks(pauseAckTimeout);
            pauseAckTimeout = null;
        }

        if (resumeAckTimeout != null) {
            mainHandler.removeCallbacks(resumeAckTimeout);
            resumeAckTimeout = null;
        }
    }

    /**
     * Posts a PlayTimeoutTask 15000 ms later and hands the same task object, together with the
     * call id, to the tone's completion listener.
     */
    private void startEndTimeout(int ssrcId) {
        final PlayTimeoutTask timeout = new PlayTimeoutTask(this, ssrcId);
        mainHandler.postDelayed(timeout, RING_TIMEOUT_MS);
        playEndRingTone(new RingToneCompletionListener(this, ssrcId, timeout));
    }

    /**
     * The first matching branch wins, so order decides the tone. For example, a caller with
     * network up, not connected, and reason 2560 gets sorry_raw. A caller with 9472 gets sorry_raw
     * even though 9472 maps to FAILURE, because that check comes before the FAILURE/BUSY branch.
     * stopAudio runs after the tone has been started.
     */
    private void playEndRingTone(MediaSdkApi.RingtoneDoneListener listener) {
        int localReason = currentCall.getDetails().endReason.code;
        CallEndCause endCause = currentCall.getDetails().endCause;
        boolean isCaller = currentCall.getDirection() == CallDirection.OUTGOING;
        boolean netwrokAvail = NetworkUtil.isNetworkAvailable(context);
        Logger.i(LOG_TAG, "playRingTone localreason(" + localReason + ") endcause(" + endCause + ")");
        if (isCaller && netwrokAvail && !currentCall.isConnected()
                && (localReason == 2560 || localReason == 10496)) {
            mediaManager.playRingTone("sorry_raw.wav", MediaSdkManager.RingToneType.RINGEND, listener);
        } else if (isCaller && (localReason == 6144
                || localReason == 6400
                || localReason == 6656
                || localReason == 6912
                || localReason == 7168 || localReason == 5888)) {
            mediaManager.playRingTone("ringend_remote_busy.wav", MediaSdkManager.RingToneType.RINGEND, listener);
        } else if (isCaller && localReason == 9472) {
            mediaManager.playRingTone("sorry_raw.wav", MediaSdkManager.RingToneType.RINGEND, listener);
        } else if (isCaller
                && (localReason == 8704 || localReason == 3072)) {
            mediaManager.playRingTone("ringend_remote_reject.wav", MediaSdkManager.RingToneType.RINGEND, listener);
        } else if (endCause == CallEndCause.FAILURE || endCause == CallEndCause.BUSY) {
            mediaManager.playRingTone("ringend_normal.wav", MediaSdkManager.RingToneType.RINGEND, listener);
        } else if (currentCall.getState() == CallState.UNKNOWN || currentCall.getState() == CallState.INITIATING
                || currentCall.getState() == CallState.ALERTING) {
            if (isCaller && localReason == 10240) {
                mediaManager.playRingTone("ringend_remote_not_exist.wav", MediaSdkManager.RingToneType.RINGEND,
                        listener);
            } else if (isCaller && currentCall.isConnected() && localReason > 5376
                    && localReason != 5632) {
                mediaManager.playRingTone("ringend_remote_fail_generic.wav", MediaSdkManager.RingToneType.RINGEND,
                        listener);
            } else {
                mediaManager.playRingTone("sorry_raw.wav", MediaSdkManager.RingToneType.SORRY, listener);
            }
        } else {
            mediaManager.playRingTone("ringend_normal.wav", MediaSdkManager.RingToneType.FINISHED, listener);
        }
        mediaManager.stopAudio();
    }

    /**
     * Does nothing for -1, for another call's id, or for an UNKNOWN or TERMINATED session. The
     * speaker route is set before playing, and the earlier speaker state is handed to the
     * completion listener. The log masks the id to unsigned, for example -2 prints as 4294967294.
     */
    public void playRingToneOnce(String resFile, int ssrcId, boolean isLocal, boolean preSpeakerPhone) {
        if ((ssrcId != -1) && (ssrcId == currentCall.getFlags())) {
            if ((currentCall.getState() == CallState.UNKNOWN) || (currentCall.getState() == CallState.TERMINATED)) {
                return;
            }

            Logger.i(LOG_TAG, "playRingToneOnce resFile(" + resFile + ") ssrcId(" + (ssrcId & 0xffffffffl)
                    + ") useSpeaker(" + isLocal + ") isCurSpeaker(" + preSpeakerPhone + ")");

            final RingToneOnceTimeoutTask timeout = new RingToneOnceTimeoutTask(this, ssrcId);
            mainHandler.postDelayed(timeout, RING_TIMEOUT_MS);
            RingToneOnceCompletionListener listener = new RingToneOnceCompletionListener(this, ssrcId,
                    preSpeakerPhone);
            if (isLocal) {
                mediaManager.turnSpeakerOn();
            } else {
                mediaManager.turnSpeakerOff();
            }
            mediaManager.playRingTone(resFile, MediaSdkManager.RingToneType.RINGEND, listener);
        }
    }

    // Maps an end reason code to the end cause reported to listeners.
    private CallEndCause causeFromCode(int code) {
        // Unlisted codes give UNKNOWN. Codes 256 and 5632 depend on the current state: an outgoing
        // call that is not ESTABLISHED gives CANCELED, and anything else gives HUNG_UP. Every
        // caller here maps the code before setting TERMINATED, so the pre-end state is what gets
        // read.
        CallEndCause endCause = CallEndCause.UNKNOWN;
        switch (code) {
        case 512:
        case 2048:
        case 2304:
        case 3840:
        case 1024:
        case 4096:
        case 4352:
        case 7424:
        case 8960:
        case 11264:
        case 9216:
        case 9472:
        case 10240:
        case 10496:
        case 10752:
        case 17920:
        case 18176:
        case 18432:
        case 1536:
            endCause = CallEndCause.FAILURE;
            break;
        case 768:
        case 6144:
        case 6400:
        case 6656:
        case 6912:
        case 7168:
            endCause = CallEndCause.BUSY;
            break;
        case 2560:
        case 2816:
        case 7680:
        case 7936:
        case 4864:
        case 9728:
            endCause = CallEndCause.FAILURE;
            break;
        case 8192:
        case 3072:
            endCause = CallEndCause.NO_ANSWER;
            break;
        case 8704:
        case 5888:
        case 25856:
        case 26112:
        case 26624:
            endCause = CallEndCause.DENIED;
            break;
        case 256:
        case 5632:
            endCause = currentCall.getState() != CallState.ESTABLISHED
                    && currentCall.getDirection() == CallDirection.OUTGOING ? CallEndCause.CANCELED
                    : CallEndCause.HUNG_UP;
            break;
        default:
            break;
        }
        return endCause;
    }

    private String describeCode(int code) {
        // The first matching condition wins, so 9472 returns "Media connection was broken". Codes
        // not listed return "No Desc".
        String desc;
        if (code == 512) {
            desc = "Network is unavailable";
        } else if (code == 2048 || code == 2304) {
            desc = "Local Request Media Server fail";
        } else if (code == 7424) {
            desc = "Remote Request Media Server fail";
        } else if (code == 3840 || code == 1024 || code == 4096 || code == 9472 || code == 8960 || code == 9216) {
            desc = "Media connection was broken";
        } else if (code == 4352) {
            desc = "Local Recorder is unavailable";
        } else if (code == 9472) {
            desc = "Remote Recorder is unavailable";
        } else if (code == 2560 || code == 2816 || code == 7680 || code == 7936 || code == 4864 || code == 9728) {
            desc = "No response from remote";
        } else if (code == 10240) {
            desc = "Remote user was not registerd";
        } else if (code == 10496) {
            desc = "Remote user was not online";
        } else if (code == 10752) {
            desc = "Remote user query timeout";
        } else if (code == 6144) {
            desc = "End for remote has a system call";
        } else if (code == 768) {
            desc = "End for local has a system call";
        } else if (code == 5888) {
            desc = "End for remote reject for you are in his blacklist.";
        } else if (code == 25856 || code == 26112 || code == 26624) {
            desc = "End for the sever refused this call";
        } else if (code == 17920 || code == 18176 || code == 18432) {
            desc = "End for the voip server error";
        } else if (code == 1536) {
            desc = "End for the voip server not enough money.";
        } else {
            desc = "No Desc";
        }
        return desc;
    }

    /**
     * Releases any lock still held before creating a new one, so repeated calls hold at most one.
     * If creation or acquire throws, the trace is printed and wifiLock may stay null.
     */
    private void lockWifiAndCpu() {
        unlockWifiAndCpu();

        Logger.i(LOG_TAG, "lockWiFiAndCpu");
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock("lorlator_wifilock");
            wifiLock.acquire();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call repeatedly: the null check and reset make a second call a no-op.
     */
    private void unlockWifiAndCpu() {
        Logger.i(LOG_TAG, "unlockWifiAndCpu");
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Arms the 30000 ms network-loss timeout once. Further calls do nothing until cancelTimeout
     * clears the flag.
     */
    private void scheduleTimeout() {
        if (!timeoutScheduled) {
            timeoutScheduled = true;
            mainHandler.postDelayed(timeoutTask, 30000L);
        }
    }

    final void cancelTimeout() {
        if (timeoutScheduled) {
            timeoutScheduled = false;
            mainHandler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Sends the local network type to the peer; exchangeNetworkType skips this for a mismatched
     * id. The engine is updated with the local type and the peer type last stored on the media
     * manager, and the audio buffer is re-tuned only when ESTABLISHED.
     */
    private void refreshNetworkType() {
        MediaSdkApi sdk = null;
        int localType = com.yy.sdk.util.NetworkUtil.getNetworkType(context);
        int peerType = mediaManager.getPeerNetType();

        Logger.i(LOG_TAG, "refreshNetworkType myType:" + localType + ", hisType:" + peerType);
        exchangeNetworkType(currentCall.getFlags(), localType);
        sdk = mediaManager.getMediaEngine();
        if (sdk != null) {
            sdk.updatePeersNetworkType(localType, peerType);
        }

        if ((currentCall != null) && (currentCall.getState() == CallState.ESTABLISHED)) {
            mediaManager.adjustAudioBuffer();
        }
    }

    /**
     * For a live call before ESTABLISHED or RECONNECTING, losing the network arms the timeout. Any
     * other change for a live call refreshes network types, including a loss during an established
     * call. Regaining the network always cancels the timeout. For example, ALERTING with false
     * arms it; a later true refreshes types, then cancels it.
     */
    @Override
    public void onNetworkStateChanged(boolean available) {
        Logger.i(LOG_TAG, "onNetworkStateChanged available:" + available);
        if (currentCall != null && currentCall.getState() != CallState.TERMINATED) {
            if ((currentCall.getState() != CallState.ESTABLISHED) && (currentCall.getState() != CallState.RECONNECTING)
                    && !available) {
                scheduleTimeout();
            } else {
                refreshNetworkType();
            }
        }

        if (available) {
            cancelTimeout();
        }
    }

    /**
     * Both callbacks turn into video start or stop requests for the session's id. They do nothing
     * when that id is not the current call's id or the call is audio-only.
     */
    @Override
    public void onCallStarted(com.yy.sdk.outlet.CallSession call) {
        requestVideoStart(call.getFlags());
    }

    @Override
    public void onCallEnded(com.yy.sdk.outlet.CallSession call) {
        requestVideoStop(call.getFlags());
    }

    /**
     * Sends any key and value to the peer for the current call; a mismatched id is only logged.
     * handleExchange uses it for pauseCallAck replies.
     */
    @Override
    public void onCallEvent(com.yy.sdk.outlet.CallSession call, String key, String value) {
        int ssrcId = call.getFlags();
        if (ssrcId != currentCall.getFlags()) {
            Logger.i(LOG_TAG, "exchangeInfo but ssrcId(" + ssrcId + ") != mSsrcId(" + currentCall.getFlags() + ")");
        } else {
            CallLet.exchangeInfo(currentCall.getSessionId(), key, value, ssrcId);
        }
    }

    /**
     * True for any state other than UNKNOWN and TERMINATED, including RINGING and RECONNECTING.
     */
    public boolean isCallActive() {
        if (currentCall.getState() != CallState.UNKNOWN && currentCall.getState() != CallState.TERMINATED) {
            return true;
        }
        return false;
    }

    /**
     * Only one listener slot exists: adding replaces the previous listener, and removing clears
     * the slot whatever argument is passed.
     */
    @Override
    public void addCallListener(CallEventListener l) {
        eventListener = l;
    }

    @Override
    public void removeCallListener(CallEventListener l) {
        eventListener = null;
    }

    @Override
    public void setAudioRoute(boolean mic, String route) {
        // Delegates to the bound ClientService. It does nothing when the service is absent and
        // prints the trace if the remote call fails.
        ClientService service = YYGlobals.getService();
        if (service != null) {
            try {
                service.setAudioRoute(mic, route);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isInCall() {
        // Returns false when the service is absent or the remote call throws.
        ClientService service = YYGlobals.getService();
        if (service != null) {
            try {
                return service.isInCall();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        externalAudio = enabled;
    }

    @Override
    public boolean hasActiveCall() {
        return externalAudio;
    }

    @Override
    public com.yy.sdk.outlet.CallSession createOutgoingCall(CallType callType, CallType localCallType, int phcallId) {
        // Only reorders the arguments for placeCall. It returns null when CallLet refuses to start
        // the call.
        return placeCall(phcallId, callType, localCallType);
    }

    @Override
    public void releaseCall(final int reason) {
        if (eventListener != null) {
            eventListener.onIncomingCall(reason);
        }
    }

    @Override
    public void updateCallType(int phcallId, int sessionId, CallType callType) {
        if (eventListener != null) {
            eventListener.onMissIncomingCall(phcallId, sessionId, callType);
        }
    }

    /**
     * Returns the media manager's audio traffic figure directly.
     */
    public long getTotalTime() {
        return mediaManager.getAudioTraffic();
    }

    /**
     * Returns the media manager's traffic byte count directly.
     */
    public long getSendTime() {
        return mediaManager.getTrafficBytes();
    }

    /**
     * Passes the raw byte to the media manager as the audio codec setting.
     */
    public void sendByte(byte raw) {
        mediaManager.setAudioCodec(raw);
    }
}
