/*
 * Runs the full-screen screen for a one-to-one voice or video call. It shows one of six layouts at
 * a time (outgoing, incoming, voice main, video main, redial, call end), binds each layout's views
 * the first time that layout is built, and keeps its buttons in step with the shared
 * P2pCallManager instance. Work starts in handleIntent, run from onReadyAfterLogin or from
 * onNewIntent once the service is bound; it either resumes the manager's current call or reads the
 * intent extras and calls performCallLayout to start or ring the call. Manager callbacks,
 * notification broadcasts, ring-slide triggers, proximity changes and contact changes all end in
 * the same perform* layout builders and update* view refreshers. Many view fields stay null until
 * their layout has been built, so most refreshers check for null or visibility before touching
 * them.
 */
package com.yy.iheima.chat.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.MyApplication;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.chat.call.view.YYVideoView;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.CallInCircleNotificationYYAvatar;
import com.yy.iheima.image.avatar.CallInCircleYYAvatar;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.ipcoutlets.NotifiCationBr;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.BuyCreditActivity;
import com.yy.iheima.settings.MicUnavailableDialogActivity;
import com.yy.iheima.settings.ShareToGainChargeActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.CorrugatedView;
import com.yy.iheima.widget.EatTouchLayout;
import com.yy.iheima.widget.RingslideView;
import com.yy.iheima.widget.TriggerListener;
import com.yy.iheima.widget.dialog.ConfirmDialog;
import com.yy.sdk.outlet.CallSession;
import com.yy.sdk.sensor.ProximitySensor;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.NetworkUtil;

import java.util.ArrayList;

public class P2pCallActivity extends BaseActivity implements View.OnClickListener, CallStateListener,
        ContactManager.ContactChangeListener, NotifiCationBr.CallStateListener, TriggerListener,
        ProximitySensor.ProximityListener {
    /**
     * Receives the result of ContactInfoTask's phone lookup. displayName is null when the lookup
     * found no name, and contactId is whatever getContactIdByPhone returned for the phone.
     */
    public static interface ContactLookupListener {
        public void onContactLookup(String displayName, long contactId);

    }

    private static final String TAG = "P2pCallActivity";
    private static final int DELAY_MS = 1000;
    private boolean mIsFriend;
    /**
     * Peer id for this screen. It is read from the intent, or rebuilt from the manager's call uid
     * with ChatUtils.toUnsignedLong when a call is restored or resumed.
     */
    long mChatId;
    /**
     * 1 means voice and any other value is treated as video; resumeCallingLayout sets 2 explicitly
     * for the video case.
     */
    int mCallType = 1;
    /**
     * -1 until known, 0 for an incoming call and 1 for an outgoing call; showRedialLayoutOut
     * forces it to 1.
     */
    int mCallDirection = -1;
    private int mRemotePlatform = 0;
    /**
     * Phone number for a call placed to the phone network. When it is non-empty, the rate hint,
     * the call-end screen, the redial phone button and the redial number choice all take their
     * phone-call branch.
     */
    private String mVoipPhone;
    /**
     * Second number from the intent. When it is non-empty it is preferred over mVoipPhone for
     * redialing and for naming the peer.
     */
    private String mWriteLogVoipPhone;
    /**
     * Uid used for friend checks and the manager's slot id. When it is 0 it falls back to
     * ChatUtils.getLowInt(mChatId), and when a call is resumed with 0 or -1 it falls back to the
     * call's uid.
     */
    private int mRefUid;
    private AudioManager mAudioManager;
    P2pCallManager mCallManager;
    /**
     * Copied from the intent. The values 1 and 2 route an outgoing phone-number call through
     * startVoipCall rather than startOutgoingCall.
     */
    private int mChangeAction = 0;
    /**
     * Loaded once in onCreate. While the incoming layout is up, it lets either volume key pause
     * the incoming call instead of changing volume.
     */
    private boolean mVolumeKeyToMute = true;
    private ProximitySensor mProximitySensor;
    private EatTouchLayout mEatTouchLayout;
    /**
     * Reloaded in onStart through getProgressDialog. When false, proximity changes never show the
     * touch-eating cover on the voice or end screens.
     */
    private boolean mProximityEnabled;
    private boolean mHangUpPressed = false;
    private Handler mHandler = new Handler();
    private TextView mPauseStatusText;
    CallInCircleYYAvatar mVoiceMainAvatar;
    CallInCircleYYAvatar mRedialAvatar;
    CallInCircleNotificationYYAvatar mCallInAvatar;
    CallInCircleNotificationYYAvatar mCallOutAvatar;
    private TextView mParamsText;
    RelativeLayout mCallOutLayout;
    RelativeLayout mCallInLayout;
    RelativeLayout mVoiceMainLayout;
    RelativeLayout mVideoMainLayout;
    RelativeLayout mRedialLayout;
    RelativeLayout mVoiceMainFrame;
    private RelativeLayout mCallEndLayout;
    TextView mVoiceMainStates;
    TextView mVideoMainStates;
    private TextView mCallOutTopHint;
    private TextView mCallOutAlignText;
    TextView mCallOutName;
    private TextView mCallOutStates;
    TextView mCallOutVideoName;
    private TextView mCallOutVideoStates;
    TextView mCallInName;
    private TextView mCallInStates;
    TextView mVoiceMainName;
    TextView mVideoSuggest;
    TextView mRedialName;
    private TextView mRedialStates;
    private TextView mExtraHintText;
    private TextView mVoiceMainTopHint;
    private TextView mVoiceMainAlignText;
    private Button mCallOutVideoSpeakerBtn;
    private Button mCallOutVideoMuteBtn;
    private Button mCallOutCameraSwitchBtn;
    private Button mCallOutVideoDisableBtn;
    Button mVideoMainCameraSwitchBtn;
    private Button mVideoMainMuteBtn;
    private Button mVideoMainSpeakerBtn;
    Button mVideoMainVideoBtn;
    private ViewGroup mCallOutOpenVideoLayout;
    private ViewGroup mCallOutMuteLayout;
    private ViewGroup mCallOutSpeakerLayout;
    private ImageView mCallOutOpenVideoIcon;
    private ImageView mCallOutMuteIcon;
    private ImageView mCallOutSpeakerIcon;
    private TextView mCallOutOpenVideoText;
    private TextView mCallOutMuteText;
    private TextView mCallOutSpeakerText;
    private ViewGroup mVoiceMainVideoLayout;
    private ViewGroup mVoiceMainMuteLayout;
    private ViewGroup mVoiceMainSpeakerLayout;
    private ImageView mVoiceMainVideoIcon;
    private ImageView mVoiceMainMuteIcon;
    private ImageView mVoiceMainSpeakerIcon;
    private TextView mVoiceMainVideoText;
    private TextView mVoiceMainMuteText;
    private TextView mVoiceMainSpeakerText;
    private ImageButton mSlipperBtn;
    private ImageView mVoiceTypeIcon;
    private ImageView mDialpadBtn;
    private ImageView mContactsBtn;
    private ImageView mCallOutContactsBtn;
    ViewGroup mDialpadFrame;
    private ViewGroup mDialpadLayout;
    private ViewGroup mDialpadTop;
    TextView mDialpadName;
    TextView mDialpadStates;
    private TextView mDialpadInput;
    private LinearLayout mCallOutHangUp;
    private LinearLayout mCallOutVideoHangUp;
    private LinearLayout mVoiceMainHangUp;
    private LinearLayout mVideoMainHangUp;
    ViewGroup mVideoMainBottom;
    private ImageView mRedialBtn;
    private Button mRedialCloseBtn;
    private Button mRedialPhoneCallBtn;
    private ImageView mVideoMainMicState;
    private ImageView mVoiceMainMicState;
    private TextView mTipText;
    private RingslideView mVideoRingSlide;
    private RingslideView mVoiceRingSlide;
    /**
     * Last name and big avatar URL actually shown. showAvatarAndName falls back to them while
     * contact info is still being fetched, so a rebind does not blank the screen.
     */
    String mLastDisplayName = "";
    String mLastBigAvatarUrl = "";
    String mBigAvatarUrl = "";
    String mAvatarUrl = "";
    SignalQualityView mQualityIndicator;
    RelativeLayout mVolumeAdjustLayout;
    private ImageView mVolumeLevelImage;
    YYVideoView mVideoView;
    /**
     * Set when an outgoing call ends with status code 10. onReconnected then posts
     * FinishIfIdleTask instead of this screen closing right away.
     */
    private boolean mPendingHandoff = false;
    /**
     * Speaker request from the intent. showCallOutMediaBounded applies it once for voice calls and
     * then clears it, so later rebuilds of the outgoing layout do not force the speaker on again.
     */
    private boolean mSpeakerOn = false;
    /**
     * Computed by updateRedialHint. When true, the video slots on the outgoing and voice layouts
     * open the contact dialog instead of switching to video.
     */
    private boolean mIsStranger = false;
    private boolean mPaused = false;
    private ToneGenerator mToneGenerator;
    private View.OnClickListener mPreviewClickListener = new PreviewSwitchClickListener(this);
    private View.OnTouchListener mControlsTouchListener = new ControlsTouchListener(this);
    private Runnable mHideControlsTask = new ControlsHideTask(this);
    /**
     * Guards mDelayedFinishTask so it is posted at most once; cancelDelayedCheck clears it again.
     */
    boolean mDelayedFinishPosted = false;
    private Runnable mDelayedFinishTask = new DelayedFinishTask(this);
    private boolean mDialpadShown = false;
    private Runnable mHideVolumeTask = new HideVolumeBarTask(this);
    /**
     * Set by handlePressRedial just before finish. onPause then skips posting RestoreStateTask
     * while the new call is being started.
     */
    private boolean mRedialing = false;
    /**
     * True while mParamsRunnable is scheduled. Every place that reschedules or stops it removes
     * the pending callback first, so only one refresh chain runs.
     */
    private boolean mParamsUpdating = false;
    private CallTimerRunnable mParamsRunnable = new CallTimerRunnable();
    View.OnClickListener mDialpadClickListener = new DtmfKeyPadListener(this);

    /**
     * Reports whether the video view's surfaces are attached. Most video paths skip their surface
     * work while this is false, and onResume resumes the GL view only in that case.
     */
    final boolean onUILastDeinit() {
        return (mVideoView != null) && mVideoView.isSurfacesAttached();
    }

    /**
     * Reloads the proximity-sensor preference (default true) into mProximityEnabled. onStart calls
     * it, so a changed setting takes effect each time the screen comes back.
     */
    private void getProgressDialog() {
        mProximityEnabled = getSharedPreferences("setting_pref", 0).getBoolean("enable_proximity_sensor", true);
    }

    @Override
    public void finish() {
        // Integer.MIN_VALUE is AudioManager.USE_DEFAULT_STREAM_TYPE. It hands the volume keys back
        // to the default stream before the screen closes.
        setVolumeControlStream(Integer.MIN_VALUE);
        mVideoView.pauseGLSurfaceView();
        // The listener is removed here, so after finish this activity no longer receives call
        // callbacks even if the call goes on.
        P2pCallManager.removeCallListener(this);
        super.finish();
    }

    /**
     * When the surfaces are not attached yet and the call carries no remote video, capture is
     * paused at once, so the camera is not left running behind a voice call.
     */
    @Override
    public void onCallStart() {
        BigoLog.verbose(TAG, "[P2pCallActivity] onCallAccept remote(" + mCallManager.isAudioOnly() + ")");
        if (!onUILastDeinit() && mCallManager.isAudioOnly()) {
            mCallManager.setCapturePaused(true);
        }
    }

    /**
     * Switches whichever outgoing status labels have been bound to the waiting text; a label stays
     * null until showRedialLayoutOut binds it.
     */
    @Override
    public void onCallAnswered() {
        if (mCallOutStates != null) {
            mCallOutStates.setText(sg.bigo.R.string.chat_p2p_voice_call_out_waiting_states);
        }
        if (mCallOutVideoStates != null) {
            mCallOutVideoStates.setText(sg.bigo.R.string.chat_p2p_video_call_out_waiting_states);
        }
    }

    @Override
    public void onRemoteVideoChanged(boolean open) {
        BigoLog.verbose(TAG, "## P2pCallActivity onCallReqOpenCamera open:" + open);
        // A visibility of 0 is View.VISIBLE. While the outgoing or incoming layout is up, remote
        // video changes are ignored; the layout chosen at answer time handles them.
        if (mCallOutLayout.getVisibility() == 0 || mCallInLayout.getVisibility() == 0) {
            return;
        }
        if (onUILastDeinit()) {
            if (open) {
                // Read before switchVoiceToVideo hides the voice layout. After the switch this
                // test would always be false, and it decides whether the user is asked to open
                // their own camera too.
                boolean hasPopupDialog = mVoiceMainLayout != null && mVoiceMainLayout.getVisibility() == 0;
                switchVoiceToVideo();
                if (mVideoMainLayout.getVisibility() == 0) {
                    mVideoView.showStatus(getString(sg.bigo.R.string.chat_p2p_call_remote_video_openning));
                }
                mCallManager.requestVideo();
                if (hasPopupDialog) {
                    showOpenCameraDialog();
                }
            } else { // Remote change to voice
                // Remote side went back to voice. If isCallInitiated is true the screen drops to
                // the voice layout with local video off; otherwise it stays on video with only the
                // remote surface and a hint that the peer closed the camera.
                mVideoView.hideStatus();
                if (mCallManager.isCallInitiated()) {
                    if (mVoiceMainLayout.getVisibility() != 0) {
                        mCallManager.setLocalVideoEnabled(false);
                        performVoiceCallOut();
                    }
                } else {
                    if (mVideoMainBottom != null && mVideoMainBottom.getVisibility() == 0) {
                        mVideoSuggest.setVisibility(View.VISIBLE);
                    }
                    if (mVideoSuggest != null) {
                        mVideoSuggest.setText(getString(sg.bigo.R.string.chat_p2p_video_call_suggest_remote_closecamera));
                    }
                    mVideoView.setLocalPreviewVisible(false);
                    mVideoView.setRemoteVideoVisible(true);
                    mCallManager.setRemoteRenderEnabled(false);
                    mVideoView.setLocalAsMain(mCallManager.isPreviewInFront());
                }
            }
        }
    }

    @Override
    public void onLocalAudioChanged(boolean mute) {
        updateMicState();
    }

    /**
     * Posts the delayed finish 1500 ms out, at most once. onNewIntent calls cancelDelayedCheck, so
     * a new call intent that arrives within that window keeps the screen open.
     */
    private void startDelayedCheck() {
        if (!mDelayedFinishPosted) {
            mDelayedFinishPosted = true;
            mHandler.postDelayed(mDelayedFinishTask, 1500);
        }
    }

    /**
     * Removes the pending delayed finish only if one was posted, and clears the guard so a later
     * end can post it again.
     */
    private void cancelDelayedCheck() {
        if (mDelayedFinishPosted) {
            mDelayedFinishPosted = false;
            mHandler.removeCallbacks(mDelayedFinishTask);
        }
    }

    /**
     * Handles the end of the current call. Proximity, video, the status overlay and the debug
     * ticker are stopped first; then, unless changeCall is set, it picks one end screen from the
     * status code and the network-type code. Example: an outgoing app call ending with status 4
     * and network code 0 skips the first test (no phone number), matches the second, and shows the
     * redial layout.
     */
    @Override
    public void onPeerStateChanged(CallSession session, boolean changeCall) {
        // The status code and network-type code are read once here; every branch below, and
        // showRedialLayout, decides on these two values.
        int endReason = mCallManager.getCallStatusCode();
        int endCode = mCallManager.getCallNetworkType();
        BigoLog.debug(TAG, "onCallEnd endreason:" + endReason + " endcode:" + endCode);
        hideTouchLayout();
        BigoLog.debug(TAG, "onCallEnd changeCall = " + changeCall + "  endcode = " + endCode + "  endreason = " + endReason);
        if (mProximitySensor != null) {
            mProximitySensor.stop();
        }
        mCallManager.stopVideo();
        mVideoView.hideStatus();
        if (mParamsUpdating) {
            mHandler.removeCallbacks(mParamsRunnable);
            mParamsUpdating = false;
        }
        mParamsText.setVisibility(View.GONE);
        // changeCall true means the session is being replaced rather than ended, so no end screen
        // is chosen and the screen stays as it is.
        if (!changeCall) {
            // A phone-number call with network code 1536 shows the call-end layout with its top-up
            // buttons and does not finish by itself.
            if (!TextUtils.isEmpty(mVoipPhone) && endCode == 1536) {
                showCallEndLayout();
            } else if (mCallDirection == 1 && (endReason == 2 || endReason == 4)) {
                showRedialLayout(endReason, endCode, false);
            } else if (mCallDirection == 1 && endReason == 10) {
                mPendingHandoff = true;
                disableCallButtons();
            } else {
                disableCallButtons();
                if (showMicUnavailableDialogIfNeeded(session, endCode)) {
                    finish();
                } else {
                    startDelayedCheck();
                }
            }
        }
    }

    /**
     * Greys out the controls of the first visible layout, checked in the order incoming, voice,
     * video, outgoing; the incoming layout keeps its controls. On the outgoing layout both the
     * voice and the video control sets are disabled, because both live inside that one layout and
     * either may be showing.
     */
    private void disableCallButtons() {
        if ((mCallInLayout != null) && (mCallInLayout.getVisibility() == View.VISIBLE)) {
            // the incoming layout keeps its buttons
        } else if ((mVoiceMainLayout != null) && (mVoiceMainLayout.getVisibility() == View.VISIBLE)) {
            mSlipperBtn.setEnabled(false);
            mVoiceMainMuteLayout.setEnabled(false);
            mVoiceMainVideoLayout.setEnabled(false);
            mVoiceMainSpeakerLayout.setEnabled(false);
            mVoiceMainHangUp.setEnabled(false);
            mVoiceMainHangUp.setBackgroundResource(sg.bigo.R.drawable.btn_call_close_white);
        } else if ((mVideoMainLayout != null) && (mVideoMainLayout.getVisibility() == View.VISIBLE)) {
            mVideoMainCameraSwitchBtn.setEnabled(false);
            mVideoMainMuteBtn.setEnabled(false);
            mVideoMainVideoBtn.setEnabled(false);
            mVideoMainSpeakerBtn.setEnabled(false);
            mVideoMainHangUp.setEnabled(false);
            mVideoMainHangUp.setBackgroundResource(sg.bigo.R.drawable.btn_call_close_white);
        } else if ((mCallOutLayout != null) && (mCallOutLayout.getVisibility() == View.VISIBLE)) {
            mCallOutSpeakerLayout.setEnabled(false);
            mCallOutOpenVideoLayout.setEnabled(false);
            mCallOutMuteLayout.setEnabled(false);
            mCallOutHangUp.setEnabled(false);
            mCallOutHangUp.setBackgroundResource(sg.bigo.R.drawable.btn_call_close_white);
            mCallOutVideoSpeakerBtn.setEnabled(false);
            mCallOutVideoMuteBtn.setEnabled(false);
            mCallOutCameraSwitchBtn.setEnabled(false);
            mCallOutVideoDisableBtn.setEnabled(false);
            mCallOutVideoHangUp.setEnabled(false);
            mCallOutVideoHangUp.setBackgroundResource(sg.bigo.R.drawable.btn_call_close_white);
        }

    }

    /**
     * Despite the parameter name, the flag decides between the video and the voice layout. An
     * incoming-direction call (0) only requests video. Otherwise, with surfaces attached, the
     * screen either stays on voice, builds the video layout with or without remote video, or falls
     * back to voice. It then refreshes the mic icons and switches the notification to the calling
     * text with actions hidden.
     */
    @Override
    public void onSpeakerToggled(boolean openVideo) {
        BigoLog.verbose(TAG, "## P2pCallActivity onCallEstablished hasvideo:" + openVideo);

        // For direction 0 nothing else runs: no layout change, no mic refresh and no notification
        // update.
        if (mCallDirection == 0) {
            mCallManager.requestVideo();
        } else if (onUILastDeinit()) {
            if (openVideo) {
                if (mCallOutLayout.getVisibility() == 0 && mCallManager.isAudioOnly()) {
                    performVoiceCallOut();
                    mCallManager.setLocalVideoEnabled(false);
                } else if (mVideoMainLayout.getVisibility() != 0) {
                    performVideoCallMain();
                    resumeCapture();
                    if (mCallManager.isAudioOnly()) {
                        mVideoView.setLocalPreviewVisible(false);
                        mCallManager.setRemoteRenderEnabled(false);
                        if (mVideoMainBottom.getVisibility() == 0) {
                            mVideoSuggest.setVisibility(View.VISIBLE);
                        }
                        mVideoSuggest.setText(getString(sg.bigo.R.string.chat_p2p_video_call_suggest_remote_closecamera));
                    } else {
                        mVideoView.setLocalPreviewVisible(true);
                        mCallManager.setRemoteRenderEnabled(true);
                        mCallManager.requestVideo();
                        mVideoSuggest.setVisibility(View.GONE);
                        mVideoView.showStatus(getString(sg.bigo.R.string.chat_p2p_call_remote_video_openning));
                    }
                }
            } else {
                if (mVoiceMainLayout.getVisibility() != View.VISIBLE) {
                    performVoiceCallOut();
                }
            }
            updateMicState();
            mCallManager.setShowActions(false);
            BigoLog.info("bigo-notify", "onCallEstablished");
            mCallManager.setCallStatusText(getString(com.yy.iheima.R.string.calling));
            mCallManager.showCallNotification();
        }
    }

    /**
     * Posts a general UI refresh, then hands errorCode to an updater for the one main layout that
     * is visible. The updater is posted on that layout's state label, so it runs on the UI thread;
     * when neither main layout is visible only the refresh runs.
     */
    @Override
    public void onErrorCode(int errorCode) {
        if (mHandler != null) {
            mHandler.post(new UiRefreshTask(this));
        }

        if (mVideoMainLayout.getVisibility() == 0) {
            if (mVideoMainStates != null) {
                mVideoMainStates.post(new CallDurationUpdater(this, errorCode));
            }
        } else if (mVoiceMainLayout.getVisibility() == 0) {
            if (mVoiceMainStates != null) {
                mVoiceMainStates.post(new CallTimeUpdater(this, errorCode));
            }
        }
    }

    /**
     * First remote video frame. The overlay is hidden, and outside the outgoing layout, when the
     * call carries remote video and the surfaces are attached, the screen either requests video
     * again (while isEndRequested) or switches to the video layout.
     */
    @Override
    public void onPeerChanged(CallSession session) {
        BigoLog.verbose(TAG, "## P2pCallActivity onCallVideoFirstFrameArrived.");
        mVideoView.hideStatus();

        if (mCallOutLayout.getVisibility() != 0) {
            if ((!mCallManager.isAudioOnly()) && onUILastDeinit()) {
                if (mCallManager.isEndRequested()) {
                    mCallManager.requestVideo();
                } else {
                    switchVoiceToVideo();
                }
            }
        }
    }

    /**
     * Rebuilds the screen as video only when the voice layout is showing. Capture is paused, so
     * the local camera stays off until the user opens it. switchVideoSuggest runs in either case
     * to re-sync which surfaces are shown.
     */
    private void switchVoiceToVideo() {
        if (mVoiceMainLayout.getVisibility() == 0) {
            performVideoCallMain();
            pauseCapture();
            updateVideoButton(mVideoMainVideoBtn);
            // The loudspeaker is forced on only when no wired headset and no Bluetooth A2DP or SCO
            // route is active, so audio is not pulled off a connected headset.
            if (!mAudioManager.isWiredHeadsetOn() && !mAudioManager.isBluetoothA2dpOn() && !mAudioManager.isBluetoothScoOn()) {
                mCallManager.setSpeakerOn(true);
            }
            updateSpeakerButton(mVideoMainSpeakerBtn);
        }
        switchVideoSuggest();
    }

    /**
     * For an outgoing video call whose outgoing layout is up, writes the manager's current speaker
     * state back to it and redraws the video speaker button, so the button matches the actual
     * route.
     */
    @Override
    public void onCallRinging() {
        BigoLog.verbose(TAG, "## P2pCallActivity onCallMediaSdkBound.");
        if (mCallOutLayout != null && mCallOutLayout.getVisibility() == 0 && mCallType != 1 && mCallOutVideoSpeakerBtn != null) {
            mCallManager.setSpeakerOn(mCallManager.isSpeakerOn());
            updateSpeakerButton(mCallOutVideoSpeakerBtn);
        }
    }

    @Override
    public void onCameraToggled(boolean disenable) {
        updateVideoStateIndicator();
    }

    @Override
    public void onStatusCode(int code) {
        updateVideoStateIndicator();
    }

    /**
     * Shows the open-camera-failed message with a single OK button; HangUpClickListener decides
     * what happens when it is pressed.
     */
    @Override
    public void onCallHangUp() {
        showDialogWithOptions(0, sg.bigo.R.string.open_camera_failed, sg.bigo.R.string.ok, false, new HangUpClickListener(this));
    }

    /**
     * Refreshes every speaker control that has been bound. Each layout's views stay null until
     * that layout is built, hence the separate null checks.
     */
    @Override
    public void onCallEnd() {
        if (mCallOutSpeakerLayout != null) {
            updateSpeakerViews(mCallOutSpeakerText, mCallOutSpeakerIcon);
        }
        if (mCallOutVideoSpeakerBtn != null) {
            updateSpeakerButton(mCallOutVideoSpeakerBtn);
        }
        if (mVoiceMainSpeakerLayout != null) {
            updateSpeakerViews(mVoiceMainSpeakerText, mVoiceMainSpeakerIcon);
        }
        if (mVideoMainSpeakerBtn != null) {
            updateSpeakerButton(mVideoMainSpeakerBtn);
        }
    }

    /**
     * On the video layout, when isCallInitiated is false, updateVideoButtonAnim re-applies the
     * local video state. The pause label is then shown and the video or add-friend slot
     * recomputed.
     */
    @Override
    public void onVideoStarted() {
        if (mVideoMainLayout.getVisibility() == 0) {
            if (!mCallManager.isCallInitiated()) {
                updateVideoButtonAnim(mVideoMainVideoBtn);
            }
        }
        if (mPauseStatusText != null) {
            mPauseStatusText.setVisibility(View.VISIBLE);
        }
        mPaused = true;
        updateRedialHint();
    }

    /**
     * If the speaker is on, handlePressSpeaker(true, false) flips it, which turns it off and
     * redraws the voice layout's speaker slot. Example: speaker on means isSpeakerOn() is true,
     * the toggle sets false, and the slot turns to the internal icon. The toggle is skipped when
     * neither isVideoPreview nor isPreparingCall holds.
     */
    @Override
    public void onVideoStopped() {
        if (mPauseStatusText != null) {
            mPauseStatusText.setVisibility(View.INVISIBLE);
        }
        if (mCallManager.isSpeakerOn()) {
            handlePressSpeaker(true, false);
        }
        mPaused = false;
        updateRedialHint();
    }

    @Override
    public void onPreviewStarted() {
    }

    /**
     * Same speaker handling as onVideoStopped, but mPaused is set to true, and on the video layout
     * the local video state is re-applied when isCallInitiated is false.
     */
    @Override
    public void onPreviewStopped() {
        if (mVideoMainLayout.getVisibility() == 0) {
            if (!mCallManager.isCallInitiated()) {
                updateVideoButtonAnim(mVideoMainVideoBtn);
            }
        }
        if (mCallManager.isSpeakerOn()) {
            handlePressSpeaker(true, false);
        }
        mPaused = true;
        updateRedialHint();
    }

    /**
     * Clears the paused flag and recomputes the voice layout's video slot and the outgoing
     * layout's open-video slot.
     */
    @Override
    public void onReconnecting() {
        mPaused = false;
        updateRedialHint();
    }

    /**
     * Acts only when the voice layout's video slot has been bound and is visible. true shows the
     * normal video icon in blue and accepts taps; false shows the disabled icon in translucent
     * white and disables the slot so the greyed button ignores taps.
     */
    private void updateVideoEnabledState(boolean startState) {
        if ((mVoiceMainVideoLayout != null) && (mVoiceMainVideoLayout.getVisibility() == View.VISIBLE)) {
            if (startState) {
                mVoiceMainVideoIcon.setImageResource(sg.bigo.R.drawable.callfloat_btn_video_on_normal);
                mVoiceMainVideoText.setTextColor(getResources().getColor(sg.bigo.R.color.p2pcall_blue_txt));
                mVoiceMainVideoText.setText(sg.bigo.R.string.chat_p2p_call_video);
                mVoiceMainVideoLayout.setEnabled(true);
            } else {
                mVoiceMainVideoIcon.setImageResource(sg.bigo.R.drawable.callfloat_btn_video_on_disable);
                mVoiceMainVideoText.setTextColor(0x66FFFFFF);
                mVoiceMainVideoText.setText(sg.bigo.R.string.chat_p2p_call_video);
                // Disables the layout so the greyed slot does not respond to taps.
                mVoiceMainVideoLayout.setEnabled(false);
            }
        }
    }

    /**
     * Turns the voice layout's video slot into an enabled add-friend button; onClick sends
     * strangers' taps on it to showContactInfo.
     */
    private void resetVideoButton() {
        if ((mVoiceMainVideoLayout != null) && (mVoiceMainVideoLayout.getVisibility() == View.VISIBLE)) {
            mVoiceMainVideoIcon.setImageResource(sg.bigo.R.drawable.btn_call_add_friend);
            mVoiceMainVideoText.setTextColor(getResources().getColor(sg.bigo.R.color.p2pcall_blue_txt));
            mVoiceMainVideoText.setText(getResources().getString(sg.bigo.R.string.menu_add_friend));
            mVoiceMainVideoLayout.setEnabled(true);
        }
    }

    /**
     * The overlay is used only on the visible video layout, with surfaces attached and remote
     * video present; in every other case it is hidden. The checks run in order: reconnect count 1,
     * count 3, canSwitchToVoip, then camera not paused. So a count of 1 with canSwitchToVoip true
     * still shows the reconnecting text.
     */
    private void updateVideoStateIndicator() {
        int networkState = mCallManager.getReconnectCount();
        boolean badQuality = mCallManager.canSwitchToVoip();
        BigoLog.verbose(TAG, "[P2pCallActivity] handleVideoStateIndicator state(" + networkState + ") isbadQuality(" + badQuality + ")");
        if ((mVideoMainLayout != null) && (mVideoMainLayout.getVisibility() == 0) && onUILastDeinit() && !mCallManager.isAudioOnly()) {
            // Any reconnect count other than 1 or 3 falls through to the quality and camera
            // checks.
            if (networkState == 1) {
                mVideoView.showStatus(getString(sg.bigo.R.string.video_reconnecting));
            } else if (networkState == 3) {
                mVideoView.showStatus(getString(sg.bigo.R.string.video_conn_break));
            } else if (badQuality) {
                mVideoView.showStatus(getString(sg.bigo.R.string.video_poor_connection));
            } else if (!mCallManager.isCameraPaused()) {
                mVideoView.showStatus(getString(sg.bigo.R.string.chat_p2p_call_remote_video_openning));
            } else {
                mVideoView.hideStatus();
            }
        } else {
            mVideoView.hideStatus();
        }
        updateMicState();
    }

    /**
     * Dispatches by view id. Each case returns at once, and most report a named event to
     * StatReporter after acting. Several ids share a case because the voice and video variants of
     * a layout each register both a button and the layout around it.
     */
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
			case sg.bigo.R.id.btn_call_redial_close:
			case sg.bigo.R.id.btn_close:
				/** 点击关闭按钮 */
				finish();
				StatReporter.reportEvent("P2pCall_Close", null);
				return;
			case sg.bigo.R.id.btn_getcharge:
				openGainCharge();
				StatReporter.reportEvent("P2pCall_GainCredit", null);
				return;
			case sg.bigo.R.id.btn_buycredit:
				openBuyCredit();
				StatReporter.reportEvent("P2pCall_BuyCredit", null);
				return;
			case sg.bigo.R.id.btn_call_camera_video_switch:
			case sg.bigo.R.id.btn_video_main_camera_switch:
				mCallManager.switchCamera();
				StatReporter.reportEvent("P2pCall_SwitchCamera", null);
				return;
			case sg.bigo.R.id.layout_call_hang_on:
			case sg.bigo.R.id.ll_call_video_hang_on:
			case sg.bigo.R.id.layout_video_main_hang_on:
			case sg.bigo.R.id.layout_voice_main_hang_on:
				handlePressHangUp();
				StatReporter.reportEvent("P2pCall_Hang", null);
				return;
			case sg.bigo.R.id.layout_voice_out_contacts_btn:
			case sg.bigo.R.id.layout_voice_main_contacts_btn:
				openContacts();
				StatReporter.reportEvent("P2pCall_Contact", null);
				return;
			case sg.bigo.R.id.ll_call_out_speaker:
				handlePressSpeaker(true, true);
				StatReporter.reportEvent("P2pCall_Speaker", null);
				return;
			// From the outgoing layout this slot only opens the contact dialog for a stranger; for
			// a friend or an unknown uid the tap does nothing.
			case sg.bigo.R.id.ll_call_out_open_video:
				if (mIsStranger) {
					showContactInfo();
				}
				return;
			case sg.bigo.R.id.ll_call_out_mute:
				handlePressMute(true, true);
				StatReporter.reportEvent("P2pCall_Mute", null);
				return;
			case sg.bigo.R.id.ll_call_out_video_speaker:
			case sg.bigo.R.id.btn_call_out_video_speaker:
				handlePressSpeaker(false, true);
				StatReporter.reportEvent("P2pCall_Video_Speaker", null);
				return;
			case sg.bigo.R.id.ll_call_out_video_mute:
			case sg.bigo.R.id.btn_call_out_video_mute:
				handlePressMute(false, true);
				StatReporter.reportEvent("P2pCall_Video_Mute", null);
				return;
			// finish runs before redialContact, so the new call's screen is started while this one
			// is closing.
			case sg.bigo.R.id.btn_call_redial_phone_call:
				finish();
				redialContact();
				return;
			case sg.bigo.R.id.iv_p2p_call_redial:
				/** 点击重拨按钮 */
				handlePressRedial();
				StatReporter.reportEvent("P2pCall_Redial", null);
				return;
			case sg.bigo.R.id.ll_call_main_video_speaker:
			case sg.bigo.R.id.btn_video_main_speaker:
				handlePressSpeaker(false, false);
				StatReporter.reportEvent("P2pCall_Video_Speaker", null);
				return;
			case sg.bigo.R.id.ll_call_main_video_mute:
			case sg.bigo.R.id.btn_video_main_mute:
				handlePressMute(false, false);
				StatReporter.reportEvent("P2pCall_Video_Mute", null);
				return;
			case sg.bigo.R.id.btn_video_main_video_dis_enable:
				updateVideoButtonAnim(mVideoMainVideoBtn);
				StatReporter.reportEvent("P2pCall_SwitchVideo", null);
				return;
			case sg.bigo.R.id.layout_voice_main_dialpad_btn:
				// 点击语音通话键盘按钮
				toggleDialpad();
				StatReporter.reportEvent("P2pCall_DTMFPad", null);
				return;
			case sg.bigo.R.id.ll_voice_main_speaker:
				handlePressSpeaker(true, false);
				StatReporter.reportEvent("P2pCall_Speaker", null);
				return;
			// On the voice layout, strangers get the contact dialog and everyone else switches to
			// video; the same event is reported in both cases.
			case sg.bigo.R.id.ll_voice_main_video:
				if (mIsStranger) {
					showContactInfo();
				} else {
					handlePressVoiceCallOpenVideo();
				}
				StatReporter.reportEvent("P2pCall_SwitchVideo", null);
				return;
			case sg.bigo.R.id.ll_voice_main_mute:
				handlePressMute(true, false);
				StatReporter.reportEvent("P2pCall_Mute", null);
				return;
			case sg.bigo.R.id.btn_voice_main_slipper:
				// 跳转到聊天界面
				openTimeline();
				StatReporter.reportEvent("P2pCall_Minimize", null);
				return;
			default:
				return;
		}
    }

    /**
     * Prefers mWriteLogVoipPhone and passes false. Only when it is empty is mVoipPhone dialled,
     * with the flag set to true.
     */
    private void redialContact() {
        if (TextUtils.isEmpty(mWriteLogVoipPhone)) {
            CallUtils.makeCall(this, mVoipPhone, true, null);
        } else {
            CallUtils.makeCall(this, mWriteLogVoipPhone, false, null);
        }
    }

    /**
     * CLEAR_TOP reuses an existing tabs activity on the contacts tab. finish here does not hang
     * up; it only detaches this screen from the call.
     */
    private void openContacts() {
        Intent intent = new Intent(this, FragmentTabs.class);
        intent.putExtra("tab", "contacts");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Works only on an established call that isVoipCall reports as true; otherwise the tap does
     * nothing. Both directions cross-fade the voice frame and the dial pad frame over 250 ms while
     * the keypad slides, and mDialpadShown flips at once. A second tap in the middle of an
     * animation therefore starts the opposite animation.
     */
    private void toggleDialpad() {
        if (mCallManager.isVoipCall() && mCallManager.isEstablished()) {
            // 取消的模式
            if (mDialpadShown) {
                // Hiding: the voice frame is made visible and fades in while the dial pad frame
                // fades out. DialpadHideListener handles the frame once the fade ends.
                mDialpadShown = false;
                mDialpadBtn.setImageResource(sg.bigo.R.drawable.ic_call_dialpad_up);
                AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
                mAlphaAnimation.setDuration(250);
                mAlphaAnimation.setInterpolator(this, android.R.anim.decelerate_interpolator);
                mVoiceMainFrame.setVisibility(View.VISIBLE);
                mVoiceMainFrame.startAnimation(mAlphaAnimation);

                mAlphaAnimation = new AlphaAnimation(1, 0);
                mAlphaAnimation.setDuration(250);
                mAlphaAnimation.setInterpolator(this, android.R.anim.decelerate_interpolator);
               
                mAlphaAnimation.setAnimationListener(new DialpadHideListener(this));
                mDialpadFrame.startAnimation(mAlphaAnimation);
                Animation animationSet = AnimationUtils.loadAnimation(
                    this, sg.bigo.R.anim.dialog_push_down);
                animationSet.setInterpolator(this, android.R.anim.decelerate_interpolator);
                animationSet.setFillAfter(true);
                // fillAfter keeps the keypad at its pushed-down position after the animation,
                // instead of snapping back while its frame is still being hidden.
                mDialpadLayout.startAnimation(animationSet);
            } else {
                // 显示模式
                mDialpadShown = true;
                mDialpadBtn.setImageResource(sg.bigo.R.drawable.ic_call_dialpad_down);
                AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
                mAlphaAnimation.setDuration(250);
                mAlphaAnimation.setInterpolator(this, android.R.anim.decelerate_interpolator);
                
                mDialpadFrame.setVisibility(View.VISIBLE);
                mDialpadFrame.startAnimation(mAlphaAnimation);
                Animation animationSet = AnimationUtils.loadAnimation(this, sg.bigo.R.anim.dialog_push_up);
                animationSet.setInterpolator(this, android.R.anim.decelerate_interpolator);
               

                mAlphaAnimation = new AlphaAnimation(1, 0);
                mAlphaAnimation.setDuration(250);
                mAlphaAnimation.setInterpolator(this, android.R.anim.decelerate_interpolator);
               
                // Showing: the dial pad frame is made visible first so its fade-in is drawn, while
                // the voice frame fades out and DialpadShowListener handles the end.
                mAlphaAnimation.setAnimationListener(new DialpadShowListener(this));
                mVoiceMainFrame.startAnimation(mAlphaAnimation);
                mDialpadLayout.startAnimation(animationSet);
            }
        }
    }

    /**
     * Shows the add-friend confirmation for the peer. The uid comes from the chat id and falls
     * back to the live call's uid when it is 0 or -1. Nothing happens when no contact info is
     * stored.
     */
    private void showContactInfo() {
        int uid = ChatUtils.getLowInt(this.mChatId);
        ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(this,
                ((uid == 0 || uid == -1) && mCallManager.isInCall()) ? mCallManager.getCallUid() : uid);
        if (contactInfo != null) {
            ConfirmDialog.show(this, false, new CallLogInputListener(this, contactInfo), new DialogCancelCallback(this));
        }
    }

    /**
     * Binds only the fixed views here. Per-layout views are bound later by the perform* builders,
     * and call handling waits for onReadyAfterLogin or onNewIntent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sg.bigo.R.layout.activity_p2p_call);
        BigoLog.verbose(TAG, "[P2pCallActivity] onCreate");
        BigoLog.info("bigo-notify", "onCreate");
        // Read once per creation; a changed setting takes effect the next time this activity is
        // created.
        mVolumeKeyToMute = getSharedPreferences("setting_pref", 0).getBoolean("volume_key_to_mute", true);
        mVideoView = (YYVideoView) findViewById(sg.bigo.R.id.layout_p2p_call_video_view);
        mCallOutLayout = (RelativeLayout) findViewById(sg.bigo.R.id.layout_p2p_call_out);
        mCallInLayout = (RelativeLayout) findViewById(sg.bigo.R.id.layout_p2p_call_in);
        mVoiceMainLayout = (RelativeLayout) findViewById(sg.bigo.R.id.layout_p2p_call_voice);
        mRedialLayout = (RelativeLayout) findViewById(sg.bigo.R.id.layout_p2p_call_redial);
        mVideoMainLayout = (RelativeLayout) findViewById(sg.bigo.R.id.layout_p2p_call_video);
        mCallEndLayout = (RelativeLayout) findViewById(sg.bigo.R.id.layout_p2p_call_end);
        mParamsText = (TextView) findViewById(sg.bigo.R.id.params_text);
        // setCanResumeSession(true) here is paired with false in onDestroy.
        mCallManager = P2pCallManager.getInstance(getApplicationContext());
        mCallManager.setCanResumeSession(true);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mProximitySensor = new ProximitySensor(this);
        mEatTouchLayout = (EatTouchLayout) findViewById(sg.bigo.R.id.proximity);
        mVolumeAdjustLayout = (RelativeLayout) findViewById(sg.bigo.R.id.rl_volume_adjust);
        mVolumeLevelImage = (ImageView) mVolumeAdjustLayout.findViewById(sg.bigo.R.id.iv_volume_level);
        mVideoMainMicState = (ImageView) mVideoMainLayout.findViewById(sg.bigo.R.id.iv_main_mic_state);
        // The quality indicator posts its work through the same mHandler as this activity's tasks.
        mQualityIndicator = new SignalQualityView(mHandler, this);

        mVideoView.setListeners(mPreviewClickListener, mControlsTouchListener);
        createToneGenerator();
        // These flags let the call screen show over the lock screen, wake the display and keep it
        // on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with removeContactChangeListener in onDestroy, so onContactChanged can refresh
        // the friend state mid-call.
        ContactManager.getInstance().addContactChangeListener(this);

    }

    /**
     * Ends the call before the base class handles the kick-off. The listener is removed before
     * endCallNormal, so the ending call is not reported back to this screen.
     */
    @Override
    protected void handleKickOff() {
        mCallManager.stopVideo();
        P2pCallManager.removeCallListener(this);
        mCallManager.endCallNormal();
        super.handleKickOff();
    }

    /**
     * Back: on the outgoing, redial or incoming layout the notification is restored and default
     * back runs. On video, a confirm dialog appears when isCallInitiated is false, otherwise the
     * screen finishes. On voice, an app call with a friend finishes; anything else gets default
     * back. Volume keys are described below.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((mCallOutLayout.getVisibility() == 0) || (mRedialLayout.getVisibility() == 0) || (mCallInLayout.getVisibility() == 0)) {
                mCallManager.resumeNotification();
                return super.onKeyDown(keyCode, event);
            } else if (mVideoMainLayout.getVisibility() == 0) {
                dismissDialog();
                if (!mCallManager.isCallInitiated()) {
                    showHtmlDialogWithTwoButtons(sg.bigo.R.string.info, getString(sg.bigo.R.string.chat_p2p_call_no_video_tips),
                            sg.bigo.R.string.op_continue, sg.bigo.R.string.cancel, new VideoSwitchClickListener2(this));
                } else {
                    mCallManager.resumeNotification();
                    finish();
                }
                return true;
            } else if (mVoiceMainLayout.getVisibility() == 0) {
                if ((!mCallManager.isVoipCall()) && mIsFriend) {
                    mCallManager.resumeNotification();
                    finish();
                    return true;
                } else {
                    mCallManager.resumeNotification();
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // While ringing, with the preference on, either volume key pauses the incoming call
            // and the key is consumed.
            if ((mCallInLayout.getVisibility() == View.VISIBLE) && mVolumeKeyToMute) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    mCallManager.pauseIncomingCall();
                } else {
                    mCallManager.pauseIncomingCall();
                }
                return true;
            } else if ((mCallInLayout.getVisibility() != View.VISIBLE) && (mCallOutLayout.getVisibility() != View.VISIBLE)) {
                // A result of -1 lets the system handle the key. 0 hides the level bar, 1 to 3
                // show the 25, 50 and 75 percent images, and anything higher shows 100 percent.
                // Values below -1 consume the key without showing anything.
                int curLevel = mCallManager.adjustVideoQuality((keyCode == KeyEvent.KEYCODE_VOLUME_UP), true);
                if (curLevel == -1) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    if (curLevel >= 0) {
                        showVolumeLevelView(curLevel);
                    }
                    return true;
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: curLevel 2 makes the bar visible with the 50 percent image and re-arms the 3000 ms
     * hide; curLevel 0 hides the bar at once without touching the timer.
     */
    private void showVolumeLevelView(int curLevel) {
        BigoLog.verbose(TAG, "showVolumeLevelView curLevel(" + curLevel + ")");
        if (curLevel > 0) {
            if (mVolumeAdjustLayout.getVisibility() != View.VISIBLE) {
                mVolumeAdjustLayout.setVisibility(View.VISIBLE);
            }
            if (curLevel == 1) {
                mVolumeLevelImage.setImageResource(sg.bigo.R.drawable.ic_volume_level_25);
            } else if (curLevel == 2) {
                mVolumeLevelImage.setImageResource(sg.bigo.R.drawable.ic_volume_level_50);
            } else if (curLevel == 3) {
                mVolumeLevelImage.setImageResource(sg.bigo.R.drawable.ic_volume_level_75);
            } else {
                mVolumeLevelImage.setImageResource(sg.bigo.R.drawable.ic_volume_level_100);
            }
            // Removing the pending task first means repeated presses keep the bar up until 3 s
            // after the last press.
            mHandler.removeCallbacks(mHideVolumeTask);
            mHandler.postDelayed(mHideVolumeTask, 3000);
        } else {
            mVolumeAdjustLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        BigoLog.verbose(TAG, "onNewIntent.");
        BigoLog.info("bigo-notify", "onNewIntent");
        super.onNewIntent(intent);

        // setIntent makes the following getIntent calls, in handleIntent and onResume, read the
        // new extras instead of those the screen was started with.
        setIntent(intent);
        // A new call intent cancels the pending close left by the previous call's end.
        cancelDelayedCheck();
        // Without a bound service the intent is kept and handled later by onReadyAfterLogin.
        if (YYGlobals.isServiceBound()) {
            mVideoView.prepareSurfaces();
            handleIntent();
        }
    }

    /**
     * Also detaches the touch cover and the GL surface. RestoreStateTask runs 300 ms later unless
     * a redial is in progress.
     */
    @Override
    public void onPause() {
        super.onPause();
        BigoLog.verbose(TAG, "[P2pCallActivity] onPause");
        hideTouchLayout();
        mVideoView.pauseGLSurfaceView();
        mCallManager.resetSurfaceResumed();
        if (!mRedialing) {
            mHandler.postDelayed(new RestoreStateTask(this), 300);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        BigoLog.info("P2pCallActivity", "P2pCallActivity#onStart()");
        // The call notification is hidden while this screen is started, and onStop brings it back
        // unless the screen is finishing.
        mCallManager.hideNotification();
        getProgressDialog();
        mProximitySensor.start(this);
    }

    /**
     * The notification is restored only when the screen is going to the background, not when it is
     * closing; the proximity sensor stops in both cases.
     */
    @Override
    protected void onStop() {
        super.onStop();
        BigoLog.info("P2pCallActivity", "P2pCallActivity#onStop()");
        if (!isFinished()) {
            mCallManager.resumeNotification();
        }
        mProximitySensor.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getIntent() != null) {
            // Each one-shot accept flag is read and then reset to false, so a later resume with
            // the same intent does not answer the call again.
            boolean needaccept = getIntent().getBooleanExtra("cameraaccept", false);
            getIntent().putExtra("cameraaccept", false);
            BigoLog.info(TAG, "[P2pCallActivity] onNewIntent needaccept=" + needaccept);

            boolean neededaccept = getIntent().getBooleanExtra("com.yy.iheima.ipcoutlets.notificationbr.accept", false);
            getIntent().putExtra("com.yy.iheima.ipcoutlets.notificationbr.accept", false);

            // Either flag answers through handleNotifyAction(3), in the call type the manager
            // reports, so the choice made in the notification takes effect here.
            if (needaccept || neededaccept) {
                mCallType = mCallManager.getCallTypeCode();
                handleNotifyAction(3);
            }
        }

        BigoLog.verbose(TAG, "[P2pCallActivity] onResume");
        // Surfaces are resumed only when they are not attached; ResumeTask then runs 300 ms later.
        if (!onUILastDeinit()) {
            mVideoView.resumeGLSurfaceView();
            mHandler.postDelayed(new ResumeTask(this), 300);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BigoLog.info("bigo-notify", "onDestroy");
        mProximitySensor = null;
        // Paired with setCanResumeSession(true) in onCreate. The debug ticker is stopped as well,
        // because it would otherwise keep re-posting to mHandler after destruction.
        mCallManager.setCanResumeSession(false);
        if (mParamsUpdating) {
            mHandler.removeCallbacks(mParamsRunnable);
            mParamsUpdating = false;
        }
        ContactManager.getInstance().removeContactChangeListener(this);

    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        BigoLog.info("bigo-notify", "onYYCreate");
        // releaseSdkCall runs before the intent is handled, so handleIntent works against a fresh
        // manager state.
        mCallManager.releaseSdkCall();
        mVideoView.prepareSurfaces();
        handleIntent();
    }

    /**
     * Asks UserInfoPuller for one uid's profile, and UserInfoCallback receives it. If the service
     * is unbound the exception is swallowed and the current name and avatar stay as they are.
     */
    private void requestContactInfo(int uid, boolean bindAvatar) {

        try {
            ArrayList<Integer> fetchers = new ArrayList<Integer>();
            fetchers.add(uid);
            UserInfoPuller.getInstance(this.getApplicationContext()).pullUserInfo(fetchers, new UserInfoCallback(this, uid, bindAvatar));
        } catch (YYServiceUnboundException e) {
        }
    }

    /**
     * Order matters. Ignore-flagged intents stop here. A resume flag or a live call always wins
     * and goes to resumeCall. A non-zero call id restores an incoming call from the manager;
     * otherwise every call field is read from the extras. Only then are the uid, friend state,
     * layout and notification set up.
     */
    private void handleIntent() {
        boolean showEnd = false;
        BigoLog.verbose(TAG, "## P2pCallActivity handleIntent");
        BigoLog.info("bigo-notify", "handleIntent");
        if (getIntent().getBooleanExtra("extra_need_ignore", false)) {
            BigoLog.info(TAG, "ignore intent");
            return;
        }

        // When the manager already reports a call, the intent extras are not read at all, so a
        // second call intent cannot replace a running call.
        if (getIntent().getBooleanExtra("extra_resume_call", false) || mCallManager.isInCall()) {
            BigoLog.info(TAG, "resume call");
            resumeCall();
            return;
        }

        mChangeAction = 0;
        int cid = getIntent().getIntExtra("extra_callid", 0);
        // A non-zero call id means the manager should already hold that call. If restoreCall
        // fails, every calling notification is cleared and the screen closes.
        if (cid != 0) {
            if (!mCallManager.restoreCall(cid)) {
                Log.e("mark", "P2pCallActivity#handleIntent, call not existed!");
                NotificationHelper.cancelCallingNotifications(this);
                mCallManager.cancelCallNotification();
                finish();
                return;
            } else {
                mChatId = ChatUtils.toUnsignedLong(mCallManager.getCallUid());
                // A restored call is always treated as incoming (direction 0), and the per-intent
                // options are reset to their defaults.
                mCallDirection = 0;
                mCallType = mCallManager.getCallTypeCode();
                mVoipPhone = null;
                mWriteLogVoipPhone = null;
                mRemotePlatform = 0;
                mChangeAction = 0;
                mSpeakerOn = false;
                mRefUid = 0;
            }
        } else {
            mChatId = getIntent().getLongExtra("extra_chat_id", 0);
            mCallDirection = getIntent().getIntExtra("extra_direction", -1);
            mCallType = getIntent().getIntExtra("extra_calltype", -1);
            mVoipPhone = getIntent().getStringExtra("extra_callvoipphone");
            mWriteLogVoipPhone = getIntent().getStringExtra("extra_writelogvoipphone");
            mRemotePlatform = getIntent().getIntExtra("extra_remote_platform", 0);
            mChangeAction = getIntent().getIntExtra("extra_change_action", 0);
            mSpeakerOn = getIntent().getBooleanExtra("extra_speaker_on", false);
            mRefUid = getIntent().getIntExtra("extra_ref_uid", 0);
            showEnd = getIntent().getBooleanExtra("extra_show_end", false);
        }
        // extra_show_end only closes the screen; it applies just to intents read from extras.
        if (showEnd) {
            finish();
            return;
        }

        BigoLog.debug(TAG, "handleIntent mChatid:" + mChatId + ", voipPhone:" + mVoipPhone + "writelogVoipPhone:" + mWriteLogVoipPhone);
        // 0 means the intent gave no uid of its own, so the uid is taken from the chat id.
        if (mRefUid == 0) {
            mRefUid = ChatUtils.getLowInt(mChatId);
        }
        mCallManager.setSlotId(mRefUid);
        int uid = mRefUid;
        mIsFriend = ContactManager.getInstance().isFriend(uid);
        ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(this, uid);
        // If performCallLayout returns false, the screen is already finishing from a failed
        // outgoing start and no notification is shown.
        if (performCallLayout()) {
            BigoLog.error(TAG, "handleIntent mCallDirection:" + mCallDirection + ", mCallType:" + mCallType);
            // For a valid uid with no stored contact, the profile is fetched first and no
            // notification is shown here.
            if (contactInfo == null && uid != 0 && uid != -1) {
                requestContactInfo(uid, true);
            } else {
                BigoLog.info("bigo-notify", "handleIntent notify");
                // A missing contact uses avatar type "2", the same default showAvatarAndName uses
                // for an unknown gender.
                String avatarType = (contactInfo == null ? "2" : contactInfo.gender);
                mCallManager.setAvatarType(avatarType);
                mCallManager.showCallNotification();
                mCallManager.registerNotifiReceiver(this);
            }
        }

    }

    /**
     * Answers in the call's own type; this is action 3 from the ring slide or the notification. It
     * does nothing unless isVideoPreview is true.
     */
    private void handlePressAccept1() {
        BigoLog.verbose(TAG, "## P2pCallActivity handlePressAccept1 mCallType --> " + mCallType);
        if (!mCallManager.isVideoPreview()) {
            BigoLog.error(TAG, "## P2pCallActivity handlePressAccept1 return for mediasdk not bounded.");
            return;
        }

        // The voice layout is built before answer(), and volume keys are moved to the voice-call
        // stream.
        if (mCallType == 1) { // Voice
            performVoiceCallOut();
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            mCallManager.answer();
        } else {
            // Video answer: the video layout, remote rendering and local video are set up and
            // capture resumed before answer(); then video is requested and the speaker is routed
            // by the headset check.
            performVideoCallMain();
            mCallManager.setRemoteRenderEnabled(true);
            mCallManager.setLocalVideoEnabled(true);
            resumeCapture();
            mCallManager.answer();
            mVideoView.showStatus(getString(sg.bigo.R.string.chat_p2p_call_remote_video_openning));
            mCallManager.requestVideo();
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            // Unlike switchVoiceToVideo, this branch also turns the speaker off explicitly when a
            // headset route is active.
            if (!mAudioManager.isWiredHeadsetOn() && !mAudioManager.isBluetoothA2dpOn() && !mAudioManager.isBluetoothScoOn()) {
                mCallManager.setSpeakerOn(true);
            } else {
                mCallManager.setSpeakerOn(false);
            }
            updateSpeakerButton(mVideoMainSpeakerBtn);
        }
    }

    /**
     * Answers a video call as voice (action 4). Voice calls return, and nothing happens unless
     * isVideoPreview is true. Remote rendering stays on, local video is disabled and ReleaseTask2
     * runs 500 ms later.
     */
    private void handlePressAccept2() {
        BigoLog.verbose(TAG, "## P2pCallActivity handlePressAccept2 mCallType --> " + mCallType);
        if (!mCallManager.isVideoPreview()) {
            BigoLog.error(TAG, "## P2pCallActivity handlePressAccept2 return for mediasdk not bounded.");
            return;
        }

        if (mCallType == 1) { // Voice
            return;
        }

        mCallManager.setRemoteRenderEnabled(true);
        mCallManager.setAcceptAsVoice(true);
        performVoiceCallOut();
        mCallManager.setLocalVideoEnabled(false);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        mHandler.postDelayed(new ReleaseTask2(this), 500);
    }

    void handlePressHangUp() {
        // Clears the preparing state first, so a phone call still being set up is not treated as
        // preparing after the hang-up.
        if (mCallManager.isPreparingCall()) {
            mCallManager.setPreparingCall(false);
        }
        mHangUpPressed = true;
        mCallManager.stopVideo();
        // The listener is removed before endCallNormal, so the end of this call does not reach
        // onPeerStateChanged and no end screen is shown.
        P2pCallManager.removeCallListener(this);
        mCallManager.endCallNormal();
        disableCallButtons();
        finish();
    }

    /**
     * Toggles mute and redraws the one control chosen by the two flags: voice or video, outgoing
     * or main. It works while isVideoPreview or isPreparingCall holds, so a phone call that is
     * still being prepared can be muted.
     */
    private void handlePressMute(boolean isVoice, boolean isOut) {
        BigoLog.verbose(TAG, "## P2pCallActivity handlePressMute enable --> " + (!mCallManager.isMuted()));
        if (!(mCallManager.isVideoPreview() || mCallManager.isPreparingCall())) {
            BigoLog.error(TAG, "## P2pCallActivity handlePressMute return for mediasdk not bounded.");
            return;
        }

        // Example: isMuted() false becomes true, and with isVoice true and isOut false the voice
        // layout's mute slot switches to the pressed icon with white text.
        mCallManager.setMuted(!mCallManager.isMuted());
        if (isVoice) {
            if (isOut) {
                updateMuteViews(mCallOutMuteText, mCallOutMuteIcon);
            } else {
                updateMuteViews(mVoiceMainMuteText, mVoiceMainMuteIcon);
            }
        } else {
            if (isOut) {
                updateMuteButton(mCallOutVideoMuteBtn);
            } else {
                updateMuteButton(mVideoMainMuteBtn);
            }
        }
        updateMicState();
        BigoLog.info("bigo-notify", "handlePressMute");
        mCallManager.showCallNotification();
    }

    /**
     * mRedialing is set before finish, so onPause does not schedule RestoreStateTask while the new
     * call starts.
     */
    private void handlePressRedial() {
        mRedialing = true;
        finish();
        // Phone-number calls redial the preferred number. A contact whose uid is 0 uses
        // dialNumberChecked; any other case, including no contact at all, uses
        // dialNumberWithCallback.
        if (!TextUtils.isEmpty(mVoipPhone)) {
            ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(this, ChatUtils.getLowInt(mChatId));
            String voipphone = TextUtils.isEmpty(mWriteLogVoipPhone) ? mVoipPhone : mWriteLogVoipPhone;
            if (contactInfo != null && contactInfo.uid == 0) {
                CallUtils.dialNumberChecked(this, voipphone, false, null);
            } else {
                CallUtils.dialNumberWithCallback(this, voipphone, null);
            }
        } else {
            // App calls of type 2 use dialChatIdSafely; every other type uses callChatId.
            if (mCallType == 2) {
                CallUtils.dialChatIdSafely(this, mChatId);
            } else {
                CallUtils.callChatId(this, mChatId);
            }
        }
    }

    /**
     * Opens the chat with the same peer and then closes only this screen; the call is not ended
     * here.
     */
    private void openTimeline() {
        Intent intent = new Intent(this, TimelineActivity.class);
        intent.putExtra("extra_chat_id", mChatId);
        startActivity(intent);

        finish();
    }

    private void openGainCharge() {
        startActivity(new Intent(this, ShareToGainChargeActivity.class));
        finish();
    }

    private void openBuyCredit() {
        startActivity(new Intent(this, BuyCreditActivity.class));
        finish();
    }

    /**
     * Toggles the loudspeaker under the same guard and the same control table as handlePressMute,
     * then refreshes the notification. onVideoStopped and onPreviewStopped also call it to turn an
     * active speaker off.
     */
    private void handlePressSpeaker(boolean isVoice, boolean isOut) {
        BigoLog.verbose(TAG, "## P2pCallActivity handlePressSpeaker enable --> " + (!mCallManager.isSpeakerOn()));
        if (!(mCallManager.isVideoPreview() || mCallManager.isPreparingCall())) {
            BigoLog.error(TAG, "## P2pCallActivity handlePressSpeaker return for mediasdk not bounded.");
            return;
        }

        mCallManager.setSpeakerOn(!mCallManager.isSpeakerOn());
        if (isVoice) {
            if (isOut) {
                updateSpeakerViews(mCallOutSpeakerText, mCallOutSpeakerIcon);
            } else {
                updateSpeakerViews(mVoiceMainSpeakerText, mVoiceMainSpeakerIcon);
            }
        } else {
            if (isOut) {
                updateSpeakerButton(mCallOutVideoSpeakerBtn);
            } else {
                updateSpeakerButton(mVideoMainSpeakerBtn);
            }
        }
        BigoLog.info("bigo-notify", "handlePressSpeaker");
        mCallManager.showCallNotification();
    }

    /**
     * Applies the local video state read from isCallInitiated to the video layout. When true, the
     * local preview and capture are turned on and the remote surface follows whether the call
     * carries remote video. When false, capture is paused, and a call without remote video drops
     * back to the voice layout. The shared tail tells the manager the new screen state and enables
     * local video to match.
     */
    void updateVideoButtonAnim(Button videoButton) {
        if (!mCallManager.isVideoPreview()) {
            BigoLog.error(TAG, "## P2pCallActivity handlePressVideoCallOpenVideo return for mediasdk not bounded.");
            return;
        }

        // This one value drives both branches and the final setLocalVideoEnabled, so the UI and
        // the manager agree.
        boolean isSelf = mCallManager.isCallInitiated();
        if (isSelf) {
            // open video
            mVideoView.setLocalPreviewVisible(true);
            mVideoView.setVisibility(View.VISIBLE);
            mCallManager.setRemoteRenderEnabled(true);
            resumeCapture();

            if (mCallManager.isAudioOnly()) {
                mVideoSuggest.setText(getString(sg.bigo.R.string.chat_p2p_video_call_suggest_remote_closecamera));
                if (mVideoMainBottom.getVisibility() == 0) {
                    mVideoSuggest.setVisibility(View.VISIBLE);
                }
                mVideoView.setRemoteVideoVisible(false);
            } else {
                mVideoSuggest.setVisibility(View.GONE);
                mVideoView.setRemoteVideoVisible(true);
            }
        } else {
            // Local camera off: the preview is hidden and capture paused before choosing between
            // the voice layout and the local-camera-closed hint.
            mVideoView.setLocalPreviewVisible(false);
            pauseCapture();

            // With no remote video either, nothing is left to show, so the screen falls back to
            // the voice layout.
            if (mCallManager.isAudioOnly()) {
                mVideoView.setRemoteVideoVisible(false);
                performVoiceCallOut();
            } else {
                mCallManager.setRemoteRenderEnabled(true);
                mVideoSuggest.setText(getString(sg.bigo.R.string.chat_p2p_video_call_suggest_local_closecamera));
                if (mVideoMainBottom.getVisibility() == 0) {
                    mVideoSuggest.setVisibility(View.VISIBLE);
                }
            }
        }
        // Re-evaluated after the changes above, because the preview or remote surface may have
        // just been shown or hidden.
        mVideoView.setLocalAsMain(mCallManager.isPreviewInFront());
        mCallManager.sendScreenInfo(mCallManager.isCallInitiated(), mCallManager.isMuted());
        updateVideoButton(videoButton);
        mCallManager.setLocalVideoEnabled(isSelf);
        updateMicState();
    }

    /**
     * Switches a voice call to video from the voice layout's video slot. It does nothing unless
     * isVideoPreview is true. Remote rendering is enabled only when the call carries remote video.
     * InitTask runs 500 ms after the layout is built, and the speaker follows the same headset
     * rule as switchVoiceToVideo.
     */
    final void handlePressVoiceCallOpenVideo() {
        if (!mCallManager.isVideoPreview()) {
            BigoLog.error(TAG, "## P2pCallActivity handlePressVoiceCallOpenVideo return for mediasdk not bounded.");
            return;
        }

        // Rendering is kept off when the peer sends no video, so the main surface is not used for
        // an empty remote stream.
        if (mCallManager.isAudioOnly()) {
            mCallManager.setRemoteRenderEnabled(false);
        } else {
            mCallManager.setRemoteRenderEnabled(true);
        }
        performVideoCallMain();
        mVideoView.setLocalAsMain(mCallManager.isPreviewInFront());
        mCallManager.setLocalVideoEnabled(true);
        mHandler.postDelayed(new InitTask(this), 500);

        if (mCallManager.isAudioOnly()) {
            mVideoSuggest.setText(getString(sg.bigo.R.string.chat_p2p_video_call_suggest_remote_closecamera));
            if (mVideoMainBottom.getVisibility() == 0) {
                mVideoSuggest.setVisibility(View.VISIBLE);
            }
            mVideoView.setLocalPreviewVisible(false);
        } else {
            mVideoSuggest.setVisibility(View.GONE);
        }
        updateVideoViews(mVoiceMainVideoText, mVoiceMainVideoIcon);
        if (!mAudioManager.isWiredHeadsetOn() && !mAudioManager.isBluetoothA2dpOn() && !mAudioManager.isBluetoothScoOn()) {
            mCallManager.setSpeakerOn(true);
        }
        updateSpeakerButton(mVideoMainSpeakerBtn);
        updateMicState();
    }

    /**
     * Besides pausing the preview and capture, hides the video layout's camera-switch button,
     * because switching cameras means nothing while capture is off.
     */
    final void pauseCapture() {
        BigoLog.verbose(TAG, "[P2pCallActivity] pauseCapture");
        mCallManager.pausePreview();
        mCallManager.setCapturePaused(true);
        if (mVideoMainCameraSwitchBtn != null && mVideoMainCameraSwitchBtn.getVisibility() == View.VISIBLE) {
            mVideoMainCameraSwitchBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the first layout from mCallDirection and mCallType and fills in the notification
     * state. Incoming (0) shows the voice or video ring layout with actions on; outgoing (1)
     * starts the call through showRedialLayoutOut. It returns false only when that start fails;
     * any other direction returns true with no layout.
     */
    private boolean performCallLayout() {
        BigoLog.verbose(TAG, "## P2pCallActivity performCallLayout mCallDirection(" + mCallDirection + ") mCallType(" + mCallType + ") mChatId(" + mChatId
                + ")");
        // Any type other than 1 uses the video ring layout and the video incoming status text.
        if (mCallDirection == 0) { // call in
            String statusText = getString(sg.bigo.R.string.chat_p2p_voice_call_in_states);
            if (mCallType == 1) {
                performVoiceCallInAccept();
            } else {
                statusText = getString(sg.bigo.R.string.chat_p2p_video_call_in_states);
                performVoiceCallIn();
            }
            mCallManager.setPeerUid(mChatId);
            mCallManager.setShowActions(true);
            mCallManager.setCallStatusText(statusText);
            mCallManager.setShowHandoff(mIsFriend);
            return true;
        } else if (mCallDirection == 1) { // call out
            // A false result means the start failed and showCallOutMediaBounded has already called
            // finish.
            boolean succeed = showRedialLayoutOut(mCallType, true);
            if (!succeed) {
                return succeed;
            }

            String statusText = getString(sg.bigo.R.string.chat_p2p_voice_call_out_waiting_states);
            if (mCallType != 1) {
                statusText = getString(sg.bigo.R.string.chat_p2p_video_call_out_waiting_states);
            }
            mCallManager.setPeerUid(mChatId);
            mCallManager.setShowActions(false);
            mCallManager.setCallStatusText(statusText);
            mCallManager.setShowHandoff(mIsFriend);
            return true;
        }
        return true;
    }

    /**
     * Shows the outgoing layout, binds all its voice and video controls and, when isAddListener is
     * true, starts the call. It also forces mCallDirection to 1, stores callType and registers
     * this screen as a call listener. It returns showCallOutMediaBounded's result, which is false
     * when the call could not start or the screen is finishing.
     */
    boolean showRedialLayoutOut(int callType, boolean isAddListener) {
        BigoLog.info("bigo-notify", "performCallOut");
        // The other five layouts are hidden first, so exactly one call layout is visible.
        mVoiceMainLayout.setVisibility(View.GONE);
        mVideoMainLayout.setVisibility(View.GONE);
        mCallInLayout.setVisibility(View.GONE);
        mRedialLayout.setVisibility(View.GONE);
        mCallEndLayout.setVisibility(View.GONE);
        mCallOutLayout.setVisibility(View.VISIBLE);

        mCallOutAvatar = (CallInCircleNotificationYYAvatar) mCallOutLayout.findViewById(sg.bigo.R.id.iv_call_out_avatar);
        mCallOutTopHint = (TextView) mCallOutLayout.findViewById(sg.bigo.R.id.txt_call_out_top_hint);
        mCallOutAlignText = (TextView) mCallOutLayout.findViewById(sg.bigo.R.id.rl_bottom_voice_out_align_tx);
        mCallOutName = (TextView) mCallOutLayout.findViewById(sg.bigo.R.id.txt_call_out_name);
        mCallOutStates = (TextView) mCallOutLayout.findViewById(sg.bigo.R.id.txt_call_out_states);

        mCallOutSpeakerLayout = (ViewGroup) mCallOutLayout.findViewById(sg.bigo.R.id.ll_call_out_speaker);
        mCallOutSpeakerLayout.setOnClickListener(this);
        mCallOutSpeakerIcon = (ImageView) mCallOutSpeakerLayout.findViewById(sg.bigo.R.id.iv_call_out_speaker_icon);
        mCallOutSpeakerText = (TextView) mCallOutSpeakerLayout.findViewById(sg.bigo.R.id.tv_call_out_speaker_text);

        mCallOutOpenVideoLayout = (ViewGroup) mCallOutLayout.findViewById(sg.bigo.R.id.ll_call_out_open_video);
        // Starts disabled; setOpenVideoButton or setStrangerAddFriendButton, run through
        // updateRedialHint, enable it.
        mCallOutOpenVideoLayout.setEnabled(false);
        mCallOutOpenVideoLayout.setOnClickListener(this);
        mCallOutOpenVideoIcon = (ImageView) mCallOutOpenVideoLayout.findViewById(sg.bigo.R.id.iv_call_out_open_video_icon);
        mCallOutOpenVideoText = (TextView) mCallOutOpenVideoLayout.findViewById(sg.bigo.R.id.tv_call_out_open_video_text);

        mCallOutMuteLayout = (ViewGroup) mCallOutLayout.findViewById(sg.bigo.R.id.ll_call_out_mute);
        mCallOutMuteLayout.setOnClickListener(this);
        mCallOutMuteIcon = (ImageView) mCallOutMuteLayout.findViewById(sg.bigo.R.id.iv_call_out_mute_icon);
        mCallOutMuteText = (TextView) mCallOutMuteLayout.findViewById(sg.bigo.R.id.tv_call_out_mute_text);
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        BigoLog.verbose(TAG, "phone model:" + model + "system version:" + version);
        // The click sound on the mute slot is turned off only for one device model on one OS
        // release; every other device keeps it.
        if ((model.equals("MI 4W")) && (version.equals("4.4.4"))) {
            mCallOutMuteLayout.setSoundEffectsEnabled(false);
        }

        mCallOutHangUp = (LinearLayout) mCallOutLayout.findViewById(sg.bigo.R.id.layout_call_hang_on);
        mCallOutHangUp.setOnClickListener(this);
        CorrugatedView slideView = (CorrugatedView) mCallOutLayout.findViewById(sg.bigo.R.id.slidecallview);
        slideView.startWave();

        mCallOutVideoName = (TextView) mCallOutLayout.findViewById(sg.bigo.R.id.txt_call_out_video_name);
        mCallOutVideoStates = (TextView) mCallOutLayout.findViewById(sg.bigo.R.id.txt_call_out_video_states);
        mCallOutVideoSpeakerBtn = (Button) mCallOutLayout.findViewById(sg.bigo.R.id.btn_call_out_video_speaker);
        mCallOutVideoSpeakerBtn.setOnClickListener(this);
        mCallOutLayout.findViewById(sg.bigo.R.id.ll_call_out_video_speaker).setOnClickListener(this);
        mCallOutVideoMuteBtn = (Button) mCallOutLayout.findViewById(sg.bigo.R.id.btn_call_out_video_mute);
        mCallOutVideoMuteBtn.setOnClickListener(this);
        mCallOutLayout.findViewById(sg.bigo.R.id.ll_call_out_video_mute).setOnClickListener(this);
        mCallOutCameraSwitchBtn = (Button) mCallOutLayout.findViewById(sg.bigo.R.id.btn_call_camera_video_switch);
        mCallOutCameraSwitchBtn.setOnClickListener(this);
        mCallOutVideoDisableBtn = (Button) mCallOutLayout.findViewById(sg.bigo.R.id.btn_call_video_dis_enable);
        // The video-disable button stays hidden and disabled on the outgoing layout;
        // disableCallButtons still disables it again when the call ends.
        mCallOutVideoDisableBtn.setEnabled(false);
        mCallOutVideoDisableBtn.setVisibility(View.GONE);
        mCallOutVideoHangUp = (LinearLayout) mCallOutLayout.findViewById(sg.bigo.R.id.ll_call_video_hang_on);
        mCallOutVideoHangUp.setOnClickListener(this);

        mCallOutContactsBtn = (ImageView) mCallOutLayout.findViewById(sg.bigo.R.id.layout_voice_out_contacts_btn);
        mCallOutContactsBtn.setOnClickListener(this);

        mRedialName = (TextView) mRedialLayout.findViewById(sg.bigo.R.id.txt_call_redial_name);
        mRedialAvatar = (CallInCircleYYAvatar) mRedialLayout.findViewById(sg.bigo.R.id.iv_call_redial_avatar);

        // Set before the call starts, so callbacks that arrive during the start already see an
        // outgoing call of the requested type.
        mCallType = callType;
        mCallDirection = 1;
        P2pCallManager.addCallListener(this);

        // Target uid for the call. For a phone-number call it may be 0, and bindAvatarsAndNames
        // then names the peer from the number.
        int toUid = ChatUtils.getLowInt(mChatId);
        boolean isVoip = !TextUtils.isEmpty(mVoipPhone);

        boolean result;
        // isAddListener false only rebinds names, status text and hints for a call that is already
        // running; no new call is started.
        if (isAddListener) {
            // Example: a phone-number call with mChangeAction 2 takes the startVoipCall path,
            // while the same call with action 0 takes startOutgoingCall.
            boolean fromContactList = (mChangeAction == 2 || mChangeAction == 1);
            if (isVoip && fromContactList) {
                CallHoldListener hangUpListener = new CallHoldListener(this);
                // This path does not check for success: it marks the call as preparing and always
                // passes true to showCallOutMediaBounded. CallHoldListener receives the manager's
                // callback for it.
                mCallManager.startVoipCall(toUid, (mCallType != 1), mVoipPhone, mWriteLogVoipPhone, mChangeAction, hangUpListener);
                bindAvatarsAndNames(new CallInCircleYYAvatar[] { mCallOutAvatar, mRedialAvatar }, new TextView[] { mCallOutName, mRedialName });
                mCallManager.setPreparingCall(true);
                mCallOutStates.setText(sg.bigo.R.string.chat_p2p_voice_call_out_states);
                mCallOutAlignText.setText(sg.bigo.R.string.call_hint_type_voip);
                mCallOutLayout.setBackgroundResource(sg.bigo.R.drawable.callingfloat_bg);
                showVoipRateHint();
                result = showCallOutMediaBounded(true);
            } else {
                // In this branch connSucceed comes straight from the manager; false makes
                // showCallOutMediaBounded show the no-network toast if needed and finish.
                boolean connSucceed;
                if (isVoip) {
                    connSucceed = mCallManager.startOutgoingCall(toUid, (mCallType != 1), mVoipPhone, mWriteLogVoipPhone);
                } else {
                    connSucceed = mCallManager.makeCall(toUid, (mCallType != 1));
                }

                if (isVoip) {
                    showVoipRateHint();
                } else {
                    mCallOutTopHint.setVisibility(View.VISIBLE);
                    mCallOutTopHint.setText(sg.bigo.R.string.call_top_hint_type_p2p);
                }

                mCallOutAlignText.setText(isVoip ? sg.bigo.R.string.call_hint_type_voip : sg.bigo.R.string.call_hint_type_p2p);

                result = showCallOutMediaBounded(connSucceed);
            }
        } else {
            // Rebind-only path: the status text follows isVideoEnabled, the same as in
            // showCallOutMediaBounded.
            bindAvatarsAndNames(new CallInCircleYYAvatar[] { mCallOutAvatar, mRedialAvatar }, new TextView[] { mCallOutName, mRedialName });
            if (mCallManager.isVideoEnabled()) {
                mCallOutStates.setText(sg.bigo.R.string.chat_p2p_voice_call_out_waiting_states);
            } else {
                mCallOutStates.setText(sg.bigo.R.string.chat_p2p_voice_call_out_states);
            }
            if (isVoip) {
                showVoipRateHint();
            } else {
                mCallOutTopHint.setVisibility(View.VISIBLE);
                mCallOutTopHint.setText(sg.bigo.R.string.call_top_hint_type_p2p);
            }

            if (isVoip) {
                mCallOutAlignText.setText(sg.bigo.R.string.call_hint_type_voip);
            } else {
                mCallOutAlignText.setText(sg.bigo.R.string.call_hint_type_p2p);
            }

            result = showCallOutMediaBounded(true);
        }
        return result;
    }

    /**
     * Finishes the outgoing layout once the start result is known. On failure it may reconnect and
     * then finishes, returning false. On success it switches between the voice and the video
     * controls inside the same layout, sets up the surfaces, capture and speaker for the call
     * type, and returns true unless the screen is already finishing.
     */
    final boolean showCallOutMediaBounded(boolean connSucceed) {
        if (!connSucceed) {
            // The toast and the reconnect attempt happen only when the link is down. A failure
            // while connected just finishes without a message.
            if (!LinkdFacade.isConnected()) {
                Toast.makeText(this, sg.bigo.R.string.chat_no_network, Toast.LENGTH_SHORT).show();
                // 断网等原因绑定服务不成功，需要手动连接
                if (YYGlobals.isServiceBound() && NetworkUtil.isNetworkAvailable(this)) {
                    LinkdFacade.connect(null);
                }
            }
            finish();
            return false;
        }

        // Volume keys switch to the voice-call stream from the start of an outgoing call.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        ViewGroup rl_bottom_control = (ViewGroup) mCallOutLayout.findViewById(sg.bigo.R.id.rl_bottom_control);
        ViewGroup ll_voice_out_control = (ViewGroup) mCallOutLayout.findViewById(sg.bigo.R.id.ll_voice_out_control);

        ViewGroup rl_top_video = (ViewGroup) mCallOutLayout.findViewById(sg.bigo.R.id.rl_top_video);
        ViewGroup ll_top_voice = (ViewGroup) mCallOutLayout.findViewById(sg.bigo.R.id.ll_top_voice);
        TextView txt_call_out_top_hint = (TextView) mCallOutLayout.findViewById(sg.bigo.R.id.txt_call_out_top_hint);

        ViewGroup rl_bottom_video = (ViewGroup) mCallOutLayout.findViewById(sg.bigo.R.id.rl_bottom_video);

        // Checked after the views are found but before any text is set, so a screen that is
        // finishing is left untouched.
        if (isFinished()) {
            return false;
        }

        if (!TextUtils.isEmpty(mVoipPhone)) {
            showVoipRateHint();
        } else {
            txt_call_out_top_hint.setVisibility(View.VISIBLE);
            txt_call_out_top_hint.setText(getString(sg.bigo.R.string.call_hint_type_p2p));
        }

        updateRedialHint();
        // Voice type: the voice controls and top hint are shown and the video header and footer
        // hidden; the video branch does the opposite and makes the layout background transparent
        // so the video surface shows through.
        if (mCallType == 1) {
            // voice
            bindAvatarAndName(mCallOutAvatar, mCallOutName);
            if (mCallManager.isVideoEnabled()) {
                mCallOutStates.setText(sg.bigo.R.string.chat_p2p_voice_call_out_waiting_states);
            } else {
                mCallOutStates.setText(sg.bigo.R.string.chat_p2p_voice_call_out_states);
            }

            rl_bottom_control.setVisibility(View.VISIBLE);
            ll_voice_out_control.setVisibility(View.VISIBLE);
            ll_top_voice.setVisibility(View.VISIBLE);
            txt_call_out_top_hint.setVisibility(View.VISIBLE);
            rl_top_video.setVisibility(View.GONE);
            rl_bottom_video.setVisibility(View.GONE);
        } else {
            mCallOutLayout.setBackgroundColor(getResources().getColor(sg.bigo.R.color.transparent));

            // video
            bindAvatarAndName(mCallOutAvatar, mCallOutVideoName);
            if (mCallManager.isVideoEnabled()) {
                mCallOutVideoStates.setText(sg.bigo.R.string.chat_p2p_video_call_out_waiting_states);
            } else {
                mCallOutVideoStates.setText(sg.bigo.R.string.chat_p2p_video_call_out_states);
            }
            rl_bottom_control.setVisibility(View.GONE);
            ll_voice_out_control.setVisibility(View.GONE);
            ll_top_voice.setVisibility(View.GONE);
            txt_call_out_top_hint.setVisibility(View.GONE);
            rl_top_video.setVisibility(View.VISIBLE);
            rl_bottom_video.setVisibility(View.VISIBLE);
        }
        updateMuteViews(mCallOutMuteText, mCallOutMuteIcon);
        updateSpeakerViews(mCallOutSpeakerText, mCallOutSpeakerIcon);

        // Remote rendering stays off while the call is only ringing out; the answer callbacks
        // enable it later.
        mCallManager.setRemoteRenderEnabled(false);
        mVideoView.adjustViceSurfaceWH();
        if (mCallType == 1) { // CALLTYPE_AUDIO
            BigoLog.verbose(TAG, "## P2pCallActivity performCallOutWithMediaBounded mCallType == 1");
            mCallOutCameraSwitchBtn.setVisibility(View.GONE);
            mVideoView.setLocalPreviewVisible(false);
            mVideoView.setRemoteVideoVisible(false);
            pauseCapture();
            // The intent's speaker request is applied only for voice calls; video calls use the
            // headset rule below instead.
            if (mSpeakerOn) {
                mCallManager.setSpeakerOn(true);
            }
            updateSpeakerViews(mCallOutSpeakerText, mCallOutSpeakerIcon);
        } else {
            BigoLog.verbose(TAG, "## P2pCallActivity performCallOutWithMediaBounded mCallType == 2");

            // The camera-switch button appears only on devices that report more than one camera.
            if ((Camera.getNumberOfCameras() > 1)) {
                mCallOutCameraSwitchBtn.setVisibility(View.VISIBLE);
            } else {
                mCallOutCameraSwitchBtn.setVisibility(View.GONE);
            }

            mVideoView.setLocalPreviewVisible(false);
            // The remote surface is shown only when the surfaces are attached, because showing it
            // earlier has nothing to draw on.
            if (onUILastDeinit()) {
                mVideoView.setRemoteVideoVisible(true);
                mVideoView.setVisibility(View.VISIBLE);
            }
            resumeCapture();
            // The speaker is forced on only when no headset route is active and it is not already
            // on, which avoids a redundant route change.
            if (!mAudioManager.isWiredHeadsetOn() && !mAudioManager.isBluetoothA2dpOn() && !mAudioManager.isBluetoothScoOn()
                    && !P2pCallManager.getInstance(getApplicationContext()).isSpeakerOn()) {
                BigoLog.info("bigo-notify", "enableSpeaker");
                mCallManager.setSpeakerOn(true);
            }
            updateSpeakerButton(mCallOutVideoSpeakerBtn);
        }
        // Cleared so a later rebuild of the outgoing layout does not apply the intent's speaker
        // request again.
        mSpeakerOn = false;
        return true;
    }

    /**
     * Turns the outgoing layout's open-video slot into an enabled add-friend button. It acts only
     * once that slot is bound and visible.
     */
    private void setStrangerAddFriendButton () {
        BigoLog.debug(TAG, "setStrangerAddFriendButton-" + mIsFriend + "--" + mCallOutOpenVideoLayout);
        if ((mCallOutOpenVideoLayout != null) && (mCallOutOpenVideoLayout.getVisibility() == View.VISIBLE)) {
                mCallOutOpenVideoIcon.setImageResource(sg.bigo.R.drawable.btn_call_add_friend);
                mCallOutOpenVideoText.setTextColor(getResources().getColor(sg.bigo.R.color.p2pcall_blue_txt));
                mCallOutOpenVideoText.setText(getResources().getString(sg.bigo.R.string.menu_add_friend));
                mCallOutOpenVideoLayout.setEnabled(true);
        }
    }

    /**
     * Shows the outgoing open-video slot with the disabled video icon and translucent text but
     * keeps it enabled. onClick ignores taps on it unless mIsStranger is true.
     */
    private void setOpenVideoButton() {
        BigoLog.debug(TAG, "setOpenVideoButton-" + mIsFriend + "--" + mCallOutOpenVideoLayout);
        if ((mCallOutOpenVideoLayout != null) && (mCallOutOpenVideoLayout.getVisibility() == View.VISIBLE)) {
                mCallOutOpenVideoIcon.setImageResource(sg.bigo.R.drawable.callfloat_btn_video_on_disable);
                mCallOutOpenVideoText.setTextColor(0x66FFFFFF);
                mCallOutOpenVideoText.setText(getResources().getString(sg.bigo.R.string.chat_p2p_call_video));
                mCallOutOpenVideoLayout.setEnabled(true);
        }
    }

    private void showRedialLayout(int endReason, int endCode, boolean removeListener) {
        Bitmap bmp = null;
        CharSequence displayName = null;
        // The avatar bitmap and name are copied from the layout that was just showing, so the
        // redial screen appears without reloading them; if either is missing, they are bound from
        // contact data again.
        if (mCallDirection == 0 && mCallInAvatar != null && mCallInName != null) {
            bmp = mCallInAvatar.getCurrentBitmap();
            displayName = mCallInName.getText();
        } else if (mCallDirection == 1 && mCallOutAvatar != null && mCallOutName != null) {
            bmp = mCallOutAvatar.getCurrentBitmap();
            displayName = mCallOutName.getText();
        }

        // All other layouts are hidden, leaving the redial layout as the only visible one.
        mVoiceMainLayout.setVisibility(View.GONE);
        mVideoMainLayout.setVisibility(View.GONE);
        mCallInLayout.setVisibility(View.GONE);
        mCallOutLayout.setVisibility(View.GONE);
        mCallEndLayout.setVisibility(View.GONE);
        mRedialLayout.setVisibility(View.VISIBLE);

        mRedialName = (TextView) mRedialLayout.findViewById(sg.bigo.R.id.txt_call_redial_name);
        mRedialStates = (TextView) mRedialLayout.findViewById(sg.bigo.R.id.txt_call_redial_states);
        mRedialAvatar = (CallInCircleYYAvatar) mRedialLayout.findViewById(sg.bigo.R.id.iv_call_redial_avatar);

        mVideoView.setLocalPreviewVisible(false);
        mVideoView.setRemoteVideoVisible(false);

        if ((bmp != null) && (!TextUtils.isEmpty(displayName))) {
            mRedialAvatar.setImageBitmap(bmp);
            mRedialName.setText(displayName);
        } else {
            bindAvatarAndName(mRedialAvatar, mRedialName);
        }

        mRedialStates.setText(sg.bigo.R.string.chat_p2p_call_end_noconnected);

        mRedialBtn = (ImageView) mRedialLayout.findViewById(sg.bigo.R.id.iv_p2p_call_redial);
        mRedialCloseBtn = (Button) mRedialLayout.findViewById(sg.bigo.R.id.btn_call_redial_close);
        // The phone-call button is shown and wired only for phone-number calls; for app calls it
        // keeps its layout default.
        if (!TextUtils.isEmpty(mVoipPhone)) {
            mRedialPhoneCallBtn = (Button) mRedialLayout.findViewById(sg.bigo.R.id.btn_call_redial_phone_call);
            mRedialPhoneCallBtn.setVisibility(View.VISIBLE);
            mRedialPhoneCallBtn.setOnClickListener(this);
        }

        mRedialBtn.setOnClickListener(this);
        mRedialCloseBtn.setOnClickListener(this);
        // The refused dialog appears only for the four network codes 25856, 26112, 26368 and
        // 26624, which showServerRefusedDialog maps to its messages.
        if (((TextUtils.isEmpty(mVoipPhone)) || (endCode != 1536))
                && ((endCode == 25856) || (endCode == 26112) || (endCode == 26368) || (endCode == 26624))) {
            showServerRefusedDialog(endCode);
        }

    }

    /**
     * Rebuilds the screen for an established call from two manager flags: isAudioOnly (no remote
     * video) and isCallInitiated. Example: no remote video with isCallInitiated true gives the
     * voice layout with type 1. Remote video with isCallInitiated false gives the video layout
     * with local capture resumed.
     */
    final void resumeCallingLayout() {
        BigoLog.verbose(TAG, "[P2pCallActivity] resumeCallingLayout remote(" + mCallManager.isAudioOnly() + ") local("
                + mCallManager.isCallInitiated() + ")");
        // Voice-only on both sides: the voice layout, with the local-camera-closed hint stored for
        // a later switch to video.
        if (mCallManager.isAudioOnly() && mCallManager.isCallInitiated()) {
            mCallType = 1;
            performVoiceCallOut();
            if (mVideoSuggest != null) {
                mVideoSuggest.setText(getString(sg.bigo.R.string.chat_p2p_video_call_suggest_local_closecamera));
            }
        } else {
            mCallType = 2;
            if (mCallManager.isCallInitiated()) { // close camera
                if (mCallManager.isAudioOnly()) {
                    performVoiceCallOut();
                    if (mVideoSuggest != null) {
                        mVideoSuggest.setText(getString(sg.bigo.R.string.chat_p2p_video_call_suggest_local_closecamera));
                    }
                } else {
                    // Remote video present and isCallInitiated true: video layout without the
                    // local preview; capture is paused after this branch.
                    performVideoCallMain();
                    mVideoView.setLocalPreviewVisible(false);
                    mCallManager.setRemoteRenderEnabled(true);
                    mVideoView.setLocalAsMain(mCallManager.isPreviewInFront());
                    mVideoSuggest.setText(getString(sg.bigo.R.string.chat_p2p_video_call_suggest_local_closecamera));
                }
                pauseCapture();
            } else {
                // isCallInitiated false: video layout with capture resumed. Remote rendering is
                // turned off only when the peer sends no video.
                performVideoCallMain();
                if (mCallManager.isAudioOnly()) {
                    mVideoSuggest.setText(getString(sg.bigo.R.string.chat_p2p_video_call_suggest_remote_closecamera));
                    mVideoView.setLocalPreviewVisible(false);
                    mCallManager.setRemoteRenderEnabled(false);
                } else {
                    mCallManager.setRemoteRenderEnabled(true);
                    mVideoSuggest.setVisibility(View.GONE);
                }
                mVideoView.setLocalAsMain(mCallManager.isPreviewInFront());
                resumeCapture();
            }
        }
        updateMicState();
    }

    /**
     * Reloads every call field from the manager instead of the intent, then rebuilds the layout
     * 300 ms later through CallFlowUpdater.
     */
    private void resumeCall() {
        // With no call in progress and none being prepared, the calling notifications are cleared
        // and the screen closes.
        if (!mCallManager.isInCall() && !mCallManager.isPreparingCall()) {
            NotificationHelper.cancelCallingNotifications(this);
            mCallManager.cancelCallNotification();
            finish();
            return;
        }

        int peerUid = mCallManager.getCallUid();
        mChatId = ChatUtils.toUnsignedLong(peerUid);
        mRefUid = mCallManager.getSlotId();
        // A slot id of 0 or -1 is replaced by the call's uid, in the manager as well, so friend
        // checks have a real uid.
        if (mRefUid == 0 || mRefUid == -1) {
            mCallManager.setSlotId(peerUid);
            mRefUid = peerUid;
        }
        mIsFriend = ContactManager.getInstance().isFriend(mRefUid);
        mCallDirection = mCallManager.getCallDirectionCode();
        mCallType = mCallManager.getCallTypeCode();
        mVoipPhone = mCallManager.getPhoneNumber();
        mWriteLogVoipPhone = mCallManager.getCallExtra();
        mHandler.postDelayed(new CallFlowUpdater(this), 300);
    }

    /**
     * Shows the incoming layout with the video ring slide. Its targets reach handleNotifyAction
     * through onTrigger: 1 hangs up, 2 hangs up and sends the auto message, 3 answers, 4 answers
     * as voice.
     */
    final void performVoiceCallIn() {
        BigoLog.info("bigo-notify", "performVoiceCallIn");
        mCallOutLayout.setVisibility(View.GONE);
        mVoiceMainLayout.setVisibility(View.GONE);
        mVideoMainLayout.setVisibility(View.GONE);
        mRedialLayout.setVisibility(View.GONE);
        mCallEndLayout.setVisibility(View.GONE);
        mCallInLayout.setVisibility(View.VISIBLE);

        RelativeLayout rl_in_bottom_video = (RelativeLayout) mCallInLayout.findViewById(sg.bigo.R.id.rl_in_bottom_video);
        RelativeLayout rl_bottom_voice = (RelativeLayout) mCallInLayout.findViewById(sg.bigo.R.id.rl_bottom_voice);
        // The incoming layout holds both ring slides; only the video one is shown here.
        rl_in_bottom_video.setVisibility(View.VISIBLE);
        rl_bottom_voice.setVisibility(View.GONE);

        mVideoRingSlide = (RingslideView) mCallInLayout.findViewById(sg.bigo.R.id.scv_contnet_video);

        // Target 2, hang up with the auto message and open the chat, is removed for non-friends.
        if (!mIsFriend) {
            mVideoRingSlide.hideTarget(2);
        }
        mVideoRingSlide.setCenterDrawable(sg.bigo.R.drawable.callingfloat_accept_video);
        mVideoRingSlide.setTriggerListener(this);

        mCallInAvatar = (CallInCircleNotificationYYAvatar) mCallInLayout.findViewById(sg.bigo.R.id.iv_call_in_avatar);
        mCallInName = (TextView) mCallInLayout.findViewById(sg.bigo.R.id.txt_call_in_name);
        mCallInStates = (TextView) mCallInLayout.findViewById(sg.bigo.R.id.txt_call_in_states);

        bindAvatarAndName(mCallInAvatar, mCallInName);
        mCallInStates.setText(sg.bigo.R.string.chat_p2p_video_call_in_states);

        P2pCallManager.addCallListener(this);
        // While ringing, the volume keys control the ring stream; the answer paths switch them to
        // the voice-call stream.
        setVolumeControlStream(AudioManager.STREAM_RING);

        // Surfaces are hidden and remote rendering turned off only once they are attached;
        // otherwise they are left as they are.
        if (onUILastDeinit()) {
            mVideoView.setLocalPreviewVisible(false);
            mVideoView.setRemoteVideoVisible(false);
            mVideoView.setVisibility(View.GONE);
            mVideoView.adjustViceSurfaceWH();

            mCallManager.setRemoteRenderEnabled(false);
        }
    }

    /**
     * Shows and binds the video layout, makes both surfaces visible and redraws mute, speaker and
     * video buttons from manager state. It then shows the bottom bar, which arms the 5 s
     * auto-hide, restarts the debug ticker when debug is on and attaches the quality indicator
     * with hiding allowed.
     */
    private void performVideoCallMain() {
        mCallOutLayout.setVisibility(View.GONE);
        mRedialLayout.setVisibility(View.GONE);
        mVoiceMainLayout.setVisibility(View.GONE);
        mCallInLayout.setVisibility(View.GONE);
        mCallEndLayout.setVisibility(View.GONE);
        mVideoMainLayout.setVisibility(View.VISIBLE);

        mVideoMainStates = (TextView) mVideoMainLayout.findViewById(sg.bigo.R.id.txt_video_main_states);
        mVideoSuggest = (TextView) mVideoMainLayout.findViewById(sg.bigo.R.id.txt_video_suggest);
        mVideoMainCameraSwitchBtn = (Button) mVideoMainLayout.findViewById(sg.bigo.R.id.btn_video_main_camera_switch);
        mVideoMainCameraSwitchBtn.setOnClickListener(this);
        // With a single camera the switch button is hidden; showVideoMainBottomBar and
        // resumeCapture recheck the camera count before showing it again.
        if (!(Camera.getNumberOfCameras() > 1)) {
            mVideoMainCameraSwitchBtn.setVisibility(View.GONE);
        }
        mVideoMainMuteBtn = (Button) mVideoMainLayout.findViewById(sg.bigo.R.id.btn_video_main_mute);
        mVideoMainMuteBtn.setOnClickListener(this);
        mVideoMainLayout.findViewById(sg.bigo.R.id.ll_call_main_video_mute).setOnClickListener(this);
        mVideoMainHangUp = (LinearLayout) mVideoMainLayout.findViewById(sg.bigo.R.id.layout_video_main_hang_on);
        mVideoMainHangUp.setOnClickListener(this);
        mVideoMainVideoBtn = (Button) mVideoMainLayout.findViewById(sg.bigo.R.id.btn_video_main_video_dis_enable);
        mVideoMainVideoBtn.setOnClickListener(this);

        mVideoMainSpeakerBtn = (Button) mVideoMainLayout.findViewById(sg.bigo.R.id.btn_video_main_speaker);
        mVideoMainSpeakerBtn.setOnClickListener(this);
        mVideoMainLayout.findViewById(sg.bigo.R.id.ll_call_main_video_speaker).setOnClickListener(this);

        // Bound before showVideoMainBottomBar, which reads it.
        mVideoMainBottom = (ViewGroup) mVideoMainLayout.findViewById(sg.bigo.R.id.rl_bottom);
        mVideoView.setLocalPreviewVisible(true);
        mVideoView.setRemoteVideoVisible(true);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.adjustViceSurfaceWH();
        updateMuteButton(mVideoMainMuteBtn);
        updateSpeakerButton(mVideoMainSpeakerBtn);
        updateVideoButton(mVideoMainVideoBtn);
        showVideoMainBottomBar(true);
        // Any running ticker is stopped first, so switching layouts never leaves two refresh
        // chains posting.
        if (mCallManager.isDebugEnabled()) {
            if (mParamsUpdating) {
                mHandler.removeCallbacks(mParamsRunnable);
                mParamsUpdating = false;
            }
            mParamsText.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mParamsRunnable, 3000);
            mParamsUpdating = true;
        } else {
            mParamsText.setVisibility(View.GONE);
        }

        // On the video layout the indicator may hide with the controls; the voice layout attaches
        // it with hiding disabled.
        mQualityIndicator.setHideEnabled(true);
        mQualityIndicator.attach(mVideoMainLayout);
    }

    /**
     * Incoming layout for a voice call, with the voice ring slide. Capture is paused and remote
     * rendering turned off without waiting for the surfaces, because no video is expected.
     */
    final void performVoiceCallInAccept() {
        BigoLog.info("bigo-notify", "performVoiceCallIn");
        mCallOutLayout.setVisibility(View.GONE);
        mVoiceMainLayout.setVisibility(View.GONE);
        mVideoMainLayout.setVisibility(View.GONE);
        mRedialLayout.setVisibility(View.GONE);
        mCallEndLayout.setVisibility(View.GONE);
        mCallInLayout.setVisibility(View.VISIBLE);

        RelativeLayout rl_in_bottom_video = (RelativeLayout) mCallInLayout.findViewById(sg.bigo.R.id.rl_in_bottom_video);
        RelativeLayout rl_bottom_voice = (RelativeLayout) mCallInLayout.findViewById(sg.bigo.R.id.rl_bottom_voice);
        rl_in_bottom_video.setVisibility(View.GONE);
        rl_bottom_voice.setVisibility(View.VISIBLE);

        mVoiceRingSlide = (RingslideView) mCallInLayout.findViewById(sg.bigo.R.id.scv_contnet_voice);
        // Target 4 (answer as voice) is always hidden on a voice call, and target 2 is also hidden
        // for non-friends, as on the video ring.
        mVoiceRingSlide.hideTarget(4);
        if (!mIsFriend) {
            mVoiceRingSlide.hideTarget(2);
        }
        mVoiceRingSlide.setTriggerListener(this);

        mCallInAvatar = (CallInCircleNotificationYYAvatar) mCallInLayout.findViewById(sg.bigo.R.id.iv_call_in_avatar);
        mCallInName = (TextView) mCallInLayout.findViewById(sg.bigo.R.id.txt_call_in_name);
        mCallInStates = (TextView) mCallInLayout.findViewById(sg.bigo.R.id.txt_call_in_states);

        bindAvatarAndName(mCallInAvatar, mCallInName);
        mCallInStates.setText(sg.bigo.R.string.chat_p2p_voice_call_in_states);

        P2pCallManager.addCallListener(this);
        setVolumeControlStream(AudioManager.STREAM_RING);

        mVideoView.setLocalPreviewVisible(false);
        mVideoView.setRemoteVideoVisible(false);
        mVideoView.setVisibility(View.GONE);

        // Capture is paused directly through the manager rather than through pauseCapture, since
        // no video layout button needs hiding.
        mCallManager.setCapturePaused(true);
        mCallManager.setRemoteRenderEnabled(false);

        mVideoView.adjustViceSurfaceWH();
    }

    /**
     * Shows and binds the voice layout and its dial pad, then sets the mute, speaker and video
     * slots, the call-type label and icon, the debug ticker and the quality indicator. It is the
     * fallback target of most video-to-voice paths.
     */
    private void performVoiceCallOut() {
        Bitmap bmp = null;
        CharSequence displayName = null;
        // The current avatar bitmap and name are reused from the incoming or outgoing layout when
        // both are present, avoiding a reload.
        if (mCallDirection == 0 && mCallInAvatar != null && mCallInName != null) {
            bmp = mCallInAvatar.getCurrentBitmap();
            displayName = mCallInName.getText();
        } else if (mCallDirection == 1 && mCallOutAvatar != null && mCallOutName != null) {
            bmp = mCallOutAvatar.getCurrentBitmap();
            displayName = mCallOutName.getText();
        }

        mCallOutLayout.setVisibility(View.GONE);
        mVideoMainLayout.setVisibility(View.GONE);
        mRedialLayout.setVisibility(View.GONE);
        mCallInLayout.setVisibility(View.GONE);
        mCallEndLayout.setVisibility(View.GONE);
        mVoiceMainLayout.setVisibility(View.VISIBLE);

        mVoiceMainName = (TextView) mVoiceMainLayout.findViewById(sg.bigo.R.id.txt_voice_main_name);
        mVoiceMainStates = (TextView) mVoiceMainLayout.findViewById(sg.bigo.R.id.txt_voice_main_states);
        mVoiceMainAlignText = (TextView) mVoiceMainLayout.findViewById(sg.bigo.R.id.rl_bottom_voice_align_tx);
        mVoiceTypeIcon = (ImageView) mVoiceMainLayout.findViewById(sg.bigo.R.id.ic_bottom_voice_type_icon);
        mVoiceMainTopHint = (TextView) mVoiceMainLayout.findViewById(sg.bigo.R.id.txt_voice_main_top_hint);

        mSlipperBtn = (ImageButton) mVoiceMainLayout.findViewById(sg.bigo.R.id.btn_voice_main_slipper);
        mSlipperBtn.setOnClickListener(this);
        mVoiceMainMuteLayout = (ViewGroup) mVoiceMainLayout.findViewById(sg.bigo.R.id.ll_voice_main_mute);
        mVoiceMainMuteLayout.setOnClickListener(this);
        mVoiceMainMuteIcon = (ImageView) mVoiceMainMuteLayout.findViewById(sg.bigo.R.id.iv_voice_main_mute_icon);
        mVoiceMainMuteText = (TextView) mVoiceMainMuteLayout.findViewById(sg.bigo.R.id.tv_voice_main_mute_text);

        mVoiceMainVideoLayout = (ViewGroup) mVoiceMainLayout.findViewById(sg.bigo.R.id.ll_voice_main_video);
        mVoiceMainVideoLayout.setOnClickListener(this);
        mVoiceMainVideoIcon = (ImageView) mVoiceMainVideoLayout.findViewById(sg.bigo.R.id.iv_voice_main_video_icon);
        mVoiceMainVideoText = (TextView) mVoiceMainVideoLayout.findViewById(sg.bigo.R.id.tv_voice_main_video_text);

        mVoiceMainSpeakerLayout = (ViewGroup) mVoiceMainLayout.findViewById(sg.bigo.R.id.ll_voice_main_speaker);
        mVoiceMainSpeakerLayout.setOnClickListener(this);
        mVoiceMainSpeakerIcon = (ImageView) mVoiceMainSpeakerLayout.findViewById(sg.bigo.R.id.iv_voice_main_speaker_icon);
        mVoiceMainSpeakerText = (TextView) mVoiceMainSpeakerLayout.findViewById(sg.bigo.R.id.tv_voice_main_speaker_text);

        mVoiceMainHangUp = (LinearLayout) mVoiceMainLayout.findViewById(sg.bigo.R.id.layout_voice_main_hang_on);
        mVoiceMainHangUp.setOnClickListener(this);
        mVoiceMainAvatar = (CallInCircleYYAvatar) mVoiceMainLayout.findViewById(sg.bigo.R.id.iv_voice_main_avatar);

        mPauseStatusText = (TextView) mVoiceMainLayout.findViewById(sg.bigo.R.id.txt_voice_pause_status);
        // The pause label is shown while the manager reports a call switch; otherwise it keeps its
        // current visibility.
        if (mCallManager.isSwitchingCall()) {
            mPauseStatusText.setVisibility(View.VISIBLE);
        }
        updateRedialHint();

        mVoiceMainFrame = (RelativeLayout) mVoiceMainLayout.findViewById(sg.bigo.R.id.rl_voice_main_frame);
        mDialpadBtn = (ImageView) mVoiceMainLayout.findViewById(sg.bigo.R.id.layout_voice_main_dialpad_btn);
        mContactsBtn = (ImageView) mVoiceMainLayout.findViewById(sg.bigo.R.id.layout_voice_main_contacts_btn);
        mDialpadBtn.setOnClickListener(this);
        mContactsBtn.setOnClickListener(this);

        mDialpadFrame = (ViewGroup) mVoiceMainLayout.findViewById(sg.bigo.R.id.fl_voice_dialpad);
        mDialpadLayout = (ViewGroup) mVoiceMainLayout.findViewById(sg.bigo.R.id.ll_call_dialpad);
        mDialpadName = (TextView) mVoiceMainLayout.findViewById(sg.bigo.R.id.ll_call_dialpad_name);
        mDialpadStates = (TextView) mVoiceMainLayout.findViewById(sg.bigo.R.id.ll_call_dialpad_states);
        mDialpadTop = (ViewGroup) mVoiceMainLayout.findViewById(sg.bigo.R.id.ll_call_dialpad_top);
        mDialpadInput = (TextView) mVoiceMainLayout.findViewById(sg.bigo.R.id.tv_call_dialpad_input);
        bindDialpadButtons();

        mDialpadInput.setText("");
        mDialpadInput.setVisibility(View.GONE);
        mVoiceMainMicState = (ImageView) mVoiceMainLayout.findViewById(sg.bigo.R.id.iv_voicemain_mic_state);
        // The dial pad button shows its usable icon only for VoIP calls; toggleDialpad ignores
        // taps on other calls.
        mDialpadBtn.setImageResource(mCallManager.isVoipCall() ? sg.bigo.R.drawable.ic_call_dialpad_up : sg.bigo.R.drawable.ic_call_keypad_up_disable);

        // The minimize button is hidden for non-friends and for VoIP calls, so only friend app
        // calls can jump to the chat.
        if (!mIsFriend || mCallManager.isVoipCall()) {
            mSlipperBtn.setVisibility(View.GONE);
            updateRedialHint();
        }

        // Copied values are applied to both the voice layout and the dial pad header, so the two
        // show the same name.
        if ((bmp != null) && (!TextUtils.isEmpty(displayName))) {
            mVoiceMainAvatar.setImageBitmap(bmp);
            mVoiceMainName.setText(displayName);
            mDialpadName.setText(displayName);
        } else {
            bindAvatarsAndNames(new CallInCircleYYAvatar[] { mVoiceMainAvatar }, new TextView[] { mVoiceMainName, mDialpadName });
        }

        mVideoView.setLocalPreviewVisible(false);
        mVideoView.setRemoteVideoVisible(false);
        mVideoView.adjustViceSurfaceWH();

        // Picks the label and icon by isVoipCall. The block further down, keyed on mVoipPhone,
        // runs afterwards, so it decides the final label and icon when the two tests disagree.
        if (mCallManager.isVoipCall()) {
            mVoiceMainAlignText.setText(sg.bigo.R.string.bigo_out);
            mVoiceMainAlignText.setTextColor(getResources().getColor(sg.bigo.R.color.white));
            mVoiceTypeIcon.setImageResource(sg.bigo.R.drawable.ic_call_voip);
            showVoipRateHint();
        } else {
            mVoiceMainTopHint.setVisibility(View.VISIBLE);
            mVoiceMainTopHint.setText(sg.bigo.R.string.call_top_hint_type_p2p);
            mVoiceMainAlignText.setText(sg.bigo.R.string.voice_call);
            mVoiceMainAlignText.setTextColor(getResources().getColor(sg.bigo.R.color.free_call_color));
            mVoiceTypeIcon.setImageResource(sg.bigo.R.drawable.ic_call_free);
        }
        // A voice layout never keeps the camera running, whatever layout came before.
        pauseCapture();
        updateMuteViews(mVoiceMainMuteText, mVoiceMainMuteIcon);
        updateSpeakerViews(mVoiceMainSpeakerText, mVoiceMainSpeakerIcon);
        // The video slot's pressed or normal look is set only for friends on app calls;
        // updateRedialHint has already set the slot for the other cases.
        if (mIsFriend && !mCallManager.isVoipCall()) {
            updateVideoViews(mVoiceMainVideoText, mVoiceMainVideoIcon);
        }

        if (mCallManager.isDebugEnabled()) {
            if (mParamsUpdating) {
                mHandler.removeCallbacks(mParamsRunnable);
                mParamsUpdating = false;
            }
            mParamsText.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mParamsRunnable, 3000);
            mParamsUpdating = true;
        } else {
            mParamsText.setVisibility(View.GONE);
        }

        mVideoView.hideStatus();

        // Hiding is disabled, so the signal indicator stays on the voice layout.
        mQualityIndicator.setHideEnabled(false);
        mQualityIndicator.attach(mVoiceMainLayout);

        if (!TextUtils.isEmpty(mVoipPhone)) {
            showVoipRateHint();
            mVoiceMainAlignText.setText(getString(sg.bigo.R.string.bigo_out));
            mVoiceMainAlignText.setTextColor(getResources().getColor(sg.bigo.R.color.white));
            mVoiceTypeIcon.setImageResource(sg.bigo.R.drawable.ic_call_voip);
        } else {
            mVoiceMainTopHint.setText(sg.bigo.R.string.call_top_hint_type_p2p);
            mVoiceMainAlignText.setText(getString(sg.bigo.R.string.voice_call));
            mVoiceMainAlignText.setTextColor(getResources().getColor(sg.bigo.R.color.free_call_color));
            mVoiceTypeIcon.setImageResource(sg.bigo.R.drawable.ic_call_free);
        }
    }

    /**
     * Shows the top-up screen after a phone call that ended with network code 1536. The close,
     * get-credit and buy-credit buttons all go through onClick.
     */
    private void showCallEndLayout() {
        mCallOutLayout.setVisibility(View.GONE);
        mVideoMainLayout.setVisibility(View.GONE);
        mRedialLayout.setVisibility(View.GONE);
        mCallInLayout.setVisibility(View.GONE);
        mVoiceMainLayout.setVisibility(View.GONE);
        mCallEndLayout.setVisibility(View.VISIBLE);

        Button getcharge = (Button) mCallEndLayout.findViewById(sg.bigo.R.id.btn_getcharge);
        Button buycredit = (Button) mCallEndLayout.findViewById(sg.bigo.R.id.btn_buycredit);
        ImageButton close = (ImageButton) mCallEndLayout.findViewById(sg.bigo.R.id.btn_close);
        // The listeners are wired only when all three buttons exist in the layout.
        if (getcharge != null && buycredit != null && close != null) {
            getcharge.setOnClickListener(this);
            buycredit.setOnClickListener(this);
            close.setOnClickListener(this);
        }
        // The buy-credit button is hidden when payments are disabled.
        if (!MyApplication.isPaymentEnabled()) {
            buycredit.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws a mute button from isMuted. The two video-style buttons (outgoing video and video
     * main) are matched by identity and use the _2 drawables, so other buttons keep the plain set.
     * A null argument is ignored, because the button may not be bound yet.
     */
    private void updateMuteButton(Button muteButton) {
        if (muteButton == null) {
            return;
        }
        if (mCallManager.isMuted()) {
            if ((muteButton == mCallOutVideoMuteBtn) || (muteButton == mVideoMainMuteBtn)) {
                muteButton.setBackgroundResource(sg.bigo.R.drawable.callfloat_btn_mute_pressed_2);
            } else {
                muteButton.setBackgroundResource(sg.bigo.R.drawable.callfloat_btn_mute_pressed);
            }
        } else {
            if ((muteButton == mCallOutVideoMuteBtn) || (muteButton == mVideoMainMuteBtn)) {
                muteButton.setBackgroundResource(sg.bigo.R.drawable.callfloat_btn_mute_normal_2);
            } else {
                muteButton.setBackgroundResource(sg.bigo.R.drawable.callfloat_btn_mute_normal);
            }
        }
    }

    /**
     * Like updateMuteButton: the outgoing and main video speaker buttons get the handsfree
     * selected or unselected images, and any other button gets the speaker external or internal
     * image.
     */
    private void updateSpeakerButton(Button speakerButton) {
        if (speakerButton == null) {
            return;
        }
        if (mCallManager.isSpeakerOn()) {
            if ((speakerButton == mCallOutVideoSpeakerBtn) || (speakerButton == mVideoMainSpeakerBtn)) {
                speakerButton.setBackgroundResource(sg.bigo.R.drawable.icon_handsfree_selected);
            } else {
                speakerButton.setBackgroundResource(sg.bigo.R.drawable.callfloat_btn_speaker_external);
            }
        } else {
            if ((speakerButton == mCallOutVideoSpeakerBtn) || (speakerButton == mVideoMainSpeakerBtn)) {
                speakerButton.setBackgroundResource(sg.bigo.R.drawable.icon_handsfree_unselected);
            } else {
                speakerButton.setBackgroundResource(sg.bigo.R.drawable.callfloat_btn_speaker_internal);
            }
        }
    }

    /**
     * isCallInitiated false gives the pressed drawable and true the normal one; this is the same
     * flag updateVideoButtonAnim uses for the local camera.
     */
    private void updateVideoButton(Button vidioBtn) {
        if (vidioBtn == null) {
            return;
        }
        if (!mCallManager.isCallInitiated()) {
            vidioBtn.setBackgroundResource(sg.bigo.R.drawable.btn_video_dis_enable_pressed);
        } else {
            vidioBtn.setBackgroundResource(sg.bigo.R.drawable.btn_video_dis_enable_normal);
        }
    }

    /**
     * Icon-and-label version for the voice-style slots: muted shows the pressed icon with white
     * text, unmuted the normal icon with blue text. Nothing happens if either view is unbound.
     */
    private void updateMuteViews(TextView textView, ImageView imageView) {
        if ((textView == null) || (imageView == null)) {
            return;
        }
        if (mCallManager.isMuted()) {
            imageView.setImageResource(sg.bigo.R.drawable.callfloat_btn_mute_pressed);
            textView.setTextColor(getResources().getColor(sg.bigo.R.color.white));
        } else {
            imageView.setImageResource(sg.bigo.R.drawable.callfloat_btn_mute_normal);
            textView.setTextColor(getResources().getColor(sg.bigo.R.color.p2pcall_blue_txt));
        }
    }

    /**
     * Speaker on shows the external icon with white text, off the internal icon with blue text;
     * nothing happens if either view is unbound.
     */
    private void updateSpeakerViews(TextView textView, ImageView imageView) {
        if ((textView == null) || (imageView == null)) {
            return;
        }
        if (mCallManager.isSpeakerOn()) {
            imageView.setImageResource(sg.bigo.R.drawable.callfloat_btn_speaker_external);
            textView.setTextColor(getResources().getColor(sg.bigo.R.color.white));
        } else {
            imageView.setImageResource(sg.bigo.R.drawable.callfloat_btn_speaker_internal);
            textView.setTextColor(getResources().getColor(sg.bigo.R.color.p2pcall_blue_txt));
        }
    }

    /**
     * isCallInitiated false shows the pressed video icon with white text; true shows the normal
     * icon with blue text.
     */
    private void updateVideoViews(TextView textView, ImageView imageView) {
        if ((textView == null) || (imageView == null)) {
            return;
        }
        if (!mCallManager.isCallInitiated()) {
            imageView.setImageResource(sg.bigo.R.drawable.callfloat_btn_video_on_pressed);
            textView.setTextColor(getResources().getColor(sg.bigo.R.color.white));
        } else {
            imageView.setImageResource(sg.bigo.R.drawable.callfloat_btn_video_on_normal);
            textView.setTextColor(getResources().getColor(sg.bigo.R.color.p2pcall_blue_txt));
        }
    }

    /**
     * Resumes preview and capture. The camera-switch button comes back only when the video layout
     * and its bottom bar are both visible and the device has more than one camera.
     */
    final void resumeCapture() {
        BigoLog.verbose(TAG, "[P2pCallActivity] resumeCapture");
        mCallManager.resumePreview();
        mCallManager.setCapturePaused(false);
        if ((mVideoMainLayout.getVisibility() == 0) && (mVideoMainBottom.getVisibility() == 0) && (Camera.getNumberOfCameras() > 1)) {
            mVideoMainCameraSwitchBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the layout to restore from manager state, in this order: an incoming call not yet
     * established rings again in its own type; an established call goes to resumeCallingLayout; an
     * outgoing layout still showing only has its surfaces re-attached. Mic icons are refreshed in
     * every case.
     */
    final void resumeCallingLayoutAll() {
        if (mCallManager.getCallDirectionCode() == 0 && !mCallManager.isEstablished()) {
            if (mCallManager.getCallTypeCode() == 1) {
                performVoiceCallInAccept();
            } else {
                performVoiceCallIn();
            }
        } else if (mCallManager.isEstablished()) {
            // An established call is rebuilt whichever direction it had.
            resumeCallingLayout();
        } else if ((mCallOutLayout != null) && (mCallOutLayout.getVisibility() == View.VISIBLE)) {
            // Outgoing still ringing: surface sizes are readjusted, and for video calls the remote
            // surface and capture come back.
            mVideoView.adjustViceSurfaceWH();
            mVideoView.setVisibility(View.VISIBLE);
            if (mCallType == 2) {
                mVideoView.setRemoteVideoVisible(true);
                resumeCapture();
            }
        }
        updateMicState();
    }

    private void startAvatarFlash(View v) {
        if (v != null) {
            Animation dzAnim = AnimationUtils.loadAnimation(this, sg.bigo.R.anim.avatar_bg_flash);
            v.setAnimation(dzAnim);
            dzAnim.start();
        }
    }

    /**
     * The rate comes from getDialResult. Any rate above 0 shows it in both top hints that are
     * bound: 1 uses call_top_hint_type_voip_with_rate and 2 or more uses the _m variant. 0 or a
     * negative rate hides both hints.
     */
    private void showVoipRateHint() {
        int rate = mCallManager.getDialResult();
        if (rate > 0) {
            int resid = sg.bigo.R.string.call_top_hint_type_voip_with_rate;
            if (rate > 1) {
                resid = sg.bigo.R.string.call_top_hint_type_voip_with_rate_m;
            }
            String arg = String.valueOf(rate);
            if (mVoiceMainTopHint != null) {
                mVoiceMainTopHint.setVisibility(View.VISIBLE);
                mVoiceMainTopHint.setText(getString(resid, arg));
            }

            if (mCallOutTopHint != null) {
                mCallOutTopHint.setVisibility(View.VISIBLE);
                mCallOutTopHint.setText(getString(resid, arg));
            }
        } else {
            if (mVoiceMainTopHint != null) {
                mVoiceMainTopHint.setVisibility(View.GONE);
            }
            if (mCallOutTopHint != null) {
                mCallOutTopHint.setVisibility(View.GONE);
            }
        }
    }

    private void bindAvatarAndName(CallInCircleYYAvatar avatar, TextView uname) {
        bindAvatarsAndNames(new CallInCircleYYAvatar[] { avatar }, new TextView[] { uname });
    }

    /**
     * Every binding path goes through showAvatarAndName with loading on, so a missing contact is
     * fetched once per bind.
     */
    private void bindAvatarsAndNames(CallInCircleYYAvatar[] avatars, TextView[] unames) {
        showAvatarAndName(avatars, unames, true);
    }

    /**
     * Chooses one display name and avatar source for the peer, writes the name into every given
     * label and the manager, and loads the avatar into every given view. App users resolve through
     * their uid; otherwise the stored phone number is looked up in the contacts. isLoad allows a
     * profile request when no contact info exists yet.
     */
    void showAvatarAndName(YYAvatar[] avatar, TextView[] unmaes, boolean isLoad) {
        BitmapDrawable systemAvatar = null;
        // A uid of 0 or -1 means no app user, but during a call the manager's call uid is used
        // instead.
        int toUid = ChatUtils.getLowInt(mChatId);
        if ((toUid == 0 || toUid == -1) && mCallManager.isInCall()) {
            toUid = mCallManager.getCallUid();
        }
        String displayName;
        String avatarType;
        // App user: the friend's simple contact is tried first, then full contact info. Their
        // name, avatar URLs and gender are merged, each filling only what is still empty.
        if (toUid != 0 && toUid != -1) {
            SimpleContactStruct simpleContact = ContactInfoUtils.getFriendSimpleContact(this, toUid);
            ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(this, toUid);
            // Without a friend record the name starts empty and the avatar type is "2"; the
            // contact info below may still fill both in.
            if (simpleContact != null) {
                displayName = simpleContact.name;
                mAvatarUrl = simpleContact.headIconUrl;
                avatarType = simpleContact.gender;
            } else {
                displayName = "";
                avatarType = "2";
            }

            if (contactInfo != null) {
                // Starts the background phone lookup, whose result may update the labels and
                // avatars again later through CallerDisplayUpdater.
                loadContactDisplay(unmaes, contactInfo, avatar);
                if (TextUtils.isEmpty(displayName)) {
                    displayName = TextUtils.isEmpty(contactInfo.remark) ? contactInfo.name : contactInfo.remark;
                }
                if (TextUtils.isEmpty(mAvatarUrl)) {
                    mAvatarUrl = contactInfo.headIconUrl;
                    mBigAvatarUrl = contactInfo.headIconUrlBig;
                }
                // "2" is the default avatar type here, so the contact's gender replaces it only
                // when the friend record gave none.
                if ("2".equals(avatarType)) {
                    avatarType = contactInfo.gender;
                }
                // With no avatar URL at all, the address-book photo for the contact's phone is
                // used as a fallback.
                if (TextUtils.isEmpty(mAvatarUrl) && TextUtils.isEmpty(mBigAvatarUrl)) {
                    long contactId = ContactManager.getInstance().getContactIdByPhone(contactInfo.phone);
                    BitmapDrawable tmpAvatar = ContactManager.getInstance().getContactPhoto(contactId);
                    if (tmpAvatar != null) {
                        systemAvatar = tmpAvatar;
                    }
                }
            } else {
                // No contact info yet: a profile request is sent when loading is allowed, and the
                // last shown name and big avatar fill the gap meanwhile.
                if (isLoad) {
                    requestContactInfo(toUid, false);
                }
                if (TextUtils.isEmpty(displayName)) {
                    displayName = mLastDisplayName;
                }
                if (TextUtils.isEmpty(mBigAvatarUrl)) {
                    mBigAvatarUrl = mLastBigAvatarUrl;
                }

            }
        } else {
            // No uid: the peer is named from mWriteLogVoipPhone when it is non-null, otherwise
            // from mVoipPhone.
            String phoneNumber;
            if (mWriteLogVoipPhone != null) {
                phoneNumber = mWriteLogVoipPhone;
            } else {
                phoneNumber = mVoipPhone;
            }

            if (!TextUtils.isEmpty(phoneNumber)) {
                // Spaces are removed before normalizing, so a number typed with spaces still
                // matches the contact lookups.
                phoneNumber = phoneNumber.replace(" ", "");
                String normalizedPhoneNumber = PhoneNumUtil.normalizePhone(this, phoneNumber);
                int uid = ContactManager.getInstance().getUidByPhone(normalizedPhoneNumber);
                SimpleContactStruct contactStruct = null;
                if (uid != 0) {
                    contactStruct = ContactManager.getInstance().getSimpleContact(uid);
                }
                if (contactStruct != null) {
                    mAvatarUrl = contactStruct.headIconUrl;
                    displayName = contactStruct.name;
                } else {
                    displayName = "";
                }

                // The address-book photo is used only when no app avatar URL was found; otherwise
                // any earlier system photo is dropped.
                if (TextUtils.isEmpty(mAvatarUrl)) {
                    long contactId = ContactManager.getInstance().getContactIdByPhone(normalizedPhoneNumber);
                    systemAvatar = ContactManager.getInstance().getContactPhoto(contactId);
                } else {
                    systemAvatar = null;
                }

                if (TextUtils.isEmpty(displayName) && (!TextUtils.isEmpty(normalizedPhoneNumber))) {
                    displayName = ContactManager.getInstance().getNameByPhone(normalizedPhoneNumber);
                }

                if (TextUtils.isEmpty(displayName)) {
                    displayName = phoneNumber;
                }
            } else {
                displayName = "";
                systemAvatar = null;
            }
            avatarType = "2";
        }

        // Example: a phone number with spaces and no matching contact ends up as the number with
        // its spaces removed. Only when everything is empty is the unknown-person string used.
        if (TextUtils.isEmpty(displayName)) {
            displayName = getString(sg.bigo.R.string.chat_p2p_call_unknown_people);
        }
        // The manager gets the name even when the screen is finishing, so the notification stays
        // labelled.
        mCallManager.setCallerName(displayName);
        BigoLog.info(TAG, "showAvatarAndName toUid(" + toUid + ") displayName(" + displayName + ")");

        // Nothing is drawn once the screen is finishing.
        if (isFinished()) {
            return;
        }

        if (unmaes != null) {
            for (TextView nameText : unmaes) {
                if (nameText != null) {
                    nameText.setText(displayName);
                }
            }
            // Remembered only when labels were given, so a bind without labels does not change the
            // fallback name.
            mLastDisplayName = displayName;
        }

        if (avatar != null) {
            for (YYAvatar avatarImg : avatar) {
                if (avatarImg != null) {
                    // Priority: big avatar URL, then small URL, then address-book photo, then the
                    // default avatar for the type.
                    if (!TextUtils.isEmpty(mBigAvatarUrl)) {
                        // The small avatar already in the bitmap cache serves as placeholder and
                        // error image while the big one loads, and it also goes to the manager.
                        Bitmap self = ImageCacheManager.getInstance().getBitmapCache().get(mAvatarUrl);
                        if (self != null) {
                            mCallManager.setAvatarBitmap(self);
                            avatarImg.setPlaceholderBitmap(self);
                            avatarImg.setErrorBitmap(self);
                        }
                        avatarImg.setAvatar(mBigAvatarUrl, null, 1);
                    } else if (!TextUtils.isEmpty(mAvatarUrl)) {
                        avatarImg.setAvatar(mAvatarUrl, avatarType, 1);
                    } else if (systemAvatar != null) {
                        // The address-book photo is cropped to a circle whose diameter is its
                        // shorter side, for example 96 for a 96 by 128 photo.
                        Bitmap self = systemAvatar.getBitmap();
                        if (self != null) {
                            mCallManager.setAvatarBitmap(self);
                            avatarImg.setImageBitmap(BitmapUtils.toCircle(self, Math.min(self.getWidth(), self.getHeight())));
                        }
                    } else {
                        avatarImg.setAvatar(mAvatarUrl, avatarType, 1);
                    }
                }
            }
            // Remembered only after avatars were bound, so a names-only bind keeps the previous
            // fallback.
            mLastBigAvatarUrl = mBigAvatarUrl;
        }
    }

    /**
     * Looks up the contact's phone in the background and passes the name and contact id to
     * CallerDisplayUpdater, together with the labels and avatars to update.
     */
    private void loadContactDisplay(TextView[] unmaes, ContactInfoStruct basicStruct, YYAvatar[] avatarImates) {
        new ContactInfoTask(basicStruct.phone, new CallerDisplayUpdater(this, basicStruct, unmaes, avatarImates)).execute(new String[0]);
    }

    /**
     * One-shot lookup of the address-book name and contact id for a phone number, delivered to the
     * listener in onPostExecute. The String result is unused.
     */
    private class ContactInfoTask extends AsyncTask<String, Integer, String> {
        private String phone;
        private String displayName;
        private long contactUid;
        private ContactLookupListener listener;

        public ContactInfoTask(String phone, ContactLookupListener listener) {
            this.phone = phone;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            String name = ContactManager.getInstance().getNameByPhone(phone);
            long uid = ContactManager.getInstance().getContactIdByPhone(phone);
            // An empty name leaves displayName null, so the listener can tell that nothing was
            // found.
            if (!TextUtils.isEmpty(name)) {
                displayName = name;
            }
            this.contactUid = uid;
            return "";
        }

        @Override
        protected String getTaskName() {
            return "P2pCallActivity#GetContactInfoTask";
        }

        /**
         * Hands both lookup results to the listener in one call; displayName may be null.
         */
        @Override
        protected void onPostExecute(String s) {
            this.listener.onContactLookup(displayName, contactUid);
        }
    }

    /**
     * Shows or hides the video layout's controls and state label, and the quality indicator with
     * them. The 5 s auto-hide is re-armed on every call, including when hiding, so any touch that
     * calls this restarts the countdown. Views are touched only while the video layout is visible.
     */
    final void showVideoMainBottomBar(boolean show) {
        mQualityIndicator.setAutoShow(show);
        if (mVideoMainLayout.getVisibility() == View.VISIBLE) {
            if (show) {
                mVideoMainBottom.setVisibility(View.VISIBLE);
                mVideoMainStates.setVisibility(View.VISIBLE);
                mVideoMainVideoBtn.setVisibility(View.VISIBLE);

                // The suggestion hint is hidden only when the peer sends video and isCallInitiated
                // is false; in every other case it is shown.
                if (!mCallManager.isAudioOnly() && !mCallManager.isCallInitiated()) {
                   mVideoSuggest.setVisibility(View.GONE);
                } else {
                   mVideoSuggest.setVisibility(View.VISIBLE);
                }

                // isCallInitiated true hides the camera switch; false shows it on devices with
                // more than one camera.
                if (mCallManager.isCallInitiated()) {
                    mVideoMainCameraSwitchBtn.setVisibility(View.GONE);
                } else if ((Camera.getNumberOfCameras() > 1)) {
                    mVideoMainCameraSwitchBtn.setVisibility(View.VISIBLE);
                }

                mQualityIndicator.setAutoShow(show);
                mQualityIndicator.setVisible(true);
                BigoLog.info(TAG, "showVideoMainBottomBar show");
            } else {
                mVideoMainBottom.setVisibility(View.GONE);
                mVideoMainCameraSwitchBtn.setVisibility(View.GONE);
                mVideoSuggest.setVisibility(View.GONE);
                mVideoMainStates.setVisibility(View.GONE);
                mVideoMainVideoBtn.setVisibility(View.GONE);

                mQualityIndicator.setVisible(false);
                BigoLog.info(TAG, "showVideoMainBottomBar hide");
            }
        }

        // The old hide task is removed first, so only one is pending.
        mHandler.removeCallbacks(mHideControlsTask);
        mHandler.postDelayed(mHideControlsTask, 5000);
    }

    /**
     * Syncs the surfaces and hint on the video layout from isCallInitiated. True shows only the
     * remote surface with the hint; false shows both surfaces and hides the hint. Remote rendering
     * is on in both cases, and the main surface is re-chosen last.
     */
    final void switchVideoSuggest() {
        BigoLog.verbose(TAG, "## P2pCallActivity switchVideoSuggest.");
        if (mVideoMainLayout.getVisibility() == View.VISIBLE) {
            if (mCallManager.isCallInitiated()) {
                BigoLog.verbose(TAG, "## P2pCallActivity switchVideoSuggest 1.");
                if (mVideoMainBottom.getVisibility() == 0) {
                    mVideoSuggest.setVisibility(View.VISIBLE);
                }
                mVideoView.setLocalPreviewVisible(false);
                mVideoView.setRemoteVideoVisible(true);
                mCallManager.setRemoteRenderEnabled(true);
            } else {
                BigoLog.verbose(TAG, "## P2pCallActivity switchVideoSuggest 2.");
                mVideoSuggest.setVisibility(View.GONE);
                mVideoView.setLocalPreviewVisible(true);
                mVideoView.setRemoteVideoVisible(true);
                mCallManager.setRemoteRenderEnabled(true);
            }
            mVideoView.setLocalAsMain(mCallManager.isPreviewInFront());
        }
    }

    /**
     * Places the mute icons: the small (vice) surface and the main icon swap owners depending on
     * isPreviewInFront. Example: preview in front, self muted, peer not: the small surface shows
     * the muted mic and the main icon is hidden. The voice layout's icon always shows the peer's
     * state.
     */
    final void updateMicState() {
        BigoLog.verbose(TAG, "showMicState");
        boolean selfCamera = mCallManager.isPreviewInFront();
        boolean selfMute = mCallManager.isMuted();
        // The peer's mute state is taken from isMissedCall.
        boolean remoteMute = mCallManager.isMissedCall();
        if (selfCamera) {
            mVideoView.showViceMicState(selfMute);
            showMainMicState(remoteMute);
        } else {
            mVideoView.showViceMicState(remoteMute);
            showMainMicState(selfMute);
        }
        showVoiceMainMicState(remoteMute);
    }

    private void showVoiceMainMicState(boolean show) {
        if (mVoiceMainMicState != null) {
            BigoLog.verbose(TAG, "showVoiceMainMicState show(" + show + ")");
            if (show) {
                mVoiceMainMicState.setVisibility(View.VISIBLE);
            } else {
                mVoiceMainMicState.setVisibility(View.GONE);
            }
        }
    }

    private void showMainMicState(boolean show) {
        if (mVideoMainMicState != null) {
            BigoLog.verbose(TAG, "showMianMicState show(" + show + ")");
            if (show) {
                mVideoMainMicState.setVisibility(View.VISIBLE);
            } else {
                mVideoMainMicState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Covers the screen with the touch-eating layer and goes fullscreen, so ear contact cannot
     * press call buttons.
     */
    private void showTouchLayout() {
        mEatTouchLayout.setVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Removes the cover and the fullscreen flag; pause, call end and proximity changes all call
     * this.
     */
    private void hideTouchLayout() {
        mEatTouchLayout.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * On the video, incoming, outgoing and redial layouts the sensor is ignored and only an
     * existing cover is removed, since those screens are used in front of the face. On the
     * remaining screens the cover follows the sensor when the preference allows it.
     */
    @Override
    public void onProximityChanged(boolean open) {
        if ((mVideoMainLayout != null && mVideoMainLayout.getVisibility() == View.VISIBLE) || (mCallInLayout != null && mCallInLayout.getVisibility() == View.VISIBLE)
                || (mCallOutLayout != null && mCallOutLayout.getVisibility() == View.VISIBLE)
                || (mRedialLayout != null && mRedialLayout.getVisibility() == View.VISIBLE)) {
            if (mEatTouchLayout != null && mEatTouchLayout.getVisibility() == View.VISIBLE) {
                hideTouchLayout();
            }
        } else {
            // With the preference off, the sensor changes nothing here; the cover is still removed
            // on pause and at call end.
            if (mProximityEnabled) {
                if (open) {
                    showTouchLayout();
                } else {
                    hideTouchLayout();
                }
            }
        }
    }

    private void showInsufficientBalanceDialog() {
        dismissDialog();
        showDialogWithOptions(sg.bigo.R.string.info, sg.bigo.R.string.chat_p2p_voip_insufficient_balance, sg.bigo.R.string.chat_p2p_call_gain_charge,
                false, new DialbackChargeClickListener(this));
    }

    /**
     * Replaces any open dialog with a refused message for the network code. 25856 and 26112 share
     * one message, 26624 has its own, and any other code, such as 26368, gets the third. All three
     * use CallerProfileClickListener.
     */
    private void showServerRefusedDialog(int errorCode) {
        BigoLog.verbose(TAG, "showServerRefusedDialog endcode:" + errorCode);
        dismissDialog();
        CallerProfileClickListener listener = new CallerProfileClickListener(this);
        if ((errorCode == 25856) || (errorCode == 26112)) {
            showDialogWithOptions(sg.bigo.R.string.info, sg.bigo.R.string.chat_p2p_refused_for_stranger_limit,
                    sg.bigo.R.string.chat_p2p_refused_request_add_friend, true, listener);
        } else if (errorCode == 26624) {
            showDialogWithOptions(sg.bigo.R.string.info, sg.bigo.R.string.chat_p2p_refused_for_oneway_friend_video,
                    sg.bigo.R.string.chat_p2p_refused_request_add_friend, true, listener);
        } else {
            showDialogWithOptions(sg.bigo.R.string.info, sg.bigo.R.string.chat_p2p_refused_for_stranger_total_limit,
                    sg.bigo.R.string.chat_p2p_refused_goto_addfriend, true, listener);
        }
    }

    /**
     * Asks the user whether to open their own camera after the peer opened theirs;
     * VideoSwitchClickListener receives the answer.
     */
    private void showOpenCameraDialog() {
        dismissDialog();
        VideoSwitchClickListener listener = new VideoSwitchClickListener(this);
        showHtmlDialogWithTwoButtons(0, getString(sg.bigo.R.string.chat_p2p_suggest_opencamera), sg.bigo.R.string.yes, sg.bigo.R.string.no, listener);
    }

    /**
     * Ring-slide targets use the same action numbers as notification actions, so both go through
     * handleNotifyAction.
     */
    @Override
    public void onTrigger(View v, int target) {
        handleNotifyAction(target);
    }

    /**
     * 1 hangs up; 2 hangs up, sends the auto message and opens the chat; 3 answers in the call's
     * type; 4 answers a video call as voice. Any other number does nothing.
     */
    public void handleNotifyAction(int action) {
        if (action == 1) {
            handlePressHangUp();
        } else if (action == 2) {
            // The hang-up comes first, so the message and the chat screen follow an ended call; a
            // send failure is only logged and the chat still opens.
            handlePressHangUp();
            try {
                sendHandoffAutoMessage();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, TimelineActivity.class);
            intent.putExtra("extra_chat_id", mChatId);
            startActivity(intent);
        } else if (action == 3) {
            handlePressAccept1();
        } else if (action == 4) {
            handlePressAccept2();
        }
    }

    /**
     * Sends the saved handoff message, or the default string when none is saved, after
     * NetworkUtil.sanitize.
     */
    private void sendHandoffAutoMessage() throws YYServiceUnboundException {
        String savedMsg = getSharedPreferences("setting_pref", 0).getString("handoff_auto_msg", null);
        String message = TextUtils.isEmpty(savedMsg)
                ? getResources().getString(sg.bigo.R.string.setting_message_handoff_automsg_default) : savedMsg;
        mCallManager.sendMessage(mChatId, NetworkUtil.sanitize(message));
    }

    /**
     * Voice was accepted elsewhere, so this screen simply closes.
     */
    @Override
    public void onVoiceAccepted() {
        BigoLog.info("bigo-notify", "acceptVoice");
        finish();
    }

    /**
     * Ends the call and closes. When this screen was the task's root, the keypad tab is opened so
     * the task still has a screen after finish.
     */
    @Override
    public void onHandoffRequested() {
        BigoLog.info("bigo-notify", "handoff");
        P2pCallManager.removeCallListener(this);
        mCallManager.endCallNormal();
        finish();
        if (isTaskRoot()) {
            FragmentTabs.showTab(this, "keypad");
        }
    }

    /**
     * Redraws all four speaker controls from manager state; the update helpers skip any that are
     * not bound yet.
     */
    @Override
    public void onSpeakerChanged(boolean on) {
        BigoLog.info("bigo-notify", "speaker");
        updateSpeakerViews(mVoiceMainSpeakerText, mVoiceMainSpeakerIcon);
        updateSpeakerButton(mVideoMainSpeakerBtn);
        updateSpeakerViews(mCallOutSpeakerText, mCallOutSpeakerIcon);
        updateSpeakerButton(mCallOutVideoSpeakerBtn);
    }

    /**
     * Same as onSpeakerChanged but for the four mute controls.
     */
    @Override
    public void onMuteChanged(boolean mute) {
        BigoLog.info("bigo-notify", "mute");
        updateMuteViews(mVoiceMainMuteText, mVoiceMainMuteIcon);
        updateMuteButton(mVideoMainMuteBtn);
        updateMuteViews(mCallOutMuteText, mCallOutMuteIcon);
        updateMuteButton(mCallOutVideoMuteBtn);
    }

    /**
     * Opens the microphone-unavailable dialog only when a session is given and the network code is
     * 4352, and returns true so the caller closes this screen at once.
     */
    private boolean showMicUnavailableDialogIfNeeded(CallSession session, int endCode) {
        BigoLog.debug(TAG, "showMicUnavailableDialogIfNeed  call is null?" + (session == null) + "  endcode = " + endCode);
        if (session != null && endCode == 4352) {
            Intent intent = new Intent(this, MicUnavailableDialogActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Network changes only refresh the rate hint.
     */
    @Override
    public void onNetworkState(int networkStatus) {
        showVoipRateHint();
    }

    /**
     * A reconnection matters only after an outgoing call ended with status 10; FinishIfIdleTask
     * then decides whether to close.
     */
    @Override
    public void onReconnected() {
        if (mPendingHandoff) {
            mHandler.post(new FinishIfIdleTask(this));
        }
    }

    /**
     * All twelve keys share mDialpadClickListener; it must run after mDialpadLayout is bound in
     * performVoiceCallOut.
     */
    private void bindDialpadButtons() {
        ViewGroup dialPadView = mDialpadLayout;
        View.OnClickListener listener = mDialpadClickListener;
        dialPadView.findViewById(sg.bigo.R.id.dialNum1).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialNum2).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialNum3).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialNum4).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialNum5).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialNum6).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialNum7).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialNum8).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialNum9).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialx).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialNum0).setOnClickListener(listener);
        dialPadView.findViewById(sg.bigo.R.id.dialj).setOnClickListener(listener);
    }

    /**
     * The first digit swaps the dial pad header (name and state) for the input line; each digit is
     * appended to the text already shown.
     */
    void appendDialedDigit(char digit) {
        if (mDialpadInput != null) {
            mDialpadInput.setVisibility(View.VISIBLE);
            mDialpadTop.setVisibility(View.GONE);

            // Prefixing "" turns the CharSequence into a String before the digit is appended.
            String currentDigits = "" + mDialpadInput.getText();
            mDialpadInput.setText(currentDigits + digit);
        }
    }

    /**
     * Creates the keypad tone generator on stream 0, the voice-call stream, at volume 80 of 100.
     * If construction throws, mToneGenerator stays null and playTone does nothing.
     */
    private void createToneGenerator() {
        try {
            mToneGenerator = new ToneGenerator(0, 80);
        } catch (Exception e) {
            BigoLog.error("bigo-app", "keypad init tone generator fail", e);
            mToneGenerator = null;
        }
    }

    private void releaseToneGenerator() {
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    /**
     * True when the system stream volume is 0; it reads the AudioManager each time instead of the
     * cached mAudioManager.
     */
    final boolean isSpeakerSilent() {
        AudioManager mgr = (AudioManager) (getSystemService(Context.AUDIO_SERVICE));
        return (mgr.getStreamVolume(AudioManager.STREAM_SYSTEM) == 0);
    }

    /**
     * Plays a 180 ms tone; -1 means no tone, and a failed generator makes this a no-op.
     */
    void playTone(int tone) {
        if ((mToneGenerator != null) && (tone != -1)) {
            mToneGenerator.startTone(tone, 180);
        }
    }

    @Override
    public void onContactChanged() {
        // With no uid there is nothing to recheck; otherwise the friend state and the video or
        // add-friend slots are recomputed.
        if (mRefUid != 0) {
            mIsFriend = ContactManager.getInstance().isFriend(mRefUid);
            updateRedialHint();
        }
    }

    /**
     * Recomputes mIsStranger and both video slots. A friend on an app call with no handoff or
     * switch gets an enabled video slot; friends otherwise get it disabled. A non-friend with a
     * uid becomes a stranger with add-friend buttons, and a non-friend with no uid gets the
     * disabled video slot.
     */
    final void updateRedialHint() {
        if (mIsFriend) {
            mIsStranger = false;
            if (TextUtils.isEmpty(mVoipPhone)) {
                if (!mCallManager.isHandoffActive() && !mCallManager.isSwitchingCall()) {
                    updateVideoEnabledState(true);
                } else {
                    updateVideoEnabledState(false);
                }
                setOpenVideoButton();
            } else {
                updateVideoEnabledState(false);
                setOpenVideoButton();
            }
        } else {
            // A non-zero uid that is not a friend is a known app user, so an add-friend action is
            // offered; with no uid there is nobody to add.
            if (mRefUid != 0) {
                mIsStranger = true;
                resetVideoButton();
                setStrangerAddFriendButton();
            } else {
                mIsStranger = false;
                updateVideoEnabledState(false);
                setOpenVideoButton();
            }
        }
    }

    // Refreshes the debug params text every second while a call layout is shown
    private class CallTimerRunnable implements Runnable {
        @Override
        public void run() {
            // The chain continues only while a main call layout is visible and debug is on.
            // Otherwise it stops without clearing mParamsUpdating, which the layout builders and
            // onPeerStateChanged clear.
            if ((mVoiceMainLayout.getVisibility() == View.VISIBLE) || (mVideoMainLayout.getVisibility() == View.VISIBLE)) {
                if (mCallManager.isDebugEnabled()) {
                    mParamsText.setText(mCallManager.getCallDebugInfo());
                    // Re-posts the same instance, so removeCallbacks(mParamsRunnable) cancels the
                    // whole chain.
                    mHandler.postDelayed(mParamsRunnable, 1000);
                }
            }
        }
    }
}
