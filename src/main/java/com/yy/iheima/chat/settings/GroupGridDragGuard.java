/*
 * Drag checker for the group settings grid that refuses a drag at every position, so grid items
 * can never be reordered.
 */
package com.yy.iheima.chat.settings;

import com.yy.iheima.widget.gridview.OptimizeGridView;

class GroupGridDragGuard implements OptimizeGridView.ItemDragChecker {
    final GroupSettingActivity activity;

    GroupGridDragGuard(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDrag(int pos) {
        return false;
    }
}
