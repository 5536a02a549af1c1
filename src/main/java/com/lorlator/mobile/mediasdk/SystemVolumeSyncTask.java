/*
 * Queued by scheduleVolumeSync: reads the current volume of stream type 0 from the service's
 * AudioManager and passes it to AudioParams, doing nothing more when AudioParams has no instance.
 */
package com.lorlator.mobile.mediasdk;

import android.media.AudioManager;

import com.lorlator.mobile.audio.cap.AudioParams;

class SystemVolumeSyncTask implements Runnable {
    final MediaInterface mediaInterface;

    SystemVolumeSyncTask(MediaInterface mediaInterface) {
        this.mediaInterface = mediaInterface;
    }

    @Override
    public void run() {
        AudioManager smgr = (AudioManager) this.mediaInterface.mediaService.getSystemService("audio");
        int vol = smgr.getStreamVolume(0);
        AudioParams p = AudioParams.inst();
        if (p != null) {
            p.changeSystemVol(vol);
        }
    }
}
