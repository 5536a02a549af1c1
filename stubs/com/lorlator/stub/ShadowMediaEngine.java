/*
 * Stand-in for the native audio engine (libraries yycommonlib, audiosdk, newaudio: the yymedia_*
 * natives of YYMediaJniProxy). That engine is a device-level codec and transport that can't be
 * had here; under Robolectric this shadow takes the natives' place. It sends no audio and opens
 * no socket: it keeps the engine's state (instance made, login and servers given, connected,
 * capturing, mic and player muted, speaker, paused, mic test, volumes, karaoke, DTMF) and answers
 * with the callbacks the real engine gives: connecting with servers reports "connected" (message
 * 0, media event 901), without servers "disconnected" (message 2, event 903); once both sides of
 * the call are connected, "the peer joined" (message 6, event 911), as the other side's media
 * arrives: a callee's engine at its connect (the caller is on the channel first), a caller's when
 * it resumes sending, which the app does when the call is answered; a ringtone ends at once.
 * Traffic and quality counters stay 0, as nothing is sent.
 */
package com.lorlator.stub;

import android.os.Handler;
import android.os.Looper;

import com.lorlator.mobile.mediasdk.YYMediaJniProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Implements(YYMediaJniProxy.class)
public class ShadowMediaEngine {
    private static final int MSG_CONNECTED = 0;
    private static final int MSG_DISCONNECTED = 2;
    private static final int MSG_PEER_JOINED = 6;
    private static final int MIN_VOLUME = 0;
    private static final int MAX_VOLUME = 100;
    private static volatile ShadowMediaEngine latest;
    private static boolean proxyEnabled;
    private static int proxyIp;
    private static short proxyPort;

    @RealObject
    private YYMediaJniProxy real;

    private boolean created;
    private int uid;
    private int serverCount;
    private boolean connected;
    private boolean caller;
    private boolean capturing;
    private boolean micMuted;
    private boolean playerMuted;
    private boolean speakerOn;
    private boolean paused;
    private boolean serverPaused;
    private boolean micTest;
    private boolean appRs;
    private int micType;
    private int volumeLevel;
    private int micVolume = MAX_VOLUME / 2;
    private int karaokeVolume = MAX_VOLUME / 2;
    private String karaokeFile;
    private boolean karaokePaused;
    private final List<Byte> dtmfEvents = new ArrayList<Byte>();

    /** The engine made last in this process, or null. */
    public static ShadowMediaEngine latest() {
        return latest;
    }

    @Implementation
    protected void yymedia_createSdkIns() {
        created = true;
        latest = this;
    }

    @Implementation
    protected void yymedia_releaseSdkIns() {
        created = false;
        connected = false;
        capturing = false;
    }

    @Implementation
    protected void yymedia_prepare(int uid, int appId, int pcu, byte[] cookie, int roomId, int roomKey,
            byte encryptType, int[] servers, short[][] tcpPorts, short[][] udpPorts) {
        this.uid = uid;
        this.serverCount = servers == null ? 0 : servers.length;
    }

    @Implementation
    protected void yymedia_update_ms(int[] servers, short[][] tcpPorts, short[][] udpPorts) {
        this.serverCount = servers == null ? 0 : servers.length;
    }

    @Implementation
    protected void yymedia_connect() {
        connected = created && serverCount > 0;
        real.onMsgCallBack(connected ? MSG_CONNECTED : MSG_DISCONNECTED);
        if (connected && !caller) {
            real.onMsgCallBack(MSG_PEER_JOINED);
        }
    }

    @Implementation
    protected void yymedia_set_is_caller(boolean isCaller) {
        caller = isCaller;
    }

    @Implementation
    protected void yymedia_disconnect() {
        connected = false;
        capturing = false;
    }

    @Implementation
    protected void yymedia_start_capture() {
        capturing = true;
    }

    @Implementation
    protected void yymedia_stop_capture() {
        capturing = false;
    }

    @Implementation
    protected void yymedia_mute_me(boolean mute) {
        micMuted = mute;
    }

    @Implementation
    protected void yymedia_mute_player(boolean mute) {
        playerMuted = mute;
    }

    @Implementation
    protected void yymedia_switch_to_speaker(boolean on) {
        speakerOn = on;
    }

    @Implementation
    protected void yymedia_pause_media() {
        paused = true;
    }

    @Implementation
    protected void yymedia_resume_media() {
        paused = false;
        if (connected && caller) {
            real.onMsgCallBack(MSG_PEER_JOINED);
        }
    }

    @Implementation
    protected void yymedia_pause_media_from_server(int sessionId, int pauseCode, int[] peerIds, int[] peerIps) {
        serverPaused = true;
    }

    @Implementation
    protected void yymedia_resume_media_from_server(int sessionId, int pauseCode, int[] peerIds, int[] peerIps) {
        serverPaused = false;
    }

    @Implementation
    protected void yymedia_enable_mic_test(boolean enable) {
        micTest = enable;
    }

    @Implementation
    protected void yymedia_set_mic_type(int type) {
        micType = type;
    }

    @Implementation
    protected void yymedia_set_volume_level(int level) {
        volumeLevel = level;
    }

    @Implementation
    protected void yymedia_set_mic_volume(int volume) {
        micVolume = Math.max(MIN_VOLUME, Math.min(MAX_VOLUME, volume));
    }

    @Implementation
    protected int yymedia_get_mic_volume() {
        return micVolume;
    }

    @Implementation
    protected int yymedia_get_mic_min_volume() {
        return MIN_VOLUME;
    }

    @Implementation
    protected int yymedia_get_mic_max_volume() {
        return MAX_VOLUME;
    }

    @Implementation
    protected void yymedia_enable_app_rs(boolean enable) {
        appRs = enable;
    }

    @Implementation
    protected boolean yymedia_is_rs_enable() {
        return appRs;
    }

    @Implementation
    protected void yymedia_start_karaoke(String path) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        karaokeFile = path;
        karaokePaused = false;
        real.onKaraokePlayerStart(0);
    }

    @Implementation
    protected void yymedia_pause_karaoke() {
        karaokePaused = karaokeFile != null;
    }

    @Implementation
    protected void yymedia_resume_karaoke() {
        karaokePaused = false;
    }

    @Implementation
    protected void yymedia_stop_karaoke() {
        if (karaokeFile != null) {
            karaokeFile = null;
            real.onKaraokePlayerStop(0);
        }
    }

    @Implementation
    protected void yymedia_set_karaoke_volume(int volume) {
        karaokeVolume = Math.max(MIN_VOLUME, Math.min(MAX_VOLUME, volume));
    }

    @Implementation
    protected int yymedia_get_karaoke_volume() {
        return karaokeVolume;
    }

    @Implementation
    protected int yymedia_get_karaoke_min_volume() {
        return MIN_VOLUME;
    }

    @Implementation
    protected int yymedia_get_karaoke_max_volume() {
        return MAX_VOLUME;
    }

    /** Nothing is played, so the ringtone is over at once; the end is reported on the main thread. */
    @Implementation
    protected void yymedia_play_ringtone(byte[] pcm) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                real.onRingtoneCompletion();
            }
        });
    }

    @Implementation
    protected void yymedia_add_dtmf_event(byte event) {
        dtmfEvents.add(event);
    }

    @Implementation
    protected byte[] yymedia_get_version() {
        return "stand-in".getBytes();
    }

    @Implementation
    protected byte[] yymedia_get_version_tag() {
        return "stand-in".getBytes();
    }

    @Implementation
    protected static void yymedia_set_proxy_info(boolean enable, int host, short port) {
        proxyEnabled = enable;
        proxyIp = host;
        proxyPort = port;
    }

    public boolean isCreated() { return created; }
    public int getUid() { return uid; }
    public int getServerCount() { return serverCount; }
    public boolean isConnected() { return connected; }
    public boolean isCapturing() { return capturing; }
    public boolean isMicMuted() { return micMuted; }
    public boolean isPlayerMuted() { return playerMuted; }
    public boolean isSpeakerOn() { return speakerOn; }
    public boolean isPaused() { return paused; }
    public boolean isServerPaused() { return serverPaused; }
    public boolean isMicTest() { return micTest; }
    public int getMicType() { return micType; }
    public int getVolumeLevel() { return volumeLevel; }
    public String getKaraokeFile() { return karaokeFile; }
    public boolean isKaraokePaused() { return karaokePaused; }
    public List<Byte> getDtmfEvents() { return dtmfEvents; }
    public static boolean isProxyEnabled() { return proxyEnabled; }
}
