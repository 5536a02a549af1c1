package com.yy.iheima.settings;

import com.lorlator.mobile.mediasdk.MediaSdkApi.LocalSpeakVolListener;

class VoiceVolumeCallback implements LocalSpeakVolListener {

    final VoiceTestingActivity activity;

    VoiceVolumeCallback(VoiceTestingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocalSpeakVol(int vol) {
        activity.maxVolume = Math.max(activity.maxVolume, vol);
        // scale the volume down to a mic image level
        int volLevel = vol / 13;
        activity.uiHandler.post(new VoiceVolumeUpdateTask(this, volLevel));
    }

}
