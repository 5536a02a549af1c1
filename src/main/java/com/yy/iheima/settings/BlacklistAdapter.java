/*
 * Backs a swipeable list of blocked contacts, each row showing an avatar and a display ID with a
 * remove action. getView binds a SimpleContactStruct to a recycled row. It wires a tap on the row
 * to open the contact and the remove button to removeFromBlacklist. That method posts a progress
 * dialog to the UI thread and asks UserOutlets to unblock the uid. UnblockCallback then drops the
 * entry from the contacts list and refreshes the rows.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.listview.SwipeListAdapter;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

public class BlacklistAdapter extends SwipeListAdapter {

    Context context;
    /**
     * Starts empty so getCount is 0 before setContacts runs. setContacts stores the caller's list
     * itself, and UnblockSuccessRunnable removes entries from that same list.
     */
    List<SimpleContactStruct> contacts = new ArrayList<>();

    public BlacklistAdapter(Context context) {
        // Hands the parent the row layout plus the ids of the remove action and the row container,
        // the same ids getView looks up.
        super(context, R.layout.item_blacklist,
                0, R.id.ll_action_right_blacklist_remove, R.id.layout_blacklist);
        this.context = context;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id follows the position, not the contact, when
        // the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Inflating and the view lookups happen only for a fresh row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if(view == null) {
            view = View.inflate(context, R.layout.item_blacklist, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.layout_blacklist);
            holder.avatar = (YYAvatar) view.findViewById(R.id.img_avatar);
            holder.idText = (TextView) view.findViewById(R.id.txt_id);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Runs on every bind, fresh or recycled, so the base class can prepare the row before data
        // is bound.
        initItemView(view);

        final SimpleContactStruct struct = (SimpleContactStruct) getItem(i);
        holder.avatar.setAvatar(struct.headIconUrl, struct.gender);
        // An empty displayId falls back to the StringUtils placeholder, so a recycled row never
        // keeps the previous contact's ID.
        if (!StringUtils.isEmpty(struct.displayId)) {
            holder.idText.setText(struct.displayId);
        } else {
            StringUtils.setEmptyName(holder.idText);
        }

        view.findViewById(R.id.ll_action_right_blacklist_remove).setVisibility(View.VISIBLE);

        // Listeners are rebuilt on each bind so they capture this position's contact, not the one
        // a recycled view last showed.
        holder.layout.setOnClickListener(new ContactClickListener(this, struct));
        view.findViewById(R.id.btn_blacklist_remove).setOnClickListener(new RemoveClickListener(this, struct));

        return view;
    }

    public void setContacts(List<SimpleContactStruct> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Unblocks one uid; uid 0 returns at once. Requires context to be a BaseActivity, because of
     * the cast. The progress dialog is posted before the request, and UnblockCallback later
     * updates the list and dismisses it. An unbound service surfaces as YYServiceUnboundException
     * to the caller.
     */
    void removeFromBlacklist(final int uid) throws YYServiceUnboundException {
        if (uid == 0) {
            return;
        }
        final BaseActivity activity = (BaseActivity) this.context;
        activity.runOnUiThread(new ShowUnblockingRunnable(this, activity));
        UserOutlets.updateBlackList(new int[]{uid}, false,
                new UnblockCallback(this, activity, uid));
    }



    static class ViewHolder {
        LinearLayout layout;
        YYAvatar avatar;
        TextView idText;
    }

    @Override
    public void onSelectionChanged(int oldSelect, int newSelect) {

    }
}
