/*
 * Applies one media connection status code to MediaSdkManager, updating sdkStatus and the paused
 * and recorder flags, and reports the result through onSdkStatusDetail(true, sdkStatus, detail).
 * Codes 901 and 902 run the full connect sequence: an optional record start, buffer adjustment on
 * the incoming side, engine notification and audio parameter setup. Codes not handled here change
 * nothing. Exceptions from the engine or listener are caught and printed, so the task does not
 * throw.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.Logger;

class MediaConnectStatusTask implements Runnable {
    final MediaSdkManager manager;
    final int status;

    MediaConnectStatusTask(MediaSdkManager manager, int status) {
        this.manager = manager;
        this.status = status;
    }

    @Override
    public void run() {
        // detail starts at 3 and is lowered to 0 only on the mic-paused connect path.
        int detail = 3;
        // Without an engine, nothing is changed or reported.
        if (manager.mediaEngine == null) {
            Logger.w("lorlator-call", "mMedia = null");
            return;
        }
        Logger.d("YYMedia", "handleMediaConnectStatus state:" + this.status);
        try {
            if (901 == this.status || 902 == this.status) {
                // While the mic is paused, the connect still notifies the engine, but recording is
                // not started and status 3 with detail 0 is reported.
                if (manager.micPaused) {
                    manager.sdkStatus = 3;
                    detail = 0;
                } else {
                    if (manager.recorderEnabled) {
                        Logger.d("lorlator-call", "[mediasdk]start record after ms connected.");
                        manager.mediaEngine.startRecord();
                        // speakerOn records that recording has started, which RecorderEnableTask
                        // checks before calling startRecord.
                        manager.speakerOn = true;
                    }
                    // videoPaused is set on connect and is what RecorderEnableTask reads as the
                    // connected flag.
                    manager.videoPaused = true;
                    manager.sdkStatus = 2;
                }
                if (manager.isIncoming) {
                    manager.adjustAudioBuffer();
                }
                manager.mediaEngine.notifyConnected();
                manager.configAudioParams();
                manager.listener.onSdkStatusDetail(true, manager.sdkStatus, detail);
            } else if (909 == this.status) {
                // 909 marks the mic paused, so a later 901, 902 or 903 takes its paused branch.
                manager.sdkStatus = 3;
                manager.micPaused = true;
                manager.listener.onSdkStatusDetail(true, manager.sdkStatus, 0);
            } else if (903 == this.status) {
                // 903 gives status 4 when the mic is paused and 0 otherwise.
                if (manager.micPaused) {
                    manager.sdkStatus = 4;
                } else {
                    manager.sdkStatus = 0;
                }
                manager.listener.onSdkStatusDetail(true, manager.sdkStatus, 0);
            } else if (904 == this.status) {
                manager.sdkStatus = 1;
                manager.listener.onSdkStatusDetail(true, manager.sdkStatus, 0);
            } else if (920 == this.status) {
                manager.listener.onSdkStatusDetail(true, manager.sdkStatus, 1);
            } else if (910 == this.status) {
                // 910 reports only on the change into status 5, so repeated 910 codes stay silent.
                if (manager.sdkStatus != 5) {
                    manager.sdkStatus = 5;
                    manager.listener.onSdkStatusDetail(true, manager.sdkStatus, 0);
                }
            } else if (911 == this.status) {
                manager.sdkStatus = 3;
                manager.listener.onSdkStatusDetail(true, manager.sdkStatus, 0);
            } else if (912 == this.status) {
                manager.listener.onSdkStatusDetail(true, manager.sdkStatus, 2);
            } else if (913 == this.status) {
                manager.listener.onSdkStatusDetail(true, manager.sdkStatus, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
