/*
 * Static switches with their defaults, set from the Java side and read during frame processing;
 * volatile makes each single write visible to the reading thread without locking, though several
 * writes are not seen together as one change.
 */
package com.lorlator.mobile.audio.cap;

/** Switches of the capture-side audio processing, read by the engine when it processes a frame. */
public class AudioProcessConfig {
    public static volatile boolean recFile = false;
    public static volatile int aecmRoutingMode = 1;
    public static volatile boolean aecm = false;
    public static volatile boolean nearendProcessing = true;
    public static volatile boolean agc = false;

    public static void enableRecFile(boolean enable) { recFile = enable; }
    public static void setAecmRoutingMode(int mode) { aecmRoutingMode = mode; }
    public static void enableAecm(boolean enable) { aecm = enable; }
    public static void enableNearendAudioProcessing(boolean enable) { nearendProcessing = enable; }
    public static void enableAGC(boolean enable) { agc = enable; }
}
