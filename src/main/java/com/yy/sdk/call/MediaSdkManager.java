/*
 * Wraps the audio engine (MediaSdkApi) and the video engine (YYVideo) behind one call-control
 * object that covers a call's lifecycle, device routing and statistics. A call runs initCall, then
 * bindMediaServer to bind the engine services, then startMediaServer once server info arrives, and
 * releaseCall stops both engines and restores default state. Between those steps the mic, speaker,
 * preview, render and camera controls act on whichever engine exists. Most controls silently do
 * nothing while an engine is null or unbound. Traffic counters are saved when an engine stops, so
 * totals stay readable after the call. Ring tones are read from app storage, stripped of their WAV
 * header and cached per type.
 */
package com.yy.sdk.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.outlet.CallSessionInfo;
import com.yy.sdk.outlet.GroupPlayerControl;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.util.DeviceInfo;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;
import com.lorlator.mobile.mediasdk.MediaSdkApi;
import com.lorlator.mobile.mediasdk.PortConfig;
import com.lorlator.mobile.videosdk.VideoIpInfo;
import com.lorlator.mobile.videosdk.YYVideo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as both the player-control and the session-info interface, so the UI and the call logic
 * share one instance and one engine state.
 */
public class MediaSdkManager implements GroupPlayerControl, CallSessionInfo {

    private static final String LOG_TAG = "lorlator-call";

    /**
     * Package-private so helper listeners and tasks in this package can reach the audio engine
     * directly. It is created by initMedia and set to null by stopAudio.
     */
    MediaSdkApi mediaEngine;
    /**
     * Exists only for AUDIO_VIDEO calls, or when bindVideo creates it lazily. It is set to null by
     * stopVideo.
     */
    private YYVideo videoEngine;

    /**
     * Network classes shared with the peer. peerNetType uses 5 as its own "not yet known"
     * sentinel, which configAudioParams and configVideoParams test for.
     */
    public static final int NET_UNKNOWN = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;

    public static final int QUALITY_POOR = 10;
    public static final int QUALITY_FAIR = 11;
    public static final int QUALITY_GOOD = 12;
    public static final int QUALITY_EXCELLENT = 13;

    public static final int MODE_LEVEL_14 = 14;
    public static final int MODE_LEVEL_15 = 15;
    public static final int MODE_LEVEL_16 = 16;

    /**
     * Event ids passed to MediaStatusListener. The low bits combine, so EVENT_BOTH (0x03) is
     * EVENT_AUDIO_ONLY (0x01) OR EVENT_VIDEO_ONLY (0x02).
     */
    public static final int EVENT_NONE = 0x00;
    public static final int EVENT_AUDIO_ONLY = 0x01;
    public static final int EVENT_VIDEO_ONLY = 0x02;
    public static final int EVENT_BOTH = 0x03;
    public static final int EVENT_RESERVED_4 = 0x04;
    public static final int EVENT_RESERVED_5 = 0x05;
    public static final int EVENT_RESERVED_10 = 0x0A;
    public static final int EVENT_RESERVED_11 = 0x0B;
    public static final int EVENT_RESERVED_12 = 0x0C;
    public static final int EVENT_RESERVED_13 = 0x0D;
    public static final int EVENT_RESERVED_14 = 0x0E;
    public static final int EVENT_RESERVED_15 = 0x0F;

    // network type
    private int peerNetType = 5; // default unknown
    /**
     * Always stored with the larger side as width; see setPeerInfo.
     */
    private int peerVideoHeight = 240; // default 320x240
    private int peerVideoWidth = 320;
    /**
     * Drives caller or callee settings on both engines in startAudio and startVideo.
     */
    boolean isIncoming = false;
    boolean videoPaused = false;
    boolean micPaused = false;
    boolean speakerOn = false;
    /**
     * True by default and reset to true by stopAudio. Turning it on posts a RecorderEnableTask.
     */
    boolean recorderEnabled = true;
    private boolean micMuted = false;

    public enum RingToneType {
        JOIN, LEAVE, FINISHED, SORRY, RINGEND
    };

    protected Context context;
    MediaStatusListener listener;
    private Handler handler;

    /**
     * Remembers the last surface handed to the video engine, so attachViews can skip rebinding the
     * same view.
     */
    private GLSurfaceView videoView = null;

    /**
     * When false (a video call), startAudio pauses outgoing audio until resumeMediaSend is called.
     */
    private boolean audioOnly = false;

    /**
     * Atomic so that markStarted and isStarted can run on different threads. Only resetState
     * clears it.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Kept as a field because AudioManager abandons focus by listener identity, so stopAudio must
     * pass the same instance that startAudio registered.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    /** The last media link status told to the listener (0 down, 1 connecting, 2 up, 3 mic paused, 4 down while paused, 5 poor). */
    int sdkStatus = 0;
    /**
     * Starts at 10 and is restored to 10 by resetState.
     */
    int audioTxLevel = 10;

    /**
     * Camera ids found by detectCameras. -1 means no camera of that facing. currentCameraId
     * prefers the front camera.
     */
    private int frontCameraId = -1;
    private int backCameraId = -1;
    private int currentCameraId = -1;

    /**
     * False when the camera query threw, which makes isVideoEnabled report false.
     */
    private boolean cameraAvailable = false;

    /**
     * Baselines from the previous appendStats call, used to turn the engine's running totals into
     * per-interval rates.
     */
    private int lastCaptureFrames = 0;
    private int lastSendFrames = 0;
    private long lastStatTime = 0;
    private long lastEncodeBytes = 0;

    boolean videoStarted = false;

    // stats
    private int savedAudioTraffic = 0;
    /**
     * Traffic totals copied just before each engine is released, so the traffic getters still
     * answer after the call ends. startMediaServer zeros both.
     */
    private int savedVideoTraffic = 0;

    /**
     * Header-stripped ring tone bytes keyed by tone type. Entries stay until clearRingToneCache.
     */
    private HashMap<RingToneType, byte[]> ringToneCache = new HashMap<RingToneType, byte[]>();
    /**
     * One read buffer reused by every loadRingTone call, so loads must not run on two threads at
     * once.
     */
    private byte[] readBuffer = new byte[10240];

    /**
     * Returns the link status code kept in sdkStatus.
     */
    public int getAudioRxLevel() {
        return sdkStatus;
    }

    public int getAudioTxLevel() {
        return audioTxLevel;
    }
    
    public MediaSdkApi getMediaEngine() {
        return mediaEngine;
    }
    
    public YYVideo getVideoEngine() {
        return videoEngine;
    }

    interface BindCallback {
        public void onBound(boolean succ);
    }

    /**
     * Receives media link events. The helper listeners in this package call it with one of the
     * EVENT_ ids.
     */
    public interface MediaStatusListener {
        public void onSdkStatus(boolean audio, int eventId);
        public void onSdkStatusDetail(boolean audio, int eventId, int connectType);
    }

    /**
     * Buffer sizes in milliseconds. startAudio scales them by 4, giving 120 for the buffer size
     * and 80 for the jitter buffer minimum. adjustAudioBuffer uses them directly as play buffer
     * counts.
     */
    private static final int BUFFER_MS_HIGH = 30;
    private static final int BUFFER_MS_LOW = 20;

    /**
     * Cameras are detected once here, so the camera ids survive across calls. resetState only
     * re-picks the current camera.
     */
    public MediaSdkManager(Context context, Handler handler, MediaStatusListener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;

        detectCameras();
    }

    /**
     * Keeps the peer resolution as landscape. For example, (240, 320) is stored as width 320,
     * height 240. A zero in either dimension leaves the old resolution and only updates the
     * network type. A live video engine is told the new size at once.
     */
    public void setPeerInfo(int netType, int videoWidth, int videoHeight) {
        Logger.d(LOG_TAG, "setPeerInfo peerNetType=" + netType + ", peerWidth=" + videoWidth + ", peerHeight=" + videoHeight);
        peerNetType = netType;
        if (videoWidth != 0 && videoHeight != 0) {
            if (videoWidth > videoHeight) {
                peerVideoHeight = videoHeight;
                peerVideoWidth = videoWidth;
            } else {
                peerVideoWidth = videoHeight;
                peerVideoHeight = videoWidth;
            }

            if (videoEngine != null) {
                videoEngine.setPeerResolution(peerVideoWidth, peerVideoHeight);
            } 
        }

    }

    public int getPeerNetType() {
        return peerNetType;
    }

    public void setPeerNetworkType(int net) {
        Logger.d(LOG_TAG, "setPeerNetworkType type=" + net);
        peerNetType = net;
    }

    /**
     * Restores per-call fields to their declared defaults after a call ends. Camera ids are kept,
     * and currentCameraId goes back to the front camera if there is one; if neither camera exists
     * it keeps its old value.
     */
    private void resetState() {
        isIncoming = false;
        audioOnly = false;

        peerNetType = 5;
        peerVideoHeight = 240;
        peerVideoWidth = 320;

        sdkStatus = 0;
        audioTxLevel = 10;

        videoPaused = false;
        micPaused = false;
        videoStarted = false;

        micMuted = false;

        started.set(false);

        videoView = null;

        if (frontCameraId != -1) {
            currentCameraId = frontCameraId;
        } else if (backCameraId != -1) {
            currentCameraId = backCameraId;
        }
    }

    /**
     * Must run before bindMediaServer, because it creates the audio engine and, for AUDIO_VIDEO
     * calls, the video engine.
     */
    public void initCall(boolean isIncoming, CallType callType, boolean audioOnly) {
        this.isIncoming = isIncoming;
        this.audioOnly = audioOnly;

        initMedia();

        // An unbound config service is treated the same as having no proxy. The engines are then
        // told explicitly to run without one.
        ProxyInfo proxyInfo = null;
        try {
            proxyInfo = ConfigOutlets.getProxyInfo();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (proxyInfo != null) {
            // The proxy is set through static calls on the engine classes, so it applies to engine
            // instances as a whole rather than to this call's engine alone.
            MediaSdkApi.setProxyInfo(true, proxyInfo.getIp(), proxyInfo.getPort());
            MediaSdkApi.setProxyAuthName(true, proxyInfo.getUserName(), proxyInfo.getPassword());
        } else {
            MediaSdkApi.setProxyInfo(false, 0, (short) 0);
        }

        // Only AUDIO_VIDEO calls create a video engine here and get the video proxy settings.
        // Other call types leave videoEngine null until bindVideo creates it.
        if (callType == CallType.AUDIO_VIDEO) {
            initVideo();
            if (proxyInfo != null) {
                YYVideo.setProxyInfo(true, proxyInfo.getIp(), proxyInfo.getPort());
                YYVideo.setProxyAuthName(true, proxyInfo.getUserName(), proxyInfo.getPassword());
            } else {
                YYVideo.setProxyInfo(false, 0, (short) 0);
            }
        }
    }

    /**
     * Audio stops before video, and both save their traffic counters before resetState clears the
     * per-call fields.
     */
    public void releaseCall() {
        stopAudio();
        stopVideo();
        resetState();
    }

    public boolean isStarted() {
        return started.get();
    }

    public void markStarted() {
        started.set(true);
    }

    /**
     * Binding is asynchronous. VideoBindCallback receives the audio bind result along with the
     * ssrc and call type, and the video side is bound through bindVideo.
     */
    public void bindMediaServer(int selfSsrc, CallType callType) {
        Logger.d(LOG_TAG, "bindMSSDK calltype = " + callType + " SSrcId = " + selfSsrc);
        bindMedia(new VideoBindCallback(this, selfSsrc, callType));
    }

    /**
     * Clears the saved traffic so getters report this call's engines. Video starts only if audio
     * started, so a failed audio start leaves video untouched and returns false.
     */
    public boolean startMediaServer(int selfUid, PYYMediaServerInfo msinfo, CallType callType, boolean p2pSwitch) {
        Logger.d(LOG_TAG, "startMSSDK");
        savedAudioTraffic = 0;
        savedVideoTraffic = 0;
        boolean ret = startAudio(selfUid, msinfo, p2pSwitch);
        if (ret && callType == CallType.AUDIO_VIDEO) {
            ret = startVideo(selfUid, msinfo);
        }
        return ret;

    }

    private void initMedia() {
        Logger.d(LOG_TAG, "initMedia");
        // Replaces any previous engine without releasing it, so stopAudio should have run first.
        mediaEngine = new MediaSdkApi(context);

    }

    /**
     * The bind result reaches the callback through AudioBindListener once the service connects.
     */
    private void bindMedia(final BindCallback callback) {
        Logger.d(LOG_TAG, "bindMedia");
        mediaEngine.bindService(new AudioBindListener(this, callback));

    }

    /**
     * Builds and configures the video engine with defaults that configVideoParams may later retune
     * to the network. Camera index 0 is set first and then replaced by currentCameraId.
     */
    private void initVideo() {

        Logger.d(LOG_TAG, "initVideo");

        videoEngine = new YYVideo(context);

        videoEngine.setBitrateRange(1000, 1000000);
        videoEngine.setStartBitrate(100000);

        videoEngine.setPeerResolution(peerVideoWidth, peerVideoHeight);

        videoEngine.setCameraIndex(0);

        videoEngine.enableVideoEngine(true);
        videoEngine.enableHardwareCodec(true);
        videoEngine.enableCaptureTest(true);

        videoEngine.setCameraIndex(currentCameraId);
        configVideoResolution();

        // Continuous-video focus needs API 9 or later. Older systems get auto focus.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            videoEngine.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else {
            videoEngine.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        videoEngine.setEventListener(new VideoStatusListener(this));

        // New engines start their frame and byte counters from zero, so the appendStats baselines
        // are reset to match.
        lastCaptureFrames = 0;
        lastSendFrames = 0;
        lastStatTime = 0;
        lastEncodeBytes = 0;
        videoStarted = false;

    }

    /**
     * Creates the video engine on demand when binding comes first, for instance for a call whose
     * type was not AUDIO_VIDEO at initCall.
     */
    void bindVideo(BindCallback callback) {
        Logger.d(LOG_TAG, "bindVideo");
        if (videoEngine == null) {
            Logger.w(LOG_TAG, "bind video but mVideo is not inited");
            initVideo();
        }

        videoEngine.bindService(new VideoBindListener(this, callback));
    }

    /**
     * Returns false without touching the network when the engine is missing, when the server info
     * lacks the proxy list or cookie, or when selfUid is 0. Any exception during setup is caught
     * and also yields false. Audio focus is requested before any of those checks.
     */
    @SuppressLint("NewApi")
    private boolean startAudio(int selfUid, PYYMediaServerInfo msinfo,
            boolean p2pSwitch) {

        if (mediaEngine == null) {
            Logger.w(LOG_TAG, "mMedia=" + mediaEngine);
            return false;
        }

        // request audio focus
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            AudioManager aMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Transient focus on the voice-call stream, which stopAudio gives back with
            // abandonAudioFocus.
            int ret = aMgr.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Logger.i(LOG_TAG, "#### request audio focus for voice call, ret=" + ret);
        }

        try {
            if (msinfo != null && msinfo.mediaProxyInfo != null && msinfo.cookie != null && selfUid != 0) {

                MediaEventListener mediaEventListener = new MediaEventListener(this);
                // The ready listener must be in place before prepare and connect, so early media
                // events are not lost.
                mediaEngine.setMediaReadyListener(mediaEventListener);
                mediaEngine.prepare(msinfo.srcId, selfUid, selfUid, msinfo.cookie, msinfo.timestamp, 220090707);
                ArrayList<PortConfig> ipInfos = toAudioIpInfos(msinfo.mediaProxyInfo);
                Logger.d(LOG_TAG, "MeidaService mSrcId:" + msinfo.srcId + " mSid:" + selfUid);
                Logger.d(LOG_TAG, "msinfo.mCookielen:" + msinfo.cookie.length);
                for (int i = 0; i < ipInfos.size(); i++) {
                    Logger.d(LOG_TAG, "MeidaService i:" + i + " ipinfo:" + ipInfos.get(i).describe());
                }
                mediaEngine.setNetworkOperation(305, ipInfos);

                mediaEngine.setVadConfig(1200, 400);
                mediaEngine.enableAgc(true, 255);
                mediaEngine.enableCompactVoiceHeader(true);
                // With BUFFER_MS_HIGH at 30, the buffer size is 30 * 4 = 120. With BUFFER_MS_LOW
                // at 20, the jitter buffer minimum is 20 * 4 = 80 and the maximum is 5000.
                mediaEngine.setBufferSize(BUFFER_MS_HIGH * 4, 8000);
                mediaEngine.setJbMaxDelay(5000);
                mediaEngine.setJbMinDelay(BUFFER_MS_LOW * 4);
                // Listed device models play mono audio through the stereo player.
                if (MediaSdkApi.deviceModelsAll.contains(android.os.Build.MODEL)) {
                    Logger.e(LOG_TAG, "[audiosdk]use stereo player.");
                    mediaEngine.setStereoPlayerForMono(true);
                }

                // The engine starts with the local mic muted and the player unmuted. For a video
                // call, outgoing media also stays paused until resumeMediaSend.
                mediaEngine.setMuteMe(true);
                mediaEngine.setMutePlayer(false);
                if (!audioOnly) {
                    mediaEngine.pauseMediaSend();
                }

                // VOICE_COMMUNICATION as the mic source needs API 11, and it is chosen only for
                // models in deviceModelsNoMonoMix.
                if (Build.VERSION.SDK_INT >= 11) {
                    if (MediaSdkApi.deviceModelsNoMonoMix.contains(android.os.Build.MODEL)) {
                        mediaEngine.setMicType(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    } else {
                        Logger.e(LOG_TAG, "[mic type]do not use VoiceCommunication for " + android.os.Build.MODEL);
                    }
                }

                if (!isIncoming) {
                    mediaEngine.setIsCaller(true);
                }

                // Echo cancellation is on only while the speakerphone is on. updateEchoMode then
                // picks the routing mode from the current audio output.
                AudioManager aMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                boolean pluggedIn = aMgr.isSpeakerphoneOn();
                mediaEngine.enableAec(pluggedIn);
                Logger.i(LOG_TAG, "[audiosdk]startMedia, enable AEC:" + pluggedIn);
                mediaEngine.applyAecConfig();
                updateEchoMode();

                mediaEngine.setIsCaller(!isIncoming);
                mediaEngine.setIsGroupCall(false);
                mediaEngine.enableAudioVoipCall(p2pSwitch);
                // Subclass hook that runs after all engine settings and just before connect.
                onAudioStarted(mediaEngine);
                mediaEngine.connect();
            } else {
                Logger.i(LOG_TAG, "invalid msinfo" + msinfo);
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onAudioStarted(MediaSdkApi mMedia) {}

    /**
     * Turns the speaker off and resets speaker and recorder flags even when there is no engine.
     * Returns true only if an engine existed and was released without an exception.
     */
    @SuppressLint("NewApi")
    boolean stopAudio() {

        speakerOn = false;
        recorderEnabled = true;

        try {
            if (mediaEngine != null) {
                AudioManager aMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                aMgr.setSpeakerphoneOn(false);

                // Traffic is read and the engine is unwound only while the service is bound.
                // Release and nulling happen either way, so a later call starts from initMedia.
                if (mediaEngine.isServiceBound()) {
                    savedAudioTraffic = mediaEngine.getRecvTraffic() + mediaEngine.getSendTraffic();
                    mediaEngine.setIsCaller(false);
                    mediaEngine.resetAudioConfig();
                    mediaEngine.setMediaReadyListener(null);
                    mediaEngine.setSpeakerChangeListener(null);
                    mediaEngine.enableAgc(false, 0);
                    mediaEngine.setSoundTouchEffect(false, 0.0F);
                    mediaEngine.stopRecord();
                    Logger.e(LOG_TAG, "[call-control]stopRecord.");
                    mediaEngine.disconnect();
                }
                mediaEngine.releaseService();
                mediaEngine = null;

                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    AudioManager focusMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int ret = focusMgr.abandonAudioFocus(focusListener);
                    Logger.i(LOG_TAG, "#### abandon audio focus, ret=" + ret);
                }

                return true;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Receives the server info as an Object and casts it. Returns false when the engine is
     * missing, when the video proxy list or cookie is absent, or when setup throws.
     */
    private boolean startVideo(int uid, Object obj) {

        if (videoEngine == null) {
            Logger.w(LOG_TAG, "mVideo=" + videoEngine);
            return false;
        }

        try {

            PYYMediaServerInfo msinfo = (PYYMediaServerInfo) obj;
            if (msinfo != null && msinfo.videoProxyInfo != null && msinfo.cookie != null) {
                videoEngine.setIsCaller(!isIncoming);
                videoEngine.enableAutoAdjust(true);
                videoEngine.enableLossRecovery(true);
                videoEngine.setNetworkAnalysisMode(true);
                videoEngine.setEncodeLevel(1);

                List<VideoIpInfo> ipInfos = toVideoIpInfos(msinfo.videoProxyInfo);

                Logger.d(LOG_TAG, "VideoService mSrcId:" + msinfo.srcId + " mSid:" + uid + " msinfo.mCookielen:" + msinfo.cookie.length);
                for (int i = 0; i < ipInfos.size(); i++) {
                    Logger.d(LOG_TAG, "VideoService i:" + i + " ipinfo:" + ipInfos.get(i).toString());
                }

                // Unlike the audio prepare, this takes the server info's srcId and uid as separate
                // arguments.
                videoEngine.prepare(msinfo.srcId, uid, msinfo.srcId, msinfo.uid, msinfo.timestamp, msinfo.cookie);

                videoEngine.setNetworkOperation(1201, ipInfos);// set network mode
                videoEngine.connect();

            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Listener removal comes before stop and release, so no event reaches this manager while the
     * engine is torn down. Traffic is saved for getTrafficBytes.
     */
    private boolean stopVideo() {
        try {
            if (videoEngine != null) {

                savedVideoTraffic = videoEngine.getReadBytes() + videoEngine.getWriteBytes();

                videoEngine.setEventListener(null);
                videoEngine.stop();
                videoEngine.releaseVideo();
                videoEngine = null;
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the smaller buffer (20) only when both sides are on 3G or WiFi; any other mix,
     * including 4G, gets 30. Needs a live audio engine, since mediaEngine is used without a null
     * check.
     */
    public void adjustAudioBuffer() {
        int myType = NetworkUtil.getNetworkType(context);
        if ((peerNetType == NET_3G || peerNetType == NET_WIFI)
                && (myType == NET_3G || myType == NET_WIFI)) {
            mediaEngine.setPlayBufferCount(BUFFER_MS_LOW);
        } else {
            mediaEngine.setPlayBufferCount(BUFFER_MS_HIGH);
        }
        mediaEngine.enablePeerAliveCheck(true);
    }

    /**
     * Enabling this option also turns off double-voice sending. Disabling it leaves that setting
     * unchanged.
     */
    public void setAudioRsEnabled(boolean enabled) {
        Log.e("mark", "## sdk.enableAudioRS:" + enabled);
        mediaEngine.enableAudioYYCallRs(enabled);
        if(enabled){
            mediaEngine.enableSendDoubleVoice(false);
        }
    }
    
    public void setAudioMultiFrameEnabled(boolean enabled) {
        Log.e("mark", "## sdk.enableAudioMultiFrame:" + enabled);
        mediaEngine.enableMultiFrame(enabled);
    }
    
    public void setAudioCongAvoidEnabled(boolean enabled) {
        Log.e("mark", "## sdk.enableAudioCongAvoid:" + enabled);
        mediaEngine.enableCongAvoid(enabled);
    }

    /**
     * Needs a live audio engine; there is no null check.
     */
    public void enableAudioLoopback() {
        mediaEngine.setLoopbackMode(true, false);
    }

    /**
     * These three video toggles need a live video engine; none checks for null.
     */
    public void setVideoEncodeEnabled(boolean enable) {
        videoEngine.setEncodeEnabled(enable);
    }

    public void setVideoDecodeEnabled(boolean enable) {
        videoEngine.setDecodeEnabled(enable);
    }

    public void setVideoRecvEnabled(boolean enable) {
        videoEngine.setRecvEnabled(enable);
    }

    public boolean isOutgoing() {
        return !isIncoming;
    }

    /**
     * Whether the call runs as a video call: its video has started. Every call has a video engine
     * (P2pCallManager places each as AUDIO_VIDEO), so the engine alone doesn't tell.
     */
    public boolean isVideoCall() {
        return videoStarted;
    }

    /**
     * These listener setters pass straight to the audio engine and need it to exist.
     */
    public void setSpeakerChangeListener(MediaSdkApi.SpeakerChangeListener speakerListener) {
        mediaEngine.setSpeakerChangeListener(speakerListener);
    }

    public void setLocalSpeakChangeListener(MediaSdkApi.LocalSpeakChangeListener listener) {
        mediaEngine.setLocalSpeakChangeListener(listener);
    }

    public void setStatusListener(MediaSdkApi.StatEventListener statusListener) {
        mediaEngine.setStatEventListener(statusListener);
    }

    /**
     * Does nothing unless the engine is bound. AEC follows the speakerphone state read back from
     * AudioManager rather than the requested value, and the echo routing mode is recomputed after
     * each change.
     */
    private void setSpeakerOn(boolean on) {
        if (mediaEngine == null)
            return;
        if (mediaEngine.isServiceBound()) {

            AudioManager aMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            aMgr.setSpeakerphoneOn(on);
            boolean pluggedIn = aMgr.isSpeakerphoneOn();

            mediaEngine.enableAec(pluggedIn);
            mediaEngine.applyAecConfig();
            updateEchoMode();
        }
    }

    @Override
    public void turnSpeakerOff() {
        setSpeakerOn(false);
    }

    @Override
    public void turnSpeakerOn() {
        setSpeakerOn(true);
    }

    /**
     * micMuted changes only when the engine is bound, so isMicMuted reflects the last mute that
     * actually reached the engine.
     */
    @Override
    public void muteMic() {
        if (mediaEngine != null) {
            if (mediaEngine.isServiceBound()) {
                mediaEngine.setMuteMe(true);
                micMuted = true;
            }
        }
    }

    @Override
    public void unmuteMic() {
        if (mediaEngine != null) {
            if (mediaEngine.isServiceBound()) {
                mediaEngine.setMuteMe(false);
                micMuted = false;
            }
        }
    }

    @Override
    public boolean isMicMuted() {
        return micMuted;
    }

    /**
     * Both noise-suppression toggles act through the player mute switch of the engine.
     */
    @Override
    public void enableNoiseSuppression() {
        if (mediaEngine != null) {
            if (mediaEngine.isServiceBound()) {
                mediaEngine.setMutePlayer(true);
            }
        }
    }

    @Override
    public void disableNoiseSuppression() {
        if (mediaEngine != null) {
            if (mediaEngine.isServiceBound()) {
                mediaEngine.setMutePlayer(false);
            }
        }
    }

    @Override
    public void pauseAudioPlayer() {
        if (mediaEngine != null) {
            if (mediaEngine.isServiceBound()) {
                mediaEngine.pauseServerMedia();
            }
        }
    }

    @Override
    public void resumeAudioPlayer() {
        if (mediaEngine != null) {
            if (mediaEngine.isServiceBound()) {
                mediaEngine.resumeServerMedia();
            }
        }
    }

    // --------------------------------------------------------------------------
    // video control
    // --------------------------------------------------------------------------

    @Override
    public boolean isVideoEnabled() {
        // True only if the camera query succeeded and a camera was selected.
        return cameraAvailable && currentCameraId != -1;
    }

    @Override
    public boolean isAudioEnabled() {
        // True only when both a front and a back camera were found.
        return frontCameraId != -1 && backCameraId != -1;
    }

    /**
     * Below API 9 a single back camera with id 0 is assumed. Otherwise each camera that does not
     * face front counts as back, and the last one of each facing wins. If the query throws, any
     * ids found before the failure remain set.
     */
    private void detectCameras() {

        try {
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                int numberOfCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        frontCameraId = i;
                    } else {
                        backCameraId = i;
                    }
                }
            } else {
                backCameraId = 0;
            }
            cameraAvailable = true;
        } catch (Exception e) {
            Logger.e(LOG_TAG, "[MediaSdkMgr]failed to get camera info", e);
            cameraAvailable = false;
        }

        // Prefers the front camera as the starting camera; currentCameraId stays -1 when neither
        // was found.
        if (frontCameraId != -1) {
            currentCameraId = frontCameraId;
        } else if (backCameraId != -1) {
            currentCameraId = backCameraId;
        }
    }

    /**
     * Only enabling posts a task to the handler; disabling just records the flag.
     */
    @Override
    public void setRecorderEnabled(boolean enable) {

        Logger.i(LOG_TAG, "[mediasdk]enable recorder device:" + enable);

        recorderEnabled = enable;
        if (recorderEnabled) {
            handler.post(new RecorderEnableTask(this));
        }
    }

    /**
     * Both post methods move event handling onto the handler's thread instead of running it on the
     * engine callback thread.
     */
    void postPeerNetEvent(int netType) {
        handler.post(new MediaConnectStatusTask(this, netType));
    }

    void postVideoEvent(int width) {
        handler.post(new VideoStatusTask(this, width));
    }

    /**
     * Copies each server entry's TCP and UDP port lists into Integer lists for PortConfig. An
     * empty vector gives an empty list; a null vector throws in the loop, so callers check it
     * first.
     */
    private ArrayList<PortConfig> toAudioIpInfos(Vector<IpInfo> ipInfos) {

        ArrayList<PortConfig> aIps = new ArrayList<PortConfig>();

        for (IpInfo info : ipInfos) {
            PortConfig ip = new PortConfig();
            List<Integer> tcps = new ArrayList<Integer>();
            List<Integer> udps = new ArrayList<Integer>();
            int tcpSize = info.tcpPorts.size();
            int udpSize = info.udpPorts.size();

            for (int j = 0; j < tcpSize; j++) {
                tcps.add((int) info.tcpPorts.get(j));
            }
            for (int j = 0; j < udpSize; j++) {
                udps.add((int) info.udpPorts.get(j));
            }

            ip.setNetType(info.ip);
            ip.setTcpPorts(tcps);
            ip.setUdpPorts(udps);

            aIps.add(ip);
        }

        return aIps;
    }

    /**
     * Routing modes: 3 for speakerphone, 0 for a wired headset or Bluetooth A2DP, and 1 otherwise.
     * The speaker check comes first, so speaker wins over a connected headset.
     */
    public void updateEchoMode() {
        if (mediaEngine != null && mediaEngine.isServiceBound()) {
            AudioManager aMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (aMgr.isSpeakerphoneOn()) {
                mediaEngine.setAecMRoutingMode(3);
                Logger.i(LOG_TAG, "[call_control]set AECM mode=3 for speaker");
            } else if (aMgr.isWiredHeadsetOn() || aMgr.isBluetoothA2dpOn()) {
                mediaEngine.setAecMRoutingMode(0);
                Logger.i(LOG_TAG, "[call_control]set AECM mode=0 for headset");
            } else {
                mediaEngine.setAecMRoutingMode(1);
                Logger.i(LOG_TAG, "[call_control]set AECM mode=1 for earphone");
            }
        } else {
            Logger.w(LOG_TAG, "mMedia = null");
        }
    }

    /**
     * Same per-entry port copy as toAudioIpInfos, but builds the VideoIpInfo type the video engine
     * expects.
     */
    private ArrayList<VideoIpInfo> toVideoIpInfos(Vector<IpInfo> ipInfos) {

        ArrayList<VideoIpInfo> ips = new ArrayList<VideoIpInfo>();
        for (IpInfo info : ipInfos) {
            VideoIpInfo ip = new VideoIpInfo();
            ArrayList<Integer> tcps = new ArrayList<Integer>();
            ArrayList<Integer> udps = new ArrayList<Integer>();
            int tcpSize = info.tcpPorts.size();
            int udpSize = info.udpPorts.size();

            for (int j = 0; j < tcpSize; j++) {
                tcps.add((int) info.tcpPorts.get(j));
            }
            for (int j = 0; j < udpSize; j++) {
                udps.add((int) info.udpPorts.get(j));
            }

            ip.setIp(info.ip);
            ip.setTcpPorts(tcps);
            ip.setUdpPorts(udps);
            ips.add(ip);

        }
        return ips;
    }

    /**
     * Skips when the engine is missing, the peer type is still the sentinel 5, the engine is
     * unbound, or the local network name is empty. Otherwise it passes both sides' network classes
     * to the engine.
     */
    public void configAudioParams() {
        if (mediaEngine == null || peerNetType == 5) {
            Logger.e(LOG_TAG, "[configAudioParam]YYMedia/PeerNetworkType not available.");
            return;
        }
        if (!mediaEngine.isServiceBound()) {
            Logger.e(LOG_TAG, "[configAudioParam]YYMedia not bind.");
            return;
        }
        String myType = NetworkUtil.getNetworkTypeName(context);
        if (myType.equals("")) {
            Logger.e(LOG_TAG, "[configAudioParam]my network type not available.");
            return;
        }
        mediaEngine.updatePeersNetworkType(NetworkUtil.parseNetworkClass(myType), peerNetType);
        Logger.e(LOG_TAG, "[configAudioParam]my net:" + myType + ", peer net:" + peerNetType);
    }

    /**
     * The 2G branch is checked first, then 3G, so a 2G peer on a 3G link gets the 2G profile. A
     * peer type of 4 (NET_4G) falls to the last branch, the same as WiFi.
     */
    public void configVideoParams() {
        if (videoEngine == null || peerNetType == 5) {
            Logger.e(LOG_TAG, "[configVideoParams]YYVideo/PeerNetworkType not available.");
            return;
        }
        String myType = NetworkUtil.getNetworkTypeName(context);
        if (myType.equals("")) {
            Logger.e(LOG_TAG, "[configVideoParams]my network type is not available.");
            return;
        }
        if (peerNetType == MediaSdkManager.NET_2G || myType.equals("," + MediaSdkManager.NET_2G)) {
            videoEngine.setStartBitrate(1000);
            videoEngine.setBitrateRange(1000, 200000);
            videoEngine.setEncodeLevel(1);
            videoEngine.setNetEnv(1000, 80, 8);
            Logger.i(LOG_TAG, "[video-config]1k, 1k~200k, mode1 for 2G");
        } else if (peerNetType == MediaSdkManager.NET_3G || myType.equals("," + MediaSdkManager.NET_3G)) {
            videoEngine.setStartBitrate(100000);
            videoEngine.setBitrateRange(1000, 500000);
            videoEngine.setEncodeLevel(1);
            videoEngine.setNetEnv(10000, 80, 8);
            Logger.i(LOG_TAG, "[video-config]100k, 1k~500k, mode1 for 3G");
        } else {
            videoEngine.setStartBitrate(100000);
            videoEngine.setBitrateRange(1000, 1000000);
            videoEngine.setEncodeLevel(1);
            videoEngine.setNetEnv(10000, 80, 8);
            Logger.i(LOG_TAG, "[video-config]100k, 1k~1000k, mode1 for WIFI");
        }
    }

    /**
     * Pushes a fresh server list into running engines. Audio updates require a bound engine, video
     * only needs a non-null engine, and null or empty lists are ignored. info itself must not be
     * null.
     */
    public void handleRegetMediaServer(int uid, PYYMediaServerInfo info) {
        Logger.d(LOG_TAG, "CallController.handleRegetMSRes");
        if (mediaEngine != null && mediaEngine.isServiceBound()) {
            if (info.mediaProxyInfo != null && info.mediaProxyInfo.size() > 0) {
                ArrayList<PortConfig> mediaProxyList = toAudioIpInfos(info.mediaProxyInfo);
                mediaEngine.setNetworkOperation(301, mediaProxyList);
            }
        }
        if (videoEngine != null) {
            if (info.videoProxyInfo != null && info.videoProxyInfo.size() > 0) {
                ArrayList<VideoIpInfo> videoProxyList = toVideoIpInfos(info.videoProxyInfo);
                videoEngine.setProxyList(videoProxyList);
            }
        }
    }

    /**
     * Picks the capture size from CPU core count and max frequency, loading CPU info first if it
     * is not loaded yet. For example, 2 cores at 1200000 (at or below 1500000) gives 480x360; 4
     * cores gives 640x480 regardless of frequency.
     */
    private void configVideoResolution() {
        if (videoEngine == null)
            return;
        if (DeviceInfo.cpuCores <= 0) {
            DeviceInfo.loadCpuInfo();
        }
        if (DeviceInfo.cpuCores <= 1) {
            if (DeviceInfo.cpuMaxFreq <= 1000000) {
                videoEngine.setCaptureResolution(320, 240);
            } else {
                videoEngine.setCaptureResolution(480, 360);
            }
        } else if (DeviceInfo.cpuCores == 2) {
            if (DeviceInfo.cpuMaxFreq <= 1500000) {
                videoEngine.setCaptureResolution(480, 360);
            } else {
                videoEngine.setCaptureResolution(640, 480);
            }
        } else {
            videoEngine.setCaptureResolution(640, 480);
        }

        videoEngine.setScaleOption(2);
    }

    /**
     * Rebinds only when a different surface is passed, so repeated calls with the same surface
     * keep the current engine bindings.
     */
    @Override
    public void attachViews(SurfaceView cameraView, GLSurfaceView surfaceView, GLSurfaceView renderView) {
        if (videoEngine == null)
            return;
        if (videoView != surfaceView) {
            videoEngine.setViews(cameraView, surfaceView, renderView);
            videoView = surfaceView;
        }
    }

    /**
     * Preview start calls resumeCapture on the engine, while stop calls stopPreview.
     */
    @Override
    public void startPreview() {
        if (videoEngine != null) {
            videoEngine.resumeCapture();
        }
    }

    @Override
    public void stopPreview() {
        if (videoEngine != null) {
            videoEngine.stopPreview();
        }
    }

    @Override
    public boolean isPreviewing() {
        return videoEngine != null ? videoEngine.isPreviewing() : false;
    }

    @Override
    public void startRender() {
        if (videoEngine != null) {
            videoEngine.setRenderEnabled(true);
        }
    }

    @Override
    public void stopRender() {
        if (videoEngine != null) {
            videoEngine.setRenderEnabled(false);
        }
    }

    @Override
    public void pausePlayer() {
        if (videoEngine != null) {
            videoEngine.pausePlayer();
        }
    }

    /**
     * Toggles between front and back. If the current camera is front it targets back, otherwise
     * front. The switch is skipped and false returned when the target is -1 or equals the current
     * id. For example, a phone with only a back camera (id 0) targets front (-1) and stays on 0.
     */
    @Override
    public boolean switchCamera() {
        boolean success = false;

        if (videoEngine == null)
            return false;

        int newCameraId = currentCameraId == frontCameraId ? backCameraId : frontCameraId;
        if (newCameraId != currentCameraId && newCameraId != -1) {
            currentCameraId = newCameraId;
            success = videoEngine.switchCamera(currentCameraId);
        }

        return success;
    }

    /**
     * Reports true when there is no video engine.
     */
    @Override
    public boolean isPreviewInFront() {
        return videoEngine != null ? videoEngine.isFrontCameraSwapped() : true;
    }

    @Override
    public void togglePreviewPosition() {
        if (videoEngine != null) {
            videoEngine.toggleCameraView();
        }
    }

    @Override
    public void resumePlayer() {
        if (videoEngine != null) {
            videoEngine.resumePlayer();
        }
    }

    @Override
    public boolean isReady() {
        return videoEngine != null ? videoEngine.isReady() : false;
    }

    /**
     * The first call only records baselines and prints zero rates, since interval is 0. Later
     * calls compute per-second rates over the elapsed milliseconds. For example, 50 captured
     * frames over 2000 ms gives 50 * 1000 / 2000 = 25, and 50000 encoded bytes gives 50000 * 8000
     * / 2000 = 200000.
     */
    @Override
    public void appendStats(StringBuilder sb) {
        if (videoEngine == null)
            return;

        long currentTime = System.currentTimeMillis();
        int interval = lastStatTime > 0 ? (int) (currentTime - lastStatTime) : 0;

        int capFrameRate = 0;
        int sendFrameRate = 0;
        int videoEncodeRate = 0;
        if (interval != 0) {
            int capFrames = videoEngine.getCaptureFrames() - lastCaptureFrames;
            int sendFrames = videoEngine.getSendFrames() - lastSendFrames;
            long encodeBytes = videoEngine.getEncodeBytes() - lastEncodeBytes;
            capFrameRate = capFrames * 1000 / interval;
            sendFrameRate = sendFrames * 1000 / interval;
            videoEncodeRate = (int) encodeBytes * 8000 / interval;
        }

        // Baselines are refreshed on every call, so each report covers only the time since the
        // previous one.
        lastStatTime = currentTime;
        lastCaptureFrames = videoEngine.getCaptureFrames();
        lastSendFrames = videoEngine.getSendFrames();
        lastEncodeBytes = videoEngine.getEncodeBytes();

        int writeBytes = videoEngine.getWriteRate();
        int readBytes = videoEngine.getReadRate();

        sb.append("\n\nVideo statistics:\n");

        sb.append(String.format("Camere width:%d, height:%d \n", videoEngine.getCameraWidth(), videoEngine.getCameraHeight()));
        sb.append(String.format("Remote width:%d, hieght:%d \n", videoEngine.getRemoteWidth(), videoEngine.getRemoteHeight()));
        sb.append(String.format("CodeRate:%d, CodecType:%d FrameRate:%d \n", videoEngine.getCodeRate(), videoEngine.getCodecType(), videoEngine.getFrameRate()));
        // statistics info
        sb.append(String.format("CapFrameRate:%d, sendFrameRate:%d, videoEncodeRate:%d\n", capFrameRate, sendFrameRate, videoEncodeRate));
        sb.append(String.format("video Bandwidth:%d\n", videoEngine.getBandwidth()));
        sb.append(String.format("readBytes:%d, writeBytes:%d \n", videoEngine.getReadBytes(), videoEngine.getWriteBytes()));
        sb.append(String.format("LossRate:%d, LossRateCount:%d rtt:%d \n", videoEngine.getLossRate(), videoEngine.getLossRateCount(), videoEngine.getRtt()));
        sb.append(String.format("DataFlow: read %d bps, write %d bps", readBytes, writeBytes));

    }

    /**
     * Rates from the engine are multiplied by 8 before being printed under the bps label, so 4000
     * becomes 32000.
     */
    @Override
    public void appendAudioStats(StringBuilder sb) {
        if (mediaEngine == null || !mediaEngine.isServiceBound()) {
            return;
        }

        int bytesWrite = mediaEngine.getSendRate();
        int bytesRead = mediaEngine.getRecvRate();

        sb.append("Audio statistics:\n");
        sb.append(String.format("DataFlow: read %d bps, write %d bps\n", bytesRead * 8, bytesWrite * 8));
        sb.append(String.format("rttP2p: %d, rttMS: %d\n", mediaEngine.getP2pRtt(), mediaEngine.getMsRtt()));
        sb.append("P2P: " + mediaEngine.getP2pState());
        sb.append(", RS: " + mediaEngine.getRsState());
    }

    /**
     * Uses the same videoStarted flag as isVideoCall.
     */
    @Override
    public boolean isRemoteVideoOn() {
        return videoStarted;
    }

    @Override
    public int getVideoHeight() {
        return peerVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return peerVideoWidth;
    }

    /**
     * Reads the live counters while the video engine exists, and the total saved by stopVideo
     * after it is gone.
     */
    @Override
    public int getTrafficBytes() {
        return videoEngine != null ? (videoEngine.getReadBytes() + videoEngine.getWriteBytes()) : savedVideoTraffic;
    }

    /**
     * Live totals while the audio engine is bound, otherwise the value saved by stopAudio.
     */
    @Override
    public int getAudioTraffic() {
        return mediaEngine != null && mediaEngine.isServiceBound() ? (mediaEngine.getRecvTraffic() + mediaEngine.getSendTraffic()) : savedAudioTraffic;
    }

    /**
     * local selects the media server RTT, otherwise the peer RTT. Returns 0 while the engine is
     * missing or unbound.
     */
    @Override
    public int getAudioRtt(boolean flag, boolean local) {
        int ret = 0;
        if (mediaEngine != null && mediaEngine.isServiceBound()) {
            ret = local ? mediaEngine.getMsRtt() : mediaEngine.getPeerRtt();
            if (Logger.ENABLED) {
                Logger.d(LOG_TAG, "getAudioRTT local(" + local + ") outputRtt(" + ret + ")");
            }
        }
        return ret;
    }

    @Override
    public int getFrameRate() {
        return videoEngine != null ? videoEngine.getFrameRate() : 0;
    }

    @Override
    public void resetStats() {
        if (videoEngine != null) {
            videoEngine.refresh();
        }
    }

    @Override
    public void setAudioVolume(int level) {
        if (mediaEngine != null && mediaEngine.isServiceBound()) {
            mediaEngine.setPlayVolume(level);
        }
    }

    @Override
    public int getAudioStat(boolean incoming, boolean forServer) {
        int ret = 0;
        if (mediaEngine != null && mediaEngine.isServiceBound()) {
            ret = mediaEngine.getStat(incoming, forServer);
        }
        return ret;
    }

    @Override
    public void attachGlView(GLSurfaceView gl, int index) {
        if (videoEngine != null) {
            videoEngine.setGlView(gl, index);
        }
    }

    @Override
    public void pauseServerAudio() {
        if (mediaEngine != null && mediaEngine.isServiceBound()) {
            mediaEngine.pauseServerMedia();
        }
    }

    @Override
    public void resumeServerAudio() {
        if (mediaEngine != null && mediaEngine.isServiceBound()) {
            mediaEngine.resumeServerMedia();
        }
    }

    public void resumeMediaSend() {
        if (mediaEngine != null && mediaEngine.isServiceBound()) {
            mediaEngine.resumeMediaSend();
        }
    }

    /**
     * Accepts only levels from -10 to 10 inclusive on a bound engine. Returns false for anything
     * else, so 11 or an unbound engine changes nothing.
     */
    @Override
    public boolean setAudioGain(int vol) {
        boolean ret = false;
        if (vol <= 10 && vol >= -10 && mediaEngine != null && mediaEngine.isServiceBound()) {
            mediaEngine.setVolLevel(vol);
            ret = true;
        }
        return ret;
    }

    /**
     * Cached tone bytes are used when present; otherwise the file is loaded and cached. A failed
     * load plays nothing and caches nothing, so the next call retries the file.
     */
    public void playRingTone(String prefix, RingToneType type, MediaSdkApi.RingtoneDoneListener listener) {

        if (mediaEngine != null && mediaEngine.isServiceBound()) {
            byte[] data = ringToneCache.get(type);
            if (data == null) {
                data = loadRingTone(prefix, type);
            }
            if (data != null)
                mediaEngine.playRingtone(data, listener);
        } else {
            Logger.d(LOG_TAG, "mMedia is not connect, return");
        }
    }

    public void clearRingToneCache() {
        ringToneCache.clear();
    }

    /**
     * Reads tones/ plus the prefix under the app files directory and returns the bytes after the
     * first 44. On success the result is cached under the given type. On an IOException it returns
     * null and caches nothing.
     */
    private byte[] loadRingTone(String prefix, RingToneType type) {

        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        byte[] ret = null;
        try {
            String name = context.getFilesDir().getAbsolutePath() + "/tones/" + prefix;
            inputStream = new FileInputStream(name);
            output = new ByteArrayOutputStream();

            // skip the 44-byte WAV header
            int offset = 0;
            // The header may span several reads. For example, a first read of 30 bytes is skipped
            // whole (offset becomes 30), and the next read drops its first 14 bytes before writing
            // the rest.
            while (true) {
                int bytes = inputStream.read(readBuffer, 0, readBuffer.length);
                if (bytes == -1)
                    break;
                int skip = 0;
                if (offset < 44) {
                    skip = 44 - offset;
                    if (bytes <= skip) {
                        skip = bytes;
                    }
                    offset += skip;
                }
                output.write(readBuffer, skip, bytes - skip);
            }
            output.flush();
            ret = output.toByteArray();
            ringToneCache.put(type, ret);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return ret;
    }

    /**
     * Both flow getters need a live engine; neither checks for null.
     */
    public long getAudioFlow() {
        return mediaEngine.getRecvFlow() + mediaEngine.getSendFlow();
    }

    public long getVideoFlow() {
        return videoEngine.getReadBytes() + videoEngine.getWriteBytes();
    }

    /**
     * Passes the byte to the engine as a DTMF event, and does nothing without an engine.
     */
    public void setAudioCodec(byte event) {
        if (mediaEngine != null) {
            mediaEngine.addDtmfEvent(event);
        }
    }
}
