/*
 * Keeps a group call alive while it is calling. Each run bumps the controller's shared
 * callPingCount; past 8 it ends the call as a UI timeout, and past 4 it re-installs the event
 * listener. A false answer from OutletUtils.onUIPing also ends the call. Otherwise it posts
 * controller.callAliveTask again after 1000 ms. Once the call is no longer calling, nothing is
 * reposted.
 */
package com.yy.sdk.module.group;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.module.group.call.GroupCallDetails;
import com.yy.sdk.outlet.OutletUtils;
import com.yy.sdk.util.Logger;

class CallPingTask implements Runnable {
    final GroupController controller;

    CallPingTask(GroupController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (this.controller.groupCall.isCalling()) {
            int pingCount = this.controller.callPingCount.incrementAndGet();
            // For example, counts 5 to 8 each call setEventListener, and count 9 ends the call.
            if (pingCount > 8) {
                Logger.log("lorlator-group", "[GroupController] mCallPingCount exceed CALL_PING_LIMIT count: " + pingCount + ", gid:" + this.controller.groupCall.getGroupInfo().getGroupId());
                // The ending runs in order: leave, then fill the details with FAILURE, a
                // UI-timeout code and a reason holding the count, then save the stats, and notify
                // the room last, once the details are set.
                this.controller.canLeave(this.controller.groupCall);
                this.controller.groupCall.getDetails().cause = GroupCallDetails.GroupCallEndCause.FAILURE;
                this.controller.groupCall.getDetails().getFailInfo().code = ((GroupCallDetails.ErrorCodes) null).CODE_UI_TIMEOUT;
                this.controller.groupCall.getDetails().getFailInfo().reason = " " + pingCount + " > CALL_PING_LIMIT ";
                this.controller.saveCallStats();
                this.controller.groupCall.notifyInRoom();
                return;
            }
            if (pingCount > 4) {
                this.controller.setEventListener();
            }
            try {
                if (!OutletUtils.onUIPing(this.controller.groupCall.getGroupInfo().getGroupId())) {
                    Logger.log("lorlator-group", "[GroupController] mCallPingCount exceed CALL_PING_LIMIT: " + this.controller.groupCall.getGroupInfo().getGroupId());
                    this.controller.canLeave(this.controller.groupCall);
                    this.controller.groupCall.getDetails().cause = GroupCallDetails.GroupCallEndCause.FAILURE;
                    this.controller.groupCall.getDetails().getFailInfo().code = ((GroupCallDetails.ErrorCodes) null).CODE_UI_TIMEOUT;
                    this.controller.groupCall.getDetails().getFailInfo().reason = " GroupLet.onUIPing False ";
                    this.controller.saveCallStats();
                    this.controller.groupCall.notifyInRoom();
                    return;
                }
            } catch (YYServiceUnboundException e) {
                // An unbound service only skips this ping check; callAliveTask is still reposted
                // below.
                e.printStackTrace();
            }
            this.controller.handler.postDelayed(this.controller.callAliveTask, 1000);
        }
    }
}
