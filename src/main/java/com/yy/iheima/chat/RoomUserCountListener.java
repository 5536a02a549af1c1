package com.yy.iheima.chat;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupEventListener;
import com.yy.sdk.outlet.OutletUtils;
import com.yy.sdk.util.Logger;

class RoomUserCountListener extends GroupEventListener {
    final TimelineActivity activity;

    RoomUserCountListener(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onSubscribeRoomUserNumRes(Group groupClient, boolean isSuc, int resCode, int num) {
        Logger.info(TimelineActivity.TAG2, "onSubscribeRoomUserNumRes(),isSuc:" + isSuc + " ,num: " + num);
        // On success the subscribed count is stored and shown. On failure the count resets to 0,
        // so no stale number stays visible.
        if (isSuc) {
            this.activity.roomUserCount = num;
            this.activity.setTopBarMemberNumber(this.activity.roomUserCount);
            return;
        }
        this.activity.roomUserCount = 0;
        this.activity.setTopBarMemberNumber(0);
    }

    @Override
    public void onGroupRoomUserCountNotify(long chatId, int userCount) {
        Logger.info(TimelineActivity.TAG2, "onGroupRoomUserCountNotify(),roomId:" + chatId + " ,userCount: " + userCount);
        // Notifications for other rooms are ignored.
        if (chatId == this.activity.chatId) {
            this.activity.roomUserCount = userCount;
            this.activity.setTopBarMemberNumber(this.activity.roomUserCount);
        }
    }

    @Override
    public void onGroupUserCancelSubscribeNumRes(boolean isSuc, int resCode) {
        Logger.info(TimelineActivity.TAG2, "onGroupUserCancelSubscribeNumRes(),isSuc:" + isSuc + " ,resCode: " + resCode);
        // Retry the cancellation while retries remain
        if (!isSuc && this.activity.cancelSubscribeRetryCount > 0) {
            TimelineActivity timelineActivity = this.activity;
            timelineActivity.cancelSubscribeRetryCount--;
            try {
                // If the service is unbound, the retry is dropped but still counted against the
                // limit.
                OutletUtils.cancelSubscribeRoomUserNum(this.activity.chatId);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }
}
