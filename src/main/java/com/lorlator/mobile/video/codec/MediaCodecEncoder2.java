package com.lorlator.mobile.video.codec;

/** The hardware H.264 encoder the native video engine drives once it has been handed over. */
public class MediaCodecEncoder2 {
    /** Hands this encoder to the native engine. */
    public native void setJniObject();
}
