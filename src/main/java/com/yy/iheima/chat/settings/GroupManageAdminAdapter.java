/*
 * Adapts the admin list to rows with avatar, name and a remove key. A remove key press is reported
 * by row position to the listener given to setListener. setData copies the list and redraws, so
 * reported positions index the list as last set.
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

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/** The group's admins, each row with a key to take the admin's rights away. */
class GroupManageAdminAdapter extends BaseAdapter {

    interface GroupManageAdminAdapterListener {
        void onCancelAdmin(int position);
    }

    private final Context context;
    /**
     * Starts empty, so the list can be shown before setData is called.
     */
    private List<SimpleContactStruct> admins = new ArrayList<SimpleContactStruct>();
    private GroupManageAdminAdapterListener listener;

    GroupManageAdminAdapter(Context context) {
        this.context = context;
    }

    void setListener(GroupManageAdminAdapterListener listener) {
        this.listener = listener;
    }

    void setData(List<SimpleContactStruct> list) {
        admins = new ArrayList<SimpleContactStruct>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return admins.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than an exception.
        return position >= 0 && position < admins.size() ? admins.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_group_manage_admin, parent, false);
        SimpleContactStruct admin = admins.get(position);
        ((YYAvatar) row.findViewById(R.id.iv_admin_avatar)).setImageUrl(admin.headIconUrl, admin.gender);
        ((TextView) row.findViewById(R.id.tv_admin_name)).setText(admin.name);
        // A new click listener is set at every bind because rows are recycled. It captures this
        // call's position, so a reused row reports the row it now shows.
        row.findViewById(R.id.btn_admin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onCancelAdmin(position);
                }
            }
        });
        return row;
    }
}
