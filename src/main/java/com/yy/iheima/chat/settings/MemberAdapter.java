/*
 * Adapter behind the group settings grid. GroupSettingActivity supplies the group info, the member
 * list and the user's uid, and reads the delete mode. Positions below members.size() are members;
 * the positions after them are the tiles counted by extraTiles. A tap on a delete mark calls
 * remove, which stores the member in activity.pendingMember and asks activity.group to remove it.
 * The group's answer goes to the activity, not back to this adapter.
 */
package com.yy.iheima.chat.settings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.sdk.module.group.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sg.bigo.R;

/**
 * The members of the group settings screen as a grid: each member's avatar and name, then for a
 * private group the tile to add members and, for its owner or an admin when there is someone to
 * remove, the tile that turns on delete mode. In delete mode every member but the user carries a
 * mark, and a tap on the mark removes that member from the group.
 */
class MemberAdapter extends BaseAdapter {

    private final GroupSettingActivity activity;
    private GroupInfo groupInfo;
    private List<SimpleContactStruct> members = new ArrayList<SimpleContactStruct>();
    /**
     * While true, the add and remove tiles are hidden and every member except myUid shows a delete
     * mark.
     */
    private boolean deleteMode;
    private int myUid;

    MemberAdapter(GroupSettingActivity activity, GroupInfo groupInfo) {
        this.activity = activity;
        this.groupInfo = groupInfo;
    }

    void setMyUid(int uid) {
        myUid = uid;
        notifyDataSetChanged();
    }

    void setGroupInfo(GroupInfo info) {
        groupInfo = info;
        notifyDataSetChanged();
    }

    void setData(List<SimpleContactStruct> list, GroupInfo info) {
        // The list is copied, so later changes by the caller don't reach the grid; null becomes an
        // empty list.
        members = list == null ? Collections.<SimpleContactStruct>emptyList() : new ArrayList<SimpleContactStruct>(list);
        groupInfo = info;
        notifyDataSetChanged();
    }

    boolean isDeleteMode() {
        return deleteMode;
    }

    void toggleDeleteMode() {
        // Only flips the flag; the grid changes at the next notifyDataSetChanged or redraw.
        deleteMode = !deleteMode;
    }

    private boolean canManage() {
        return groupInfo != null && (groupInfo.isOwner() || groupInfo.isAdmin(myUid));
    }

    private int extraTiles() {
        // There are no tiles when the group info is unknown, the group isn't private, or delete
        // mode is on.
        if (groupInfo == null || !groupInfo.isPrivate || deleteMode) {
            return 0;
        }
        // Example: a private group with 3 members, seen by its admin, gets 2 tiles and a count of
        // 5. Positions 0 to 2 are members, 3 is the add tile and 4 is the remove tile. With 1
        // member, or without manage rights, only the add tile is shown.
        return canManage() && members.size() > 1 ? 2 : 1;
    }

    @Override
    public int getCount() {
        return members.size() + extraTiles();
    }

    @Override
    public Object getItem(int position) {
        // Tiles have no item, so null is returned past the members.
        return position < members.size() ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tile = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_chat_setting_grid, parent, false);
        YYAvatar avatar = (YYAvatar) tile.findViewById(R.id.iv_member_avatar);
        TextView name = (TextView) tile.findViewById(R.id.tv_member_name);
        View deleteMark = tile.findViewById(R.id.iv_member_delete);
        // Tiles are recycled, so the old listener is cleared first; otherwise a reused tile could
        // remove the member it showed before.
        deleteMark.setOnClickListener(null);
        if (position < members.size()) {
            final SimpleContactStruct member = members.get(position);
            avatar.setImageUrl(member.headIconUrl, member.gender);
            // A remark set for the member is shown in place of the name.
            name.setText(TextUtils.isEmpty(member.remark) ? member.name : member.remark);
            boolean removable = deleteMode && member.uid != myUid;
            deleteMark.setVisibility(removable ? View.VISIBLE : View.GONE);
            if (removable) {
                deleteMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remove(member);
                    }
                });
            }
        } else {
            deleteMark.setVisibility(View.GONE);
            // The first position after the members is the add tile; any later one is the remove
            // tile.
            boolean add = position == members.size();
            avatar.setImageResource(add ? R.drawable.btn_add_group_item : R.drawable.btn_del_group_item);
            name.setText(add ? R.string.chat_setting_group_add_member : R.string.chat_setting_group_remove_member);
        }
        return tile;
    }

    /** Asks the group to remove the member; the answer comes to the screen's group listener. */
    private void remove(SimpleContactStruct member) {
        if (activity.group == null) {
            return;
        }
        // Stored before the request, so the screen can tell which member the answer is about.
        activity.pendingMember = member;
        List<Integer> uids = new ArrayList<Integer>();
        uids.add(member.uid);
        activity.group.removeMembers(uids);
        // Delete mode ends as soon as one request is sent. The member stays in the grid until
        // setData brings a new list.
        deleteMode = false;
        notifyDataSetChanged();
    }
}
