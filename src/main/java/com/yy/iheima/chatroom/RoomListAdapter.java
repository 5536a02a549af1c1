/*
 * Shows the chat room list in three sections in order: service rooms, pinned rooms, then normal
 * rooms sorted newest first. getItem and getView map a flat position onto those lists by
 * subtracting the sizes of the sections before it. Unknown owner uids go into pendingUids, and a
 * per-holder MemberInfoFetchTask batches them after 500 ms; its callback fills fetchedOwners and
 * redraws. The current room's row, or each service row while a type 1 room is current, shows an
 * exit button that confirms through ServiceExitConfirmListener before logoutRoom.
 */
package com.yy.iheima.chatroom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.R;

public class RoomListAdapter extends BaseAdapter {
    Context context;
    /**
     * Refilled by setRooms, which copies into this list rather than keeping the caller's.
     */
    private List<RoomInfo> normalRooms = new ArrayList<RoomInfo>();
    /**
     * Replaced by reference in setPinnedRooms, in the caller's order.
     */
    private List<RoomInfo> pinnedRooms = new ArrayList<RoomInfo>();
    private List<SpecialRoomInfo> serviceRooms = new ArrayList<SpecialRoomInfo>();

    /**
     * Owner uids waiting for the batched fetch, shared with MemberInfoFetchTask under a lock on
     * the set itself.
     */
    final Set<Integer> pendingUids = new HashSet<Integer>();
    /** The owners' profiles the fetches answered, for every row (a fetch takes the uids of all rows). */
    final Map<Integer, ContactInfoStruct> fetchedOwners = new HashMap<Integer, ContactInfoStruct>();
    
    public RoomListAdapter(Context context) {
        this.context = context;
    }
    
    public void setRooms(List<RoomInfo> rooms) {
        // Counts are corrected and the list is sorted before the copy; Collections.sort also
        // reorders the caller's list in place.
        GroupCallManager.getInstance(context).correctRoomUserCount(rooms);
        
        sortByTime(rooms);
        normalRooms.clear();
        normalRooms.addAll(rooms);
        this.notifyDataSetChanged();
    }
    
    public void setPinnedRooms(List<RoomInfo> pinnedRooms) {
        // Pinned rooms get the user-count correction but no sorting; service rooms get neither.
        GroupCallManager.getInstance(context).correctRoomUserCount(pinnedRooms);
        
        this.pinnedRooms = pinnedRooms;
        this.notifyDataSetChanged();
    }
    
    public void setServiceRooms(List<SpecialRoomInfo> rooms) {
        this.serviceRooms = rooms;
        this.notifyDataSetChanged();
    }
    
    private void sortByTime(List<RoomInfo> rooms) {
        Collections.sort(rooms, new RoomTimeComparator(this));
    }
    
    @Override
    public int getCount() {
        return serviceRooms.size() + pinnedRooms.size() + normalRooms.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 2 service, 3 pinned and 10 normal rooms, position 1 is service room 1,
        // position 4 is pinned room 2 (4 - 2), and position 6 is normal room 1 (6 - 2 - 3).
        if (position < serviceRooms.size()) {
            return serviceRooms.get(position);
        }
        if (position - serviceRooms.size() < pinnedRooms.size()) {
            return pinnedRooms.get(position - serviceRooms.size());
        } else {
            return normalRooms.get(position - serviceRooms.size() - pinnedRooms.size());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RoomListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_roomlist, null); 
            holder = new RoomListHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RoomListHolder) convertView.getTag();
        }
        if (position < serviceRooms.size()) {
            holder.bindServiceRoom(serviceRooms.get(position));
        } else {
            int index = position - serviceRooms.size();
            if (index < pinnedRooms.size()) {
                holder.bindRoom(pinnedRooms.get(index));
            } else {
                holder.bindRoom(normalRooms.get(index - pinnedRooms.size()));
            }
        }

        return convertView;
    }
    
    class RoomListHolder {
        // owning adapter, reachable from the listener classes
        final RoomListAdapter adapter = RoomListAdapter.this;
        YYAvatar avatar;
        TextView nameView;
        TextView onlineNumView;
        TextView ownerView;
        FrameLayout exitView;
        int ownerUid;
        /**
         * Per-holder task, so another holder's task may run first and take all queued uids,
         * leaving this one to find the set empty.
         */
        private Runnable fetchTask = new MemberInfoFetchTask(this); 
        
        private void bindViews(View parent) {
            avatar = (YYAvatar) parent.findViewById(R.id.item_room_img_avatar);
            nameView = (TextView) parent.findViewById(R.id.item_chat_room_name);
            onlineNumView = (TextView) parent.findViewById(R.id.item_chat_room_online_num);
            ownerView = (TextView) parent.findViewById(R.id.item_chat_room_owner);
            exitView = (FrameLayout) parent.findViewById(R.id.item_chat_room_exit);
        }

        private void bindRoom(RoomInfo room) {
            // Set before the lookup so the fetch callback, reading ownerUid when the reply
            // arrives, fills in the owner this row shows now.
            ownerUid = room.ownerUid;
            RoomInfo currentRoom = GroupCallManager.getInstance(context).getRoom();
            // Only the room the user is in shows the exit button, and copyFrom takes the live
            // room's data into this list entry.
            if (currentRoom != null && currentRoom.roomId == room.roomId) {
                room.copyFrom(currentRoom);
                
                exitView.setOnClickListener(new RoomItemClickListener(this, room));
                exitView.setVisibility(View.VISIBLE);
            } else {
                exitView.setVisibility(View.GONE);
            }
            if (room.isLocked == 1) {
                Drawable rightDrawable = context.getResources().getDrawable(R.drawable.chat_room_lock);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size; without them the lock icon would not show.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                nameView.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                nameView.setCompoundDrawables(null, null, null, null);
            }
            if (!TextUtils.isEmpty(room.roomName)) {
                nameView.setText(room.roomName);
            } else {
                nameView.setText("");
            }
            onlineNumView.setText(context.getString(R.string.room_people_num, room.userCount));
            SimpleContactStruct owner = getOwnerContact(ownerUid);
            // Both branches make ownerView visible because bindServiceRoom hides it and this view
            // may be recycled from a service row. Unknown owners show only the room_owner label
            // until the fetch redraws the list.
            if (owner != null) {
                avatar.setImageUrlWithGender(owner.headIconUrl, owner.gender);
                ownerView.setText(owner.name);
                ownerView.setVisibility(View.VISIBLE);
            } else {
                avatar.setImageUrl((String)null);
                ownerView.setText(context.getString(R.string.room_owner));
                ownerView.setVisibility(View.VISIBLE);
            }
        }
        
        private void bindServiceRoom(SpecialRoomInfo room) {
            ownerUid = room.owner;
            RoomInfo currentRoom = GroupCallManager.getInstance(context).getRoom();
            // The button depends only on the current room being type 1, not on which service row
            // this is; its listener carries currentRoom, so logoutRoom gets the current room's id.
            if (currentRoom != null && currentRoom.type == 1) {
                exitView.setOnClickListener(new ServiceRoomClickListener(this, currentRoom));
                exitView.setVisibility(View.VISIBLE);
            } else {
                exitView.setVisibility(View.GONE);
            }
            // Clearing drops a lock icon left by a recycled locked row.
            nameView.setCompoundDrawables(null, null, null, null);
            if (!TextUtils.isEmpty(room.roomName)) {
                // official prefix shown in red before the room name
                String prefix = context.getString(R.string.chat_room_official_room);
                SpannableString ss = new SpannableString(prefix + room.roomName);
                // Only the prefix, from index 0 to its length, is coloured; the room name after it
                // keeps the default colour.
                ss.setSpan(new ForegroundColorSpan(0xffff0000), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(ss, TextView.BufferType.SPANNABLE);
            } else {
                nameView.setText("");
            }
            // Service rows show a fixed icon and subtitle instead of an owner, so no owner lookup
            // or fetch starts for them.
            avatar.setImageResource(R.drawable.ic_chatroom_customer_service);
            onlineNumView.setText(room.subTitle);
            ownerView.setVisibility(View.GONE);
        }
        
        /**
         * Checks the contact cache, then the stored info, then the fetched owners. On a miss it
         * queues the uid and posts a 500 ms debounced fetch.
         */
        SimpleContactStruct getOwnerContact(int uid) {
            SimpleContactStruct contact = ContactManager.getInstance().getSimpleContact(uid);
            if (contact == null) {
                ContactInfoStruct info = ContactInfoUtils.getContactInfo(context, uid);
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
                    
                    // Example: holder A misses uid 7 at 0 ms and holder B misses uid 8 at 100 ms;
                    // A's task runs at 500 ms and sends both uids, and B's at 600 ms returns on an
                    // empty set. Another miss on the same holder before 500 ms moves its run back.
                    MainHandler.getHandler().removeCallbacks(fetchTask);
                    MainHandler.getHandler().postDelayed(fetchTask, 500);
                }
            }
            return contact;
        }
        
        /**
         * Used by the exit buttons of both normal and service rows; the positive button runs
         * ServiceExitConfirmListener with this room id, and the negative one gets no listener.
         */
        void showExitDialog(final long roomId) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setTitleRes(R.string.chatroom_ow_exit_dialog_title);
            dialog.setMessageRes(R.string.chatroom_ow_exit_dialog_content);
            dialog.setNegativeButton(context.getString(R.string.cancel), null);
            dialog.setPositiveButton(context.getString(R.string.ok), new ServiceExitConfirmListener(this, roomId, dialog));
            dialog.showDialog();
        }
    }
}
