/*
 * Bridges Java code and a native media library. Each instance declares native methods for
 * preparing, connecting, capturing, karaoke playback, muting, statistics and tuning. A few static
 * natives carry build and proxy settings. In the other direction, public on* methods receive
 * events and pass them to listeners and a service that callers register through setters
 * beforehand; each slot holds one object, and an event arriving while its slot is null is dropped
 * or only logged. onCallConfig turns key/value pairs into updates of the shared AudioParams
 * singleton and SdkEnvironment.CONFIG, then applies and broadcasts the whole batch once.
 * getMemoryUsage and getCPUUsage read back through the registered MediaInterface and fall back to
 * 0.
 */
package com.lorlator.mobile.mediasdk;

import com.lorlator.mobile.audio.AudioMonitor.AudioStatus;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.util.Logger;
import com.lorlator.mobile.util.SdkEnvironment;

public class YYMediaJniProxy {
    /**
     * Log tag for most messages here; the mic-test setters log under their own separate tag
     * instead.
     */
    private static final String TAG = "yy-media";

    /**
     * Plain int values 0 to 6; onKaraokePlayerStart and onKaraokePlayerStop forward their int type
     * without checking it against these.
     */
    public static class KaraokeState {
        public static final int KARAOKE_STATE_0 = 0;
        public static final int KARAOKE_STATE_1 = 1;
        public static final int KARAOKE_STATE_2 = 2;
        public static final int KARAOKE_STATE_3 = 3;
        public static final int KARAOKE_STATE_4 = 4;
        public static final int KARAOKE_STATE_5 = 5;
        public static final int KARAOKE_STATE_6 = 6;
    }

    /**
     * Message codes handled by onMsgCallBack.
     */
    public static class MsgCode {
        public static final int MSG_CODE_0 = 0;
        public static final int MSG_CODE_1 = 1;
        public static final int MSG_CODE_2 = 2;
        public static final int MSG_CODE_3 = 3;
        public static final int MSG_CODE_4 = 4;

        public static final int MSG_CODE_5 = 5;
        public static final int MSG_CODE_6 = 6;
        public static final int MSG_CODE_7 = 7;
        public static final int MSG_CODE_8 = 8;

        public static final int MSG_CODE_9 = 9;
        public static final int MSG_CODE_10 = 10;

        public static final int MSG_CODE_11 = 11;
        public static final int MSG_CODE_12 = 12;
        public static final int MSG_CODE_13 = 13;

        public static final int MSG_CODE_14 = 14;
        public static final int MSG_CODE_15 = 15;
        public static final int MSG_CODE_16 = 16;
        public static final int MSG_CODE_17 = 17;
    }

    public native void yymedia_prepare(int sampleRate, int channels, int framelenMS,
            byte[] extendedFrameInfo, int audioEncoder, int networkType,
            byte tid, int[] peerUids, short[][] peerIps, short[][] protoVers);
    public native void yymedia_set_use_stereo_player(boolean value);

    public native void yymedia_set_conn_number(int n);
    public native void yymedia_set_is_caller(boolean isCaller);
    public native void yymedia_set_is_group_call(boolean isGroupCall);
    
    public native void yymedia_set_volume_level(int level);
    public native void yymedia_set_debug_mode(boolean isDebug);
    public native void yymedia_start_capture();
    public native void yymedia_stop_capture();
    
    public native void yymedia_start_karaoke(String filePath);
    public native void yymedia_pause_karaoke();
    public native void yymedia_resume_karaoke();
    public native void yymedia_stop_karaoke();
    public native void yymedia_set_karaoke_volume(int vol);
    public native int yymedia_get_karaoke_max_volume();
    public native int yymedia_get_karaoke_min_volume();
    public native int yymedia_get_karaoke_volume();
    public native int yymedia_get_karaoke_file_duration();
    public native int yymedia_get_karaoke_current_play_position();

    public native void yymedia_mute_me(boolean mute);
    public native void yymedia_mute_player(boolean mute);
    public native void yymedia_pause_media_from_server(int sessionId, int pauseCode, int[] peerIds,
            int[] peerIps);
    public native void yymedia_pause_media();
    public native void yymedia_resume_media_from_server(int sessionId, int pauseCode, int[] peerIds, int[] peerIps);
    public native void yymedia_resume_media();
    public native void yymedia_setFixCompactHeader(boolean fixHeader);
    public native void yymedia_connect();

    /**
     * Takes the same peer triple of types as the last three parameters of yymedia_prepare, so peer
     * lists can be built the same way for both calls.
     */
    public native void yymedia_update_ms(int[] peerUids, short[][] peerIps, short[][] protoVers);
    public native void yymedia_update_localIp(int mIP);

    public native void yymedia_disconnect();
    public native void yymedia_play_ringtone(byte[] path);
    public native void yymedia_add_dtmf_event(byte event);

    public native byte[] yymedia_get_version();
    public native int yymedia_get_version_code();
    public native byte[] yymedia_get_version_tag();
    public native void yymedia_enable_compact_voice_header(boolean enable);
    public native void yymedia_enable_voip_call(boolean enable);
    public native void yymedia_enable_app_cong_avoid(boolean enable);
    public native void yymedia_enable_send_double_voice(boolean enable);
    public native void yymedia_enable_peer_alive_check(boolean enable, int check_delay);

    public native void yymedia_set_jitter_config(int minBufDelayMs, int maxBufDelayMs,
            int maxBufCount, int timeThreshold);
   
    private int native_mediaHandler = 0;
    private int native_mediaSdkHelper = 0;
    public native void yymedia_createSdkIns();
    public native void yymedia_releaseSdkIns();
    public native int  yymedia_enable_audio_loop(boolean enable);

    public native boolean yymedia_is_in_p2p_mode();
    public native void yymedia_enable_mic_test(boolean enable);
    public native void yymedia_stop_statistics();

    public native int yymedia_get_bytes_write();
    public native int yymedia_get_bytes_read();
    public native int yymedia_get_bytes_write_per_second();
    public native int yymedia_get_bytes_read_per_second();
    public native int yymedia_get_voice_broken_count();
    public native int yymedia_get_voice_broken_time();
    public native int yymedia_get_total_bytes_write();
    public native int yymedia_get_total_bytes_read();
    public native int yymedia_get_play_loss_rate();

    public native int yymedia_get_mic_volume();
    public native int yymedia_get_mic_max_volume();
    public native int yymedia_get_mic_min_volume();

    public native void yymedia_set_vad_config(int begin_count, int end_count);
    public native void yymedia_set_mic_type(int type);
    public native void yymedia_enable_agc(boolean enable);

    public native void yymedia_switch_to_speaker(boolean enable);

    public native void yymedia_enable_app_rs(boolean enable);
    public native boolean yymedia_is_rs_enable();
    public native void yymedia_set_model_info(byte[] model_info);

    public native int yymedia_get_rtt();
    public native int yymedia_get_rttRs();
    public native int yymedia_get_rttMs();

    public native void yymedia_set_mic_volume(int volue);

    public native void yymedia_set_max_player_count(int count);
    
    public native void yymedia_set_local_vad_config(int startCount, int endCount);

    public native void yymedia_start_audio_status_check();
    public native void yymedia_stop_audio_status_check();

    public native void yymedia_enable_multiframe_switch(boolean enable);

    public native void yymedia_enable_p2p(boolean enable, boolean isAccelerate);

    public native void yymedia_update_peers_network_type(int peerId, int networkType);

    public native void yymedia_set_encoder_type(int low_bitrate_mode, boolean params, int net_type);

    /**
     * Static, so build information can be handed to the native side without an instance; the two
     * proxy setters below are static for the same reason.
     */
    public static native void yymedia_set_build_info(int platform, String cpuinfo, String ver, boolean isX86, String push_tag);

    public static native void yymedia_set_proxy_info(boolean enable, int host_network_order,
            short port_network_order);

    public static native void yymedia_set_proxy_auth_name(boolean auth_enable, String username, String password);

    /**
     * Source of AudioStatus for getMemoryUsage and getCPUUsage; while this is null both of them
     * return 0.
     */
    private MediaInterface mMediaInterface = null;
    public void setYYMediaInterface(MediaInterface intf){
        mMediaInterface = intf;
    }

    /**
     * Read only by onCallConfig key 6 to reset the audio mode when the net id changes; while null,
     * the new id is still stored but no reset happens.
     */
    private YYMediaService mMediaService = null;
    public void setYYMediaService(YYMediaService iService){
        mMediaService = iService;
    }
    /**
     * 修改媒体配置
     */
    public void onCallConfig(int[] key,int[] value){
        // key and value are parallel arrays read at the same index, so value must be at least as
        // long as key; otherwise an ArrayIndexOutOfBoundsException ends the loop partway, leaving
        // earlier keys already written and applyConfig never called.
        for(int i=0;i<key.length;i++){
            int tempKey = key[i];
            int tempValue = value[i];
            Logger.e(TAG,"[net-adapter]key:"+tempKey+" -> value:"+tempValue);
            switch (tempKey) {
                // Keys 1 and 2 pick slot 0 or 1 of the AEC mode config and store the raw value
                // there unchanged.
                case 1:
                    AudioParams.inst().setAecModeConfig(0, tempValue);
                    break;
                case 2:
                    AudioParams.inst().setAecModeConfig(1, tempValue);
                    break;
                case 3:
                    // Both flags come from one value, so only 1 and 0 set one of them: 1 gives
                    // on=true/off=false, 0 gives on=false/off=true, and any other value, such as
                    // 2, clears both. Key 101 follows the same pattern.
                    SdkEnvironment.CONFIG.config3On = (tempValue == 1);
                    SdkEnvironment.CONFIG.config3Off = (tempValue == 0);
                    break;
                case 4:
                    SdkEnvironment.CONFIG.config4On = (tempValue == 1);
                    break;
                case 6:
                    // The old id is kept so the mode reset below fires only on a real change; the
                    // byte cast keeps the low 8 bits, so 300 is stored as 44 and 256 compares
                    // equal to a stored 0.
                    byte oldNetId = SdkEnvironment.CONFIG.netId;
                    SdkEnvironment.CONFIG.netId = (byte) tempValue;

                    if (SdkEnvironment.CONFIG.netId != oldNetId && mMediaService != null) {
                        mMediaService.setAudioMode(true);
                    }
                    break;
                case 8:
                    SdkEnvironment.CONFIG.config8On = (tempValue == 1);
                    break;
                case 9:
                    AudioParams.inst().setUseOpensl(tempValue == 1);
                    break;
                case 101:
                    SdkEnvironment.CONFIG.config101On = (tempValue == 1);
                    SdkEnvironment.CONFIG.config101Off = (tempValue == 0);
                    break;
                case 200:
                    SdkEnvironment.CONFIG.config200On = (tempValue == 1);
                    break;
                case 201:
                    SdkEnvironment.CONFIG.config201On = (tempValue == 1);
                    break;
                case 202:
                    SdkEnvironment.CONFIG.config202On = (tempValue == 1);
                    break;
                case 203:
                    SdkEnvironment.CONFIG.config203On = (tempValue == 1);
                    break;
                case 204:
                    SdkEnvironment.CONFIG.config204On = (tempValue == 1);
                    break;
                case 205:
                    // Unlike the boolean keys, 205 keeps the value itself, truncated to a byte the
                    // same way as key 6.
                    SdkEnvironment.CONFIG.config205Value = (byte) tempValue;
                    break;
                default:
                    // Keys with no case above, including 5 and 7, are looked up in
                    // AudioParams.mMap. A hit turns the key into a parameter index. A miss drops
                    // the pair, leaving only the log line above as a trace.
                    if(AudioParams.mMap.get(tempKey) != null){
                        int config_index = AudioParams.mMap.get(tempKey);
                        AudioParams.inst().setParamsFromIndex(config_index,tempValue);
                    }
                    break;
            }
        }

        // Runs once after the whole batch rather than once per key, so listeners are notified with
        // all pairs already applied; it also runs when key is empty.
        SdkEnvironment.CONFIG.applyConfig();
        SdkEnvironment.CONFIG.notifyConfigChanged();
    }

    /**
     * One slot per listener kind: each setter below replaces the previous object, and passing null
     * switches the matching events off.
     */
    private MediaSdkApi.MediaReadyListener mMediaConnStatusListener = null;

    public void setMediaReadyListener(MediaSdkApi.MediaReadyListener callback) {
        mMediaConnStatusListener = callback;
    }

    private MediaSdkApi.SpeakerChangeListener mSpeakerChangeListener = null;

    public void setOnSpeakerChangeListener(MediaSdkApi.SpeakerChangeListener callback) {
        mSpeakerChangeListener = callback;
    }

    private MediaSdkApi.LocalSpeakChangeListener mLocalSpeakChangeListener = null;
    private MediaSdkApi.LocalSpeakVolListener mLocalSpeakVolListener = null;

    public void setLocalSpeakChangeListener(MediaSdkApi.LocalSpeakChangeListener callback) {
        mLocalSpeakChangeListener = callback;
    }

    public void setLocalSpeakVolListener(MediaSdkApi.LocalSpeakVolListener callback) {
        Logger.info("AudioMicTest", "setLocalSpeakVolListener");
        mLocalSpeakVolListener = callback;
    }

    /**
     * Same path as onCallConfig, adding only a log line under the mic-test tag.
     */
    public void setCallConfig(int[] key,int[] value){
        Logger.e("AudioMicTest", "setCallConfig");
        onCallConfig(key, value);
    }

    private YYMediaService.Callback mRingtoneCompletionListener = null;
    public void setRingtoneCompletionListener(YYMediaService.Callback cb) {
        mRingtoneCompletionListener = cb;
    }

    private YYMediaService.StateListener mKaraokePlayerListener = null;
    public void setKaraokePlayerListener(YYMediaService.StateListener v) {
        mKaraokePlayerListener = v;
    }

    /**
     * Maps a message code to the media-ready code passed to the listener.
     *
     * @param cbMsg one of {@link MsgCode}
     */
    public void onMsgCallBack(int cbMsg) {
        // Without a ready listener, every code, recognized or not, is discarded after this log
        // line.
        if (mMediaConnStatusListener == null) {
            Logger.e(TAG, "mMediaConnStatusListener empty");
            return;
        }

        // Fixed translation table: 0-3 become 901-904, 11 and 12 become 905 and 906, 4-6 become
        // 909-911, 9 becomes 912, 15-17 become 913-915 and 7 becomes 920; any other code is only
        // logged.
        switch (cbMsg) {
            case MsgCode.MSG_CODE_0:
                mMediaConnStatusListener.onMediaReady(901);
                break;
            case MsgCode.MSG_CODE_1:
                mMediaConnStatusListener.onMediaReady(902);
                break;
            case MsgCode.MSG_CODE_2:
                mMediaConnStatusListener.onMediaReady(903);
                break;
            case MsgCode.MSG_CODE_3:
                mMediaConnStatusListener.onMediaReady(904);
                break;
            case MsgCode.MSG_CODE_4:
                mMediaConnStatusListener.onMediaReady(909);
                break;
            case MsgCode.MSG_CODE_5:
                mMediaConnStatusListener.onMediaReady(910);
                break;
            case MsgCode.MSG_CODE_6:
                mMediaConnStatusListener.onMediaReady(911);
                break;
            case MsgCode.MSG_CODE_7:
                mMediaConnStatusListener.onMediaReady(920);
                break;

            case MsgCode.MSG_CODE_9:
                mMediaConnStatusListener.onMediaReady(912);
                break;

            case MsgCode.MSG_CODE_11:
                mMediaConnStatusListener.onMediaReady(905);
                break;
            case MsgCode.MSG_CODE_12:
                mMediaConnStatusListener.onMediaReady(906);
                break;
            case MsgCode.MSG_CODE_15:
                mMediaConnStatusListener.onMediaReady(913);
                break;
            case MsgCode.MSG_CODE_16:
                mMediaConnStatusListener.onMediaReady(914);
                break;
            case MsgCode.MSG_CODE_17:
                mMediaConnStatusListener.onMediaReady(915);
                break;
            default:
                Logger.e(TAG, "unrecognized error msg=" + cbMsg);
                break;
        }
    }

    /**
     * users and size are passed through unchanged, so whether size matches users.length is left to
     * the caller and the listener.
     */
    public void onSpeakerChange(int[] users,int size) {
        if (mSpeakerChangeListener != null) {
            mSpeakerChangeListener.onSpeakerChange(users,size);
        }
    }

    public void onLocalSpeakChange(int vol) {
        if (mLocalSpeakChangeListener != null) {
            mLocalSpeakChangeListener.onLocalSpeakChange(vol);
        }
    }

    public void onLocalSpeakVol(int vol) {
        if (mLocalSpeakVolListener != null) {
            mLocalSpeakVolListener.onLocalSpeakVol(vol);
        }
    }

    /**
     * The listener's onEvent takes no arguments, so it learns only that the ringtone finished.
     */
    public void onRingtoneCompletion() {
        if (mRingtoneCompletionListener != null) {
            mRingtoneCompletionListener.onEvent();
        }
    }

    /**
     * type is forwarded as is to onStarted, and the stop callback below does the same with
     * onStopped; with no listener registered, both events are dropped.
     */
    public void onKaraokePlayerStart(int type) {
        if (mKaraokePlayerListener != null) mKaraokePlayerListener.onStarted(type);
    }

    public void onKaraokePlayerStop(int type) {
        if (mKaraokePlayerListener != null) mKaraokePlayerListener.onStopped(type);
    }


    private MediaSdkApi.StatEventListener mStatEventListener = null;

    public void setStatEventListener(MediaSdkApi.StatEventListener li) {
        mStatEventListener = li;
    }

    /**
     * The timestamp is wall-clock time when the event reaches this method, not when it was
     * measured. No event object is built when no listener is registered.
     */
    public void onStatEvent(int msgType, float value) {
        if (mStatEventListener != null) {
            MediaSdkApi.StatEvent event = new MediaSdkApi.StatEvent();
            event.timestamp = System.currentTimeMillis();
            event.state = msgType;
            event.level = value;
            mStatEventListener.onStatEvent(event);
        }
    }

    /**
     * android.os.Process.setThreadPriority(int) changes the calling thread, so this affects
     * whichever thread invokes it; the boolean tells the caller whether the change was permitted.
     */
    public boolean setThreadPriority(int prio) {
        try {
            android.os.Process.setThreadPriority(prio);
            return true;
        } catch (SecurityException e) {
            Logger.e(TAG, "permission denied.");
            return false;
        }
    }

    /**
     * Returns 0 both when no interface is registered and when getAudioStatus yields null, so a 0
     * result cannot be told apart from a real zero reading.
     */
    public int getMemoryUsage() {
        if (mMediaInterface != null) {
            AudioStatus as = mMediaInterface.getAudioStatus();
            if (as != null) {
                int v = as.getMemoryUsage();
                return v;
            }
        }
        return 0;
    }

    /**
     * Same fallback chain as getMemoryUsage, reading getCpuUsage from the status instead.
     */
    public int getCPUUsage() {
        if (mMediaInterface != null) {
            AudioStatus as = mMediaInterface.getAudioStatus();
            if (as != null) {
                int v = as.getCpuUsage();
                return v;
            }
        }
        return 0;
    }
}
