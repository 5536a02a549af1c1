package com.yy.iheima.chat.call;

import android.view.View;
import android.widget.TextView;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.util.BigoLog;

import java.util.HashMap;

class UserInfoCallback implements UserInfoPuller.Callback {
  final int uid;
  final boolean forNotice;
  final P2pCallActivity activity;

  UserInfoCallback(P2pCallActivity activity, int uid, boolean forNotice) {
    this.activity = activity;
    this.uid = uid;
    this.forNotice = forNotice;
  }

  /**
   * Does nothing when the map is null or lacks the peer; the lookup key comes from
   * activity.chatId, not from the uid field.
   */
  @Override public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
    if (infos == null) {
      return;
    }

    ContactInfoStruct info = infos.get(ChatUtils.chatIdToUid(activity.chatId));
    if (info == null) {
      return;
    }

    // The mask prints uid as unsigned, so a negative int such as -1 logs as 4294967295.
    BigoLog.info("bigo-notify",
        "fetchUserInfo uid(" + (uid & 0xffffffffL) + ") forNotice(" + forNotice + ")");
    // Only the first visible layout, in this order, gets its caller views refreshed; with none
    // visible the views passed are null.
    if (activity.outgoingLayout != null && activity.outgoingLayout.getVisibility() == View.VISIBLE) {
      activity.updateCallerViews(new YYAvatar[] { activity.outgoingAvatar },
          new TextView[] { activity.outgoingName }, false);
    } else if (activity.incomingLayout != null
        && activity.incomingLayout.getVisibility() == View.VISIBLE) {
      activity.updateCallerViews(new YYAvatar[] { activity.incomingAvatar },
          new TextView[] { activity.incomingName }, false);
    } else if (activity.voiceLayout != null && activity.voiceLayout.getVisibility() == View.VISIBLE) {
      activity.updateCallerViews(new YYAvatar[] { activity.voiceMainAvatar }, new TextView[] {
              activity.voiceName, activity.voiceSubName }, false);
    } else if (activity.redialLayout != null && activity.redialLayout.getVisibility() == View.VISIBLE) {
      activity.updateCallerViews(new YYAvatar[] { activity.redialAvatar },
          new TextView[] { activity.redialName }, false);
    } else {
      activity.updateCallerViews(null, null, false);
    }

    // Only the notice fetch sets the avatar type, shows the call notification and registers the
    // activity as a call listener.
    if (forNotice) {
      activity.callController.setAvatarType(info.gender);
      activity.callController.showCallNotification();
      activity.callController.addCallListener(activity);
    }
  }

  @Override public void onError() {
  }
}
