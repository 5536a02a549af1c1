/*
 * Wraps the native media engine proxy in a Java facade that also owns the Android-side pieces: a
 * handler on the ThreadProvider looper, a network-change monitor, a periodic audio poll task and a
 * delayed system-volume sync. Most methods forward straight to the proxy, so createEngine has to
 * run first. setLoginInfo must come before updateMediaServers, whose operation 305 prepares the
 * engine with the login fields and port lists. connect starts monitoring and polling, pushes the
 * stereo, jitter and peer-alive settings, then connects. disconnect saves audio params, stops
 * monitoring and polling, then disconnects the engine.
 */
package com.lorlator.mobile.mediasdk;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.lorlator.mobile.audio.AudioDeviceManager;
import com.lorlator.mobile.audio.AudioMonitor;
import com.lorlator.mobile.audio.NetworkChangeMonitor;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.audio.cap.AudioProcessConfig;
import com.lorlator.mobile.audio.listener.AudioStateListener;
import com.lorlator.mobile.audio.monitor.AudioPollTask;
import com.lorlator.mobile.config.audio.AudioConfig;
import com.lorlator.mobile.login.LoginInfo;
import com.lorlator.mobile.util.Logger;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.video.thread.ThreadProvider;

import java.util.List;

public class MediaInterface {
    private static final String LOG_TAG = "yy-media";
    private static final int POLL_DELAY_MS = 2500;
    private static final int VOLUME_SYNC_DELAY_MS = 500;
    /**
     * Service context for system audio lookups; package-visible so SystemVolumeSyncTask can read
     * it.
     */
    YYMediaService mediaService;
    /**
     * Bound to the ThreadProvider looper; both the poll task and the volume sync task run on it.
     */
    private Handler handler;
    private LoginInfo loginInfo;
    /**
     * Null until createEngine and again after destroyEngine; most methods dereference it without a
     * check, so outside that window they throw NullPointerException.
     */
    private YYMediaJniProxy jniProxy;
    /**
     * Holds the NetworkChangeMonitor, started in connect and stopped in disconnect; it reports to
     * reGetListener.
     */
    private NetworkChangeMonitor audioCapture;
    private AudioPollTask pollTask;
    /**
     * One trigger shared by the network monitor and by event 920 from the dispatcher, so both
     * paths fall under the same throttle window.
     */
    AudioStateListener reGetListener;
    /**
     * App listener; may be null, and both the dispatcher and the reget trigger check for that
     * before calling it.
     */
    MediaSdkApi.MediaReadyListener eventListener;
    /**
     * jitterMin and jitterMax are only stored by setJitterConfig and reach the engine on the next
     * connect.
     */
    private int jitterMin;
    private int jitterMax;
    private Runnable volumeSyncTask;
    /**
     * Cleared on connect and disconnect, set by the dispatcher on the first event 901, and checked
     * by scheduleVolumeSync.
     */
    boolean firstMediaReady;

    /**
     * Builds the handler and wires the network monitor to the reget trigger, but creates no native
     * engine, so createEngine must follow before any call that forwards to the proxy.
     */
    public MediaInterface(YYMediaService mediaService) {
        this.mediaService = null;
        this.handler = null;
        this.loginInfo = null;
        this.jniProxy = null;
        this.audioCapture = null;
        this.pollTask = null;
        this.reGetListener = new MediaServerRegetTrigger(this);
        this.eventListener = null;
        this.jitterMin = 0;
        this.jitterMax = 0;
        this.volumeSyncTask = new SystemVolumeSyncTask(this);
        this.firstMediaReady = false;
        this.mediaService = mediaService;
        this.handler = new Handler(ThreadProvider.getLooper());
        this.audioCapture = new NetworkChangeMonitor(this.mediaService);
        this.audioCapture.setListener(this.reGetListener);
    }

    /**
     * Creates the proxy and links it back to the service and to this object. It then creates the
     * native instance and passes the device model name as bytes in the platform default charset.
     */
    public void createEngine() {
        this.jniProxy = new YYMediaJniProxy();
        this.jniProxy.setYYMediaService(this.mediaService);
        this.jniProxy.setYYMediaInterface(this);
        this.jniProxy.yymedia_createSdkIns();
        this.jniProxy.yymedia_set_model_info(Build.MODEL.getBytes());
    }

    /**
     * Releases the native instance before unlinking the back-references and dropping the proxy;
     * calling it again without createEngine throws because jniProxy is then null.
     */
    public void destroyEngine() {
        this.jniProxy.yymedia_releaseSdkIns();
        this.jniProxy.setYYMediaService(null);
        this.jniProxy.setYYMediaInterface(null);
        this.jniProxy = null;
    }

    /**
     * Stores the app listener and installs a fresh dispatcher on the proxy; engine events reach
     * the app only through that dispatcher, which reads eventListener on each event.
     */
    public void setEventListener(MediaSdkApi.MediaReadyListener eventListener) {
        this.eventListener = eventListener;
        this.jniProxy.setMediaReadyListener(new MediaEventDispatcher(this));
    }

    public void setSpeakerChangeListener(MediaSdkApi.SpeakerChangeListener listener) {
        this.jniProxy.setOnSpeakerChangeListener(listener);
    }

    public void setLocalSpeakChangeListener(MediaSdkApi.LocalSpeakChangeListener listener) {
        this.jniProxy.setLocalSpeakChangeListener(listener);
    }

    public void setLocalSpeakVolListener(MediaSdkApi.LocalSpeakVolListener listener) {
        this.jniProxy.setLocalSpeakVolListener(listener);
    }

    public void setCallConfig(int[] ints, int[] ints2) {
        this.jniProxy.setCallConfig(ints, ints2);
    }

    public void enableMicTest(boolean enable) {
        this.jniProxy.yymedia_enable_mic_test(enable);
    }

    /**
     * Reports true whatever the engine does with the count.
     */
    public boolean setConnectionNumber(int count) {
        this.jniProxy.yymedia_set_conn_number(count);
        return true;
    }

    public void setVadConfig(int type, int length) {
        this.jniProxy.yymedia_set_vad_config(type, length);
    }

    public void setLocalVadConfig(int type, int length) {
        this.jniProxy.yymedia_set_local_vad_config(type, length);
    }

    /**
     * Goes to the process-wide AudioProcessConfig rather than the proxy, so it needs no engine.
     */
    public void enableRecFile(boolean enable) {
        AudioProcessConfig.enableRecFile(enable);
    }

    /**
     * Saves the timeout in AudioConfig, then sends it together with the stored enabled flag, so
     * the engine always gets both values as a pair; connect sends the same pair again.
     */
    public void setPeerAliveTimeout(int timeout) {
        AudioConfig.getInstance().setPeerAliveTimeout(timeout);
        this.jniProxy.yymedia_enable_peer_alive_check(AudioConfig.getInstance().isPeerAliveCheckEnabled(), timeout);
    }

    /**
     * Counterpart of setPeerAliveTimeout: stores the flag and sends it with the stored timeout.
     */
    public void enablePeerAliveCheck(boolean enable) {
        AudioConfig.getInstance().setPeerAliveCheckEnabled(enable);
        this.jniProxy.yymedia_enable_peer_alive_check(enable, AudioConfig.getInstance().getPeerAliveTimeout());
    }

    /**
     * Reads the current speakerphone state rather than changing it: on maps to type 1, off to 0.
     * When AudioParams answers the type change with 1, AECM is enabled before the engine is told
     * which route is active.
     */
    public void switchToSpeaker() {
        AudioManager smgr = (AudioManager) this.mediaService.getSystemService("audio");
        boolean on = smgr.isSpeakerphoneOn();
        int type = on ? 1 : 0;
        AudioParams p = AudioParams.inst();
        if (p != null && p.changeSpeakerType(type) == 1) {
            enableAecm(true);
        }
        this.jniProxy.yymedia_switch_to_speaker(on);
    }

    public void setAecmRoutingMode(int mode) {
        AudioProcessConfig.setAecmRoutingMode(mode);
    }

    public void setMicType(int type) {
        this.jniProxy.yymedia_set_mic_type(type);
    }

    /**
     * Sends the mapped encoder type with the compact-header flag and payload type; the return
     * value is false regardless of the engine.
     */
    public boolean setEncoderType(int network_encomp, int network_encpt, boolean use_compact_header, int pt, boolean enable_fec, int encomp_type) {
        this.jniProxy.yymedia_set_encoder_type(mapEncoderType(network_encomp, network_encpt, use_compact_header, pt, enable_fec, encomp_type), use_compact_header, pt);
        return false;
    }

    // Maps the network codec id to the engine's encoder type.
    private int mapEncoderType(int network_encomp, int network_encpt, boolean use_compact_header, int pt, boolean enable_fec, int encomp_type) {
        // Fallback for unknown codecs and for codec 2 with an encomp_type other than 0 or 2; only
        // network_encomp and encomp_type affect the result. Example: network_encomp 2 with
        // encomp_type 2 gives 5, 97 gives 4, and 50 logs an error and gives 2.
        int codec_type = 2;
        switch (network_encomp) {
            case 0:
                return 1;
            case 2:
                switch (encomp_type) {
                    case 0:
                        return 3;
                    case 2:
                        return 5;
                    default:
                        return codec_type;
                }
            case 6:
                return 6;
            case 23:
                return 0;
            case 97:
                return 4;
            default:
                Logger.error(LOG_TAG, "unknown encoder type:" + network_encomp);
                return codec_type;
        }
    }

    public void enableAecm(boolean isAecmEnabled) {
        AudioProcessConfig.enableAecm(isAecmEnabled);
    }

    public void setUseStereoPlayer(boolean enable) {
        this.jniProxy.yymedia_set_use_stereo_player(enable);
    }

    public void enableNearendAudioProcessing(boolean enable) {
        AudioProcessConfig.enableNearendAudioProcessing(enable);
    }

    /**
     * Only stored here; the values reach the engine beside AudioConfig's min and max delays on the
     * next connect.
     */
    public void setJitterConfig(int downCount, int downMax) {
        this.jitterMin = downCount;
        this.jitterMax = downMax;
    }

    public void setPeerAliveMode(int mode) {
        AudioConfig.getInstance().setPeerAliveMode(mode);
    }

    public void setPeerAliveLevel(int level) {
        AudioConfig.getInstance().setPeerAliveLevel(level);
    }

    /**
     * Recorded in AudioConfig and sent to the engine at once.
     */
    public void setGroupCall(boolean isGroup) {
        AudioConfig.getInstance().setGroupCall(isGroup);
        this.jniProxy.yymedia_set_is_group_call(isGroup);
    }

    public void enableCompactVoiceHeader(boolean enable) {
        this.jniProxy.yymedia_enable_compact_voice_header(enable);
    }

    public void setCaller(boolean isCaller) {
        this.jniProxy.yymedia_set_is_caller(isCaller);
    }

    public void enableP2p(boolean enable, boolean non_rs_post) {
        this.jniProxy.yymedia_enable_p2p(enable, non_rs_post);
    }

    public void muteMe(boolean mute) {
        this.jniProxy.yymedia_mute_me(mute);
    }

    public void setFixCompactHeader(boolean isUseHelloCompactHeader) {
        this.jniProxy.yymedia_setFixCompactHeader(isUseHelloCompactHeader);
    }

    public void pauseMediaFromServer(int paddingsize, int paddingCount, int[] uGroupedTranscodeParams, int[] uUids) {
        this.jniProxy.yymedia_pause_media_from_server(paddingsize, paddingCount, uGroupedTranscodeParams, uUids);
    }

    public void resumeMediaFromServer(int paddingsize, int paddingCount, int[] uGroupedTranscodeParams, int[] uUids) {
        this.jniProxy.yymedia_resume_media_from_server(paddingsize, paddingCount, uGroupedTranscodeParams, uUids);
    }

    public void mutePlayer(boolean mute) {
        this.jniProxy.yymedia_mute_player(mute);
    }

    public void pauseMedia() {
        this.jniProxy.yymedia_pause_media();
    }

    public void resumeMedia() {
        this.jniProxy.yymedia_resume_media();
    }

    public void enableAgc(boolean enable, int agcMode) {
        AudioProcessConfig.enableAGC(enable);
    }

    public void setVolumeLevel(int level) {
        this.jniProxy.yymedia_set_volume_level(level);
    }

    /**
     * Does nothing until the first event 901 sets firstMediaReady. Removing the pending run first
     * keeps only one sync queued, so a burst of calls yields a single sync 500 ms after the latest
     * one.
     */
    public void scheduleVolumeSync(int delay) {
        if (this.handler != null && this.firstMediaReady) {
            this.handler.removeCallbacks(this.volumeSyncTask);
            this.handler.postDelayed(this.volumeSyncTask, 500);
        }
    }

    /**
     * Reads the current and max volume of the stream AudioDeviceManager selects and lets
     * AudioParams scale them with the gain and Bluetooth flags; returns 0 when AudioParams has no
     * instance.
     */
    public int getAdjustedVolume(boolean compensateGain, boolean isBluetoothOn) {
        int ret = 0;
        AudioDeviceManager manager = AudioDeviceManager.getInstance();
        AudioManager smgr = (AudioManager) this.mediaService.getSystemService("audio");
        int vol = smgr.getStreamVolume(manager.getStreamType());
        int max = smgr.getStreamMaxVolume(manager.getStreamType());
        AudioParams p = AudioParams.inst();
        if (p != null) {
            ret = p.adjustVolume(vol, max, compensateGain, isBluetoothOn);
        }
        return ret;
    }

    /**
     * Integer percent rounded down: extra volume 3 of max 8 gives 300 / 8 = 37.
     */
    public int getExtraVolumePercent() {
        AudioParams ret = AudioParams.inst();
        return (ret.getExtraVol() * 100) / ret.getExtraVolMax();
    }

    /**
     * Percent of the selected stream's max, rounded down by integer division: volume 7 of 15 gives
     * 700 / 15 = 46.
     */
    public int getStreamVolumePercent() {
        AudioDeviceManager manager = AudioDeviceManager.getInstance();
        AudioManager smgr = (AudioManager) this.mediaService.getSystemService("audio");
        return (smgr.getStreamVolume(manager.getStreamType()) * 100) / smgr.getStreamMaxVolume(manager.getStreamType());
    }

    public void enableSendDoubleVoice(boolean enable) {
        this.jniProxy.yymedia_enable_send_double_voice(enable);
    }

    public void enableAppRs(boolean enable) {
        this.jniProxy.yymedia_enable_app_rs(enable);
    }

    public void enableVoipCall(boolean enable) {
        this.jniProxy.yymedia_enable_voip_call(enable);
    }

    public void enableAudioLoop(boolean enable) {
        this.jniProxy.yymedia_enable_audio_loop(enable);
    }

    public void enableMultiframeSwitch(boolean enable) {
        this.jniProxy.yymedia_enable_multiframe_switch(enable);
    }

    public void enableAppCongAvoid(boolean enable) {
        this.jniProxy.yymedia_enable_app_cong_avoid(enable);
    }

    public void setMaxPlayerCount(int ssrc) {
        this.jniProxy.yymedia_set_max_player_count(ssrc);
    }

    /**
     * The completion callback is set before playback starts, so it is already in place when the
     * engine finishes the ringtone.
     */
    public void playRingtone(byte[] ringtone, YYMediaService.Callback callback) {
        this.jniProxy.setRingtoneCompletionListener(callback);
        this.jniProxy.yymedia_play_ringtone(ringtone);
    }

    public void addDtmfEvent(byte e) {
        this.jniProxy.yymedia_add_dtmf_event(e);
    }

    /**
     * Replaces the login info with a new object on each call; updateMediaServers refuses to run
     * without it and passes its fields to the engine when preparing.
     */
    public void setLoginInfo(int uid, int appid, int pcu, byte[] cookie, int roomId, int roomKey, byte encryptType) {
        this.loginInfo = new LoginInfo();
        this.loginInfo.uid = uid;
        this.loginInfo.appId = appid;
        this.loginInfo.pcu = pcu;
        this.loginInfo.cookie = cookie;
        this.loginInfo.roomId = roomId;
        this.loginInfo.roomKey = roomKey;
        this.loginInfo.encryptType = encryptType;
    }

    /**
     * Narrows each value to a short in list order; values above 32767 wrap negative, so 40000
     * becomes 40000 - 65536 = -25536.
     */
    private short[] toShortArray(List<Integer> list) {
        short[] shorts = new short[list.size()];
        int i = 0;
        for (Integer s : list) {
            shorts[i] = s.shortValue();
            i++;
        }
        return shorts;
    }

    /**
     * Without login info it logs and returns, sending nothing to the engine. Otherwise it flattens
     * each PortConfig into parallel arrays, so entry i of the types, TCP ports and UDP ports all
     * describe one network type.
     */
    public void updateMediaServers(int networkOP, List<PortConfig> portCfgList) {
        if (this.loginInfo == null) {
            Logger.error(LOG_TAG, "no available loginfo.");
            return;
        }
        int[] network_types = new int[portCfgList.size()];
        short[][] tcpPorts = new short[portCfgList.size()][];
        short[][] udpPorts = new short[portCfgList.size()][];
        int i = 0;
        for (PortConfig portCfg : portCfgList) {
            network_types[i] = portCfg.getNetType();
            tcpPorts[i] = toShortArray(portCfg.getTcpPorts());
            udpPorts[i] = toShortArray(portCfg.getUdpPorts());
            i++;
        }
        // Operation 301 passes only the new ports through update_ms; 305 passes them with every
        // login field through prepare; any other code is only logged.
        switch (networkOP) {
            case 301:
                this.jniProxy.yymedia_update_ms(network_types, tcpPorts, udpPorts);
                Logger.error(LOG_TAG, "[yyservice]reget media server addr result:" + portCfgList);
                break;
            case 305:
                this.jniProxy.yymedia_prepare(this.loginInfo.uid, this.loginInfo.appId, this.loginInfo.pcu, this.loginInfo.cookie, this.loginInfo.roomId, this.loginInfo.roomKey, this.loginInfo.encryptType, network_types, tcpPorts, udpPorts);
                Logger.error(LOG_TAG, "[yyservice]reset media server addr:" + portCfgList.size());
                break;
            default:
                Logger.warn(LOG_TAG, "[YYMediaService]unknown network OP:" + networkOP);
                break;
        }
    }

    public void connect() {
        // Saved audio params are loaded before anything else in the connect sequence.
        AudioParams.inst().loadParams();
        // Both mic flags may be set; the voice call type is applied last and so wins over voice
        // communication, as the log tags name them.
        if (Build.VERSION.SDK_INT >= 11) {
            if (SdkEnvironment.CONFIG.useVoiceCommunicationMic) {
                Logger.debug("yy-video", "### use mic: voice communication !!!");
                setMicType(7);
            }
            if (SdkEnvironment.CONFIG.useVoiceCallMic) {
                Logger.debug("yy-audio-record", "### use mic: voice call !!!!");
                setMicType(4);
            }
        }
        // Starts network monitoring and a new poll task due in 2500 ms; the reference to any
        // earlier task is replaced.
        this.audioCapture.start();
        this.pollTask = new AudioPollTask(this.handler);
        this.handler.postDelayed(this.pollTask, 2500);
        // Cleared before the engine connects, so the first event 901 of this connection starts a
        // volume sync.
        this.firstMediaReady = false;
        // The stereo flag, the jitter values from setJitterConfig paired with AudioConfig's
        // delays, and the peer-alive pair are all pushed before yymedia_connect.
        this.jniProxy.yymedia_set_use_stereo_player(SdkEnvironment.CONFIG.useStereoPlayer);
        this.jniProxy.yymedia_set_jitter_config(AudioConfig.getInstance().getJitterMinDelay(), this.jitterMin, AudioConfig.getInstance().getJitterMaxDelay(), this.jitterMax);
        this.jniProxy.yymedia_enable_peer_alive_check(AudioConfig.getInstance().isPeerAliveCheckEnabled(), AudioConfig.getInstance().getPeerAliveTimeout());
        this.jniProxy.yymedia_connect();
    }

    /**
     * Stops the poll task by flag but keeps the object, so getAudioStatus can still return its
     * last status. Clearing firstMediaReady stops scheduleVolumeSync from queuing new syncs.
     */
    public void disconnect() {
        AudioParams.inst().storeAudioParams();
        this.audioCapture.stop();
        if (this.pollTask != null) {
            this.pollTask.setRunning(false);
        }
        this.firstMediaReady = false;
        this.jniProxy.yymedia_disconnect();
    }

    public void startCapture() {
        this.jniProxy.yymedia_start_capture();
    }

    public void stopCapture() {
        this.jniProxy.yymedia_stop_capture();
    }

    public void startKaraoke(String karaokePath) {
        this.jniProxy.yymedia_start_karaoke(karaokePath);
    }

    public void stopKaraoke() {
        this.jniProxy.yymedia_stop_karaoke();
    }

    public void pauseKaraoke() {
        this.jniProxy.yymedia_pause_karaoke();
    }

    public void resumeKaraoke() {
        this.jniProxy.yymedia_resume_karaoke();
    }

    public int getKaraokeFileDuration() {
        return this.jniProxy.yymedia_get_karaoke_file_duration();
    }

    public int getKaraokePlayPosition() {
        return this.jniProxy.yymedia_get_karaoke_current_play_position();
    }

    /**
     * Karaoke and mic volume setters pass the value through unchanged; the engine's min and max
     * getters below report the bounds it uses.
     */
    public void setKaraokeVolume(int volume) {
        this.jniProxy.yymedia_set_karaoke_volume(volume);
    }

    public int getKaraokeVolume() {
        return this.jniProxy.yymedia_get_karaoke_volume();
    }

    public void setMicVolume(int volume) {
        this.jniProxy.yymedia_set_mic_volume(volume);
    }

    public int getMicVolume() {
        return this.jniProxy.yymedia_get_mic_volume();
    }

    public int getMicMinVolume() {
        return this.jniProxy.yymedia_get_mic_min_volume();
    }

    public int getMicMaxVolume() {
        return this.jniProxy.yymedia_get_mic_max_volume();
    }

    public int getKaraokeMinVolume() {
        return this.jniProxy.yymedia_get_karaoke_min_volume();
    }

    public int getKaraokeMaxVolume() {
        return this.jniProxy.yymedia_get_karaoke_max_volume();
    }

    public void setKaraokePlayerListener(YYMediaService.StateListener listener) {
        this.jniProxy.setKaraokePlayerListener(listener);
    }

    public void stopStatistics() {
        this.jniProxy.yymedia_stop_statistics();
    }

    public void startAudioStatusCheck() {
        this.jniProxy.yymedia_start_audio_status_check();
    }

    public void stopAudioStatusCheck() {
        this.jniProxy.yymedia_stop_audio_status_check();
    }

    public void updatePeersNetworkType(int network_type, int bit_rate_bps) {
        this.jniProxy.yymedia_update_peers_network_type(network_type, bit_rate_bps);
    }

    /**
     * Called by the dispatcher on each event 901 with the address NetworkUtils reports.
     */
    public void updateLocalIp(int peerId) {
        this.jniProxy.yymedia_update_localIp(peerId);
    }

    /**
     * These statistics getters query the engine on every call; nothing is cached on the Java side.
     */
    public int getRtt() {
        return this.jniProxy.yymedia_get_rtt();
    }

    public int getRttMs() {
        return this.jniProxy.yymedia_get_rttMs();
    }

    public int getRttRs() {
        return this.jniProxy.yymedia_get_rttRs();
    }

    public int getPlayLossRate() {
        return this.jniProxy.yymedia_get_play_loss_rate();
    }

    public int getBytesRead() {
        return this.jniProxy.yymedia_get_bytes_read();
    }

    public int getBytesWrite() {
        return this.jniProxy.yymedia_get_bytes_write();
    }

    public int getBytesReadPerSecond() {
        return this.jniProxy.yymedia_get_bytes_read_per_second();
    }

    public int getBytesWritePerSecond() {
        return this.jniProxy.yymedia_get_bytes_write_per_second();
    }

    public long getTotalBytesRead() {
        return this.jniProxy.yymedia_get_total_bytes_read();
    }

    public long getTotalBytesWrite() {
        return this.jniProxy.yymedia_get_total_bytes_write();
    }

    public int getVoiceBrokenTime() {
        return this.jniProxy.yymedia_get_voice_broken_time();
    }

    public int getVoiceBrokenCount() {
        return this.jniProxy.yymedia_get_voice_broken_count();
    }

    public boolean isInP2pMode() {
        return this.jniProxy.yymedia_is_in_p2p_mode();
    }

    public boolean isRsEnable() {
        return this.jniProxy.yymedia_is_rs_enable();
    }

    public void setDebugMode(boolean isDebugMode) {
        this.jniProxy.yymedia_set_debug_mode(isDebugMode);
    }

    public void setStatEventListener(MediaSdkApi.StatEventListener listener) {
        this.jniProxy.setStatEventListener(listener);
    }

    /**
     * Null before the first connect; after disconnect it still returns the stopped task until the
     * next connect replaces it.
     */
    public AudioPollTask getPollTask() {
        return this.pollTask;
    }

    /** The last audio status the poll task took, or null before the first poll of a connection. */
    public AudioMonitor.AudioStatus getAudioStatus() {
        return this.pollTask != null ? this.pollTask.getStatus() : null;
    }
}
