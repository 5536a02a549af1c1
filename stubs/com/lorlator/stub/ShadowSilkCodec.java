/*
 * Stand-in for the native SILK voice codec (in the audiosdk library, which can't be had here)
 * behind SilkFileDecoder. Under Robolectric this shadow takes its place: each packet of a SILK
 * file becomes one 20 ms frame of silence, so a decoded file has the right length but no sound.
 */
package com.lorlator.stub;

import com.lorlator.mobile.audio.codec.SilkFileDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(SilkFileDecoder.class)
public class ShadowSilkCodec {
    private static final int FRAME_SAMPLES = SilkFileDecoder.SAMPLE_RATE / 50;

    @Implementation
    protected static int decodeFrame(byte[] packet, int length, short[] pcm) {
        if (length <= 0) {
            return -1;
        }
        Arrays.fill(pcm, 0, FRAME_SAMPLES, (short) 0);
        return FRAME_SAMPLES;
    }
}
