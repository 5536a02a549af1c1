/*
 * Tracks the number of users in the group's voice room. It stores subscription results and push
 * updates in activeRoomCount and refreshes the room status each time. Failed unsubscribe answers
 * are re-sent while cancelSubscribeRetryCount is above zero.
 */
package com.yy.iheima.chat;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;
import com.yy.sdk.outlet.OutletUtils;
import com.yy.sdk.util.Logger;

class RoomUserCountListener extends EmptyGroupListener {
    final TimelineActivity activity;

    RoomUserCountListener(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onGroupFlagCodeEvent4(Group groupClient, boolean isSuc, int resCode, int num) {
        Logger.i(TimelineActivity.TAG, "onSubscribeRoomUserNumRes(),isSuc:" + isSuc + " ,num: " + num);
        // A failed subscription resets the count to 0, so the badge shows the idle room icon.
        if (isSuc) {
            this.activity.activeRoomCount = num;
            this.activity.updateGroupRoomStatus2(this.activity.activeRoomCount);
            return;
        }
        this.activity.activeRoomCount = 0;
        this.activity.updateGroupRoomStatus2(0);
    }

    @Override
    public void onGroupIntEvent(long chatId, int userCount) {
        Logger.i(TimelineActivity.TAG, "onGroupRoomUserCountNotify(),roomId:" + chatId + " ,userCount: " + userCount);
        // Counts for other rooms are ignored; only this timeline's chatId updates the badge.
        if (chatId == this.activity.chatId) {
            this.activity.activeRoomCount = userCount;
            this.activity.updateGroupRoomStatus2(this.activity.activeRoomCount);
        }
    }

    @Override
    public void onGlobalFlagEvent(boolean isSuc, int resCode) {
        Logger.i(TimelineActivity.TAG, "onGroupUserCancelSubscribeNumRes(),isSuc:" + isSuc + " ,resCode: " + resCode);
        // Retry the cancellation while retries remain
        if (!isSuc && this.activity.cancelSubscribeRetryCount > 0) {
            TimelineActivity timelineActivity = this.activity;
            // Each failed answer uses up one retry. For example, a count of 3 allows at most three
            // more requests, and a success stops the chain.
            timelineActivity.cancelSubscribeRetryCount--;
            try {
                // If the service is unbound, the exception is only printed and no request is sent.
                // No further answer then arrives to continue the retries.
                OutletUtils.cancelSubscribeRoomUserNum(this.activity.chatId);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }
}
