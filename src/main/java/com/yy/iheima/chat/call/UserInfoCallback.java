/*
 * Callback for a user-info pull. It takes the peer's record from the returned map and stores its
 * non-empty name on the activity. It then refreshes the avatar and name views of the first visible
 * call layout, checked in the order call-out, call-in, voice main, redial. When built with
 * forNotice set, it also sets the notification avatar type from the gender, shows the call
 * notification and registers the activity as a call listener.
 */
package com.yy.iheima.chat.call;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.util.BigoLog;

import java.util.HashMap;

class UserInfoCallback implements UserInfoPuller.UserInfoCallback {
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
   * activity.mChatId, not from the uid field.
   */
  @Override public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
    if (infos == null) {
      return;
    }

    ContactInfoStruct info = infos.get(ChatUtils.getLowInt(activity.mChatId));
    if (info == null) {
      return;
    }

    // The uid is masked to an unsigned long, so values above Integer.MAX_VALUE log as positive
    // numbers; for example -1 logs as 4294967295.
    BigoLog.info("bigo-notify",
        "fetchUserInfo uid(" + (uid & 0xffffffffL) + ") forNotice(" + forNotice + ")");
    // The peer has no contact record (that is why his profile was pulled): the views show the
    // last name, which is now the pulled one.
    if (!TextUtils.isEmpty(info.name)) {
      activity.mLastDisplayName = info.name;
    }
    // Each layout field is null-checked before its visibility is read, so a null layout is skipped
    // rather than dereferenced.
    if (activity.mCallOutLayout != null && activity.mCallOutLayout.getVisibility() == View.VISIBLE) {
      activity.showAvatarAndName(new YYAvatar[] { activity.mCallOutAvatar },
          new TextView[] { activity.mCallOutName, activity.mCallOutVideoName }, false);
    } else if (activity.mCallInLayout != null
        && activity.mCallInLayout.getVisibility() == View.VISIBLE) {
      activity.showAvatarAndName(new YYAvatar[] { activity.mCallInAvatar },
          new TextView[] { activity.mCallInName }, false);
    } else if (activity.mVoiceMainLayout != null && activity.mVoiceMainLayout.getVisibility() == View.VISIBLE) {
      activity.showAvatarAndName(new YYAvatar[] { activity.mVoiceMainAvatar }, new TextView[] {
              activity.mVoiceMainName, activity.mDialpadName }, false);
    } else if (activity.mRedialLayout != null && activity.mRedialLayout.getVisibility() == View.VISIBLE) {
      activity.showAvatarAndName(new YYAvatar[] { activity.mRedialAvatar },
          new TextView[] { activity.mRedialName }, false);
    } else {
      // None of the four layouts is visible, so no avatar or text view arrays are passed.
      activity.showAvatarAndName(null, null, false);
    }

    // The name refresh above happens whatever forNotice is; only the notification steps depend on
    // it.
    if (forNotice) {
      activity.mCallManager.setAvatarType(info.gender);
      activity.mCallManager.showCallNotification();
      P2pCallManager.addCallListener(activity);
    }
  }

  /**
   * Failures leave the name, views and notification unchanged.
   */
  @Override public void onError() {
  }
}
