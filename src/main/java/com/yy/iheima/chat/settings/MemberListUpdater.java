/*
 * Applies a freshly built member list on the UI thread: it replaces the activity's list when the
 * new one is non-empty, redraws the title and header, passes the list and record to the adapter,
 * hides the loading view and shows the member count.
 */
package com.yy.iheima.chat.settings;

import android.view.View;

import java.util.List;

import sg.bigo.R;

class MemberListUpdater implements Runnable {
    final GroupSettingActivity activity;

    final List members;

    MemberListUpdater(GroupSettingActivity _activity, List _members) {
        activity = _activity;
        members = _members;
    }

    @Override
    public void run() {
        if (members.size() > 0) {
            activity.memberList.clear();
            activity.memberList.addAll(members);
        }

        // refreshHeader runs next and sets the title again through updateGroupName.
        activity.topBar.setTitle(activity.groupInfo.groupName);
        activity.refreshHeader();
        activity.memberAdapter.setData(activity.memberList, activity.groupInfo);
        activity.loadingView.setVisibility(View.GONE);
        activity.memberCountText.setText("" + activity.groupInfo.userInfoMap.size()
                + activity.getResources().getString(R.string.chat_setting_group_people));
    }
}
