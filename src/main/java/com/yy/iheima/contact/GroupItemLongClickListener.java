/*
 * Long-press handler that shows the options dialog for the group at that position in
 * activity.groups and returns true so the press counts as consumed.
 */
package com.yy.iheima.contact;

import android.view.View;
import android.widget.AdapterView;

import com.yy.iheima.chat.GroupListAdapter.GroupItem;

class  GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupActivity activity;

    GroupItemLongClickListener(GroupActivity activity) {
	this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
	    int position, long id) {
	activity.showGroupOptions((GroupItem) activity.groups
		.get(position));
	return true;
    }

}
