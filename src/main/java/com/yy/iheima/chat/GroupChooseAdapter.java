/*
 * Lists the user's groups so one can be chosen, with an avatar, a display name, a role badge and a
 * background state on each row. Avatars come from the shared image cache, keyed by group id. On a
 * cache miss a placeholder is shown and, while mode is 0, a load is started that is sized from the
 * placeholder bitmap. With a nonzero inviteMode, a row is marked invited when the group call
 * manager holds a pending id for that group; otherwise, rows with a positive highlight get a
 * highlighted background.
 */
package com.yy.iheima.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.AvatarLoader;
import com.yy.iheima.util.ApkInstaller;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

public class GroupChooseAdapter extends BaseAdapter {

    private Context context;

    private List<GroupItem> groups = new ArrayList<GroupItem>();

    /**
     * Mode 0 allows avatar loads during getView and other values skip them. Switching back to 0
     * redraws the list so that the loads start.
     */
    private int mode = 0;

    /**
     * One row's data. Roles 1 and 2 get badges, and a highlight above 0 highlights the row outside
     * invite mode.
     */
    public static class GroupItem {
        public int groupId;
        public String name;
        public List<Integer> memberIds = new ArrayList<Integer>();
        public int role;
        public int memberCount;
        public int highlight;
    }

    /**
     * A nonzero value makes row backgrounds follow the invited state instead of highlight.
     */
    private int inviteMode = 0;

    public GroupChooseAdapter(Context context, int inviteMode) {
        this.context = context;
        this.inviteMode = inviteMode;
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
        return position;
    }

    private static class GroupViewHolder {
        ImageView avatar;
        TextView nameText;
        ImageView roleIcon;
        TextView invitedText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView whose avatar the loader reports as recycled is discarded and a fresh row
        // is inflated. The check runs while holding the avatar view's lock.
        boolean recycled = false;
        GroupViewHolder holder = null;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
            synchronized (holder.avatar) {
                recycled = AvatarLoader.isRecycled(holder.avatar);
            }
        }
        if (convertView == null || recycled) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_chat_choose_group,
                    null);
            holder = new GroupViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.groud_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.roleIcon = (ImageView) convertView.findViewById(R.id.img_role);
            holder.invitedText = (TextView) convertView.findViewById(R.id.tv_invited);
            convertView.setTag(holder);
        }
        // Hidden first, because a recycled row may still show the invited label.
        holder.invitedText.setVisibility(View.GONE);
        GroupItem item = groups.get(position);

        Bitmap bitmap = ImageCacheManager.getInstance().getAvatarCache()
                .get(String.valueOf(item.groupId));
        if (bitmap != null) {
            holder.avatar.setImageBitmap(bitmap);
        } else {
            holder.avatar.setImageResource(R.drawable.group_avatar_background);
            if (mode == 0) {
                Drawable drawable = holder.avatar.getDrawable();
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The target size is half of the placeholder width minus six density units. For
                // example, a 120 px placeholder at density 2 gives (120 - 12) / 2 = 54 px square.
                int dimension = (int) ((bitmap.getWidth() - ApkInstaller.getDensity(context) * 2.0f * 3.0f) / 2.0f);
                AvatarLoader.loadAvatar(holder.avatar, context, item.groupId, dimension,
                        dimension, null);
            }
        }

        // An empty name shows the default group name. A name with the group prefix is resolved
        // through GroupDbUtils.getNameOrUnnamed, and any other name is shown as is.
        if (item.name == null || item.name.isEmpty()) {
            holder.nameText.setText(R.string.group_chat_default_name);
        } else {
            if (GroupDbUtils.hasGroupPrefix(item.name)) {
                holder.nameText.setText(GroupDbUtils.getNameOrUnnamed(context, item.name));
            } else {
                holder.nameText.setText(item.name);
            }
        }
        if (item.role == 1) { // Creator
            holder.roleIcon.setBackgroundResource(R.drawable.ic_gourp_founder);
            holder.roleIcon.setVisibility(View.VISIBLE);
        } else if (item.role == 2) { // Admin
            holder.roleIcon.setBackgroundResource(R.drawable.ic_group_manager);
            holder.roleIcon.setVisibility(View.VISIBLE);
        } else {
            holder.roleIcon.setVisibility(View.GONE);
        }

        // Invite mode marks a row by whether the call manager holds a pending id for that group.
        if (inviteMode != 0) {
            GroupCallManager gcm = GroupCallManager.getInstance(context
                    .getApplicationContext());
            if (gcm.hasPendingUid(item.groupId)) {
                holder.invitedText.setVisibility(View.VISIBLE);
                convertView
                        .setBackgroundResource(R.drawable.listview_item_btn_enable);
            } else {
                convertView.setBackgroundResource(R.drawable.listview_item_btn);
            }
        } else {
            if (item.highlight > 0) {
                convertView.setBackgroundResource(R.drawable.listview_item_highlight);
            } else {
                convertView.setBackgroundResource(R.drawable.listview_item_btn);
            }
        }
        return convertView;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until setGroups is called again.
     */
    public void setGroups(List<GroupItem> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        if (inviteMode != 0) {
        }
        notifyDataSetChanged();
    }

    /**
     * Only a change of mode has any effect, and only a change to 0 triggers a redraw.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (this.mode == 0) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * For each pending id, the first group with that id is appended to the end and its old slot
     * removed. Matched groups therefore end up at the bottom, in pending-id order; for example,
     * [A, B, C] with pending [A] becomes [B, C, A].
     */
    private void moveSelectedToTop() {
        List<Integer> selectedIds = GroupCallManager.getInstance(context.getApplicationContext())
                .getPendingUids();
        if (selectedIds != null && selectedIds.size() > 0) {
            boolean dirty = false;
            for (int selectedId : selectedIds) {
                int i;
                for (i = 0; i < groups.size(); i++) {
                    if (groups.get(i).groupId == selectedId) {
                        groups.add(groups.get(i));
                        groups.remove(i);
                        dirty = true;
                        break;
                    }
                }
            }
            if (dirty) {
                notifyDataSetChanged();
            }
        }
    }

    public GroupItem getGroup(int position) {
        return groups.get(position);
    }
}
