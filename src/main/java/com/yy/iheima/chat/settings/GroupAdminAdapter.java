/*
 * Adapts the admins screen's member list to grid tiles that show avatar, name and an admin mark.
 * The mark and both limit checks use willBeAdmin, which combines the group's current admins with
 * the uids the screen has chosen. Changing the shared chosen list therefore changes marks and
 * counts at the next redraw or check. setData swaps in a newly read group and a copy of the member
 * list.
 */
package com.yy.iheima.chat.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.sdk.module.group.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the admins screen as a grid. A member is marked when it will be an admin once the
 * choice is confirmed: an admin not chosen, or a member chosen. The chosen uids are the screen's
 * list, shared. The group keeps at most GroupManageAdminActivity.MAX_ADMIN_COUNT admins.
 */
class GroupAdminAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null before the group is read. Every member then counts as a non-admin, so only
     * chosen members are marked.
     */
    private GroupInfo groupInfo;
    private List<SimpleContactStruct> members;
    /**
     * The screen's own list, kept without copying, so changes to it show here without a setData
     * call.
     */
    private final List<Integer> selectedUids;

    GroupAdminAdapter(Context context, GroupInfo groupInfo, List<SimpleContactStruct> members, List<Integer> selectedUids) {
        this.context = context;
        this.groupInfo = groupInfo;
        this.members = members;
        this.selectedUids = selectedUids;
    }

    /**
     * The member list is copied, so later changes to the caller's list do not reach the grid until
     * setData is called again.
     */
    void setData(GroupInfo info, List<SimpleContactStruct> list) {
        groupInfo = info;
        members = new ArrayList<SimpleContactStruct>(list);
        notifyDataSetChanged();
    }

    int indexOfSelected(int uid) {
        // The int uid is boxed, so this returns the uid's place in the list, or -1 when it is not
        // chosen.
        return selectedUids.indexOf(uid);
    }

    private boolean willBeAdmin(int uid) {
        boolean admin = groupInfo != null && groupInfo.isAdmin(uid);
        // Choosing flips the current state. A chosen admin gives false and an admin not chosen
        // gives true. A chosen member gives true and a member not chosen gives false.
        return admin != selectedUids.contains(uid);
    }

    private int adminCountAfter() {
        int count = 0;
        // Only members in the list are counted, so an admin missing from it adds nothing.
        for (SimpleContactStruct m : members) {
            if (willBeAdmin(m.uid)) {
                count++;
            }
        }
        return count;
    }

    boolean isLimitReached() {
        // True once the count reaches the limit: with a limit of 5, five marked members give true.
        return adminCountAfter() >= GroupManageAdminActivity.MAX_ADMIN_COUNT;
    }

    boolean isOverLimit() {
        // True only past the limit: with a limit of 5, six marked members give true and five give
        // false.
        return adminCountAfter() > GroupManageAdminActivity.MAX_ADMIN_COUNT;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled tile is reused as it is. Every part it shows is set again below, so no data
        // from an earlier member stays.
        View tile = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(sg.bigo.R.layout.item_chat_setting_grid, parent, false);
        SimpleContactStruct member = members.get(position);
        ((YYAvatar) tile.findViewById(sg.bigo.R.id.iv_member_avatar)).setImageUrl(member.headIconUrl, member.gender);
        ((TextView) tile.findViewById(sg.bigo.R.id.tv_member_name)).setText(member.name);
        tile.findViewById(sg.bigo.R.id.iv_member_admin).setVisibility(willBeAdmin(member.uid) ? View.VISIBLE : View.GONE);
        // The delete mark is always hidden on this screen.
        tile.findViewById(sg.bigo.R.id.iv_member_delete).setVisibility(View.GONE);
        return tile;
    }
}
