/*
 * Extends the call media manager for group calls. It tunes the audio engine for group mode when
 * audio starts, and keeps two flags, in-call and speaker, that releaseCall clears. Two other
 * methods query AudioManager for wired-headset and Bluetooth routes.
 */
package com.yy.sdk.module.group.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.lorlator.mobile.mediasdk.MediaSdkApi;
import com.yy.sdk.call.MediaSdkManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class GroupMediaSdkManager extends MediaSdkManager {
    private static final int DEFAULT_MAX_RESOLUTION = 800;
    private static final int DEFAULT_MIN_RESOLUTION = 400;
    private AtomicBoolean inCall = new AtomicBoolean(false);
    private AtomicBoolean speakerEnabled = new AtomicBoolean(false);

    public GroupMediaSdkManager(Context context, Handler workThread, MediaStatusListener listener) {
        super(context, workThread, listener);
    }

    /**
     * Reports the in-call flag that initMedia sets and releaseCall clears.
     */
    public boolean resetState() {
        return this.inCall.get();
    }

    public void initMedia() {
        this.inCall.set(true);
    }

    /**
     * Reports the last value given to setSpeakerOn, and false after releaseCall.
     */
    public boolean initVideo() {
        return this.speakerEnabled.get();
    }

    public void setSpeakerOn(boolean enabled) {
        this.speakerEnabled.set(enabled);
    }

    public boolean stopAudio() {
        // True while a wired headset is plugged in.
        return ((AudioManager) this.context.getSystemService("audio")).isWiredHeadsetOn();
    }

    public boolean stopVideo() {
        AudioManager audioManager = (AudioManager) this.context.getSystemService("audio");
        // True if audio is routed over Bluetooth A2DP or SCO.
        return audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
    }

    @Override
    protected void onAudioStarted(MediaSdkApi engine) {
        // The base setup runs first, then the group-specific buffer, mode and VAD settings are
        // applied to the same engine.
        super.onAudioStarted(engine);
        engine.setPlayBufferCount(10);
        engine.setIsGroupCall(true);
        engine.setVadConfig(DEFAULT_MIN_RESOLUTION, DEFAULT_MAX_RESOLUTION);
        engine.setLocalVadConfig(DEFAULT_MIN_RESOLUTION, DEFAULT_MAX_RESOLUTION);
    }

    @Override
    public void releaseCall() {
        super.releaseCall();
        // Both flags are cleared after the base release, so resetState and initVideo return false
        // afterwards.
        this.inCall.set(false);
        this.speakerEnabled.set(false);
    }
}
