/*
 * Starts the audio-only media server for a group call on the controller. It first checks that
 * callId is still the active call and still uses the same PYYMediaServerInfo object. If the start
 * fails, it leaves the call, records the failure, saves stats and releases the media call. If the
 * start succeeds, it stamps the start time and registers the controller as the speaker listener.
 */
package com.yy.sdk.module.group;

import android.os.SystemClock;

import com.yy.sdk.call.data.CallType;
import com.yy.sdk.module.group.call.GroupCallDetails;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.lorlator.mobile.mediasdk.MediaSdkApi;

class GroupCallStartTask implements Runnable {

    final long callId;
    final PYYMediaServerInfo serverInfo;
    final int streamIndex;
    final GroupController manager;

    GroupCallStartTask(GroupController controller, long cid, PYYMediaServerInfo info, int stream) {
        manager = controller;
        callId = cid;
        serverInfo = info;
        streamIndex = stream;
    }

    @Override
    public void run() {
        boolean running;
        // The == test compares references, so if the call's server info was replaced after this
        // task was built, the task does nothing.
        running = manager.isGroupCallActive(callId) && manager.groupCall.getMediaServerInfo() == serverInfo;
        if (!running) {
            return;
        }

        boolean success;
        success = manager.mediaCallController.startMediaServer(streamIndex, serverInfo, CallType.AUDIO_ONLY, false);
        if (!success) {
            manager.groupCall.leave();
            manager.groupCall.getDetails().cause = GroupCallDetails.GroupCallEndCause.FAILURE;
            manager.groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_UNKNOWN_FAIL;
            manager.groupCall.getDetails().getFailInfo().reason = "startMediaSDK fail";
            manager.saveCallStats();
            manager.groupCall.notifyInRoom();
            manager.mediaCallController.releaseCall();
            return;
        }

        // Stores the current elapsedRealtime, which is the number of milliseconds since boot.
        manager.callStats.totalTime = SystemClock.elapsedRealtime();
        // Both casts require GroupController to implement these listener interfaces; otherwise
        // they throw ClassCastException.
        manager.mediaCallController.setSpeakerChangeListener((MediaSdkApi.SpeakerChangeListener) manager);
        manager.mediaCallController.setLocalSpeakChangeListener((MediaSdkApi.LocalSpeakChangeListener) manager);
    }
}
