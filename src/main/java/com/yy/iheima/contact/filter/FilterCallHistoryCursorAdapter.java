/*
 * Binds the merged search cursor in which section rows and result rows share one type column.
 * Every row gets a shared ViewHolder layout; newView adds the slide-open delete layout only for
 * call rows. bindView reads each result into a CallHistoryItem and hands it to bindCall,
 * bindFriend or bindPhoneContact. A friend without a name is added to pendingIds, and
 * scheduleRefresh then posts one delayed fetch on the main thread, but only while the scroll state
 * that the owner forwards through onScrollStateChanged is idle.
 */
package com.yy.iheima.contact.filter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.util.TimeFormatUtil;
import com.yy.iheima.widget.listview.SlideMenuLazyCursorAdapter;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.R;

/**
 * Rows of the call-log search (CallLogSearch's query): section rows (type 100 calls, 300 friends,
 * 400 phone contacts) and their results (101 a call, 301 a friend, 401 a phone contact). A call
 * row slides open to a delete button. Names of friends that are not known yet are fetched in one
 * batch once the list rests.
 */
public class FilterCallHistoryCursorAdapter extends SlideMenuLazyCursorAdapter {

    /** Hears a tap on a row's avatar. */
    public interface ItemClickListener {
        void onItemClick2(View view, CallHistoryItem item);
    }

    /** One row of the search cursor, read by the columns' names. */
    public static class CallHistoryItem {
        /** 100/300/400 a section, 101 a call, 301 a friend, 401 a phone contact. */
        public int callType;
        /** The user of the row, 0 when it has none. */
        public int contactId;
        /** The phone-book contact of the row, 0 when it has none. */
        public long id;
        /** The phone-book contact's lookup key. */
        public String detail;
        public String name;
        /** The number of a call row, as formatted. */
        public String phone;
        public long timestamp;
        /** 1 while the newest call of the row is unread, else 0. */
        public int count;
        /** The newest call of a call row. */
        public CallLogRecord record;

        /**
         * Columns are looked up by name, and a missing column reads as 0 or null. That lets the
         * same item hold any row type, even though only call rows carry the call columns.
         */
        public CallHistoryItem(Cursor cursor, Context context) {
            callType = intOf(cursor, "type");
            contactId = intOf(cursor, "uid");
            id = longOf(cursor, "contact_id");
            detail = stringOf(cursor, "lookup_key");
            name = stringOf(cursor, "name");
            phone = stringOf(cursor, "cb_format_phone");
            timestamp = longOf(cursor, "date");
            // Only call rows get a record; friend and phone-contact items leave it null.
            if (callType == 101) {
                record = new CallLogRecord();
                record.id = longOf(cursor, "_id");
                record.uid = contactId;
                record.name = name;
                record.type = intOf(cursor, "calltype");
                record.direction = intOf(cursor, "direction");
                record.date = timestamp;
                record.duration = intOf(cursor, "duration");
                record.isRead = intOf(cursor, "isread") != 0;
                record.endReason = intOf(cursor, "endreason");
                record.chatId = longOf(cursor, "chatid");
                record.seq = intOf(cursor, "seq");
                record.network = intOf(cursor, "network");
                record.trafficStat = longOf(cursor, "traffic_stat");
                record.cbBillId = stringOf(cursor, "cb_bill_id");
                record.cbFormatPhone = phone;
                record.phone = stringOf(cursor, "calls_phone");
                record.remark = stringOf(cursor, "remark");
                record.headIconUrl = stringOf(cursor, "head_icon_url");
                record.gender = stringOf(cursor, "gender");
                record.count = intOf(cursor, "phone_count");
                // Non-call items keep count at 0.
                count = record.isRead ? 0 : 1;
            }
        }

        private static int intOf(Cursor c, String column) {
            int i = c.getColumnIndex(column);
            // A missing column and an SQL NULL both read as 0.
            return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
        }

        private static long longOf(Cursor c, String column) {
            int i = c.getColumnIndex(column);
            return i < 0 || c.isNull(i) ? 0L : c.getLong(i);
        }

        private static String stringOf(Cursor c, String column) {
            int i = c.getColumnIndex(column);
            // A missing column gives null; a present column is returned as the cursor reads it.
            return i < 0 ? null : c.getString(i);
        }
    }

    static class ViewHolder {
        TextView section;
        View itemLayout;
        YYAvatar avatar;
        TextView nameView;
        TextView contentView;
        TextView timeView;
    }

    final Context context;
    /**
     * Uids of friend rows shown without a name. Additions lock on the set itself.
     */
    final Set<Integer> pendingIds = new HashSet<Integer>();
    /** The unread calls of the row being bound, shown beside its name. */
    int unreadCount;
    ItemClickListener itemClickListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    /**
     * This handler is bound to the main looper, so the delayed fetch always runs on the main
     * thread, whoever schedules it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = new CallHistoryRefreshRunnable(this);
    /**
     * The state starts as idle and changes only through onScrollStateChanged, which the list's
     * owner must forward.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public FilterCallHistoryCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void onScrollStateChanged(int state) {
        this.scrollState = state;
    }

    @Override
    public boolean isIdle() {
        return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    /** Fetches the names asked for while the list moved, a moment after it rests. */
    public void scheduleRefresh() {
        // Any pending post is removed first, so many binds in a row lead to a single fetch. While
        // the list is moving, nothing is posted at all.
        handler.removeCallbacks(refreshRunnable);
        if (isIdle()) {
            handler.postDelayed(refreshRunnable, 200);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        Cursor c = getCursor();
        // Section rows and positions past the cursor's end cannot be tapped. The check moves the
        // cursor to the position.
        return c != null && c.moveToPosition(position) && isContent(c);
    }

    @Override
    public boolean isSectionHeader(Cursor cursor) {
        // Every multiple of 100 is a section. For example, 300 % 100 is 0, so that row is a
        // header, while 301 gives 1, a result. A cursor without a type column reads 0, which also
        // counts as a header.
        return intOf(cursor) % 100 == 0;
    }

    private static boolean isContent(Cursor cursor) {
        return intOf(cursor) % 100 != 0;
    }

    private static int intOf(Cursor cursor) {
        int i = cursor.getColumnIndex("type");
        return i < 0 ? 0 : cursor.getInt(i);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View row = super.getView(position, convertView, parent);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && parent instanceof AdapterView) {
                    // Taps are passed on with the parent list, the row, its position and its id,
                    // and only when the parent is an AdapterView.
                    onItemClickListener.onItemClick((AdapterView<?>) parent, row, position, getItemId(position));
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener, or without an AdapterView parent, this returns false, so the
                // long press is not consumed.
                return onItemLongClickListener != null && parent instanceof AdapterView
                        && onItemLongClickListener.onItemLongClick((AdapterView<?>) parent, row, position, getItemId(position));
            }
        });
        return row;
    }

    /** Only call rows slide open, to a delete button. */
    @Override
    public View newView(Context context, Cursor cursor, View convertView, ViewGroup parent) {
        // Rows of any other type get no menu view.
        if (intOf(cursor) != 101) {
            return null;
        }
        // An offered view is reused as it is; otherwise the delete layout is inflated inside the
        // parent.
        return convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.layout_right_delete, parent, false);
    }

    @Override
    public View bindView(Context ctx, Cursor cursor, View view) {
        ViewHolder holder;
        // Section rows and result rows share one layout. A section only hides the item part, so
        // either kind can be recycled into the other.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.item_chat_history_filter_content, null);
            holder = new ViewHolder();
            holder.section = (TextView) view.findViewById(R.id.tv_contact_section);
            holder.itemLayout = view.findViewById(R.id.item_layout);
            holder.avatar = (YYAvatar) view.findViewById(R.id.hi_chat_history_headicon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.contentView = (TextView) view.findViewById(R.id.tv_content);
            holder.timeView = (TextView) view.findViewById(R.id.tv_event_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (isSectionHeader(cursor)) {
            bindSection(holder, cursor);
            return view;
        }
        holder.section.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        // The item is read while the cursor still stands on the row being bound.
        CallHistoryItem item = new CallHistoryItem(cursor, ctx);
        // The listener is cleared when no ItemClickListener is set, so a recycled row keeps no old
        // tap target.
        holder.avatar.setOnClickListener(itemClickListener == null ? null : new CallHistoryItemClickListener(this, item));
        // The content, icon and time are cleared first because friend and phone-contact binds
        // never set them. Without this, a recycled call row would leave its call text behind.
        holder.contentView.setText("");
        holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.timeView.setText("");
        if (item.callType == 101) {
            bindCall(holder, item);
        } else if (item.callType == 301) {
            bindFriend(holder, cursor, item);
        } else {
            bindPhoneContact(holder, item);
        }
        return view;
    }

    /** A section shows only when a result follows it. */
    private void bindSection(ViewHolder holder, Cursor cursor) {
        int type = intOf(cursor);
        int position = cursor.getPosition();
        // The cursor looks ahead one row and is then moved back, because the caller expects it to
        // stay on the bound row. A section followed by another section, or standing last, is
        // hidden. For example, 100 followed directly by 300 shows no recents heading.
        boolean hasResult = cursor.moveToNext() && isContent(cursor);
        cursor.moveToPosition(position);
        holder.itemLayout.setVisibility(View.GONE);
        holder.section.setVisibility(hasResult ? View.VISIBLE : View.GONE);
        // 100 is recents and 300 is friends; 400 and every other type read as contacts.
        holder.section.setText(type == 100 ? R.string.recents : type == 300 ? R.string.search_friend : R.string.contact);
    }

    private void bindCall(ViewHolder holder, CallHistoryItem item) {
        CallLogRecord record = item.record;
        unreadCount = item.count;
        // The listener lets a name found later replace the one shown now. An empty name falls back
        // to the formatted number.
        String name = NameAndAvatarUtils.getInstance().getDisplayName(context, record, new CallHistoryNameListener(this, holder));
        setNameText(holder.nameView, TextUtils.isEmpty(name) ? item.phone : name, unreadCount);
        NameAndAvatarUtils.getInstance().loadAvatar(context, record, new CallHistoryAvatarListener(this, holder, record), record.phone);
        // Direction 0 is counted as outgoing for the icon and the end text.
        boolean outgoing = record.direction == 0;
        holder.contentView.setCompoundDrawablesWithIntrinsicBounds(
                CallStatusUtil.getCallIcon(record.type, record.endReason, outgoing, record.duration), 0, 0, 0);
        holder.contentView.setText(CallStatusUtil.getCallEndText(context, record.endReason, record.duration, record.type, outgoing));
        holder.timeView.setText(TimeFormatUtil.formatSmart(context, record.date));
    }

    private void bindFriend(ViewHolder holder, Cursor cursor, CallHistoryItem item) {
        int remarkIndex = cursor.getColumnIndex("remark");
        String remark = remarkIndex < 0 ? null : cursor.getString(remarkIndex);
        // A remark, when present, wins over the friend's name.
        String name = TextUtils.isEmpty(remark) ? item.name : remark;
        unreadCount = 0;
        // A nameless friend is shown with an empty name for now, and its uid is queued for the
        // batched fetch.
        if (TextUtils.isEmpty(name) && item.contactId != 0) {
            synchronized (pendingIds) {
                pendingIds.add(item.contactId);
            }
            scheduleRefresh();
        }
        setNameText(holder.nameView, name, 0);
        int urlIndex = cursor.getColumnIndex("head_icon_url");
        int genderIndex = cursor.getColumnIndex("gender");
        holder.avatar.setImageUrl(urlIndex < 0 ? null : cursor.getString(urlIndex),
                genderIndex < 0 ? null : cursor.getString(genderIndex));
    }

    private void bindPhoneContact(ViewHolder holder, CallHistoryItem item) {
        unreadCount = 0;
        setNameText(holder.nameView, item.name, 0);
        // Only a phone-book id above 0 is looked up. Without a photo, null url and gender give the
        // default avatar.
        BitmapDrawable photo = item.id > 0 ? ContactManager.getInstance().getAvatar(item.id) : null;
        if (photo != null) {
            holder.avatar.setImageDrawable(photo);
        } else {
            holder.avatar.setImageUrl(null, null);
        }
    }

    /** The name, with the count of unread calls after it when there are any. */
    void setNameText(TextView view, String name, int count) {
        if (view != null) {
            // For example, "Ann" with 2 becomes "Ann (2)", and with 0 it stays "Ann". A null view
            // is ignored.
            view.setText(count > 0 ? name + " (" + count + ")" : name);
        }
    }

    /**
     * Uses the same formatting as setNameText, applied to the holder's name view.
     */
    void setHolderName(ViewHolder holder, String name, int count) {
        setNameText(holder.nameView, name, count);
    }
}
