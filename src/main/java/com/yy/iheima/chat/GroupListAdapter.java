/*
 * A list adapter for the user's groups that fills each row's name, member count, favourite mark,
 * role label and avatar. The name falls back to a default string when it is empty, and names
 * carrying the group prefix are resolved through GroupDbUtils. Avatars come from the shared avatar
 * cache keyed by the group's sid. On a cache miss the default icon is shown, and a composed avatar
 * is requested only while the list is idle. When scrolling stops, setScrollState redraws the rows
 * so those missed avatars get requested.
 */
package com.yy.iheima.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/**
 * The user's groups as a list: each row has the group's avatar (made of its members' avatars),
 * its name, its member count, a star for a favourite, and the user's role in it. Avatars not made
 * yet are built only while the list is at rest.
 */
public class GroupListAdapter extends BaseAdapter {

    /** One group of the list. */
    public static class GroupItem {
        /**
         * Doubles as the row id and as the avatar cache key.
         */
        public int sid;
        public int timestamp;
        public String name;
        /** Above 0 for a favourite. */
        public int favoriteOrder;
        /** 1 owner, 2 admin, else a plain member. */
        public int role;
        public List<Integer> memberUids = new ArrayList<Integer>();
    }

    private final Context context;
    private List<GroupItem> groups = new ArrayList<GroupItem>();
    /**
     * Starts idle, so avatars are requested on the first draw, before any scroll event.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /** {@code mode} 0 lists the groups as they are given. */
    public GroupListAdapter(Context context, int mode) {
        // The mode argument is not stored; rows are drawn the same way for any mode.
        this.context = context;
    }

    public void setGroups(List<GroupItem> groups) {
        // A null list becomes empty, so getCount never fails. Any other list is held as given, and
        // changes to it show after the next notify.
        this.groups = groups == null ? new ArrayList<GroupItem>() : groups;
        notifyDataSetChanged();
    }

    /** Back at rest, the rows are drawn again so that their avatars are made. */
    public void setScrollState(int state) {
        // Only a move-to-idle change redraws. For example, FLING then IDLE triggers
        // notifyDataSetChanged, while IDLE then IDLE or IDLE then TOUCH_SCROLL does not.
        boolean wasMoving = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        scrollState = state;
        if (wasMoving && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The sid widened to long serves as the stable row id.
        return groups.get(position).sid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows are refilled in full below, so no value from a previous group stays on the
        // row.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_group_list, parent, false);
        GroupItem item = groups.get(position);
        ImageView avatar = (ImageView) row.findViewById(R.id.iv_group_avatar);
        TextView name = (TextView) row.findViewById(R.id.tv_group_name);
        TextView count = (TextView) row.findViewById(R.id.tv_group_member_count);
        View favorite = row.findViewById(R.id.iv_group_favorite);
        TextView role = (TextView) row.findViewById(R.id.tv_group_role);

        // An empty or null name gets the default label. A prefixed name is resolved by
        // GroupDbUtils. Any other name is shown as it is.
        if (TextUtils.isEmpty(item.name)) {
            name.setText(R.string.group_chat_default_name);
        } else if (GroupDbUtils.hasGroupPrefix(item.name)) {
            name.setText(GroupDbUtils.getNameOrUnnamed(context, item.name));
        } else {
            name.setText(item.name);
        }
        // The count is the size of memberUids at draw time, so an empty list shows 0.
        count.setText(context.getString(R.string.group_chat_member_number, item.memberUids.size()));
        favorite.setVisibility(item.favoriteOrder > 0 ? View.VISIBLE : View.GONE);
        // Any role other than 1 or 2, including 0, hides the label; otherwise a reused row could
        // keep a stale label.
        if (item.role == 1) {
            role.setText(R.string.group_role_owner);
            role.setVisibility(View.VISIBLE);
        } else if (item.role == 2) {
            role.setText(R.string.group_role_admin);
            role.setVisibility(View.VISIBLE);
        } else {
            role.setVisibility(View.GONE);
        }

        // The cache key is the sid as decimal text, e.g. sid 1234 looks up "1234".
        Bitmap cached = ImageCacheManager.getInstance().getAvatarCache().getBitmap(String.valueOf(item.sid));
        if (cached != null) {
            avatar.setImageBitmap(cached);
        } else {
            // The default icon replaces whatever the reused row last showed before any load
            // starts.
            avatar.setImageResource(R.drawable.default_group_icon);
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Each cell is half the avatar's dimension, e.g. 96 px gives 48 by 48 cells.
                int cell = context.getResources().getDimensionPixelSize(R.dimen.chat_group_avatar_size) / 2;
                AvatarLoader.loadGroupAvatar(avatar, context, item.sid, cell, cell, null);
            }
        }
        return row;
    }
}
