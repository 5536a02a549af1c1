/*
 * The ordinals are 0 and 1, so the wire value 2 cannot come from ordinal().
 */
package com.yy.sdk.call.data;

/**
 * The media a call carries. On the wire and in the call log AUDIO_ONLY is 0 and AUDIO_VIDEO is 2.
 */
public enum CallType {
    AUDIO_ONLY,
    AUDIO_VIDEO
}
