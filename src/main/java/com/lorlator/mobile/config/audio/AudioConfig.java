/*
 * One shared settings object per process behind a replaceable instance: create always installs a
 * fresh object with zero and false values, destroy drops it, and getInstance builds one lazily. A
 * reference taken before a create or destroy still points at the old object, not at the one
 * getInstance now returns.
 */
package com.lorlator.mobile.config.audio;

/**
 * Audio settings of the current call, shared by the media service and its clients in the process.
 * The service creates it on start and drops it on destroy; getInstance makes one if none is there.
 */
public class AudioConfig {
    private static AudioConfig instance;

    private int maxVolume = 0;
    private int mode = 0;
    private boolean aecEnabled = false;
    private boolean peerAliveCheckEnabled = false;
    private int peerAliveTimeout = 0;
    private int peerAliveMode = 0;
    private int peerAliveLevel = 0;
    private boolean groupCall = false;
    private boolean micTest = false;
    private int jitterMinDelay = 0;
    private int jitterMaxDelay = 0;

    public static synchronized void create() {
        // Replaces any existing object, so settings written before this call are lost.
        instance = new AudioConfig();
    }

    public static synchronized void destroy() {
        // After this, the next getInstance returns a new object with default values, not the
        // dropped one.
        instance = null;
    }

    /**
     * Synchronized so that two first calls cannot build two objects.
     */
    public static synchronized AudioConfig getInstance() {
        if (instance == null) {
            instance = new AudioConfig();
        }
        return instance;
    }

    public void setMaxVolume(int maxVolume) { this.maxVolume = maxVolume; }
    public void setMode(int mode) { this.mode = mode; }
    public void setAecEnabled(boolean enabled) { this.aecEnabled = enabled; }
    public boolean isAecEnabled() { return aecEnabled; }
    public void setPeerAliveCheckEnabled(boolean enabled) { this.peerAliveCheckEnabled = enabled; }
    public boolean isPeerAliveCheckEnabled() { return peerAliveCheckEnabled; }
    public void setPeerAliveTimeout(int timeout) { this.peerAliveTimeout = timeout; }
    public int getPeerAliveTimeout() { return peerAliveTimeout; }
    public void setPeerAliveMode(int mode) { this.peerAliveMode = mode; }
    public void setPeerAliveLevel(int level) { this.peerAliveLevel = level; }
    public void setGroupCall(boolean groupCall) { this.groupCall = groupCall; }
    public void setMicTest(boolean micTest) { this.micTest = micTest; }
    public void setJitterMinDelay(int delay) { this.jitterMinDelay = delay; }
    public int getJitterMinDelay() { return jitterMinDelay; }
    public void setJitterMaxDelay(int delay) { this.jitterMaxDelay = delay; }
    public int getJitterMaxDelay() { return jitterMaxDelay; }
}
