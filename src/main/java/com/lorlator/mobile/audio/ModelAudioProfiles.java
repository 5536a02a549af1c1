/*
 * Picks between two audio modes by whether Build.MODEL is in the special list; the two methods are
 * exact opposites, so exactly one of them is true.
 */
package com.lorlator.mobile.audio;

import android.os.Build;

import com.lorlator.mobile.mediasdk.MediaSdkApi;

/**
 * Which audio mode a call uses on this device: MODE_IN_CALL for the models MediaSdkApi lists as
 * special, MODE_IN_COMMUNICATION elsewhere.
 */
public class ModelAudioProfiles {
    public static boolean useInCallMode() {
        return MediaSdkApi.deviceModelsSpecial.contains(Build.MODEL);
    }

    public static boolean useCommunicationMode() {
        return !useInCallMode();
    }
}
