/*
 * Wraps a bound Android media service and its native libraries behind one call-control object: the
 * constructor loads the native libraries, sets default output directories and passes build info to
 * native code, and bindService starts an auto-created binding whose readiness reaches a listener
 * through onServiceConnected. Most other methods log, run checkBound against the shared bound and
 * service fields, and forward to the service, so they need a completed binding to do anything.
 * Static members (strict flag, proxy settings, version queries, device model sets, output paths)
 * are shared by every instance. A caller creates the object, binds, waits for onServiceReady, then
 * configures and drives the call, and ends with releaseService.
 */
package com.lorlator.mobile.mediasdk;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.lorlator.mobile.audio.VersionInfo;
import com.lorlator.mobile.config.audio.AudioConfig;
import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.LibraryLoader;
import com.lorlator.mobile.util.Logger;
import com.lorlator.mobile.util.NativeCrashLogger;
import com.lorlator.mobile.util.SdkEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Each instance owns one Context and one service connection; the constructor repeats the native
 * setup steps for every new instance.
 */
public class MediaSdkApi {

    public static final int MODE_NONE = 0;
    public static final int MODE_ON = 1;

    /**
     * 设置SDK输出目录的类型
     */
    public static final int DIR_TYPE_DEBUG = 0;
    public static final int DIR_TYPE_CONFIG = 1;

    /**
     * error code
     */
    public static final int ERR_INIT_FAILED = 305;

    private static final String LOG_TAG = "yy-media";

    /**
     * 错误码
     */
    public static final int ERR_NOT_READY = 301;
    public static final int ERR_BUSY = 302;
    public static final int ERR_TIMEOUT = 303;
    public static final int ERR_NO_SERVICE = 304;

    /**
     * state values
     */
    public static final int STATE_CONNECTING = 901;
    /**
     * State codes run from 901 to 906 and event codes from 909 to 915 (plus 920 for statistics),
     * so none of these ranges overlaps the 301–305 error codes.
     */
    public static final int STATE_CONNECTED = 902;
    public static final int STATE_RECORDING = 903;
    public static final int STATE_KARAOKE = 904;
    public static final int STATE_PAUSED = 905;
    public static final int STATE_STOPPED = 906;

    /**
     * event types
     */
    public static final int EVT_PEER_JOIN = 909;
    public static final int EVT_PEER_LEAVE = 910;
    public static final int EVT_NET_CHANGE = 911;
    public static final int EVT_VOICE_START = 912;
    public static final int EVT_VOICE_STOP = 913;
    public static final int EVT_MUTE = 914;
    public static final int EVT_DTMF = 915;

    /*
     * statistics event
     */
    public static final int EVT_STATS = 920;

    /**
     * mic types
     */
    public static final int MIC_TYPE_DEFAULT = 0;
    public static final int MIC_TYPE_HEADSET = 1;

    /**
     * some magic values
     */
    public static final int CODEC_MODE_1 = 1;
    public static final int CODEC_MODE_2 = 2;
    public static final int CODEC_MODE_3 = 3;
    public static final int CODEC_MODE_5 = 5;

    /*
     * An invalid value
     */
    public static final int NO_VALUE = -1;

    /*
     * when set, checkBound() throws if the service isn't bound
     */
    private static boolean debugThrowOnUnbound = false;

    /**
     * Used both to bind and to unbind, and Android requires unbindService on the same Context that
     * bound, so this reference must stay the one given to the constructor.
     */
    private Context context = null;
    private String callSessionKey = "";

    // SDK service related members
    private ServiceConnection serviceConnection = new MediaServiceConnection(this);
    /**
     * Written by bindService and cleared by releaseService; onServiceConnected reads it, so when
     * it is null the ready notice is only logged.
     */
    private ServiceReadyListener serviceListener;
    /**
     * Package-private so other classes in this package can write them; in this class only
     * unbindYyMediaService writes bound, and only to false, and service is never assigned here.
     */
    YYMediaService service;
    boolean bound = false;

    // callback listeners
    private PeriodVoiceResentListener periodResentListener;

    public static int mediaState = 0;

    // some devices needs special treatment
    public static final HashSet<String> deviceModelsNoMonoMix = new HashSet<String>(); 
    public static final HashSet<String> deviceModelsSpecial = new HashSet<String>();
    public static final HashSet<String> deviceModelsAll = new HashSet<String>();
    static {
        // Filled once when the class loads; membership is not exclusive, since the model in
        // deviceModelsSpecial and two of the others also appear in deviceModelsAll. These sets are
        // public and mutable and are not read in this class.
        deviceModelsNoMonoMix.add("MI-ONE Plus");
        deviceModelsNoMonoMix.add("Galaxy Nexus");
        deviceModelsSpecial.add("MI 2");
        deviceModelsAll.add("MI 2");
        deviceModelsAll.add("MI-ONE Plus");
        deviceModelsAll.add("MI 1S");
        deviceModelsAll.add("GIO-GiONEE C620");
        deviceModelsAll.add("Coolpad 5891");
    }

    /**
     * Handed to the service through setMediaReadyListener; the int carries the media state.
     */
    public static interface MediaReadyListener {
        public void onMediaReady(int state);
    }

    public static interface SpeakerChangeListener {
        public void onSpeakerChange(int[] members, int type);
    }

    /**
     * Only stored by setPeriodResentListener, not passed to the service.
     */
    public static interface PeriodVoiceResentListener {
        public void onPeriodResent(int count);
    }

    public static interface LocalSpeakChangeListener {
        public void onLocalSpeakChange(int micVolume);
    }

    public static interface LocalSpeakVolListener {
        public void onLocalSpeakVol(int value);
    }

    /**
     * Passed through setKaraokePlayerStatusListener; status and event arrive through separate
     * callbacks.
     */
    public static interface KaraokePlayerStatusListener {
        public void onKaraokeStatus(int status);
        public void onKaraokeEvent(int event);
    }

    /**
     * A plain holder with public mutable fields; the STAT_TYPE constants are values for state.
     */
    public static class StatEvent {
        public static final int STAT_TYPE_0 = 0;
        public static final int STAT_TYPE_1 = 1;
        public static final int STAT_TYPE_2 = 2;
        public static final int STAT_TYPE_3 = 3;
        public static final int STAT_TYPE_4 = 4;
        public int state;
        public float level;
        public long timestamp;
    }

    public static interface StatEventListener {
        public void onStatEvent(StatEvent event);
    }

    /**
     * Invoked from onServiceConnected once the binding is reported, after which forwarded calls
     * can reach the service.
     */
    public static interface ServiceReadyListener {
        public void onServiceReady();
    }

    /**
     * Passed to the service together with the PCM buffer in playRingtone.
     */
    public static interface RingtoneDoneListener {
        public void onRingtoneDone();
    }

    /*
     * 开启MediaService之前必须先初始化so库
     */
    static public void initNativeLibs(Context context) {
        // Loaded in this fixed order through this class's own class loader; if one load throws,
        // the later ones in the list are not attempted.
        LibraryLoader.loadLibrary(context,"yycommonlib",MediaSdkApi.class.getClassLoader());
        LibraryLoader.loadLibrary(context,"audiosdk",MediaSdkApi.class.getClassLoader());
        LibraryLoader.loadLibrary(context,"newaudio",MediaSdkApi.class.getClassLoader());
    }

    /**
     * Loads the native libraries, sets the default output paths and passes build info to native
     * code. It does not bind the service; call bindService for that.
     */
    public MediaSdkApi(Context context) {

        // CPUFeatures.init runs before any library load. An UnsatisfiedLinkError is logged and
        // swallowed, so construction still sets the context and the output paths.
        try {
            CPUFeatures.init(context); // initialize CPU features
            initNativeLibs(context);
        } catch (UnsatisfiedLinkError e) {
            Logger.e(LOG_TAG, "### load library failed in YYVideo()!!!", e);
        }

        this.context = context;

        // initialize SdkEnvironment paths
        SdkEnvironment.appFilesDir = context.getFilesDir().getPath();
        // Config output defaults to the app's private files directory and debug output to the
        // external storage root, each with a trailing separator so a file name can be appended
        // directly; setFileOutputDir can replace either.
        SdkEnvironment.configOutputDir = SdkEnvironment.appFilesDir + File.separator;
        SdkEnvironment.debugOutputDir = Environment.getExternalStorageDirectory() + File.separator;

        Logger.boot(LOG_TAG, "[YYMediaAPI]create instance @" + SystemClock.uptimeMillis());
        Logger.boot(LOG_TAG, "[YYMediaAPI]SDK Version:" + VersionInfo.getVersionName());
        Logger.boot(LOG_TAG, "[YYMediaAPI]SDK Version Code:" + VersionInfo.getVersionCode());
        Logger.boot(LOG_TAG, "[YYMediaAPI]SDK Version Tag:" + VersionInfo.getBuildType());

        NativeCrashLogger.init(context);

        // pass build info to native code
        YYMediaJniProxy.yymedia_set_build_info(
                VersionInfo.getVersionCode(),
                VersionInfo.getVersionName(),
                VersionInfo.getBuildType(),
                VersionInfo.notReleaseBuild,
                "Android");
    }

    public Context getContext() {
        return context;
    }

    public static String getSdkVersionName() {
        return VersionInfo.getVersionName();
    }

    public static int getSdkVersionCode() {
        return VersionInfo.getVersionCode();
    }

    public static String getSdkVersionTag() {
        return VersionInfo.getBuildType();
    }

    /**
     * Static, so it changes behaviour for all instances. It only affects methods that call
     * checkBound; prepare and connect never throw for an unbound service.
     */
    public static void setStrictMode(boolean enable) {
        debugThrowOnUnbound = enable;
    }

    /**
     * Static and sent straight to native code, so it needs no bound service. Because port is a
     * Java short, a port above 32767 only fits after a narrowing cast, e.g. (short) 40000 is
     * -25536.
     */
    public static void setProxyInfo(boolean useProxy, int ip, short port) {
        YYMediaJniProxy.yymedia_set_proxy_info(useProxy, ip, port);
    }

    public static void setProxyAuthName(boolean useAuth, String username, String password) {
        YYMediaJniProxy.yymedia_set_proxy_auth_name(useAuth, username, password);
    }

    /**
     * Like most methods below, it logs, calls checkBound and then uses service. When unbound with
     * strict mode off, service may still be null, and the next line then throws a
     * NullPointerException rather than the IllegalStateException.
     */
    public void setIsCaller(boolean isCaller) {
        Logger.info(LOG_TAG, "[YYMediaAPI]:setIsCaller = " + isCaller);
        checkBound();
        service.setCaller(isCaller);
    }

    public void setIsGroupCall(boolean isGroupCall) {
        Logger.info(LOG_TAG, "[YYMediaAPI]:setIsGroupCall = " + isGroupCall);
        checkBound();
        service.setGroupCall(isGroupCall);
    }

    /**
     * set a listener to be called when the service is connected, and bind the service.
     */
    public void bindService(ServiceReadyListener listener) {
        // The listener is stored before binding starts so that it is already in place when the
        // connection callback reaches onServiceConnected.
        serviceListener = listener;
        bindYyMediaService();
    }

    /**
     * Not public, so only code in this package can trigger it. It neither sets bound nor service;
     * it only notifies the stored listener, or logs when the listener is null.
     */
    final void onServiceConnected() {
        if (serviceListener != null) {
            serviceListener.onServiceReady();
            Logger.info(LOG_TAG, "MediaSDK service connected");
        }else{
            Logger.info(LOG_TAG, "MediaSDK service connected but no listener to handle it");
        }
    }

    /**
     * Get current service status, and check whether it's ready to serve.
     */
    public boolean isServiceBound() {
        // Tests the same condition checkBound uses, so true means forwarded calls will not meet a
        // null service; after releaseService it returns false because bound is reset.
        return bound && service != null;
    }

    private void checkBound() {
        // Either a false bound or a null service counts as unbound. In strict mode this throws
        // IllegalStateException; otherwise it only logs and returns, and the caller goes on.
        if(!bound || service == null) {
            Logger.e(LOG_TAG, "[yymedia-svc]service haven't been bound!");
            if(debugThrowOnUnbound) {
                throw new IllegalStateException("YYMediaService haven't been bound!");
            }
        }
    }

    /**
     * Unlike most methods, it skips without checkBound when unbound, so the login info is silently
     * dropped rather than logged as an error or thrown in strict mode.
     */
    public void prepare(int version, int seq, int appId, byte[] sessionKey, int vkey, int responseCode) {
        Logger.info(LOG_TAG, "[YYMediaAPI]prepare:"+version+ ","+seq);
        if(bound && service != null) {
            service.setLoginInfo(version, seq, appId, sessionKey, vkey, responseCode);
        }
    }

    /**
     * Same silent skip as prepare: when unbound, no connect is issued and nothing is logged beyond
     * the entry line.
     */
    public void connect() {
        Logger.info(LOG_TAG, "[YYMediaAPI]connect");
        if(bound && service != null) {
            service.connect();
        }
    }

    public void setNetworkOperation(int type, List<PortConfig> portList) {
        // portList.size() is read in the log line before checkBound, so a null list throws a
        // NullPointerException even when the service is bound.
        Logger.info(LOG_TAG, "[YYMediaAPI]networkOP:"+ type+",msList:"+portList.size());
        checkBound();
        service.setMediaServers(type, portList);
    }

    public void disconnect() {
        Logger.info(LOG_TAG, "[YYMediaAPI]disconnect");
        checkBound();
        service.disconnect();
    }

    public int getMsRtt() {
        checkBound();
        return service.getRttMs();
    }

    public int getP2pRtt() {
        checkBound();
        return service.getRtt();
    }

    public void startRecord() {
        Logger.info(LOG_TAG, "[YYMediaAPI]startRecord");
        checkBound();
        service.startRecord();
    }

    public void stopRecord() {
        Logger.info(LOG_TAG, "[YYMediaAPI]stopRecord");
        checkBound();
        service.stopRecord();
    }

    public void startKaraoke(String audioFile) {
        Logger.info(LOG_TAG, "[YYMediaAPI]startKaraoke");
        checkBound();
        service.startKaraoke(audioFile);
    }

    public void stopKaraoke() {
        Logger.info(LOG_TAG, "[YYMediaAPI]stopKaraoke");
        checkBound();
        service.stopKaraoke();
    }

    public void pauseKaraoke() {
        Logger.info(LOG_TAG, "[YYMediaAPI]pauseKaraoke");
        checkBound();
        service.pauseKaraoke();
    }

    public void resumeKaraoke() {
        Logger.info(LOG_TAG, "[YYMediaAPI]resumeKaraoke");
        checkBound();
        service.resumeKaraoke();
    }

    public int getKaraokeFileDuration() {
        Logger.info(LOG_TAG, "[YYMediaAPI]getKaraokeFileDuration");
        checkBound();
        return service.getKaraokeTotalTime();
    }

    public int getKaraokePlayPosition() {
        Logger.info(LOG_TAG, "[YYMediaAPI]getKaraokeCurrentPlayPosition");
        checkBound();
        return service.getKaraokeCurrentTime();
    }

    public void setKaraokeVolume(int volume) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setKaraokeVolume");
        checkBound();
        service.setKaraokeVolume(volume);
    }

    public int getKaraokeVolume() {
        Logger.info(LOG_TAG, "[YYMediaAPI]getKaraokeVolume");
        checkBound();
        return service.getKaraokeVolume();
    }

    public void setMicVolume(int volume) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setMicVolume");
        checkBound();
        service.setMicVolume(volume);
    }

    public int getMicVolume() {
        Logger.info(LOG_TAG, "[YYMediaAPI]getMicVolume");
        checkBound();
        return service.getMicLevel();
    }

    public int getMicMinVolume() {
        Logger.info(LOG_TAG, "[YYMediaAPI]getMicMinVolume");
        checkBound();
        return service.getMicMinVolume();
    }

    public int getMicMaxVolume() {
        Logger.info(LOG_TAG, "[YYMediaAPI]getMicMaxVolume");
        checkBound();
        return service.getMicMaxVolume();
    }

    public int getKaraokeMinVolume() {
        Logger.info(LOG_TAG, "[YYMediaAPI]getKaraokeMinVolume");
        checkBound();
        return service.getKaraokeMinVolume();
    }

    public int getKaraokeMaxVolume() {
        Logger.info(LOG_TAG, "[YYMediaAPI]getKaraokeMaxVolume");
        checkBound();
        return service.getKaraokeMaxVolume();
    }

    public void setKaraokePlayerStatusListener(KaraokePlayerStatusListener listener) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setKaraokePlayerStatusListener");
        checkBound();
        service.setKaraokePlayerStatusListener(listener);
    }

    public void stopStatistics() {
        Logger.info(LOG_TAG, "[YYMediaAPI]stopStatistics");
        checkBound();
        service.stopStatistics();
    }

    public void setMuteMe(boolean muteMe) {
        Logger.info(LOG_TAG, "[YYMediaAPI]mute me:"+muteMe);
        checkBound();
        service.setMicMute(muteMe);
    }

    public void pauseServerMedia() {
        Logger.info(LOG_TAG, "[YYMediaAPI]pause media from  server.");
        // Empty id and value arrays go with the call; pause and resume differ only in the second
        // argument, 1 here and 0 in resumeServerMedia.
        int ids[] = new int[0];
        int values[] = new int[0];
        checkBound();
        service.pauseMediaFromServer(0, 1, ids, values);
    }

    public void resumeServerMedia() {
        Logger.info(LOG_TAG, "[YYMediaAPI]resume media from server.");
        int ids[] = new int[0];
        int values[] = new int[0];
        checkBound();
        service.resumeMediaFromServer(0, 0, ids, values);
    }

    public void setMutePlayer(boolean mutePlayer) {
        Logger.info(LOG_TAG, "[YYMediaAPI]mute player:"+mutePlayer);
        checkBound();
        service.setPlayerMute(mutePlayer);
    }

    /**
     * pauseEngine makes the same service call; this one also logs.
     */
    public void pauseMediaSend(){
        Logger.info(LOG_TAG, "[YYMediaAPI]pauseMedia, stop sending voice to me.");
        checkBound();
        service.pauseMedia();
    }

    public void resumeMediaSend(){
        Logger.info(LOG_TAG, "[YYMediaAPI]resumeMedia, start sending voice to me.");
        checkBound();
        service.resumeMedia();
    }

    public void enableAgc(boolean enable, int gain) {
        Logger.info(LOG_TAG, "[YYMediaAPI]enableAGC:" + enable + ",val=" + gain);
        checkBound();
        service.setAgcEnabled(enable, gain);
    }

    public void setVolLevel(int vol) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setVolLevel:" + vol);
        checkBound();
        service.setVolumeLevel(vol);
    }

    public void setPlayVolume(int level){
        checkBound();
        service.setSpeakerVolume(level);
    }

    /**
     * The result depends on forServer: true returns getVoiceBrokenCount from the service, false
     * returns getVoiceBrokenTime.
     */
    public int getStat(boolean incoming, boolean forServer){
        checkBound();
        return forServer ? service.getVoiceBrokenCount() : service.getVoiceBrokenTime();
    }

    public int getRecvTraffic(){
        checkBound();
        return service.getBytesRead();
    }

    public int getSendTraffic(){
        checkBound();
        return service.getBytesWrite();
    }

    /**
     * Forwards to startMedia on the service.
     */
    public void notifyConnected(){
        checkBound();
        service.startMedia();
    }

    public void resetAudioConfig(){
        checkBound();
        service.resetAudio();
    }

    public void setMicType(int type) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setMicType:" + type);
        checkBound();
        service.setMicType(type);
    }

    public void setBufferSize(int inBufSize, int outBufSize) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setBufferSize:" + inBufSize + "/" + outBufSize);
        checkBound();
        service.setJitterConfig(inBufSize, outBufSize);
    }

    public void setStereoPlayerForMono(boolean enable) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setStereoPlayer for device not support mono mix:" + enable);
        checkBound();
        service.setUseStereoPlayer(enable);
    }

    public void setJbMaxDelay(int delay) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setJBMaxDelay=" + delay);
        checkBound();
        service.setMaxBitrate(delay);
    }

    public void setJbMinDelay(int delay) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setJBMinDelay=" + delay);
        checkBound();
        service.setMinBitrate(delay);
    }

    public void setPlayBufferCount(int playerMaxCount) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setPlayerMaxCount=" + playerMaxCount);
        checkBound();
        service.setPlayDelay(playerMaxCount);
    }

    /**
     * The listener is cleared before unbinding, so a connection callback arriving afterwards finds
     * null and only logs instead of notifying the old listener.
     */
    public void releaseService() {
        Logger.boot(LOG_TAG, "[YYMediaAPI]release yymedia service.");
        serviceListener = null;
        unbindYyMediaService();
    }

    public int getRecvRate(){
        checkBound();
        return service.getRecvBitrate();
    }

    public int getSendRate(){
        checkBound();
        return service.getSendBitrate();
    }

    public String getSessionKey() {
        return callSessionKey;
    }

    public int getPeerRtt() {
        Logger.info(LOG_TAG, "[YYMediaAPI]getMissingRate");
        checkBound();
        return service.getRttRs();
    }

    public long getSendFlow(){
        checkBound();
        return service.getSendBytes();
    }

    public long getRecvFlow(){
        checkBound();
        return service.getRecvBytes();
    }

    public boolean setEncoder(int encoderType, int bitrate, boolean fast, boolean quality) {
        // Frames come from fast: true gives 2, false gives 4; realtime is taken from quality and
        // qualityValue is fixed at 1. For example setEncoder(2, 16000, false, true) calls
        // setEncoderType(2, 16000, false, 4, true, 1).
        int frames = fast ? 2 : 4;
        return setEncoderType(encoderType, bitrate, fast, frames, quality, 1);
    }

    public boolean setEncoderDefault(int encoderType, int bitrate,boolean fast) {
        // Same frame rule as setEncoder, but realtime is always true and qualityValue is 1.
        int frames = fast?2:4;
        return setEncoderType(encoderType, bitrate, fast, frames, true, 1);
    }

    public boolean setEncoderFramesDefault(int encoderType, int bitrate,boolean fast,int frames) {
        // The caller chooses frames; realtime is true and qualityValue is 1.
        return setEncoderType(encoderType, bitrate, fast, frames, true, 1);
    }

    public boolean setEncoderFrames(int encoderType, int bitrate,
                                    boolean fast,
                                    int frames,
                                    boolean quality) {
        // Here quality sets both realtime and qualityValue, e.g. quality false gives realtime
        // false and qualityValue 0.
        int qualityValue = quality ? 1 : 0; // boolean "quality" mapped to int "qualityValue"
        return setEncoderType(encoderType, bitrate, fast, frames, quality, qualityValue);
    }

    /**
     * set audio encoder parameter
     * @return false if the codec type is not supported
     */
    public boolean setEncoderType(int encoderType,int bitrate,boolean fast,int frames,
                                  boolean realtime, int qualityValue){
        Logger.boot(LOG_TAG,"[YYMediaAPI]setEncoderType"+":codec="+encoderType+",srate="+bitrate+",split="+fast+",frames="+frames+",highQ="+realtime+",qualityValue="+qualityValue);
        // Only these eight encoder type codes are accepted; any other value returns false without
        // calling checkBound or the service, so nothing is logged as an unbound error for it.
        if(encoderType == 0||
           encoderType == 23||
           encoderType == 21||
           encoderType == 2||
           encoderType == 97 ||
           encoderType == 5||
           encoderType == 7 ||
           encoderType == 6){
            // Reached only for an accepted type; true is returned after configureCall even if
            // checkBound found the service unbound and strict mode is off, provided service is
            // non-null.
            checkBound();
            service.configureCall(encoderType,
                                   bitrate,fast,
                                   frames,realtime,
                                   qualityValue);
            return true;
        }

        return false;
    }

    public boolean setEncoderQuality(int encoderType, int bitrate,boolean fast,int frames,int qualityValue) {
        // Same as setEncoderType with realtime fixed to true, so the codec check and false return
        // apply unchanged.
        return setEncoderType(encoderType, bitrate, fast, frames, true, qualityValue);
    }

    public void setSoundTouchEffect(boolean enable, float effect) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setSoundTouchEffect:" + enable + ",val=" + effect);
        checkBound();
        service.setPlaybackGain(enable, effect);
    }

    public boolean setConnectionNumber(int mode) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setConnectionNumber:" + mode);
        // Only 0, 1 and 2 pass; for example mode 3 or -1 returns false before checkBound, so the
        // service is never touched.
        if(mode>2||mode<0) return false;
        checkBound();
        service.setConnectionNumber(mode);
        return true;
    }

    public void enableSendDoubleVoice(boolean enable) {
        Logger.info(LOG_TAG, "[YYMediaAPI]enableSendDoubleVoice:"+enable);
        checkBound();
        service.enableSendDoubleVoice(enable);
    }

    public void enableRecordToFile(boolean enable) {
        Logger.info(LOG_TAG, "[YYMediaAPI]enableRecordToFile:"+enable);
        checkBound();
        service.setRecordEnabled(enable);
    }

    public void setVadConfig(int awakePeriod, int asleepPeriod) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setVadConfig:"+awakePeriod+","+asleepPeriod);
        checkBound();
        service.setVadConfig(awakePeriod, asleepPeriod);
    }

    public void enablePeerAliveCheck(boolean enable) {
        Logger.info(LOG_TAG, "[YYMediaAPI]enable PeerAliveCheck:"+enable);
        checkBound();
        service.enablePeerAliveCheck(enable);
    }

    public void enableCompactVoiceHeader(boolean enable) {
        Logger.info(LOG_TAG, "[YYMediaAPI]enable CompactVoiceHeader:"+enable);
        checkBound();
        service.enableCompactVoiceHeader(enable);
    }

    public void enableAudioLoop(boolean enable) {
        Logger.info(LOG_TAG, "[YYMediaAPI]enable AudioLoop:"+enable);
        checkBound();
        service.setEarMonitor(enable);
    }

    public boolean getP2pState(){
        checkBound();
        // The null test after checkBound means that with strict mode off and no service, this
        // returns false instead of throwing.
        return service!=null?service.isInP2pMode():false;
    }

    public boolean getRsState(){
        checkBound();
        // Same guard as getP2pState: false when service is null and strict mode is off.
        return service!=null?service.isRsEnable():false;
    }

    public void enableAudioYYCallRs(boolean enable){
        Logger.info(LOG_TAG, "[YYMediaAPI]enable AudioYYCallAudioRS:"+enable);
        checkBound();
        service.enableAppRs(enable);
    }

    public void enableAudioVoipCall(boolean enable){
        Logger.info(LOG_TAG, "[YYMediaAPI]enable AudioVoipCall:"+enable);
        checkBound();
        service.enableVoipCall(enable);
    }

    public void enableMultiFrame(boolean enable){
        Logger.info(LOG_TAG, "[YYMediaAPI]enable MultiFrame:"+enable);
        checkBound();
        service.enableMultiframeSwitch(enable);
    }

    public void enableCongAvoid(boolean enable){
        Logger.info(LOG_TAG, "[YYMediaAPI]enable CongAvoid:"+enable);
        checkBound();
        service.enableAppCongAvoid(enable);
    }

    public void enableAec(boolean enable) {
        Logger.info(LOG_TAG, "[YYMediaAPI]enableAEC:"+enable);
        checkBound();
        service.setAecEnabled(enable);
    }

    public void enableNearendAudioProcessing(boolean enable) {
        Logger.info(LOG_TAG, "[YYMediaAPI]enableNearendAudioProcessing:"+enable);
        checkBound();
        service.setNsEnabled(enable);
    }

    public void noopBoolean(boolean value){}

    public void noopDouble(double value){}

    /**
     * Applies the echo cancellation setting to the current output: the engine reads whether the
     * speakerphone is on and turns AECM on where the audio parameters ask for it.
     */
    public void applyAecConfig() {
        Logger.info(LOG_TAG, "[YYMediaAPI]applyAecConfig");
        checkBound();
        // Despite its name, the service call made here is switchToSpeaker.
        service.switchToSpeaker();
    }

    public void setAecMRoutingMode(int mode) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setAecMRoutingMode:"+mode);
        checkBound();
        service.setAecmRoutingMode(mode);
    }

    public void setMediaReadyListener(MediaReadyListener listener) {
        Logger.boot(LOG_TAG, "[YYMediaAPI]setMediaReadyListener:"+listener);
        checkBound();
        service.setMediaReadyListener(listener);
    }

    public void setLoopbackMode(boolean enable, boolean toPeer){
        checkBound();
        service.setEarMonitor(enable);
    }

    public void updatePeersNetworkType(int total, int wifi) {
        checkBound();
        // Guarded like getP2pState, so with strict mode off an unbound call logs at debug level
        // and returns.
        if(service != null) {
            service.setNetworkTypes(total, wifi);
        }else{
            Logger.d(LOG_TAG, "[YYMedia]updatePeersNetworkType while service is not bound.");
        }
    }

    public void setActive(boolean enable){
        checkBound();
        service.setAudioMode(enable);
    }

    /**
     * Makes the same service call as pauseMediaSend, without logging.
     */
    public void pauseEngine(){
        checkBound();
        service.pauseMedia();
    }

    /**
     * Makes the same service call as resumeMediaSend, without logging.
     */
    public void resumeEngine(){
        checkBound();
        service.resumeMedia();
    }

    public void fixCompactHeader(boolean enable) {
        Log.e(LOG_TAG,"[YYMedia]fixCompactHeader="+enable);
        checkBound();
        service.setFixCompactHeader(enable);
    }

    public void setSpeakerChangeListener(SpeakerChangeListener listener) {
        Logger.boot(LOG_TAG, "[YYMediaAPI]setOnSpeakerChangeListener:"+listener);
        checkBound();
        service.setSpeakerChangeListener(listener);
    }

    public void setLocalSpeakChangeListener(LocalSpeakChangeListener listener) {
        Logger.boot(LOG_TAG, "[YYMediaAPI]setLocalSpeakChangeListener:"+listener);
        checkBound();
        service.setLocalSpeakChangeListener(listener);
    }

    public void setLocalSpeakVolListener(LocalSpeakVolListener listener) {
        Logger.boot(LOG_TAG, "[YYMediaAPI]setLocalSpeakVolListener:"+listener);
        checkBound();
        service.setLocalSpeakVolListener(listener);
    }

    /**
     * set call control configuration.
     */
    public void setCallConfig(int[] version, int[] config) {
        Logger.boot(LOG_TAG, "[YYMediaAPI]setCallConfig");
        checkBound();
        service.setCallConfig(version, config);
    }

    /**
     * enable local mic test.
     */
    public void enableMicTest(boolean enable) {
        Logger.boot(LOG_TAG, "[YYMediaAPI] enableMicTest:" + enable);
        checkBound();
        // The service is told first and the AudioConfig singleton second, so if checkBound throws
        // in strict mode neither is changed.
        service.enableMicTest(enable);
        AudioConfig.getInstance().setMicTest(enable);
    }

    public void setLocalVadConfig(int awakePeriod, int asleepPeriod) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setLocalVadConfig:" + awakePeriod + "," + asleepPeriod);
        checkBound();
        service.setLocalVadConfig(awakePeriod, asleepPeriod);
    }

    public void setPeriodResentListener(PeriodVoiceResentListener listener) {
        Logger.boot(LOG_TAG, "[YYMediaAPI]setOnPeriodNotifyVoiceResentListener:" + listener);
        // Stored on this object only and needs no binding, so it can be set before bindService.
        periodResentListener = listener;
    }

    /**
     * play ringtone, you can provide audio data buffer to service.
     * @param pcmBuffer pcm data buffer for ringtone play back.
     */
    public void playRingtone(byte[] pcmBuffer, RingtoneDoneListener listener) {
        // pcmBuffer.length is read for the log before checkBound, so a null buffer throws a
        // NullPointerException.
        Logger.boot(LOG_TAG, "[YYMediaAPI]playRingtone. pcm buffer length:" + pcmBuffer.length);
        checkBound();
        service.playRingtone(pcmBuffer, listener);
    }

    public void addDtmfEvent(byte dtmf) {
        // The cast logs the numeric byte value, e.g. the character '1' appears as 49.
        Logger.info(LOG_TAG, "[YYMediaAPI]addDtmfEvent:" + (int) dtmf);
        checkBound();
        service.addDtmfEvent(dtmf);
    }

    /**
     * Needs no bound service, so output directories can be set before binding.
     */
    public void setFileOutputDir(int type, String dirPath) {
        Logger.boot(LOG_TAG, "[YYMediaAPI]setFileOutputDir, type: " + type + ", dir: " + dirPath);
        File f = new File(dirPath);
        // The path is kept only if it already exists or mkdirs succeeds; on failure the previous
        // SdkEnvironment path stays in effect.
        if(!f.exists() && !f.mkdirs()) {
            Logger.e(LOG_TAG, "[YYMediaService]create output dir failed.");
        }else{
            // A trailing separator is added when missing, e.g. "/data/out" becomes "/data/out/",
            // matching the constructor's defaults.
            if(!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            // A type other than DIR_TYPE_CONFIG or DIR_TYPE_DEBUG changes neither path, though the
            // directory may already have been created above.
            if(type == DIR_TYPE_CONFIG) {
                SdkEnvironment.configOutputDir = dirPath;
            }else if (type == DIR_TYPE_DEBUG) {
                SdkEnvironment.debugOutputDir = dirPath;
            }
        }
    }

    public void setDebugMode(boolean debugMode) {
        Logger.info(LOG_TAG, "[YYMediaAPI]setDebugMode:" + debugMode);
        checkBound();
        service.setDebugMode(debugMode);
    }

    public void setStatEventListener(StatEventListener listener) {
        Logger.boot(LOG_TAG, "[YYMediaAPI]setStatEventListener");
        checkBound();
        service.setStatEventListener(listener);
    }

    private void bindYyMediaService() {
        Logger.info(LOG_TAG, "[YYMedia]start bind yymedia service.");
        Intent intent = new Intent(context, YYMediaService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The result of bindService is
        // not checked; readiness is only learned through the connection callback.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindYyMediaService() {
        Logger.info(LOG_TAG, "[YYMedia]start unbind yymedia service.");
        // Unbinding only when bound is true avoids calling unbindService on a connection that was
        // never recorded as bound; bound is then reset so isServiceBound reports false.
        if(bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
    }
}
