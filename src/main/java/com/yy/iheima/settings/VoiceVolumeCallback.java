/*
 * Receives the local speaking volume, keeps the peak in micMaxVol and posts a scaled level to the
 * UI handler for the mic image.
 */
package com.yy.iheima.settings;

import com.lorlator.mobile.mediasdk.MediaSdkApi.LocalSpeakVolListener;

class VoiceVolumeCallback implements LocalSpeakVolListener {

    final VoiceTestingActivity activity;

    VoiceVolumeCallback(VoiceTestingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocalSpeakVol(int vol) {
        activity.micMaxVol = Math.max(activity.micMaxVol, vol);
        // scale the volume down to a mic image level
        int volLevel = vol / 13;
        // This is integer division by 13: vol 40 gives level 3, and vol 12 gives 0.
        activity.uiHandler.post(new VoiceVolumeUpdateTask(this, volLevel));
    }

}
