/*
 * Wraps the system AudioManager for call audio: volume goes to one fixed stream, and resetAudio
 * returns mode and microphone to normal after a call. The most recently built manager registers
 * itself as the process instance. destroy clears that instance only while no later manager has
 * replaced it. Pause lives in the shared config rather than in this object, so all managers see
 * one flag, and it outlives them.
 */
package com.lorlator.mobile.audio;

import android.content.Context;
import android.media.AudioManager;

import com.lorlator.mobile.util.SdkEnvironment;

/**
 * The phone's audio device as the media service uses it: the stream calls play on, its volume,
 * and whether the device is paused (for example while a phone call holds it). The paused state is
 * also kept in SdkEnvironment.CONFIG.
 */
public class AudioDeviceManager {
    private static AudioDeviceManager instance;
    private final AudioManager audioManager;
    /**
     * No method here changes it, so volume and max always come from STREAM_VOICE_CALL.
     */
    private int streamType = AudioManager.STREAM_VOICE_CALL;

    public AudioDeviceManager(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        synchronized (AudioDeviceManager.class) {
            instance = this;
        }
    }

    /** The manager of the running media service, or null when there is none. */
    public static synchronized AudioDeviceManager getInstance() {
        return instance;
    }

    public int getStreamType() {
        return streamType;
    }

    public void destroy() {
        synchronized (AudioDeviceManager.class) {
            // An older manager destroyed after a newer one was built must not clear the newer
            // instance.
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void pause() {
        SdkEnvironment.CONFIG.audioDevicePaused = true;
    }

    public void resume() {
        SdkEnvironment.CONFIG.audioDevicePaused = false;
    }

    public boolean isPaused() {
        return SdkEnvironment.CONFIG.audioDevicePaused;
    }

    /** Sets the call stream's volume, kept within 0..max of the stream. */
    public void setSpeakerVolume(int volume) {
        int max = audioManager.getStreamMaxVolume(streamType);
        // Example with a stream max of 7: 9 becomes 7 and -2 becomes 0; flags 0 means no volume UI
        // is shown.
        audioManager.setStreamVolume(streamType, Math.max(0, Math.min(volume, max)), 0);
    }

    /** Back to normal audio: no call mode, microphone on. */
    public void resetAudio() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
    }
}
