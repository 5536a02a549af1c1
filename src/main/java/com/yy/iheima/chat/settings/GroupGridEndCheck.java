package com.yy.iheima.chat.settings;

import com.yy.iheima.widget.gridview.OptimizeGridView;

class GroupGridEndCheck implements OptimizeGridView.ExtraItemChecker {
    final GroupSettingActivity activity;

    GroupGridEndCheck(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isExtraItem(int pos, int offset) {
        // positions past the member list are not member cells
        return pos >= this.activity.memberList.size();
    }
}
