/*
 * Lists the keypad's matches, one row per cursor row, with the typed digits coloured in each
 * number. Every bindView reads its row into a ContactRowCursor and fills a ViewHolder that newView
 * stored in the row's tag. setKeyword must be called before rows are bound, because highlight
 * reads it at bind time. setScrollState and bindView share scrollState: while the list flings,
 * rows skip the phone-book photo, and when the list comes to rest every row is bound again so the
 * photos appear.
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
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.image.avatar.YYAvatar;

import sg.bigo.R;

/**
 * The keypad's matches (DialFilterHelper's query): friends (type 0) and phone-book numbers
 * (type 1) whose number, or the keypad digits of whose name, hold the typed digits; the digits are
 * marked in the number.
 */
public class FilterContactAdapter extends CursorAdapter {

    /** One row of the keypad query, read by the columns' names. */
    public static class ContactRowCursor {
        public int uid;
        public long chatId;
        public long contactId;
        /** The name to show: the remark when there is one. */
        public String name;
        /** The user's or the phone book's own name. */
        public String fullName;
        public String phone;
        public String formatPhone;
        public String headIconUrl;
        public String gender;
        /** 0 a friend, 1 a phone-book number. */
        public int type;

        public ContactRowCursor(Cursor c) {
            uid = c.getInt(c.getColumnIndex("uid"));
            // A uid of 0 means the row has no account, and chatId stays 0 without being converted.
            chatId = uid == 0 ? 0L : ChatUtils.toUnsignedLong(uid);
            int i = c.getColumnIndex("contact_id");
            // A null contact_id, meaning the row is not from the phone book, becomes 0; bindView
            // looks up a photo only when this is above 0.
            contactId = c.isNull(i) ? 0L : c.getLong(i);
            fullName = c.getString(c.getColumnIndex("name"));
            String remark = c.getString(c.getColumnIndex("remark"));
            // A null or empty remark falls back to the full name.
            name = TextUtils.isEmpty(remark) ? fullName : remark;
            phone = c.getString(c.getColumnIndex("phone"));
            formatPhone = c.getString(c.getColumnIndex("format_phone"));
            headIconUrl = c.getString(c.getColumnIndex("head_icon_url"));
            gender = c.getString(c.getColumnIndex("gender"));
            type = c.getInt(c.getColumnIndex("type"));
        }
    }

    private static class ViewHolder {
        YYAvatar avatar;
        TextView name;
        TextView phone;
        ImageView indicator;
    }

    private String keyword;
    /**
     * Starts idle, so the first rows bound do look up photos.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public FilterContactAdapter(Context context) {
        // Starts with no cursor, and flags 0 register no observer, so rows change only through
        // setCursor.
        super(context, null, 0);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** While the list flings the rows show no photo; they get them once it rests. */
    public void setScrollState(int state) {
        // True only on a change into idle: for example FLING then IDLE rebinds, but IDLE then IDLE
        // does nothing. The old state must be compared before it is overwritten on the next line.
        boolean rested = state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollState != state;
        scrollState = state;
        if (rested) {
            // Rebinds the rows on screen, so the photos skipped during the fling are looked up
            // now.
            notifyDataSetChanged();
        }
    }

    /** Shows the rows of a new query; the former cursor is closed. */
    public void setCursor(Cursor cursor) {
        // CursorAdapter.changeCursor closes the old cursor, so the caller must not use it after
        // this call.
        changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_for_filter, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.avatar = (YYAvatar) view.findViewById(R.id.iv_avatar);
        holder.name = (TextView) view.findViewById(R.id.tv_name);
        holder.phone = (TextView) view.findViewById(R.id.tv_phone);
        holder.indicator = (ImageView) view.findViewById(R.id.iv_indicator);
        // bindView reads the holder back from the tag instead of searching the view tree again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Reads every column afresh on each bind, so the row shows whatever the cursor currently
        // holds.
        ContactRowCursor row = new ContactRowCursor(cursor);
        holder.name.setText(row.name);
        holder.phone.setText(highlight(row.phone));
        // The indicator shows only for a number whose owner has an account (uid not 0).
        holder.indicator.setVisibility(row.uid != 0 ? View.VISIBLE : View.GONE);
        // The photo is looked up only for a phone-book row (contactId above 0) and only when the
        // list is not flinging; otherwise the lookup is skipped and photo stays null.
        BitmapDrawable photo = row.contactId > 0 && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING ? ContactManager.getInstance().getAvatar(row.contactId) : null;
        if (photo != null) {
            holder.avatar.setImageDrawable(photo);
        } else {
            // This fallback also covers a phone-book contact with no stored photo: the avatar then
            // loads from the URL, and the gender is passed along with it.
            holder.avatar.setImageUrl(row.headIconUrl, row.gender);
        }
    }

    /**
     * Colours only the first place where the keyword occurs, with case counted. Example: for phone
     * "13800138000" and keyword "800", start is 2, so characters 2 to 4 turn blue.
     */
    private CharSequence highlight(String phone) {
        if (phone == null || TextUtils.isEmpty(keyword)) {
            // With no keyword, or no number, the text is returned unmarked.
            return phone;
        }
        int start = phone.indexOf(keyword);
        if (start < 0) {
            return phone;
        }
        SpannableString s = new SpannableString(phone);
        s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue)), start,
                start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
