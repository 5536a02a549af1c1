/*
 * The slide-menu cursor adapter asks newView for the delete key behind a row and bindView for the
 * row itself. bindView reads one cursor row into a ChatItem and fills a ViewHolder kept on the
 * row's content view. Names and avatars come from ContactManager first, and unknown users are
 * gathered into pendingContactIds for ContactInfoBatchLoader. notifyDataSetChanged is overridden
 * to schedule a delayed requery through CursorRequeryTask, while refreshViews redraws at once. The
 * scroll state kept by setScrollState decides, through flinging, whether group avatars are loaded
 * while binding.
 */
package com.yy.iheima.chat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.message.ChatMessageManager;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatItem;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYNoticeMessage;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.AvatarLoader;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.TimeFormatUtil;
import com.yy.iheima.widget.listview.SlideMenuLazyCursorAdapter;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.msg.EmojiManager;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

/**
 * The conversation list: one row per chat from HistoryProvider's chat timeline, with the chat's
 * avatar, name, the last message or the draft, its time, the unread count, and marks for a muted
 * or pinned chat and for a group whose room the user is in. A row slides open to a delete key.
 * Changes of the data are gathered and the cursor read again once; avatars and users missing
 * locally are fetched while the list is at rest.
 */
public class ChatHistoryCursorAdapter extends SlideMenuLazyCursorAdapter {

    /** Column indexes of the chat timeline query. */
    private static final int COL_CHAT_NAME = 10;
    /**
     * These indexes must match the column order of the query behind the cursor; if that query
     * changes, they must change with it.
     */
    private static final int COL_NO_NOTIFY = 12;
    private static final int COL_UNREAD = 13;
    private static final int COL_PHONE = 14;
    private static final int COL_REMARK = 17;
    private static final int COL_NAME = 18;

    /** The friend-request conversation. */
    private static final long FRIEND_REQUEST_CHAT = 20000L;

    /**
     * The wait between the first change and the requery; changes inside this window share one
     * requery.
     */
    private static final long REQUERY_DELAY_MS = 300;

    /** Taps on a row's avatar. */
    public interface ItemActionListener {
        void onItemAction(View v, ChatItem item);
    }

    /** Told whether the list has no chat, each time the rows are drawn. */
    public interface EmptyStateListener {
        void onEmptyChanged(boolean isEmpty);
    }

    final Context context;
    /**
     * Bound to the main looper, so the requery, refresh and contact-loading tasks always run on
     * the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed as the parent view to the item click listeners; until setListView is called, they
     * receive null.
     */
    ListView listView;
    ItemActionListener itemListener;
    private EmptyStateListener visibilityListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    /** Users to fetch from the server, gathered for one request. */
    final HashSet<Integer> pendingContactIds = new HashSet<Integer>();
    /**
     * Posted 500 ms after the latest requestContact and reset on each call, so unknown users met
     * in quick binds go out together.
     */
    private final Runnable contactLoader = new ContactInfoBatchLoader(this);

    /** Whether the list is moving; avatars wait for it to stop. */
    final AtomicBoolean flinging = new AtomicBoolean(false);
    /**
     * Set in refreshAvatarsWhenIdle to whether the list was moving at that moment.
     */
    boolean scrolling;
    final Runnable idleRunnable = new ContactAvatarRefresher(this);
    /**
     * Posted by refreshAvatarsWhenIdle; at most one copy waits in the handler.
     */
    private final Runnable pendingRefresh = new PendingRefreshTask(this);

    private final Runnable requeryTask = new CursorRequeryTask(this);
    /**
     * True from the first change until onRequeryFinished; while it is true, further changes add no
     * task.
     */
    private boolean requeryPending;

    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int firstVisible;
    private int lastVisible;
    /**
     * The own uid. Group messages from it get no sender prefix. It stays 0 until setSelfUid is
     * called.
     */
    private int selfUid;
    /**
     * Kind names indexed by message type, read once from resources.
     */
    private final String[] messageTypes;

    public ChatHistoryCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
        messageTypes = context.getResources().getStringArray(com.yy.iheima.R.array.message_type);
    }

    /**
     * Kept as the tag of the content view. itemData and position are overwritten on every bind,
     * which lets the listeners bound once per view act on the row now shown.
     */
    public static final class ViewHolder {
        ChatItem itemData;
        int position;
        View content;
        YYAvatar avatar;
        ImageView groupAvatar;
        TextView name;
        TextView time;
        TextView preview;
        TextView unread;
        View noNotify;
        View callState;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        itemLongClickListener = l;
    }

    public void setItemListener(ItemActionListener l) {
        itemListener = l;
    }

    public void setVisibilityListener(EmptyStateListener l) {
        visibilityListener = l;
    }

    public void setSelfUid(int uid) {
        selfUid = uid;
    }

    /** Shows the rows of the cursor; the one shown before is closed. */
    public void setCursor(Cursor cursor) {
        changeCursor(cursor);
        // refreshViews is used rather than notifyDataSetChanged, so the new rows show at once
        // instead of after the requery delay.
        refreshViews();
    }

    public void setVisibleRange(int first, int last) {
        firstVisible = first;
        lastVisible = last;
    }

    public void setScrollState(int state) {
        scrollState = state;
        // Touch scrolling and fling both count as moving, for example SCROLL_STATE_TOUCH_SCROLL
        // sets flinging to true; only idle allows avatar loads.
        flinging.set(state != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The list starts or stops moving: once at rest, the avatars of the rows shown are made. */
    public void refreshAvatarsWhenIdle() {
        // Reads the state last stored by setScrollState, so that must be called first.
        scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        // Removing first keeps a single pending refresh, however often the scroll state changes.
        handler.removeCallbacks(pendingRefresh);
        handler.post(pendingRefresh);
    }

    boolean isRefreshAllowed() {
        // False while the list moves; loadGroupAvatar then leaves the default icon in place.
        return !flinging.get();
    }

    /** The data changed: the cursor is read again, once for changes that come close together. */
    @Override
    public void notifyDataSetChanged() {
        // The delay starts at the first change and is not pushed back: changes at 0, 100 and 250
        // ms give one requery at 300 ms. A change after that schedules another only once
        // onRequeryFinished has run.
        if (!requeryPending) {
            requeryPending = true;
            handler.postDelayed(requeryTask, REQUERY_DELAY_MS);
        }
    }

    /** Draws the rows again at once, without reading the cursor again. */
    public void notifyDataSetChangedNow() {
        refreshViews();
    }

    void onRequeryFinished() {
        // Must be called when a requery ends, or every later change is ignored.
        requeryPending = false;
    }

    void refreshViews() {
        // Calling super skips this class's debouncing override and draws from the current cursor.
        super.notifyDataSetChanged();
        if (visibilityListener != null) {
            // Reported on every redraw, not only when the list turns empty or non-empty.
            visibilityListener.onEmptyChanged(getCount() == 0);
        }
    }

    SimpleContactStruct getSimpleContact(int uid) {
        // May return null for a uid that ContactManager does not hold; callers fall back in that
        // case.
        return ContactManager.getInstance().getSimpleContact(uid);
    }

    void bindContactAvatar(ViewHolder holder, String url, String gender) {
        // Switches the row to the single-user avatar view and hides the group image left by a
        // recycled group row.
        holder.groupAvatar.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.VISIBLE);
        holder.avatar.setImageUrl(url, gender);
    }

    void loadGroupAvatar(ViewHolder holder) {
        holder.avatar.setVisibility(View.GONE);
        holder.groupAvatar.setVisibility(View.VISIBLE);
        // The cache key is the group sid as text.
        int sid = ChatUtils.getGroupSid(holder.itemData.message.chatId);
        Bitmap cached = ImageCacheManager.getInstance().getAvatarCache().getBitmap(String.valueOf(sid));
        if (cached != null) {
            holder.groupAvatar.setImageBitmap(cached);
        } else {
            // The default icon shows whenever nothing is cached, even while the list moves; the
            // load itself happens only when binding at rest.
            holder.groupAvatar.setImageResource(R.drawable.default_group_icon);
            if (isRefreshAllowed()) {
                // Width and height each get half the dimension; for example, 96 px gives 48 by 48.
                int cell = context.getResources().getDimensionPixelSize(R.dimen.chat_group_avatar_size) / 2;
                AvatarLoader.loadGroupAvatar(holder.groupAvatar, context, sid, cell, cell, null);
            }
        }
    }

    /** The delete key a row slides open to. */
    @Override
    public View newView(Context context, Cursor cursor, View convertView, ViewGroup parent) {
        // A recycled delete view is returned as it is, since it holds no per-row data.
        return convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_chat_history_delete, parent, false);
    }

    @Override
    public View bindView(Context ctx, Cursor cursor, View convertView) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_chat_history, null);
            holder = new ViewHolder();
            holder.content = row.findViewById(R.id.ll_content);
            holder.avatar = (YYAvatar) row.findViewById(R.id.iv_avatar);
            holder.groupAvatar = (ImageView) row.findViewById(R.id.iv_group_avatar);
            holder.name = (TextView) row.findViewById(R.id.tv_name);
            holder.time = (TextView) row.findViewById(R.id.tv_event_time);
            holder.preview = (TextView) row.findViewById(R.id.tv_content);
            holder.unread = (TextView) row.findViewById(R.id.tv_num_of_unread);
            holder.noNotify = row.findViewById(R.id.iv_new_msg_notify);
            holder.callState = row.findViewById(R.id.img_call_states);
            // The holder goes on the content view, not on the row, and the else branch reads it
            // back from there.
            holder.content.setTag(holder);
            // Listeners are bound only for new views; they read holder.position at click time.
            bindListeners(holder);
        } else {
            holder = (ViewHolder) row.findViewById(R.id.ll_content).getTag();
        }
        // ChatItem takes the cursor at its current position.
        ChatItem item = new ChatItem(cursor, context);
        holder.itemData = item;
        // Updated on every bind so that click handlers address the row now shown.
        holder.position = cursor.getPosition();
        long chatId = item.message.chatId;
        boolean group = ChatUtils.isGroupChatId(chatId);

        holder.name.setText(chatName(cursor, chatId, group));
        holder.time.setText(TimeFormatUtil.formatRelativeDate(item.message.time));
        // Pinned chats get the top background; 0 clears a background left by a recycled pinned
        // row.
        holder.content.setBackgroundResource(item.isTop ? R.color.chat_history_top_bg : 0);
        // A value of 1 in the no-notify column shows the mute mark.
        holder.noNotify.setVisibility(cursor.getInt(COL_NO_NOTIFY) == 1 ? View.VISIBLE : View.GONE);
        int unread = cursor.getInt(COL_UNREAD);
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped, so 150 shows 99+. The text is set even when the view is
        // hidden at 0.
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));

        // A saved draft replaces the message preview and follows a colored prefix.
        String draft = ChatMessageManager.getDraft(context, chatId);
        if (!TextUtils.isEmpty(draft)) {
            String prefix = context.getString(R.string.chat_history_draft);
            SpannableStringBuilder sb = new SpannableStringBuilder(prefix);
            // The color covers only the prefix, so the draft text keeps its normal color.
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_history_draft)), 0,
                    prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(EmojiManager.getInstance(context).parseText(draft, holder.preview));
            holder.preview.setText(sb);
        } else {
            holder.preview.setText(EmojiManager.getInstance(context).parseText(preview(item.message), holder.preview));
        }

        // The call mark shows only for a group whose sid equals that of the room the user is in;
        // one-to-one chats never get it.
        RoomInfo room = group ? GroupCallManager.getInstance(context).getRoom() : null;
        holder.callState.setVisibility(room != null && room.sid == ChatUtils.getGroupSid(chatId) ? View.VISIBLE : View.GONE);

        // Three avatar cases: the group image, the fixed friend-request icon, or the user's avatar
        // found by the low int of the chat id.
        if (group) {
            loadGroupAvatar(holder);
        } else if (chatId == FRIEND_REQUEST_CHAT) {
            holder.groupAvatar.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setImageResource(R.drawable.ic_friend_request);
        } else {
            int uid = ChatUtils.getLowInt(chatId);
            SimpleContactStruct simple = getSimpleContact(uid);
            // A cached contact gives the avatar URL and gender directly.
            if (simple != null) {
                bindContactAvatar(holder, simple.headIconUrl, simple.gender);
            } else {
                holder.groupAvatar.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setImageResource(R.drawable.default_contact_icon_male);
                // requestContact queues a fetch unless the contact table already holds the user.
                requestContact(uid);
            }
        }
        return row;
    }

    private void bindListeners(final ViewHolder holder) {
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reported as a click on listView at the holder's current position, with the
                    // cursor's id for that position.
                    itemClickListener.onItemClick(listView, v, holder.position, getItemId(holder.position));
                }
            }
        });
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click is not consumed.
                return itemLongClickListener != null
                        && itemLongClickListener.onItemLongClick(listView, v, holder.position, getItemId(holder.position));
            }
        });
        holder.avatar.setOnClickListener(new ChatItemActionClickListener(this, holder));
    }

    /** A user neither in the phone book nor the contact table is fetched with others. */
    private void requestContact(int uid) {
        if (ContactInfoUtils.getContactInfo(context, uid) != null) {
            return;
        }
        // The set is locked on itself, and duplicates collapse, so a uid seen in many rows is
        // asked for once.
        synchronized (pendingContactIds) {
            pendingContactIds.add(uid);
        }
        // Removing and then posting restarts the 500 ms wait, so binds close together join one
        // batch.
        handler.removeCallbacks(contactLoader);
        handler.postDelayed(contactLoader, 500);
    }

    private String chatName(Cursor cursor, long chatId, boolean group) {
        // The friend-request chat has a fixed title before any lookup.
        if (chatId == FRIEND_REQUEST_CHAT) {
            return context.getString(R.string.chat_history_friend_request);
        }
        if (group) {
            // A group's name comes from the cursor, then from the group table by sid, then from
            // the default group name.
            String name = cursor.getString(COL_CHAT_NAME);
            if (TextUtils.isEmpty(name)) {
                name = GroupDbUtils.getGroupName(context, ChatUtils.getGroupSid(chatId));
            }
            if (TextUtils.isEmpty(name)) {
                return context.getString(R.string.group_chat_default_name);
            }
            return GroupDbUtils.hasGroupPrefix(name) ? GroupDbUtils.getNameOrUnnamed(context, name) : name;
        }
        SimpleContactStruct simple = getSimpleContact(ChatUtils.getLowInt(chatId));
        // For a one-to-one chat, the first non-empty value of contact name, remark, name column
        // and phone wins. For example, with no contact and an empty remark, the name column shows.
        String[] names = { simple == null ? null : simple.name, cursor.getString(COL_REMARK), cursor.getString(COL_NAME),
                cursor.getString(COL_PHONE) };
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return context.getString(R.string.no_name);
    }

    /** What the row says of the last message: its text, or the name of its kind. */
    private String preview(YYHistoryItem item) {
        // Items that are not a YYMessage have no preview.
        if (!(item instanceof YYMessage)) {
            return "";
        }
        YYMessage msg = (YYMessage) item;
        int type = YYMessage.getMessageType(msg.content);
        String text;
        // Type 0 shows the text itself. Types 4 and 8 show text from their own classes. Other
        // positive types show their entry in messageTypes, and anything else is empty.
        if (type == 0) {
            text = msg.content;
        } else if (type == 4 && msg instanceof YYNoticeMessage) {
            text = ((YYNoticeMessage) msg).getText();
        } else if (type == 8 && msg instanceof YYExpandMessage) {
            text = ((YYExpandMessage) msg).getMsg();
        } else if (type > 0 && type < messageTypes.length) {
            text = messageTypes[type];
        } else {
            text = "";
        }
        // Group messages with direction 1, from someone other than the own uid and not of type 4,
        // get the sender's name in front when it is known.
        if (ChatUtils.isGroupChatId(msg.chatId) && msg.direction == 1 && msg.uid != selfUid && type != 4) {
            SimpleContactStruct sender = getSimpleContact(msg.uid);
            if (sender != null && !TextUtils.isEmpty(sender.name)) {
                text = sender.name + ": " + text;
            }
        }
        // A null text becomes empty.
        return text == null ? "" : text;
    }
}
