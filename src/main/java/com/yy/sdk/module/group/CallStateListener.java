/*
 * Drops an active group call when the phone starts ringing or goes off-hook, which are
 * TelephonyManager states 1 and 2. Unless the call has already ended, it releases the media call,
 * leaves the group call, records BUSY with a signal-fail code, saves stats and notifies the room.
 * Every state is still passed on to the superclass.
 */
package com.yy.sdk.module.group;

import android.telephony.PhoneStateListener;

import com.yy.sdk.module.group.call.GroupCallDetails;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.util.Logger;

class CallStateListener extends PhoneStateListener {
    final GroupController controller;

    CallStateListener(GroupController controller) {
        this.controller = controller;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        switch (state) {
            case 1:
            case 2:
                // The end-state check keeps a finished call from being left and having its stats
                // saved again; the debug log below is written in either case.
                if (this.controller.groupCall.getState() != GroupCall.GroupCallState.GROUP_CALL_ST_END) {
                    this.controller.mediaCallController.releaseCall();
                    this.controller.groupCall.leave();
                    this.controller.groupCall.getDetails().cause = GroupCallDetails.GroupCallEndCause.BUSY;
                    this.controller.groupCall.getDetails().getFailInfo().code = ((GroupCallDetails.ErrorCodes) null).CODE_SIGNAL_FAIL;
                    this.controller.groupCall.getDetails().getFailInfo().reason = "system call in";
                    this.controller.saveCallStats();
                    this.controller.groupCall.notifyInRoom();
                }
                Logger.d("lorlator-group", "[GroupController] drop group call as a phone call comes.");
                break;
        }
        super.onCallStateChanged(state, phoneNumber);
    }
}
