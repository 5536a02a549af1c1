package com.lorlator.mobile.video.codec;

/** The hardware H.264 decoder the native video engine drives once it has been handed over. */
public class MediaCodecDecoder2 {
    /** Hands this decoder to the native engine. */
    public native void setJniObject();
}
