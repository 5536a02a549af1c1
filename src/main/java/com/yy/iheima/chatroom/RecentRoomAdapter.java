/*
 * Shows recently visited chat rooms, one row per RoomInfo, with owner names and avatars resolved
 * lazily. Each bind looks the owner up in local sources. Unknown uids go into the shared
 * pendingUids set, and a per-holder OwnerInfoFetchTask is posted; its callback stores the replies
 * in fetchedOwners and calls notifyDataSetChanged, so the next bind finds them. The row of the
 * room the user is in shows an exit button that confirms before logoutRoom.
 */
package com.yy.iheima.chatroom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.iheima.content.ChatRoomDao;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.util.MainHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import sg.bigo.R;

public class RecentRoomAdapter extends BaseAdapter {
    Context context;
    /**
     * Owner uids waiting for the next batched fetch. It is a set, so a uid seen on several rows is
     * requested once. Guarded by synchronizing on the set itself.
     */
    final HashSet<Integer> pendingUids = new HashSet<Integer>();
    /** The owners' profiles the fetches answered, for every row (a fetch takes the uids of all rows). */
    final Map<Integer, ContactInfoStruct> fetchedOwners = new HashMap<Integer, ContactInfoStruct>();
    /**
     * Null until setRooms is first called; until then getCount reports 0 and getView returns null.
     */
    private List<RoomInfo> rooms;

    RecentRoomAdapter(Context context) {
        this.context = context;
    }

    public void setRooms(List<RoomInfo> rooms) {
        // GroupCallManager corrects the user counts of the incoming list, and the list is then
        // kept by reference, not copied.
        GroupCallManager.getInstance(context).correctRoomUserCount(rooms);
        this.rooms = rooms;
        this.notifyDataSetChanged();
    }

    public void updateRooms(List<RoomInfo> rooms) {
        GroupCallManager.getInstance(context).correctRoomUserCount(rooms);
        // Unlike setRooms, the incoming list is not stored: ChatRoomDao.mergeRoomInfos folds it
        // into the list setRooms gave.
        ChatRoomDao.mergeRoomInfos(this.rooms, rooms);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms == null ? null : rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (rooms == null) return null;

        RecentRoomHolder holder;
        if (convertView == null) {
            convertView = View
                    .inflate(context, R.layout.item_room_recent_visit_room, null);
            holder = new RecentRoomHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecentRoomHolder) convertView.getTag();
        }
        holder.bindRoom(rooms.get(position));

        return convertView;
    }

    /**
     * The owner-info callback reads ownerUid when the reply arrives, so it fills in the owner this
     * row shows at that moment.
     */
    class RecentRoomHolder {
        // owning adapter, reachable from the listener classes
        final RecentRoomAdapter adapter = RecentRoomAdapter.this;
        YYAvatar avatar;
        TextView nameView;
        TextView onlineNumView;
        TextView ownerView;
        FrameLayout exitView;
        int ownerUid;
        /**
         * Each holder has its own task, so removeCallbacks in getOwnerContact only pushes back
         * this holder's fetch.
         */
        private Runnable fetchTask = new OwnerInfoFetchTask(this);

        public void bindViews(View convertView) {
            avatar = (YYAvatar) convertView.findViewById(R.id.item_recent_room_avatar);
            nameView = (TextView) convertView.findViewById(R.id.item_chat_room_name);
            onlineNumView = (TextView) convertView.findViewById(R.id.item_chat_room_online_num);
            ownerView = (TextView) convertView.findViewById(R.id.item_chat_room_owner);
            exitView = (FrameLayout) convertView.findViewById(R.id.item_recent_chat_room_exit);
        }

        public void bindRoom(RoomInfo room) {
            RoomInfo currentRoom = GroupCallManager.getInstance(context).getRoom();
            ownerUid = room.ownerUid;

            // Only the room the user is in gets the exit button, and copyFrom takes the live
            // room's data into this list entry; the else branch hides a button a recycled view may
            // still show.
            if (currentRoom != null && currentRoom.roomId == room.roomId) {
                room.copyFrom(currentRoom);

                exitView.setOnClickListener(new RecentRoomExitClickListener(this, room));
                exitView.setVisibility(View.VISIBLE);
            } else {
                exitView.setVisibility(View.GONE);
            }

            if (room.isLocked == 1) {
                // setCompoundDrawables draws with the bounds set on the drawable, so they are set
                // to its minimum size first; without them the lock icon would not appear.
                Drawable rightDrawable = context.getResources().getDrawable(
                        R.drawable.chat_room_lock);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                        rightDrawable.getMinimumHeight());
                nameView.setCompoundDrawables(null, null, rightDrawable, null);

            } else {
                nameView.setCompoundDrawables(null, null, null, null);
            }

            // An empty name clears the text. OwnerInfoFetchCallback checks for that
            // empty text to show a fallback name.
            if (!TextUtils.isEmpty(room.roomName)) {
                nameView.setText(room.roomName);
            } else {
                nameView.setText("");
            }
            String num = String.format(context
                    .getString(R.string.chat_room_people_num), room.userCount);
            onlineNumView.setText(num);

            // Null when no source knows the owner yet; the lookup has then queued the uid, and the
            // row is redrawn after the reply.
            SimpleContactStruct owner = getOwnerContact(ownerUid);
            if (owner != null) {
                avatar.setImageUrlWithGender(owner.headIconUrl, owner.gender);
                ownerView.setText(context.getString(R.string.room_owner)
                        + owner.name);
                // A room without a name keeps the owner's name that the fetch gave it.
                if (TextUtils.isEmpty(room.roomName) && fetchedOwners.containsKey(ownerUid)) {
                    nameView.setText(owner.name + context.getString(R.string.chat_room_belong));
                }
            } else {
                // Clears avatar and owner text so a recycled row never shows the previous room's
                // owner while the fetch is pending.
                avatar.setImageUrl((String) null);
                ownerView.setText("");
            }
        }

        /**
         * Looks in the contact cache first, then the stored contact info, then the fetched owners.
         * If all miss, it queues the uid and returns null.
         */
        SimpleContactStruct getOwnerContact(int uid) {
            SimpleContactStruct contact = ContactManager.getInstance().getSimpleContact(uid);
            if (contact == null) {
                ContactInfoStruct info = ContactInfoUtils.getContactInfo(
                        context, uid);
                if (info == null) {
                    info = fetchedOwners.get(uid);
                }
                if (info != null) {
                    contact = new SimpleContactStruct();
                    contact.copyFrom(info, null);
                } else {
                    synchronized (pendingUids) {
                        pendingUids.add(uid);
                    }

                    // Debounce: a burst of misses on one holder leads to one run, 500 ms after the
                    // last. Example: holder A misses uid 7 at 0 ms and holder B misses uid 8 at
                    // 100 ms; A's task runs at 500 ms and sends both, and B's task at 600 ms finds
                    // the set empty.
                    MainHandler.getHandler().removeCallbacks(fetchTask);
                    MainHandler.getHandler().postDelayed(fetchTask, 500);
                }
            }
            return contact;
        }

        /**
         * The positive button runs RecentRoomExitConfirmListener for this room; the negative
         * button gets no listener.
         */
        final void showExitDialog(final RoomInfo info) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setTitleRes(R.string.chatroom_ow_exit_dialog_title);
            dialog.setMessageRes(R.string.chatroom_ow_exit_dialog_content);
            dialog.setNegativeButton(context.getString(R.string.cancel),
                    null);

            dialog.setPositiveButton(context.getString(R.string.ok),
                    new RecentRoomExitConfirmListener(this, info, dialog));
            dialog.showDialog();
        }
    }
}
