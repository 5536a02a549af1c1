/*
 * Translates one video SDK event code into onSdkStatusDetail(false, audioTxLevel, detail) on the
 * manager's listener. Codes 9000, 9001, 5003, 5004 and 5010 replace the shared audioTxLevel and
 * report it with detail 0. The other handled codes keep the current level and report a fixed
 * detail value, and 5002 also marks video as started. Codes not listed are ignored without a
 * report.
 */
package com.yy.sdk.call;

import android.util.Log;

import com.yy.sdk.util.Logger;

class VideoStatusTask implements Runnable {
    final MediaSdkManager manager;
    final int status;

    VideoStatusTask(MediaSdkManager manager, int status) {
        this.manager = manager;
        this.status = status;
    }

    @Override
    public void run() {
        switch (status) {
        case 6002:
            Logger.d("YYVideo", "OnVideoStatusListener OP_INVALID_CAMERA_INDEX");
            // The level passed is whatever an earlier event set; before any level-setting code, it
            // is the field's initial value.
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 11);
            break;
        case 9000:
            manager.audioTxLevel = 14;
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 0);
            break;
        case 9001:
            manager.audioTxLevel = 15;
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 0);
            break;
        case 10000:
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 13);
            break;
        case 10001:
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 14);
            break;
        case 5002:
            Logger.d("YYVideo", "OnVideoStatusListener OP_FIRST_IFRAME_ARRIVE");
            // videoStarted is set only here, on the first I-frame event, and this task never
            // clears it.
            manager.videoStarted = true;
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 10);
            break;
        case 5003:
            Logger.d("YYVideo", "OnVideoStatusListener OP_NETWORK_CONNECTED");
            manager.audioTxLevel = 11;
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 0);
            break;
        case 5004:
            Logger.d("YYVideo", "OnVideoStatusListener OP_NETWORK_DISCONNECTED");
            manager.audioTxLevel = 13;
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 0);
            break;
        case 5005:
            Logger.d("YYVideo", "Video Resolution changed");
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 12);
            break;
        case 5006:
            Logger.d("YYVideo", "Camera resolution set.");
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 15);
            break;
        case 5007:
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 16);
            break;
        case 5010:
            Logger.d("YYVideo", "OnVideoStatusListener OP_NETWORK_RECONNECTING");
            manager.audioTxLevel = 12;
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 0);
            break;
        case 5011:
            // This case logs through android.util.Log under the tag "mark" rather than through
            // Logger.
            Log.d("mark", "reget video VS.");
            manager.listener.onSdkStatusDetail(false, manager.audioTxLevel, 1);
            break;
        }
    }
}
