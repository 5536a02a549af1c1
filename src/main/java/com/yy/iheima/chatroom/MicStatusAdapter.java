/*
 * List adapter that draws one cell per mic seat from a map keyed by seat number, starting at 1.
 * Each cell's contact is looked up first in ContactManager, then in stored contact info, and is
 * otherwise queued for a delayed batch fetch by PendingContactFetcher, whose callback redraws the
 * adapter. The pending uid set and the fetch switch are shared with that fetcher, and the seat
 * status picks the lock, unlock or disabled look.
 */
package com.yy.iheima.chatroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.widget.CircledAvatarImageView;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.util.MainHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

public class MicStatusAdapter extends BaseAdapter {

    Context context;
    private Map<Short, MicUserStatus> micStatusMap = new HashMap<Short, MicUserStatus>();
    /**
     * Guarded by synchronizing on the set itself, since PendingContactFetcher drains it under the
     * same lock.
     */
    Set<Integer> pendingUids = new HashSet<Integer>();
    AtomicBoolean fetchEnabled = new AtomicBoolean(true);
    /**
     * One shared instance, so removeCallbacks in findContact can cancel an earlier post of it.
     */
    private Runnable fetchRunnable = new PendingContactFetcher(this);

    private boolean highlightEnabled = false;
    private byte pressMode = 0;

    public MicStatusAdapter(Context context) {
        this.context = context;
    }

    public void setMicStatusMap(Map<Short, MicUserStatus> map) {
        // The map is held by reference, not copied, so later edits by the caller show up on the
        // next redraw.
        this.micStatusMap = map;
        this.notifyDataSetChanged();
    }

    public void setFetchEnabled(boolean fetchEnabled) {
        this.fetchEnabled.set(fetchEnabled);
        // Only enabling redraws, which re-runs findContact for unknown seats and schedules a fetch
        // again.
        if (fetchEnabled) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return micStatusMap.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 reads seat key 1, so with the map size as the count the keys are expected to
        // run from 1 to size.
        return micStatusMap.get((short) (position + 1));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_chatroom_mic_status, null);

            holder.avatarView = (CircledAvatarImageView) convertView.findViewById(R.id.chatroom_mic_avatar);
            holder.pressOverlay = convertView.findViewById(R.id.chatroom_mic_press);
            holder.disabledImage = (ImageView) convertView.findViewById(R.id.chatroom_mic_disable_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.chatroom_mic_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Reset on every bind because convertView is recycled and may still carry the highlight
        // set for a status 4 seat.
        holder.pressOverlay.setBackgroundResource(R.drawable.grid_item_press_bg_for_room);

        MicUserStatus micStatus = micStatusMap.get((short) (position + 1));
        if (micStatus.uid != 0) {
            SimpleContactStruct contact = findContact(micStatus.uid);
            if (contact != null) {
                // A contact status of "1" turns the avatar border off; null or any other value
                // turns it on.
                if (contact.status != null && contact.status.equals("1")) {
                    holder.avatarView.setBorderEnabled(false);
                } else {
                    holder.avatarView.setBorderEnabled(true);
                }
                holder.avatarView.setImageUrl(contact.headIconUrl);
                holder.nameView.setText(contact.name);
            } else {
                // Until the fetch returns the row shows a blank name and avatar; the fetch
                // callback's redraw fills them in.
                holder.nameView.setText("");
                holder.avatarView.setImageUrl((String) null);
            }
        }

        // Status 3 and 4 overwrite the name and avatar set above with the lock or unlock image.
        switch (micStatus.status) {
            case 1:
                holder.disabledImage.setVisibility(View.GONE);
                break;
            case 2:
                holder.disabledImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.nameView.setText("");
                holder.disabledImage.setVisibility(View.GONE);
                holder.avatarView.setImageResource(R.drawable.bg_chatroom_micset_lock);
                break;
            case 4:
                holder.nameView.setText("");
                holder.disabledImage.setVisibility(View.GONE);
                holder.avatarView.setImageResource(R.drawable.bg_chatroom_micset_unlock);

                // The enabled background shows only when highlighting is on and the press mode is
                // 0.
                if (highlightEnabled && pressMode == 0) {
                    holder.pressOverlay.setBackgroundResource(R.drawable.default_item_btn_enable);
                }
                break;
        }

        return convertView;
    }

    SimpleContactStruct findContact(int uid) {
        SimpleContactStruct contact = ContactManager.getInstance().getSimpleContact(uid);

        // Example: a uid missing from both sources is queued, null is returned now, and the uid is
        // requested about 200 ms later.
        if (contact == null) {
            ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(context, uid);
            if (contactInfo != null) {
                contact = new SimpleContactStruct();
                contact.copyFrom(contactInfo, null);
            } else {
                synchronized (pendingUids) {
                    pendingUids.add(uid);
                }

                // 合并短时间内的多次请求，延迟批量拉取
                MainHandler.getHandler().removeCallbacks(fetchRunnable);
                MainHandler.getHandler().postDelayed(fetchRunnable, 200);
            }
        }

        return contact;
    }

    public void setHighlightEnabled(boolean enable) {
        // Redraws only when the flag actually changes.
        if (this.highlightEnabled != enable) {
            this.highlightEnabled = enable;
            notifyDataSetChanged();
        }
    }

    public void setPressMode(byte mode) {
        // Redraws only when the mode actually changes.
        if (this.pressMode != mode) {
            this.pressMode = mode;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the four cell views found on inflate, so recycled rows skip findViewById.
     */
    static class ViewHolder {

        CircledAvatarImageView avatarView;
        View pressOverlay;
        ImageView disabledImage;
        TextView nameView;
    }
}
