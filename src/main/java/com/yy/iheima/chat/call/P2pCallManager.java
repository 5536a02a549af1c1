/*
 * Drives a one-to-one audio or video call for the UI as a process-wide singleton: it creates or
 * restores a CallSession through CallController, keeps the per-call flags the screens read, and
 * tears the call down again. Events arrive through the CallEventListener callbacks, a session
 * listener attached in initCallSession and restoreCall, network changes and a headset receiver.
 * Outgoing calls are guarded by a 70-second timeout on the main handler. Every end path, hangup or
 * onCallEnded, funnels into logCallEnd, which writes one call-log record per call on a worker
 * handler and reports stat events. resetCallState wipes all per-call fields, so setup methods
 * assign uid, number and extra only after calling it.
 */
package com.yy.iheima.chat.call;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RemoteViews;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.ipcoutlets.NotifiCationBr;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.MessageFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.call.CallController;
import com.yy.sdk.call.CallEventListener;
import com.yy.sdk.call.data.CallDirection;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.outlet.CallSession;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.outlet.HangupReason;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkReceiver;
import com.yy.sdk.util.NetworkUtil;
import com.yy.sdk.util.PhoneStateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话服务，外部通过本类来操纵通话状态。
 */
public class P2pCallManager implements CallEventListener, NetworkReceiver.NetworkListener {

	/**
	 * Tag used by every log line here.
	 */
	static String TAG = "P2pCallActivity";

	/**
	 * Static, so it is shared by every instance; addCallListener keeps each listener once, and
	 * notifyListeners and notifyListenersState walk it by index.
	 */
	static List<CallStateListener> sCallListeners = new ArrayList<CallStateListener>();
	/**
	 * The constructor adds two device model strings; being a set, adding them again is harmless.
	 */
	static HashSet<String> sModelBlacklist = new HashSet<String>();

	/**
	 * Keys of the JSON object that sendScreenInfo sends under SCREEN_INFO_KEY.
	 */
	private static final String CAMERA_KEY = "camera";
	private static final String MIC_KEY = "mic";
	private static final String SCREEN_INFO_KEY = "screen_info";

	/**
	 * startVoipCall compares its mode with this: equal picks playRingEndMicError, any other value
	 * picks playRingEndNotOnline.
	 */
	private static final int MODE_VOIP = 2;

	private static final int MAX_CALL_RETRY = 20;

	/**
	 * Attached to each new or restored session in initCallSession and restoreCall.
	 */
	private com.yy.sdk.outlet.CallStateListener mCallStateListener = new com.yy.iheima.chat.call.CallEventListener(this);

	/**
	 * 是否正在准备呼出。
	 */
	boolean mPreparingCall = false;
	boolean mOutgoingPending = false;

	/**
	 * Null until makeCall, startOutgoingCall or restoreCall; most getters fall back to -1, null or
	 * false while it is null, unless mPreparingCall is set.
	 */
	CallSession mCallSession;
	CallController mCallManager;
	CallRingtonePlayer mRingtone;

	boolean mCallFinished = false;
	int mCallUid = 0;
	private int mSlotId = 0;
	private int mStartTime = 0;

	int mEndReason = 0;
	boolean mHasAnswered = false;
	private boolean mIncomingPaused = false;
	boolean mMuted = false;
	boolean mSpeakerOn = false;
	boolean mVideoEnabled = false;
	private boolean mLogWritten = false;
	/**
	 * Set together with mHasAnswered by answer(); logCallEnd uses it to pick the call type and
	 * writeCallLog to decide whether to save the record and clear the missed-call notice.
	 */
	boolean mCallAnswered = false;
	private boolean mSurfaceResumed = false;
	boolean mAudioOnly = false;
	boolean mCallInitiated = false;
	boolean mVideoPreview = false;
	boolean mConnectionLost = false;
	boolean mAwaitingResult = false;
	boolean mCameraPaused = false;
	boolean mMissedCall = false;
	private boolean mUserHangup = false;
	boolean mEndRequested;
	int mReconnectCount = 0;
	/**
	 * Re-read by resetCallState; while it is 2 or 3, traffic growth is added to mDurationAccum.
	 */
	private int mNetworkType = 5;
	/**
	 * Only ever moves to 2 or 3 in onNetworkStateChanged, so each record's network field keeps the
	 * last such type seen during the call.
	 */
	private int mLastNetworkType = 5;
	private long mDurationAccum = 0;
	/**
	 * Traffic total at the last banking step; only the difference since this value is added to
	 * mDurationAccum.
	 */
	private long mLastDurationSnapshot = 0;

	String mPhoneNumber;
	private String mCallExtra;
	private IntentFilter mHeadsetFilter;
	private BroadcastReceiver mHeadsetReceiver;

	private boolean mReceiverRegistered;
	/**
	 * -1 until a session is set up; initCallSession sets it to 0 and the two outgoing paths then
	 * decide the final value.
	 */
	int mDialResult = -1;

	Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Handler mWorkHandler = MainHandler.getWorkerHandler();
	/**
	 * volatile, so the reference written inside the synchronized getInstance is seen by every
	 * thread.
	 */
	private static volatile P2pCallManager sInstance;
	Runnable mRetryTask;
	private Runnable mMonitorTask;
	/**
	 * Ticks once a second from startCallTimer; cancelled by hangup, onCallEnded and
	 * resetCallState.
	 */
	private Timer mCallTimer;
	Context mContext;
	/**
	 * Set by showCallNotification and cleared by cancelCallNotification, so it says whether a call
	 * notification is wanted.
	 */
	boolean mInCallUi;
	private boolean mShowActions = true;
	/**
	 * Starts false, so showCallNotification posts nothing until resumeNotification turns it on.
	 */
	private boolean mNotificationVisible = false;
	private String mCallerName, mCallStatusText;
	/**
	 * "2" and "0" pick the male default icon, "1" the female one, in fillNotificationViews.
	 */
	private String mAvatarType = "2";
	private boolean mShowHandoff;
	private boolean mCanResumeSession = true;
	/**
	 * Zero means no start time yet; fillNotificationViews then shows the clock time instead of a
	 * running chronometer.
	 */
	private long mCallStartMillis = 0;
	private Bitmap mAvatarBitmap;
	private NotifiCationBr mNotifiReceiver;
	/**
	 * Both flags open an 8-second grace window in getCallQualityScore after startCallTimer; each
	 * closes for good once it is cleared.
	 */
	private boolean mLocalTimeoutPending = false;
	private boolean mRemoteTimeoutPending = false;
	/**
	 * Picks CALL_CHANGED over CALLING as the notification id; cancelCallNotification sets it back
	 * to false.
	 */
	private boolean mUseSecondaryNotification = false;
	boolean mNeedsNotificationCancel = true;
	boolean mHandoffActive = false;
	boolean mSwitchingCall = false;
	private long mPeerUid;
	/**
	 * Starts mid-range of the 0 to 4 scale that adjustVideoQuality clamps to.
	 */
	private int mVolumeLevel = 2;
	private boolean mAcceptAsVoice = false;
	private boolean mCapturePaused = false;

	public interface CallResultListener {
		/**
		 * 呼出结果。
		 */
		void onCallResult(boolean succ);
	}

	/**
	 * Keeps only the application context, so the long-lived singleton holds no activity; the
	 * headset receiver is built here but registered only when a call is set up.
	 */
	private P2pCallManager(Context context) {
		sModelBlacklist.add("MI-ONE C1");
		sModelBlacklist.add("MI-ONE Plus");
		mContext = context.getApplicationContext();
		mRingtone = new CallRingtonePlayer(mContext);
		mCallManager = CallController.getInstance(mContext);
		// Registers this manager for onIncomingCall and onMissIncomingCall.
		mCallManager.addCallListener(this);

		NetworkReceiver.init(mContext);
		NetworkReceiver.addListener(this);

		mMonitorTask = new OutgoingTimeoutTask(this);
		mRetryTask = new EnableSpeakerTask(this);

		mHeadsetFilter = new IntentFilter();
		mHeadsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		mHeadsetReceiver = new HeadsetPlugReceiver(this);

		mReceiverRegistered = false;
	}

	/**
	 * Synchronized on the class so two threads cannot build two managers; the first caller's
	 * context wins and later ones are ignored.
	 */
	public synchronized static P2pCallManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new P2pCallManager(context);
		}
		return sInstance;
	}

	/**
	 * Remove-then-add keeps a single copy and moves the listener to the end, so it is notified
	 * last.
	 */
	public synchronized static void addCallListener(CallStateListener l) {
		if (sCallListeners != null) {
			sCallListeners.remove(l);
			sCallListeners.add(l);
		}
	}

	/**
	 * Stops ring and vibration before the session is touched. When mAcceptAsVoice is set the
	 * session type is forced to AUDIO_ONLY, otherwise it is set to its own current type, which
	 * respondToCall's comment notes makes the session answer. The notification is refreshed only
	 * while in the call UI.
	 */
	public void answer() {
		mRingtone.stopRing();
		mRingtone.cancelVibration();

		if (mCallSession != null) {
			mCallSession.setCallType(mAcceptAsVoice ? CallType.AUDIO_ONLY : mCallSession.getCallType());
		}
		mHasAnswered = true;
		mCallAnswered = true;

		if (mInCallUi) {
			setShowActions(false);
			if (mContext != null) {
				BigoLog.info("bigo-notify", "answer");
				setCallStatusText(mContext
						.getString(com.yy.iheima.R.string.calling));
				showCallNotification();
			}
		}

	}

	/**
	 * Returns false and leaves all state alone when the controller gave no session. resetCallState
	 * clears uid, number and extra, so they are assigned after it; an audio-only call also sets
	 * mAudioOnly and mCallInitiated, the flags logCallEnd reads to log it as audio.
	 */
	final boolean initCallSession(int uid, boolean videoCall, String number, String extra) {
		// The flag stops a second registration of the same receiver; onCallEnded clears it when
		// unregistering.
		if (!mReceiverRegistered) {
			mReceiverRegistered = true;
			mContext.registerReceiver(mHeadsetReceiver, mHeadsetFilter);
		}
		if (mCallSession != null) {
			resetCallState();
			mCallUid = uid;
			mPhoneNumber = number;
			mCallExtra = extra;
			mStartTime = 0;
			mDialResult = 0;
			mCallSession.addListener(mCallStateListener);
			if (!videoCall) {
				mAudioOnly = true;
				mCallInitiated = true;
			}
			// Removing first keeps exactly one pending timeout, so a repeated setup restarts the
			// 70-second window instead of stacking two.
			stopCallTimeout();
			startCallTimeout();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 发起通话。
	 *
	 * @param uid 对方 UID
	 * @param isVideoCall 是否为视频通话
	 * @return 是否成功建立通话会话。
	 */
	public boolean makeCall(int uid, boolean isVideoCall) {
		// The local side is always AUDIO_VIDEO; only the type asked of the peer follows
		// isVideoCall.
		final CallType remoteType = isVideoCall ? CallType.AUDIO_VIDEO
				: CallType.AUDIO_ONLY;
		mCallSession = mCallManager.createOutgoingCall(CallType.AUDIO_VIDEO,
				remoteType, uid);
		// Set before initCallSession, which turns it into 0 when a session exists, so success
		// leaves 0 and failure leaves -1.
		mDialResult = -1;
		return initCallSession(uid, isVideoCall, null, null);
	}

	/**
	 * 按号码发起一个呼叫。
	 *
	 * @param uid 对方 UID
	 * @param isVideoCall 是否为视频通话
	 * @return 是否成功建立通话会话。
	 */
	public boolean startOutgoingCall(int uid, boolean isVideoCall, String number, String extra) {
		final CallType remoteType = isVideoCall ? CallType.AUDIO_VIDEO
				: CallType.AUDIO_ONLY;
		mCallSession = mCallManager.placeCallByName(number,
				CallType.AUDIO_VIDEO,
				remoteType, uid);
		boolean ret = initCallSession(uid, isVideoCall, number, extra);
		// Set after initCallSession, so this path always ends with -1, replacing the 0 that
		// initCallSession wrote.
		mDialResult = -1;
		checkPhoneStatus();
		return ret;
	}

	public boolean isPreparingCall() {
		return mPreparingCall;
	}

	public void setPreparingCall(boolean preparing) {
		mPreparingCall = preparing;
	}

	/** The call goes to a phone number rather than to an app user. */
	public boolean isVoipCall() {
		// A null or empty number gives false; restoreCall stores "" so restored calls count as app
		// calls.
		return !TextUtils.isEmpty(mPhoneNumber);
	}

	/** An incoming video call is answered as a voice call. */
	public void setAcceptAsVoice(boolean asVoice) {
		mAcceptAsVoice = asVoice;
	}

	public void setCapturePaused(boolean paused) {
		mCapturePaused = paused;
	}

	public boolean isCapturePaused() {
		return mCapturePaused;
	}

	/** Starts drawing the peer's video. */
	public void requestVideo() {
		setRemoteRenderEnabled(true);
	}

	public void setRemoteRenderEnabled(boolean enabled) {
		if (mCallSession != null && mCallSession.getCallInfo() != null) {
			if (enabled) {
				mCallSession.getCallInfo().startRender();
			} else {
				mCallSession.getCallInfo().stopRender();
			}
		}
	}

	/**
	 * Turns the local camera on or off: the preview starts or stops, the peer is asked to start or
	 * stop video (CallSession.end / accept) and hears the new camera state in the screen info.
	 */
	public void setLocalVideoEnabled(boolean enabled) {
		// True here means the camera is off; audio-only setups set the same flag, and it is what
		// sendScreenInfo sends as the camera value.
		mCallInitiated = !enabled;
		if (mCallSession != null && mCallSession.getCallInfo() != null) {
			if (enabled) {
				mCallSession.getCallInfo().startPreview();
				mCallSession.end();
			} else {
				mCallSession.getCallInfo().stopPreview();
				mCallSession.accept();
			}
		}
		sendScreenInfo(mCallInitiated, mMuted);
	}

	/**
	 * 启动一个VoIP呼叫。
	 */
	public void startVoipCall(int uid, boolean isVideoCall, String number, String extra, int mode,
									  final CallResultListener listener) {
		// No session is made here: state is wiped and the timeout dropped, then mPreparingCall
		// keeps getCallUid, getPhoneNumber and getCallExtra answering while no session exists. The
		// call parameters and listener travel in a CallStartCallback handed to the ringtone
		// player.
		resetCallState();
		stopCallTimeout();
		mPreparingCall = true;
		mPhoneNumber = number;
		mCallExtra = extra;
		mCallUid = uid;
		mStartTime = 0;
		mDialResult = -1;

		setCallerName((String) null);

		CallStartCallback cb = new CallStartCallback(this, isVideoCall, number, uid, extra, listener);
		if (mode == MODE_VOIP) {
			mRingtone.playRingEndMicError(cb);
		} else {
			mRingtone.playRingEndNotOnline(cb);
		}

		checkPhoneStatus();
	}

	/**
	 * Does nothing for a null or empty number; when the service is unbound the registration is
	 * skipped after logging the stack trace.
	 */
	private void checkPhoneStatus() {
		final String number = mPhoneNumber;
		String[] numbers = new String[]{number};
		if (!TextUtils.isEmpty(number)) {
			try {
				DialbackCallLet.registerMultiAccountListener(numbers, new SignalStrengthCallback(this, number));
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始呼出超时监控（70s）
	 */
	public void startCallTimeout() {
		BigoLog.debug(TAG, "mMonitorCallOutStateTask start " + mMonitorTask);
		// The long literal keeps the delay in milliseconds, 70000.
		mMainHandler.postDelayed(mMonitorTask, 70 * 1000l);
	}

	/**
	 * 停止呼出超时监控
	 */
	public void stopCallTimeout() {
		BigoLog.debug(TAG, "mMonitorCallOutStateTask stop " + mMonitorTask
		);
		mMainHandler.removeCallbacks(mMonitorTask);
	}

	/**
	 * Ends an outgoing call that got no result in 70 seconds. For an app call (no number) it
	 * checks hasCallCredit on the low 32 bits of the peer uid: with credit the hangup reason is
	 * HANGUP_SWITCH_TO_DIALCALL, otherwise REMOTE_USER_OFFLINE. hangupByUser marks the hangup as
	 * the user's before the status code is computed, and listeners are told last, with the same
	 * switch flag.
	 */
	final void handleCallTimeout() {
		stopCallTimeout();
		int callLowId = ChatUtils.getLowInt(ChatUtils.toUnsignedLong(getCallUid()));
		boolean switchToHandoff = false;
		if (TextUtils.isEmpty(mPhoneNumber)) {
			switchToHandoff = hasCallCredit(callLowId);
		}
		if (switchToHandoff) {
			hangupByUser(HangupReason.HANGUP_SWITCH_TO_DIALCALL);
		} else {
			hangupByUser(HangupReason.REMOTE_USER_OFFLINE);
		}
		// 发送消息，其他地方需要监听
		notifyCallEnd(switchToHandoff);
	}


	/**
	 * 通话是否结束
	 */
	public boolean isSessionFinished() {
		// False when there is no session, so "no call yet" does not read as finished.
		if (mCallSession != null) {
			return mCallSession.getState() == CallState.TERMINATED;
		} else {
			return false;
		}
	}

	public void setVolume(int volume) {
		if (mCallSession != null && mCallSession.getListener() != null) {
			mCallSession.getListener().setAudioVolume(volume);
		}
	}

	/**
	 * Despite the name it steps the call volume by one and clamps to 0..4: at 4, up stays 4; at 0,
	 * down stays 0. Returns 0 without a session or listener, the same as silent.
	 */
	public int adjustVideoQuality(final boolean up, boolean manual) {
		if (mCallSession != null && mCallSession.getListener() != null) {
			// the call volume, one of 0 (silent) to 4; a key press clicks
			mVolumeLevel = Math.max(0, Math.min(4, mVolumeLevel + (up ? 1 : -1)));
			mCallSession.getListener().setAudioVolume(mVolumeLevel);
			if (manual) {
				((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
			}
			return mVolumeLevel;
		} else {
			return 0;
		}
	}

	/**
	 * Only an incoming call is silenced; mIncomingPaused then stops restoreCall from restarting
	 * the ring.
	 */
	public void pauseIncomingCall() {
		if (mCallSession != null && mCallSession.getDirection() == CallDirection.INCOMING) {
			mRingtone.stopRing();
			mRingtone.cancelVibration();
			mIncomingPaused = true;
		}
	}

	public void resumeIncomingCall() {
		// Restarts ring and vibration only while the incoming call is still RINGING, so a call
		// answered in between stays silent.
		if (mCallSession != null && mCallSession.getDirection() == CallDirection.INCOMING
				&& mCallSession.getState() == CallState.RINGING) {
			mRingtone.playDefaultRing();
			mRingtone.vibratePattern();
			mIncomingPaused = false;
		}
	}

	public void clearCallListeners() {
		if (sCallListeners != null) {
			sCallListeners.clear();
		}
	}

	public void stopVideo() {
		if (mCallSession == null || mCallSession.getCallInfo() == null) {
			return;
		}
		mCallSession.getCallInfo().stopPreview();
		mCameraPaused = false;
	}

	public void resetSurfaceResumed() {
		mSurfaceResumed = false;
	}

	/**
	 * While preparing there is no session, so the speaker is switched on AudioManager directly and
	 * hangup switches it back off. With a session the listener does it. With neither, mSpeakerOn
	 * stays unchanged.
	 */
	public void setSpeakerOn(boolean on) {
		if (mPreparingCall) {
			AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			mgr.setSpeakerphoneOn(on);
			mSpeakerOn = on;
		} else if (mCallSession != null && mCallSession.getListener() != null) {
			if (on) {
				mCallSession.getListener().turnSpeakerOn();
			} else {
				mCallSession.getListener().turnSpeakerOff();
			}
			mSpeakerOn = on;
		}
	}

	/**
	 * Returns 0 without a session; otherwise CallLogRecord combines direction, video flag, answer
	 * flag, the session's fail code and whether the user hung up into one status code.
	 */
	public int getCallStatusCode() {
		int status = 0;
		if (mCallSession != null) {
			final boolean outgoing = mCallSession.getDirection() == CallDirection.OUTGOING;
			final boolean videoCall = mVideoEnabled;
			final boolean answered = mCallAnswered;
			final boolean hangup = mUserHangup;
			status = CallLogRecord.getCallStatus(outgoing, videoCall, answered,
					mCallSession.getDetails().getFailInfo().code, hangup);
		}
		return status;
	}

	public int getCallNetworkType() {
		return mCallSession == null ? 0 : mCallSession.getDetails().getFailInfo().code;
	}

	/**
	 * 0 for incoming, 1 for outgoing, -1 without a session.
	 */
	public int getCallDirectionCode() {
		return mCallSession != null ? mCallSession.getDirection() == CallDirection.INCOMING ? 0
				: 1 : -1;
	}

	/**
	 * Picks up a call already known to the controller by id. The headset receiver is registered
	 * even when no session is found. The number is set to "" so the call is treated as an app
	 * call, and ringing restarts unless pauseIncomingCall silenced it.
	 */
	public boolean restoreCall(int callId) {
		mCallSession = mCallManager.findCall(callId);
		if (!mReceiverRegistered) {
			mReceiverRegistered = true;
			mContext.registerReceiver(mHeadsetReceiver, mHeadsetFilter);
		}
		if (mCallSession != null) {
			resetCallState();
			mPhoneNumber = "";
			mCallUid = mCallSession.getDuration();
			mStartTime = mCallSession.getStartTime();
			mCallSession.addListener(mCallStateListener);
			if (!mIncomingPaused) {
				mRingtone.playDefaultRing();
				mRingtone.vibratePattern();
			}
			if (mCallSession.getOriginalType() == CallType.AUDIO_ONLY) {
				mAudioOnly = true;
				mCallInitiated = true;
			}
			return true;
		} else {
			return false;
		}
	}

	public int getEndReason() {
		return mEndReason;
	}

	/**
	 * 1 for an audio-only original type, 2 for any other, -1 without a session.
	 */
	public int getCallTypeCode() {
		return mCallSession != null ? mCallSession.getOriginalType() == CallType.AUDIO_ONLY ? 1
				: 2 : -1;
	}

	public int getCallUid() {
		// -1 only when there is no session and nothing is being prepared, so during startVoipCall
		// the uid is already readable.
		if (mCallSession == null && !mPreparingCall) {
			return -1;
		} else {
			return mCallUid;
		}
	}

	public void setSlotId(int id) {
		mSlotId = id;
	}

	public int getSlotId() {
		if (mCallSession == null && !mPreparingCall) {
			return -1;
		} else {
			return mSlotId;
		}
	}

	public String getPhoneNumber() {
		if (mCallSession == null && !mPreparingCall) {
			return null;
		} else {
			return mPhoneNumber;
		}
	}

	public String getCallExtra() {
		if (mCallSession == null && !mPreparingCall) {
			return null;
		} else {
			return mCallExtra;
		}
	}

	public int getDialResult() {
		return mDialResult;
	}

	/**
	 * Removes the notification and its receiver first, then stops ringing, the timer and the
	 * session, and logs last. logCallEnd is guarded by mLogWritten, so a later onCallEnded writes
	 * no second record.
	 */
	public void hangup(final HangupReason reason) {
		BigoLog.info("bigo-notify", "hangup reason(" + reason + ")");
		cancelCallNotification();
		unregisterNotificationReceiver();
		mRingtone.stopRing();
		mRingtone.cancelVibration();

		if (mCallTimer != null) {
			mCallTimer.cancel();
		}

		if (mCallSession != null) {
			mCallSession.hangup(reason);
		}

		// Before a session exists setSpeakerOn drives AudioManager directly, so that speaker state
		// is undone here.
		if (mPreparingCall) {
			// 如果正在准备呼叫，需要恢复扬声器状态。
			if (mSpeakerOn) {
				AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				mgr.setSpeakerphoneOn(false);
				mSpeakerOn = false;
			}
		}

		mSurfaceResumed = false;
		mIncomingPaused = false;
		mHandoffActive = false;
		mSwitchingCall = false;
		mCallFinished = false;
		mPreparingCall = false;

		logCallEnd(getEndReason());
	}

	/**
	 * Drops the pending timeout first so it cannot fire on a call already ended.
	 */
	public void endCallNormal() {
		stopCallTimeout();
		hangup(HangupReason.NORMAL);
	}

	/**
	 * 提供一个开放的函数查询。 当前远端视频是不是开启的。
	 */
	public boolean isRemoteVideoOn() {
		if (mCallSession == null || mCallSession.getCallInfo() == null)
			return false;
		return mCallSession.getCallInfo().isRemoteVideoOn();

	}

	public boolean isCallAnswered() {
		return mCallAnswered;
	}

	public boolean hasAnswered() {
		return mHasAnswered;
	}

	public boolean isVideoEnabled() {
		return mVideoEnabled;
	}

	public boolean isHandoffActive() {
		return mHandoffActive;
	}

	public boolean isSwitchingCall() {
		return mSwitchingCall;
	}

	public boolean isCallActive() {
		// UNKNOWN and TERMINATED both count as inactive.
		return mCallSession != null && mCallSession.getState() != CallState.UNKNOWN
				&& mCallSession.getState() != CallState.TERMINATED;
	}

	/** A 1:1 call is being prepared or is going on. */
	public boolean isInCall() {
		return mPreparingCall || isCallActive();
	}

	public boolean isCallInitiated() {
		return mCallInitiated;
	}

	public boolean isMuted() {
		return mMuted;
	}

	public boolean isAudioOnly() {
		return mAudioOnly;
	}

	public boolean isMissedCall() {
		return mMissedCall;
	}

	public boolean isSpeakerOn() {
		return mSpeakerOn;
	}

	public boolean isVideoPreview() {
		return mVideoPreview;
	}

	public boolean isVideoReady() {
		return mCallSession != null && mCallSession.getCallInfo() != null ? mCallSession.getCallInfo().isReady()
				: false;
	}

	/**
	 * While preparing only the flag is stored and no mic is touched. With a session the mic is
	 * switched and the peer is sent the current camera flag with the new mute state.
	 */
	public void setMuted(boolean mute) {
		if (mPreparingCall) {
			mMuted = mute;
		} else if (mCallSession != null && mCallSession.getListener() != null) {
			if (mute) {
				mCallSession.getListener().muteMic();
			} else {
				mCallSession.getListener().unmuteMic();
			}
			mMuted = mute;
			sendScreenInfo(mCallInitiated, mMuted);
		}
	}

	public boolean canSwitchToVoip() {
		return mAwaitingResult;
	}

	public int getReconnectCount() {
		return mReconnectCount;
	}

	public boolean isCameraPaused() {
		return mCameraPaused;
	}

	/**
	 * Does nothing after termination or unless mVideoPreview is set.
	 */
	public void switchCamera() {
		if (mCallSession == null || mCallSession.getCallInfo() == null
				|| mCallSession.getState() == CallState.TERMINATED) {
			return;
		}
		if (mVideoPreview) {
			mCallSession.getCallInfo().switchCamera();
		}
	}

	public boolean isEstablished() {
		return mCallSession != null && mCallSession.getState() == CallState.ESTABLISHED;
	}

	@Override
	public void onIncomingCall(int callid) {
		BigoLog.info(TAG, "onIncomingCall");
		// Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed; CLEAR_TOP
		// with SINGLE_TOP hands the call id to an existing call screen instead of stacking a
		// second one.
		Intent i = new Intent(mContext, P2pCallActivity.class);
		i.putExtra("extra_callid", callid);
		i.putExtra("extra_from_bgreceiver", false);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		BigoLog.verbose(TAG, "onIncomingCall callId: " + callid);
		mContext.startActivity(i);
	}

	@Override
	public void onMissIncomingCall(int peerUid, int startTime, CallType callType) {
		// The mask prints the uid as unsigned, so -1 logs as 4294967295.
		BigoLog.info(TAG, "onMissIncomingCall peerUid: " + (peerUid & 0xFFFFFFFFL));
		// Logged as an incoming call with end reason 6, no number and zero traffic; type 0 for
		// audio-only, 1 otherwise. Incoming with reason 6 makes writeCallLog store it unread and
		// post a missed-call notice.
		writeCallLog(0, peerUid, null, startTime,
				6,
				false,
				callType == CallType.AUDIO_ONLY ? 0
						: 1, 0);
	}

	public void pausePreview() {
		if (mCallSession != null && mCallSession.getCallInfo() != null) {
			mCallSession.getCallInfo().stopPreview();
		}
	}

	public void stopAndNotifyCallEnd() {
		stopCallTimeout();
		notifyCallEnd(false);
	}

	/**
	 * Nothing is sent without a session; the status code is computed now, after any hangup has set
	 * mUserHangup.
	 */
	public void notifyCallEnd(boolean switchToHandoff) {
		if (mCallSession != null) {
			performNotifyCallEnd(mCallSession, switchToHandoff, getCallStatusCode());
		}
	}

	public synchronized static void removeCallListener(CallStateListener l) {
		if (sCallListeners != null && sCallListeners.indexOf(l) >= 0) {
			sCallListeners.remove(l);
		}
	}

	/**
	 * Acts only while the session reports it is not connected; otherwise both choices do nothing.
	 */
	public void respondToCall(boolean accept) {
		if (mCallSession != null && !mCallSession.isConnected()) {
			if (accept) {
				// the session answers when its call type is set (CallSession.accept() stops video)
				mCallSession.setCallType(mCallSession.getCallType());
			} else {
				mCallSession.hangup(HangupReason.NORMAL);
			}
		}
	}

	public void setEndRequested(boolean endRequested) {
		mEndRequested = endRequested;
	}

	public boolean isEndRequested() {
		return mEndRequested;
	}

	/**
	 * Builds e.g. {"camera":true,"mic":false} and sends it only while the session reports it is
	 * not connected; if the JSON cannot be built nothing is sent.
	 */
	public void sendScreenInfo(boolean camera, boolean mic) {
		if (mCallSession != null && !mCallSession.isConnected()) {
			JSONObject info = new JSONObject();
			try {
				info.put(CAMERA_KEY, camera);
				info.put(MIC_KEY, mic);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			mCallSession.sendInfo(SCREEN_INFO_KEY, info.toString());
		}
	}

	public void resumePreview() {
		if (mCallSession != null && mCallSession.getCallInfo() != null) {
			mCallSession.getCallInfo().startPreview();
		}
	}

	public void releaseSdkCall() {
		mCallManager.registerListeners();
	}

	public void setCallInitiated(boolean state) {
		mCallInitiated = state;
	}

	/**
	 * Toggles only when the current position differs from the one asked for, since
	 * togglePreviewPosition flips rather than sets.
	 */
	public void setPreviewInFront(boolean frontCamera) {
		if (mCallSession != null && mCallSession.getCallInfo() != null) {
			boolean isPreviewInFront = mCallSession.getCallInfo().isPreviewInFront();
			BigoLog.error(TAG, "setPreviewInFront front:" + frontCamera + ", isPreviewInFront:" + isPreviewInFront);
			if (frontCamera != isPreviewInFront) {
				if (mCallSession != null && mCallSession.getCallInfo() != null) {
					mCallSession.getCallInfo().togglePreviewPosition();
				}
			}
		}
	}

	/**
	 * Defaults to true when there is no video info.
	 */
	public boolean isPreviewInFront() {
		return mCallSession != null && mCallSession.getCallInfo() != null ? mCallSession
				.getCallInfo().isPreviewInFront() : true;
	}

	/**
	 * Attaches the views first, once per resume cycle, then starts remote render and local
	 * preview.
	 */
	public void bindSurfaces(SurfaceView dummyView, GLSurfaceView localPreview, GLSurfaceView remoteView) {
		resumeSurfaceView(dummyView, localPreview, remoteView);
		if (mCallSession != null && mCallSession.getCallInfo() != null) {
			mCallSession.getCallInfo().startRender();
			mCallSession.getCallInfo().startPreview();
		}
	}

	public void resumeSurfaceView(SurfaceView dummyView, GLSurfaceView localPreForYuv, GLSurfaceView remoteView) {
		// mSurfaceResumed makes attaching happen once; hangup and resetSurfaceResumed clear it so
		// the next views can be attached.
		if (mCallSession != null && mCallSession.getCallInfo() != null && !mSurfaceResumed) {
			BigoLog.error(TAG, "resumeSurfaceView.");
			mCallSession.getCallInfo().attachViews(dummyView, localPreForYuv, remoteView);
			mCallSession.getCallInfo().attachGlView(localPreForYuv, 2);
			mSurfaceResumed = true;
		}
	}

	/**
	 * A cancelled Timer cannot take new tasks, so a fresh one is built each time. The start time
	 * feeds the notification chronometer and the 8-second grace window of getCallQualityScore; the
	 * tick task runs at once and then every 1000 ms.
	 */
	public void startCallTimer() {
		if (mCallTimer != null) {
			mCallTimer.cancel();
		}
		mCallStartMillis = System.currentTimeMillis();
		mLocalTimeoutPending = true;
		mRemoteTimeoutPending = true;
		if (mContext != null) {
			if (isInCallUi()) {
				showCallNotification();
			}
		}
		mCallTimer = new Timer();
		mCallTimer.schedule(new CallTickTask(this), 0, 1000);
	}

	/**
	 * true posts mRetryTask after 500 ms; false removes a pending one and reports failure to all
	 * listeners.
	 */
	public void setVoipRetry(final boolean retry) {
		if (retry) {
			mMainHandler.postDelayed(mRetryTask, 500);
		} else {
			mMainHandler.removeCallbacks(mRetryTask);
			notifyListenersState(false);
		}
	}

	final void notifyListenersState(final boolean success) {
		if (sCallListeners != null) {
			for (int i = 0; i < sCallListeners.size(); i++) {
				// Success is reported as -1 and failure as -2 through onErrorCode.
				sCallListeners.get(i).onErrorCode(success ? -1 : -2);
			}
		}
	}

	public void stopVideoStream() {
		if (mCallSession != null && mCallSession.getCallInfo() != null) {
			mCallSession.getCallInfo().stopRender();
		}
	}

	/**
	 * -1 when there is no video info.
	 */
	public int getVideoWidth() {
		return mCallSession != null && mCallSession.getCallInfo() != null ? mCallSession
				.getCallInfo().getVideoWidth() : -1;
	}

	public int getVideoHeight() {
		return mCallSession != null && mCallSession.getCallInfo() != null ? mCallSession
				.getCallInfo().getVideoHeight() : -1;
	}

	/**
	 * Writes the call's single log record and its stat events. Call type: a number gives 4 with
	 * peer uid 0, so the record is keyed by phone; an answered call is 0 only when both audio-only
	 * and camera-off flags hold, else 1; an unanswered call follows the original type. The final
	 * traffic delta is banked like in onNetworkStateChanged: snapshot 1000, total now 4000,
	 * network type 2, adds 3000.
	 */
	public void logCallEnd(final int method) {
		// mLogWritten keeps it to one record per call until resetCallState clears it.
		if (!mLogWritten && mCallSession != null) {
			int peerUid = mCallUid;
			final boolean outgoing = mCallSession.getDirection() == CallDirection.OUTGOING;
			int callType;
			if (!TextUtils.isEmpty(mPhoneNumber)) {
				callType = 4;
				peerUid = 0;
			} else if (mCallAnswered) {
				if (mAudioOnly && mCallInitiated) {
					callType = 0;
				} else {
					callType = 1;
				}
			} else {
				if (mCallSession.getOriginalType() == CallType.AUDIO_ONLY) {
					callType = 0;
				} else {
					callType = 1;
				}
			}

			final int endReason = getCallStatusCode();
			long traffic = mCallSession.getListener() != null ? mCallSession
					.getListener().getAudioTraffic() : 0;
			traffic += mCallSession.getCallInfo() != null ? mCallSession
					.getCallInfo().getTrafficBytes() : 0;
			if (mNetworkType == 2
					|| mNetworkType == 3) {
				mDurationAccum += traffic - mLastDurationSnapshot;
			}
			mLastDurationSnapshot = traffic;
			// The extra, when present, is stored in place of the dialled number.
			writeCallLog(method, peerUid, TextUtils.isEmpty(mCallExtra) ? mPhoneNumber : mCallExtra,
					mStartTime, endReason, outgoing, callType, mDurationAccum);
			mLogWritten = true;

			// Stats are reported only for outgoing calls whose status is not 5; each status maps
			// to one Call event with the session's fail code, or the end method for status 1, and
			// VoIP calls (type 4) also get the matching Voip event.
			if (outgoing && endReason != 5) {
				final int disconnectReason = mCallSession.getDetails().getFailInfo().code;

				StatReporter.reportEvent("CallCount",
						String.valueOf(callType));

				if (callType == 4) {
					StatReporter.reportEvent("VoipCallCount",
							String.valueOf(disconnectReason));
				}
				switch (endReason) {
					case 1:
						StatReporter.reportEvent("CallHangUp", String.valueOf(method));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallHangUp", String.valueOf(method));
						}
						break;
					case 2:
						StatReporter.reportEvent("CallNoConnected",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallNoConnected",
									String.valueOf(disconnectReason));
						}
						break;
					case 3:
						StatReporter.reportEvent("CallNetErr",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallNetErr",
									String.valueOf(disconnectReason));
						}
						break;
					case 4:
						StatReporter.reportEvent("CallNoAnswer",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallNoAnswer",
									String.valueOf(disconnectReason));
						}
						break;
					case 5:
						break;
					case 6:
						StatReporter.reportEvent("CallMissed",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallMissed",
									String.valueOf(disconnectReason));
						}
						break;
					case 7:
						StatReporter.reportEvent("CallRefused",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallRefused",
									String.valueOf(disconnectReason));
						}
						break;
					case 8:
						StatReporter.reportEvent("CallLocRecErr",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallLocRecErr",
									String.valueOf(disconnectReason));
						}
						break;
					case 9:
						StatReporter.reportEvent("CallRemoRecErr",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallRemoRecErr",
									String.valueOf(disconnectReason));
						}
						break;
					case 10:
						StatReporter.reportEvent("CallBusy",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallBusy",
									String.valueOf(disconnectReason));
						}
						break;
					case 11:
						StatReporter.reportEvent("CallPeerNetErr",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallPeerNetErr",
									String.valueOf(disconnectReason));
						}
						break;
					case 12:
						StatReporter.reportEvent("CallLocSysBusy",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallLocSysBusy",
									String.valueOf(disconnectReason));
						}
						break;
					case 13:
						StatReporter.reportEvent("CallRemoSysBusy",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallRemoSysBusy",
									String.valueOf(disconnectReason));
						}
						break;
					case 14:
						StatReporter.reportEvent("CallInSufB", String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallInSufB",
									String.valueOf(disconnectReason));
						}
						break;

					default:
						StatReporter.reportEvent("CallUnknown",
								String.valueOf(disconnectReason));
						if (callType == 4) {
							StatReporter.reportEvent("VoipCallUnknown",
									String.valueOf(disconnectReason));
						}
						break;
				}

			}
		}
	}

	/**
	 * Same cleanup as hangup, plus dropping the timeout and unregistering the headset receiver;
	 * the flag guards against unregistering twice, which Android rejects with an exception.
	 */
	void onCallEnded(CallSession session) {
		BigoLog.info(TAG, "handleCallEnd");
		stopCallTimeout();
		cancelCallNotification();
		unregisterNotificationReceiver();
		mRingtone.stopRing();
		mRingtone.cancelVibration();
		mIncomingPaused = false;
		mHandoffActive = false;
		mSwitchingCall = false;
		mCallFinished = false;
		mPreparingCall = false;
		if (mReceiverRegistered) {
			mContext.unregisterReceiver(mHeadsetReceiver);
			mReceiverRegistered = false;
		}
		logCallEnd(getEndReason());
		if (mCallTimer != null) {
			mCallTimer.cancel();
		}
	}

	void notifyListeners(CallSession session, boolean switchedToVoip) {
		if (sCallListeners != null) {
			for (int i = 0; i < sCallListeners.size(); i++) {
				sCallListeners.get(i).onPeerStateChanged(session, switchedToVoip);
			}
		}
	}

	/**
	 * 通知监听者通话结束；initative 为 true 时，未接通的呼出语音通话会尝试切换为回拨。
	 */
	boolean performNotifyCallEnd(CallSession session, boolean initative, int outgoingStatus) {
		BigoLog.info(TAG, "performNotifyCallEnd");
		boolean switchedToVoip = false;
		if (initative) {
			if (session != null && session.getDirection() == CallDirection.OUTGOING && !session.isConnected() && session.getOriginalType() != CallType.AUDIO_VIDEO) {
				switchedToVoip = changeToVoipCallIfNeed(getCallStatusCode());
			}
		}
		notifyListeners(session, switchedToVoip);

		if (session != null && session.isConnected()) {
			mMainHandler.postDelayed(new CancelDialbackTask(this), 5000);
		}
		return switchedToVoip;
	}

	/**
	 * Status 2, logged as CallNoConnected, switches with mode 1; status 9, logged as
	 * CallRemoRecErr, switches with mode 2 but only if the call was never answered. Any other
	 * status returns false without trying.
	 */
	private boolean changeToVoipCallIfNeed(int callStatusCode) {
		BigoLog.info(TAG, "changeToVoipCallIfNeed endreason(" + callStatusCode + ")");
		boolean isSpeakerOn = isSpeakerOn();
		int peerUidLow = ChatUtils.getLowInt(mPeerUid);
		boolean result = false;
		if (callStatusCode == 2) {
			result = CallUtils.switchToVoip(mContext, peerUidLow, mPeerUid,
					1,
					isSpeakerOn);
		} else if (!hasAnswered() && callStatusCode == 9) {
			result = CallUtils.switchToVoip(mContext, peerUidLow, mPeerUid,
					2,
					isSpeakerOn);
		}

		BigoLog.info(TAG, "changeToVoipCallIfNeed result(" + result + ")");

		return result;
	}

	/**
	 * Leaves the session, mPreparingCall, mPeerUid and notification fields alone. The network type
	 * is read fresh so traffic counting for the new call starts on the current network.
	 */
	private void resetCallState() {
		if (mCallTimer != null) {
			mCallTimer.cancel();
		}
		mLogWritten = false;
		mVideoEnabled = false;
		mCallAnswered = false;
		mHasAnswered = false;
		mMuted = false;
		mSpeakerOn = false;
		mAudioOnly = false;
		mCallInitiated = false;
		mMissedCall = false;
		mVideoPreview = false;
		mConnectionLost = false;
		mEndReason = 0;
		mCallUid = 0;
		mSlotId = 0;
		mStartTime = 0;
		mCameraPaused = false;
		mAwaitingResult = false;
		mUserHangup = false;
		mEndRequested = false;
		mReconnectCount = 0;
		mDurationAccum = 0;
		mLastDurationSnapshot = 0;
		mNetworkType = NetworkUtil.getNetworkType(mContext);
		mLastNetworkType = mNetworkType;
		mPhoneNumber = null;
		mCallExtra = null;
		mOutgoingPending = false;
		mAcceptAsVoice = false;
		mCapturePaused = false;
	}

	/**
	 * The method value goes into record.duration and startTime into seq. Only an incoming call
	 * with reason 6 is stored unread. uid and chatId are filled only when the number does not
	 * normalise to a phone. The fail code is logged shifted right by 8, so code 773 logs as 3.
	 */
	private void writeCallLog(final int method, int peerUid, final String number, int startTime,
							  int endReason, boolean outgoing, int callType, long traffic) {
		final CallLogRecord record = new CallLogRecord();
		record.seq = startTime;
		record.direction = outgoing ? 0 : 1;
		if (outgoing || endReason != 6) {
			record.isRead = true;
		} else {
			record.isRead = false;
		}
		record.type = callType;
		record.duration = method;
		record.endReason = endReason;
		record.date = System.currentTimeMillis();
		record.network = mLastNetworkType;
		record.trafficStat = traffic;

		record.cbFormatPhone = PhoneNumUtil.normalizePhone(mContext, number);
		if (TextUtils.isEmpty(record.cbFormatPhone)) {
			record.uid = peerUid;
			record.chatId = ChatUtils.toUnsignedLong(record.uid);
		}
		// The extra is stored as the phone only when both it and the number are non-empty;
		// otherwise the normalised number is.
		if (TextUtils.isEmpty(mCallExtra) || TextUtils.isEmpty(number)) {
			record.phone = record.cbFormatPhone;
		} else {
			record.phone = mCallExtra;
		}

		String failCode = null;
		if (mCallSession == null) {
			failCode = "null";
		} else {
			failCode = "" + (mCallSession.getDetails().getFailInfo().code >> 8);
		}
		BigoLog.verbose(TAG, "P2pCallManager writeLog outgoing(" + outgoing + ") during(" + method + ") callType("
				+ callType + ") failcode(" + failCode + ")" + " endreason(" + record.endReason + ") chatId(" + record.chatId
				+ ") uid(" + (peerUid & 0xFFFFFFFFL)
				+ ") networktype(" + mLastNetworkType + ") traffic(" + traffic + ") phoneNumber(" + number + ")"
		);
		// The write runs on the worker handler, so the record is saved after this method returns.
		mWorkHandler.post(new WriteCallLogTask(this, record));
		if (!outgoing && endReason == 6) {
			// posted after the row is written, since the notice counts the unread missed calls
			mWorkHandler.post(new Runnable() {
				@Override
				public void run() {
					NotificationHelper.notifyMissedCall(mContext, record);
				}
			});
		}
		if (mCallAnswered) {
			// Answered calls are also passed to CallLogSaveTask, and any missed-call notice is
			// removed when the service is bound.
			mWorkHandler.post(new CallLogSaveTask(this, record));

			if (YYGlobals.isBound()) {
				NotificationHelper.cancelNotification(mContext, NotificationHelper.NOTIFY_ID_NEW_MISSCALL);
			}
		}
	}

	/**
	 * Empty string when there is no session; audio stats come before video stats.
	 */
	public String getCallDebugInfo() {
		StringBuilder sb = new StringBuilder();
		if (mCallSession != null && mCallSession.getListener() != null) {
			mCallSession.getListener().appendAudioStats(sb);
		}
		if (mCallSession != null && mCallSession.getCallInfo() != null) {
			mCallSession.getCallInfo().appendStats(sb);
		}
		return sb.toString();
	}

	public boolean isDebugEnabled() {
		return BuildFlags.IS_DEBUG;
	}

	@Override
	public void onNetworkStateChanged(boolean hasNetwork) {
		if (hasNetwork && mCallSession != null
				&& mCallSession.getState() != CallState.TERMINATED) {
			long bytes = mCallSession.getListener() != null ? mCallSession
					.getListener().getAudioTraffic() : 0;
			bytes += mCallSession.getCallInfo() != null ? mCallSession
					.getCallInfo().getTrafficBytes() : 0;
			if (mNetworkType == 2
					|| mNetworkType == 3) {
				mDurationAccum += bytes - mLastDurationSnapshot;
			}
			mLastDurationSnapshot = bytes;
			mNetworkType = NetworkUtil.getNetworkType(mContext);
			if (mNetworkType == 2
					|| mNetworkType == 3) {
				mLastNetworkType = mNetworkType;
			}
		}
	}

	public void hangupByUser(final HangupReason reason) {
		mUserHangup = true;
		hangup(reason);
	}

	/**
	 * Score is (1 - rtt/1000) * 100 for 0 <= rtt < 1000, else 0: 250 gives 75, 29 gives about
	 * 97.1. When sending, reconnection or a lost link forces 900, so the score is 10. In the first
	 * 8 seconds after startCallTimer a negative rtt reads as 29; the first non-negative value or
	 * the end of the window clears the flag for the rest of the call. A connected call's receiving
	 * side always reads 29.
	 */
	public double getCallQualityScore(final boolean sending) {
		int remoteConnectTimeout = mCallSession != null && mCallSession.getListener() != null
				? mCallSession.getListener().getAudioRtt(mCallSession.isConnected(), sending) : 0;
		if (sending) {
			if ((mCallSession != null && mCallSession.getState() == CallState.RECONNECTING)
					|| !LinkdFacade.isConnected()) {
				remoteConnectTimeout = 900;
			} else if (mLocalTimeoutPending && System.currentTimeMillis() - mCallStartMillis
					<= 8 * 1000) {
				if (remoteConnectTimeout < 0) {
					remoteConnectTimeout = 29;
				} else {
					mLocalTimeoutPending = false;
				}
			} else {
				mLocalTimeoutPending = false;
			}
		} else {
			if (mRemoteTimeoutPending && System.currentTimeMillis() - mCallStartMillis
					<= 8 * 1000) {
				if (remoteConnectTimeout < 0) {
					remoteConnectTimeout = 29;
				} else {
					mRemoteTimeoutPending = false;
				}
			} else {
				mRemoteTimeoutPending = false;
			}
		}
		//已经接通并且是接收双方通话质量
		if (mCallSession != null && mCallSession.isConnected() && !sending) {
			remoteConnectTimeout = 29;
		}
		return remoteConnectTimeout >= 0 && remoteConnectTimeout < 1000 ? (1.0 - remoteConnectTimeout / 1000f) * 100.0
				: 0.0;
	}

	/**
	 * Registered once until unregisterNotificationReceiver runs; its actions match the broadcast
	 * intents the notification buttons send. Failures to register are ignored.
	 */
	public void registerNotifiReceiver(NotifiCationBr.CallStateListener listener) {
		if ((mNotifiReceiver == null) && mContext != null) {
			try {
				mNotifiReceiver = new NotifiCationBr(listener);
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.yy.iheima.ipcoutlets.notificationbr.handoffmsg");
				filter.addAction("com.yy.iheima.ipcoutlets.notificationbr.refuse");
				filter.addAction("com.yy.iheima.ipcoutlets.notificationbr.acceptmute");
				filter.addAction("com.yy.iheima.ipcoutlets.notificationbr.speaker");
				filter.addAction("com.yy.iheima.ipcoutlets.notificationbr.mute");
				filter.addAction("com.yy.iheima.ipcoutlets.notificationbr.handoff");
				mContext.registerReceiver(mNotifiReceiver, filter);
			} catch (Exception e) {
			}
		}
	}

	private void unregisterNotificationReceiver() {
		if (mNotifiReceiver != null && mContext != null) {
			try {
				mContext.unregisterReceiver(mNotifiReceiver);
				mNotifiReceiver = null;
			} catch (Exception e) {
			}
		}
	}

	public String getCallerName() {
		return mCallerName;
	}

	public void setCallerName(final String callerName) {
		mCallerName = callerName;
	}

	/**
	 * Scales to 50 dp rounded to pixels: density 3.0 gives 150.5, so 150 px. A null or recycled
	 * bitmap is stored as is; cancelCallNotification passes null to clear it.
	 */
	public void setAvatarBitmap(final Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			int size = (int) (mContext.getResources().getDisplayMetrics().density * 50 + 0.5f);
			mAvatarBitmap = NetworkUtil.scaleBitmap(bitmap, size, size);
		} else {
			mAvatarBitmap = bitmap;
		}
	}

	public boolean isInCallUi() {
		return mInCallUi;
	}

	public long getPeerUid() {
		return mPeerUid;
	}

	public void setPeerUid(final long uid) {
		mPeerUid = uid;
	}

	public void setShowActions(final boolean show) {
		mShowActions = show;
	}

	public void setCallStatusText(final String text) {
		mCallStatusText = text;
	}

	public void setShowHandoff(final boolean show) {
		mShowHandoff = show;
	}

	public void setAvatarType(final String type) {
		mAvatarType = type;
	}

	public boolean isCanResumeSession() {
		return mCanResumeSession;
	}

	public void setCanResumeSession(boolean canResumeSession) {
		mCanResumeSession = canResumeSession;
	}

	/**
	 * mInCallUi is set even when the notice is hidden, so resumeNotification can show it later.
	 * The "remote ended" status is posted once under CALL_ENDED as auto-cancelling, only when
	 * mNeedsNotificationCancel was false, and that flag is then set again. Any other status is
	 * posted as ongoing under CALLING or CALL_CHANGED.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showCallNotification() {
		if (mContext != null) {
			mInCallUi = true;
			if (!mNotificationVisible) {
				return;
			}
			BigoLog.debug(TAG, "p2pCall package:" + mContext.getPackageName());
			final Intent intent = new Intent("sg.bigo.OPEN_P2P_CHAT");
			intent.putExtra("extra_resume_call", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Tapping the notice reopens the chat screen with the resume extra.
			final PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
			RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
					sg.bigo.R.layout.call_notification);
			fillNotificationViews(contentView);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
					.setSmallIcon(com.yy.iheima.R.drawable.notification_icon)
					.setContentTitle(mCallerName).setTicker(mCallerName).setContentText(mCallStatusText).setOngoing(false).setAutoCancel(false)
					.setContentIntent(pendingIntent);
			NotificationManager manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			try {
				Notification n = builder.build();
				n.contentView = contentView;
				// The expanded layout and raised priority exist only from API 16 on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					n.bigContentView = contentView;
					n.priority = 1;
				}
				if (mNeedsNotificationCancel) {
					manager.cancel(NotificationHelper.NOTIFY_ID_CALL_ENDED);
				}
				if (mCallStatusText.equals(mContext.getString(sg.bigo.R.string.remote_ended))) {
					if (!mNeedsNotificationCancel) {
						mNeedsNotificationCancel = true;
						n.flags |= Notification.FLAG_AUTO_CANCEL;
						manager.notify(NotificationHelper.NOTIFY_ID_CALL_ENDED, n);
					}
				} else {
					n.flags |= Notification.FLAG_ONGOING_EVENT;
					manager.notify(mUseSecondaryNotification ? NotificationHelper.NOTIFY_ID_CALL_CHANGED
							: NotificationHelper.NOTIFY_ID_CALLING, n);
				}
			} catch (Exception e) {
				BigoLog.error(TAG, "showCallInfoNotification fail", e);
			}
		}
	}

	/**
	 * Zeroing the start time makes the next notice show the clock time again; the id cancelled is
	 * the one in use before the secondary flag is reset.
	 */
	public void cancelCallNotification() {
		if (mContext != null) {
			mCallStartMillis = 0;
			mInCallUi = false;
			getInstance(mContext).setAvatarBitmap(null);
			NotificationManager manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			try {
				manager.cancel(mUseSecondaryNotification ? NotificationHelper.NOTIFY_ID_CALL_CHANGED
						: NotificationHelper.NOTIFY_ID_CALLING);
			} catch (Exception e) {

			}
			mUseSecondaryNotification = false;
		}
	}

	public void resumeNotification() {
		if (mContext != null) {
			mNotificationVisible = true;
			if (isInCallUi()) {
				showCallNotification();
			}
		}

	}

	/**
	 * Cancels the posted notice without clearing mInCallUi, so resumeNotification can bring it
	 * back.
	 */
	public void hideNotification() {
		if (mContext != null) {

			mNotificationVisible = false;
			NotificationManager manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			try {
				manager.cancel(mUseSecondaryNotification ? NotificationHelper.NOTIFY_ID_CALL_CHANGED
						: NotificationHelper.NOTIFY_ID_CALLING);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * With no start time, the current time is stamped into mCallStartMillis and shown as HH:mm, so
	 * the next refresh switches to the chronometer. The chronometer base converts the wall-clock
	 * start to elapsedRealtime: a call that began 90 s ago gets base = elapsedRealtime - 90000 and
	 * shows 01:30.
	 */
	private void fillNotificationViews(final RemoteViews contentView) {
		contentView.setTextViewText(sg.bigo.R.id.tv_calling_people, mCallerName);
		contentView.setTextViewText(sg.bigo.R.id.tv_call_status, mCallStatusText);
		contentView.setImageViewResource(sg.bigo.R.id.iv_notification_label, com.yy.iheima.R.drawable.notification_icon);
		if (mCallStartMillis == 0) {
			mCallStartMillis = System.currentTimeMillis();
			Date date = new Date(mCallStartMillis);
			String dateString = new SimpleDateFormat("HH:mm").format(date);
			contentView.setTextViewText(sg.bigo.R.id.tv_part_time, dateString);
		} else {
			contentView.setViewVisibility(sg.bigo.R.id.tv_part_time, View.GONE);
			contentView.setViewVisibility(sg.bigo.R.id.chronometer, View.VISIBLE);
			long base = mCallStartMillis
					+ (SystemClock.elapsedRealtime() - System.currentTimeMillis());
			contentView.setLong(sg.bigo.R.id.chronometer, "setBase", base);
			contentView.setBoolean(sg.bigo.R.id.chronometer, "setStarted", true);
		}
		// A usable custom bitmap wins; otherwise null, "2" or "0" give the male default, "1" the
		// female one, and any other value leaves the layout's image.
		if (mAvatarBitmap != null && !mAvatarBitmap.isRecycled()) {
			contentView.setBitmap(sg.bigo.R.id.iv_call_in_icon, "setImageBitmap", mAvatarBitmap);
			BigoLog.info("bigo-notify", "avator custom");
		} else if (mAvatarType == null || mAvatarType.equals("2")) {
			contentView.setImageViewResource(sg.bigo.R.id.iv_call_in_icon,
					sg.bigo.R.drawable.default_contact_icon_male);
			BigoLog.info("bigo-notify", "avator default");
		} else if (mAvatarType.equals("0")) {
			contentView.setImageViewResource(sg.bigo.R.id.iv_call_in_icon,
					sg.bigo.R.drawable.default_contact_icon_male);
			BigoLog.info("bigo-notify", "avator male");
		} else if (mAvatarType.equals("1")) {
			contentView.setImageViewResource(sg.bigo.R.id.iv_call_in_icon,
					sg.bigo.R.drawable.default_contact_icon_female);
			BigoLog.info("bigo-notify", "avator female");
		}
		if (mShowActions) {
			contentView.setViewVisibility(sg.bigo.R.id.call_action_layout, View.VISIBLE);
			// Any type code but 1, including -1 with no session, shows the camera-accept button.
			// Both accept intents use request code 1 with FLAG_UPDATE_CURRENT, so the extras of
			// the one built last are the ones that apply.
			if (getCallTypeCode() != 1) {
				contentView.setImageViewResource(sg.bigo.R.id.iv_call_accept,
						sg.bigo.R.drawable.drawable_slide_call_accept_has_camera_normal);
				final Intent iCameraAccept = new Intent("sg.bigo.OPEN_P2P_CHAT");
				iCameraAccept.putExtra("extra_resume_call", true);
				iCameraAccept.putExtra("cameraaccept", true);
				iCameraAccept.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iCameraAccept.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				final PendingIntent pi1 = PendingIntent.getActivity(mContext, 1, iCameraAccept, PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(sg.bigo.R.id.iv_call_accept, pi1);
			} else {
				contentView.setImageViewResource(sg.bigo.R.id.iv_call_accept,
						sg.bigo.R.drawable.drawable_slide_call_accept_normal);
				final Intent iAccept = new Intent("sg.bigo.OPEN_P2P_CHAT");
				iAccept.putExtra("extra_resume_call", true);
				iAccept.putExtra("com.yy.iheima.ipcoutlets.notificationbr.accept", true);
				iAccept.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iAccept.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				final PendingIntent pi4 = PendingIntent.getActivity(mContext, 1, iAccept, PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(sg.bigo.R.id.iv_call_accept, pi4);
			}
			if (mShowHandoff) {
				contentView.setImageViewResource(sg.bigo.R.id.iv_call_busy,
						sg.bigo.R.drawable.drawable_slide_call_msg_normal);
				contentView.setViewVisibility(sg.bigo.R.id.iv_call_busy, View.VISIBLE);
				final Intent iDeny = new Intent("com.yy.iheima.ipcoutlets.notificationbr.handoffmsg");
				final PendingIntent pi5 = PendingIntent.getBroadcast(mContext, 0, iDeny, PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(sg.bigo.R.id.iv_call_busy, pi5);
			}
			contentView.setImageViewResource(sg.bigo.R.id.iv_call_reject,
					sg.bigo.R.drawable.drawable_slide_call_rejust_normal);
			// The refuse and handoff-message broadcasts share request code 0 but have different
			// actions, so they remain separate PendingIntents.
			final Intent iDeny = new Intent("com.yy.iheima.ipcoutlets.notificationbr.refuse");
			final PendingIntent pi5 = PendingIntent.getBroadcast(mContext, 0, iDeny, PendingIntent.FLAG_UPDATE_CURRENT);
			contentView.setOnClickPendingIntent(sg.bigo.R.id.iv_call_reject, pi5);
		}
	}

	/**
	 * Nothing is sent for an empty or unparsable text. If the own uid cannot be read it returns
	 * quietly; an unbound service inside MessageFacade.sendMessage reaches the caller as
	 * YYServiceUnboundException.
	 */
	public void sendMessage(final long userToken, String msg) throws YYServiceUnboundException {
		if (!TextUtils.isEmpty(msg)) {
			YYMessage message = YYMessage.createFromTextOrNull(msg);
			if (message != null) {
				int uid;
				try {
					uid = ConfigOutlets.getUid();
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
					return;
				}
				message.chatId = userToken;
				message.uid = uid;
				message.direction = 0;
				message.status = 1;
				message.content = msg;
				message.time = System.currentTimeMillis();
				message.id = MessageFacade.sendMessage(message);
			}
		}

	}

	/**
	 * True only when peerUid equals the low 32 bits of a non-zero mPeerUid, the dialback limit
	 * gives at least one whole minute and the contact has a phone number. Integer division means a
	 * limit of 90 gives 1 and 59 gives 0; an unbound service leaves 0, so the result is false.
	 */
	public boolean hasCallCredit(final int peerUid) {
		int uid = ChatUtils.getLowInt(mPeerUid);
		boolean result = false;
		if (uid == peerUid && mPeerUid != 0) {
			int minutes = 0;
			boolean hasValidPhone = false;
			ContactInfoStruct cis = ContactInfoUtils.getContactInfo(mContext, peerUid);
			try {
				minutes = DialbackCallLet.getDialbackLimit() / 60;
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			if (minutes > 0 && cis != null && !TextUtils.isEmpty(cis.phone)) {
				hasValidPhone = true;
			}

			if (hasValidPhone) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Same uid match as hasCallCredit, and additionally needs a usable SIM, the country code "CN"
	 * and both the own and peer numbers classed as MOBILE; any failed check, or a missing contact
	 * or phone, gives false.
	 */
	public boolean canSwitchCall(final int peerUid) {
		int uid = ChatUtils.getLowInt(mPeerUid);
		boolean result = false;
		if (uid == peerUid && mPeerUid != 0) {
			int minutes = 0;
			ContactInfoStruct cis = ContactInfoUtils.getContactInfo(mContext, peerUid);
			boolean isSimOK = DialBackUtils.checkSimState(mContext.getApplicationContext(), true);
			boolean isChinaLocale = TextUtils.equals("CN", PhoneStateUtil.getCountryCode(mContext.getApplicationContext()));
			boolean isBothMobileType = false;
			if (cis != null && !TextUtils.isEmpty(cis.phone)) {
				try {
					final PhoneNumUtil.YYPhoneNumberType selfPhoneType = PhoneNumUtil.getNumberType(
							mContext.getApplicationContext(), ConfigOutlets.getFormattedPhone());
					final PhoneNumUtil.YYPhoneNumberType peerPhoneType = PhoneNumUtil.getNumberType(
							mContext.getApplicationContext(), cis.phone
					);
					if (selfPhoneType == PhoneNumUtil.YYPhoneNumberType.MOBILE
							&& peerPhoneType == PhoneNumUtil.YYPhoneNumberType.MOBILE) {
						isBothMobileType = true;
					}
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
			}
			try {
				minutes = DialbackCallLet.getDialbackLimit() / 60;
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			boolean hasMoney = minutes > 0;
			BigoLog.verbose(TAG, "isCanSwitchCall hasMoney(" + hasMoney + ") isSimOK(" + isSimOK + ") isChinaLocale("
					+ isChinaLocale + ") phone(" + (cis == null ? "null" : cis.phone)
					+ ") isBothMobileType(" + isBothMobileType + ")");
			if (!hasMoney || !isSimOK || !isChinaLocale || !isBothMobileType || cis == null
					|| TextUtils.isEmpty(cis.phone)) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	public void sendDtmfTone(final char tone) {
		BigoLog.verbose(TAG, "addDtmfTone " + tone);
		// The char is narrowed to a byte, so '5' is sent as 53 and any char above 255 loses its
		// high bits.
		mCallManager.sendByte((byte) tone);
	}
}
