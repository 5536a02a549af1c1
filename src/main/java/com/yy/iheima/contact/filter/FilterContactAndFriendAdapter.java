/*
 * Shows a contact search as one list: a section row for friends and one for phone contacts, each
 * followed by its matches. The search cursor mixes section rows and match rows, and the type
 * column tells them apart. getItemViewType and isEnabled use that column to keep section rows from
 * being recycled into match rows or tapped. bindView builds a FilterItem for each match, marks the
 * keyword in its name, and hands that item to the FilterListener on a tap. The keyword and the
 * listener are read when a row is bound or tapped, so setting them later affects rows bound or
 * tapped after that.
 */
package com.yy.iheima.contact.filter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.image.avatar.YYAvatar;

import sg.bigo.R;

/**
 * The results of a contact search (FilterSqlHelper's union): a section row for friends and one for
 * phone contacts, each followed by its matches, the keyword marked in the names. A tap on a match
 * goes to the FilterListener.
 */
public class FilterContactAndFriendAdapter extends CursorAdapter {

    /** Hears a tap on a match. */
    public interface FilterListener {
        void onFilterItemClick(FilterItem item);
    }

    /** One match: a friend (type 301) or a phone contact (401). */
    public static class FilterItem {
        public int type;
        /** The user of the match, 0 when the phone contact uses no account. */
        public int uid;
        /** The phone-book contact, 0 for a friend. */
        public long contactId;
        public String lookupKey;
        public String name;
        public String phone;
        public String headIconUrl;
        public String gender;

        FilterItem(Cursor c) {
            type = c.getInt(c.getColumnIndex("type"));
            // A phone contact can carry several uids, joined by commas; the first one that is not
            // 0 is kept.
            uid = firstUid(string(c, "uid"));
            // A null contact_id, as on a friend row, becomes 0.
            contactId = c.isNull(c.getColumnIndex("contact_id")) ? 0L : c.getLong(c.getColumnIndex("contact_id"));
            lookupKey = string(c, "lookup_key");
            String remark = string(c, "remark");
            // A non-empty remark is shown instead of the name.
            name = TextUtils.isEmpty(remark) ? string(c, "name") : remark;
            phone = string(c, "phone");
            // Only the first of the joined icon URLs and genders is kept; a '#' placeholder
            // becomes null.
            headIconUrl = first(string(c, "head_icon_url"));
            gender = first(string(c, "gender"));
        }

        /**
         * A column missing from the cursor gives null instead of an error, because getColumnIndex
         * returns -1 for a missing column and this checks for it before reading.
         */
        private static String string(Cursor c, String column) {
            int i = c.getColumnIndex(column);
            return i < 0 ? null : c.getString(i);
        }

        /** A phone contact's numbers give a list of uids, 0 where a number uses no account. */
        private static int firstUid(String uids) {
            // Example: "0, 12345" skips the 0 and returns 12345; "0,abc" returns 0, since a
            // non-number is skipped and no uid is found.
            if (uids != null) {
                for (String s : uids.split(",")) {
                    try {
                        int uid = Integer.parseInt(s.trim());
                        if (uid != 0) {
                            return uid;
                        }
                    } catch (NumberFormatException e) {
                        // not a uid
                    }
                }
            }
            return 0;
        }

        /** The first of a list joined by commas, '#' standing for none. */
        private static String first(String joined) {
            if (joined == null) {
                return null;
            }
            // Example: "a.jpg,b.jpg" gives "a.jpg"; "#,b.jpg" gives null. An empty string splits
            // to one empty part and is returned as it is.
            String s = joined.split(",")[0];
            return "#".equals(s) ? null : s;
        }
    }

    private static class ViewHolder {
        TextView section;
        View content;
        YYAvatar avatar;
        TextView name;
        ImageView icon;
    }

    /**
     * Read when a match is tapped, not when it is bound, so a listener set later still gets taps
     * on rows already shown.
     */
    private FilterListener listener;
    private String keyword;

    public FilterContactAndFriendAdapter(Context context) {
        super(context, null, 0);
    }

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Shows the rows of a new search; the former cursor is closed. */
    public void setCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    /** 0 a section row, 1 a friend, 2 a phone contact. */
    @Override
    public int getItemViewType(int position) {
        // super.getItem returns the adapter's cursor moved to the position.
        Cursor c = (Cursor) super.getItem(position);
        int type = c.getInt(c.getColumnIndex("type"));
        // Any type that is not a section and not 301 counts as a phone contact.
        return FilterSqlHelper.isSectionType(type) ? 0 : type == 301 ? 1 : 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the values 0, 1 and 2 that getItemViewType returns.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows cannot be selected or tapped.
        return getItemViewType(position) != 0;
    }

    /** The match at the position, null for a section row. */
    @Override
    public Object getItem(int position) {
        Cursor c = (Cursor) super.getItem(position);
        // Builds a new FilterItem from the cursor on every call; nothing is cached.
        return c == null || FilterSqlHelper.isSectionType(c.getInt(c.getColumnIndex("type"))) ? null : new FilterItem(c);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_contact, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.section = (TextView) view.findViewById(R.id.tv_contact_section);
        holder.content = view.findViewById(R.id.rl_contact);
        holder.avatar = (YYAvatar) view.findViewById(R.id.iv_avatar);
        holder.name = (TextView) view.findViewById(R.id.tv_name);
        holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        if (FilterSqlHelper.isSectionType(type)) {
            // A section shows only when a match follows it.
            int position = cursor.getPosition();
            // On the last row moveToNext fails, so the section has no match and is hidden.
            boolean hasMatch = cursor.moveToNext() && !FilterSqlHelper.isSectionType(cursor.getInt(cursor.getColumnIndex("type")));
            // Moves the cursor back, so the shared cursor stays on the row the adapter is binding.
            cursor.moveToPosition(position);
            // 300 is the friends' section; any other section type is labelled as contacts.
            holder.section.setText(type == 300 ? R.string.search_friend : R.string.contact);
            holder.section.setVisibility(hasMatch ? View.VISIBLE : View.GONE);
            holder.content.setVisibility(View.GONE);
            // A recycled view may still hold a match's click listener; clearing it keeps the
            // section row from acting on a tap.
            view.setOnClickListener(null);
            return;
        }
        final FilterItem item = new FilterItem(cursor);
        holder.section.setVisibility(View.GONE);
        holder.content.setVisibility(View.VISIBLE);
        holder.name.setText(highlight(item.name));
        // The icon marks a phone contact that has an app account.
        holder.icon.setVisibility(type == 401 && item.uid != 0 ? View.VISIBLE : View.GONE);
        // Only phone contacts with a contact id look up a phone-book photo; friends, and contacts
        // without one, fall back to the URL.
        BitmapDrawable photo = type == 401 && item.contactId > 0 ? ContactManager.getInstance().getAvatar(item.contactId) : null;
        if (photo != null) {
            holder.avatar.setImageDrawable(photo);
        } else {
            holder.avatar.setImageUrl(item.headIconUrl, item.gender);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterItemClick(item);
                }
            }
        });
    }

    private CharSequence highlight(String name) {
        if (name == null || TextUtils.isEmpty(keyword)) {
            return name;
        }
        // The match ignores case. Example: name "Alice" and keyword "LI" give start 1, so "li" is
        // coloured.
        int start = name.toLowerCase().indexOf(keyword.toLowerCase());
        if (start < 0) {
            return name;
        }
        SpannableString s = new SpannableString(name);
        s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue)), start,
                start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
