/*
 * Ends the controller's current group call as a failure. It records the end cause and the
 * invite-fail code in the call details, calls onLoginChatRoom with (byte) 20 and false, and then
 * saves the call stats.
 */
package com.yy.sdk.module.group;

import com.yy.sdk.module.group.call.GroupCallDetails;

class GroupCallFailTask implements Runnable {

    final GroupController manager;

    GroupCallFailTask(GroupController controller) {
        manager = controller;
    }

    @Override
    public void run() {
        // mark the call as failed and end it
        manager.groupCall.getDetails().cause = GroupCallDetails.GroupCallEndCause.FAILURE;
        manager.groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_INVITE_FAIL;
        manager.groupCall.onLoginChatRoom((byte) 20, false, manager.callMode, manager.optionFlag);
        manager.saveCallStats();
    }
}
