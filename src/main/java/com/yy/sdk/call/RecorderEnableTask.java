/*
 * Starts recording once the recording device is enabled, but only if the media connection is
 * already up and recording has not started. Otherwise it does nothing, and recording is left to
 * MediaConnectStatusTask on connect.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.Logger;

class RecorderEnableTask implements Runnable {
    final MediaSdkManager manager;

    RecorderEnableTask(MediaSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Logger.e("lorlator-call", "[debug]enableRecorderDevice, MS_connected:" + manager.videoPaused + ",isRecorderStarted:" + manager.speakerOn);
        // videoPaused and speakerOn are read as connected and recorder-started, as the log line
        // shows; setting speakerOn after startRecord makes later runs skip the start.
        if (manager.videoPaused && !manager.speakerOn) {
            if (manager.mediaEngine == null) {
                Logger.w("lorlator-call", "mMedia = null");
                return;
            }
            Logger.d("lorlator-call", "[mediasdk]start record after device enabled.");
            manager.mediaEngine.startRecord();
            manager.speakerOn = true;
        }
    }
}
