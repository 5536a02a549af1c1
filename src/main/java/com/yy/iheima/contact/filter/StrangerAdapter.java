/*
 * Backs the list of contacts that match a dialed number, showing each one's name, phone and avatar
 * in an item_contact_for_filter row. Callers change the data through addItem, replaceItems or
 * clearItems. Only clearItems redraws by itself, so after the other two the caller must call
 * notifyDataSetChanged, as ContactsLoadListener does. Rows are recycled through an ItemViewHolder
 * stored in each row view's tag.
 */
package com.yy.iheima.contact.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.avatar.YYAvatar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import sg.bigo.R;

public class StrangerAdapter extends BaseAdapter {
    /**
     * Kept in display order; positions from getView and getItem index straight into this list.
     */
    private List<ContactInfoStruct> items;

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    private class ItemViewHolder {
        YYAvatar avatar;
        ImageView indicator;
        TextView nameView;
        TextView phoneView;
        View rootView;

        /**
         * Finds the avatar, name, phone and indicator views by id within one inflated row.
         */
        public void bindViews(View view) {
            this.rootView = view;
            this.avatar = (YYAvatar) this.rootView.findViewById(R.id.iv_avatar);
            this.nameView = (TextView) this.rootView.findViewById(R.id.tv_name);
            this.phoneView = (TextView) this.rootView.findViewById(R.id.tv_phone);
            this.indicator = (ImageView) this.rootView.findViewById(R.id.iv_indicator);
        }
    }

    public StrangerAdapter(Context context) {
        this.items = new ArrayList<>();
    }

    public void addItem(ContactInfoStruct contact) {
        this.items.add(contact);
    }

    /**
     * Clearing first means a null collection throws from addAll after the old items are already
     * gone.
     */
    public void replaceItems(Collection<ContactInfoStruct> contacts) {
        this.items.clear();
        this.items.addAll(contacts);
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a contact across replaceItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_contact_for_filter, null);
            holder = new ItemViewHolder();
            holder.bindViews(convertView);
        } else {
            // A recycled view carries the holder that an earlier getView call stored in its tag.
            holder = (ItemViewHolder) convertView.getTag();
        }
        ContactInfoStruct contact = this.items.get(position);
        holder.nameView.setText(contact.name);
        holder.phoneView.setText(contact.phone);
        // The stranger default image is set on every bind, before setAvatar receives the URL and
        // the gender field.
        holder.avatar.setDefaultImageResId(R.drawable.default_contact_icon_stranger);
        holder.avatar.setAvatar(contact.headIconUrl, contact.gender);
        // 0 is View.VISIBLE, so every row shows its indicator.
        holder.indicator.setVisibility(0);
        // For new rows this stores the holder; for reused rows it sets the same holder again.
        convertView.setTag(holder);
        return convertView;
    }
}
