/*
 * List adapter for users found by the nearby search, holding ContactInfoStruct rows in insertion
 * order. Each row shows avatar and name, plus either an add button or a status text chosen from
 * friend and friend-request state read at bind time. Tapping add ends the hold on the find_friend
 * fragment and opens a ConfirmDialog. Its SendRequestCallback sends the buddy request with this
 * adapter as the service callback. Service results arrive in onSuccess and onFailure, which post
 * their dismiss tasks to the main looper.
 */
package com.yy.iheima.contact.add;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.widget.dialog.ConfirmDialog;
import com.yy.sdk.service.ServiceCallback2;

import java.util.ArrayList;
import java.util.Collection;

import sg.bigo.R;

public class SearchResultAdapter extends BaseAdapter
        implements View.OnClickListener, ServiceCallback2 {

    private static final String LOG_TAG = "AddFriend";
    /**
     * Must be a BaseActivity hosting the find_friend fragment, since onClick and
     * SendRequestCallback cast it.
     */
    Context context;
    /**
     * Posts service results onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<ContactInfoStruct> results = new ArrayList<ContactInfoStruct>();

    public SearchResultAdapter(Context _context) {
        context = _context;
    }

    public void addResults(Collection<ContactInfoStruct> contacts) {
        // Null or empty input changes nothing and triggers no redraw.
        if (contacts != null && contacts.size() != 0) {
            results.addAll(contacts);
            notifyDataSetChanged();
        }
    }

    public void clearResults() {
        results.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same id can point at a different contact after the list is
        // cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        // Rows are recycled: a holder is created once per inflated view, with this adapter as the
        // add-button listener.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_hold_to_search_result, null);
            holder = new ResultViewHolder();
            holder.bindViews(convertView);
            holder.addButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }
        ContactInfoStruct contact = (ContactInfoStruct) getItem(position);
        // The tag is rewritten on every bind because recycled rows move between positions; onClick
        // reads it back.
        holder.addButton.setTag(Integer.valueOf(position));
        holder.bindData(contact);
        return convertView;
    }


    private class ResultViewHolder {

        YYAvatar avatar;
        TextView nameText;
        TextView statusText;
        ImageButton addButton;

        public void bindViews(View convertView) {
            avatar = (YYAvatar) convertView.findViewById(R.id.iv_avatar);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
            statusText = (TextView) convertView.findViewById(R.id.tv_status);
            addButton = (ImageButton) convertView.findViewById(R.id.btn_add_friend);
            // Not focusable, so the row still receives the list's item clicks.
            addButton.setFocusable(false);
        }

        public void bindData(ContactInfoStruct contact) {
            if (contact == null) {
                return;
            }
            nameText.setText(contact.name);
            avatar.setAvatar(contact.headIconUrl, contact.gender);
            // Friends are checked first: an existing friend shows the accepted text and no add
            // button.
            if (ContactManager.getInstance().isFriend(contact.uid)) {
                addButton.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.friendrequest_has_accepted);
            } else {
                FriendRequest friendRequest = ContactSyncManager.getInstance().getFriendRequest(contact.uid);
                // Only a request with type 0 and hasHandled 3 shows the waiting status; any other
                // request, or none, shows the add button.
                if (friendRequest != null && friendRequest.type == 0 &&
                        friendRequest.hasHandled == 3) {
                    statusText.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    statusText.setText(R.string.str_friendreq_wait_response);
                } else {
                    statusText.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        ((HoldToFindFriendFragment) (((BaseActivity) context)
                .getSupportFragmentManager().findFragmentByTag("find_friend")))
                .onHoldEnd();
        // The position comes from the tag set in getView.
        int pos = (Integer) v.getTag();
        // Only the position is captured; SendRequestCallback reads the item when the user
        // confirms.
        ConfirmDialog.show(context, false, new SendRequestCallback(this, pos));
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onFailure(int errCode) throws RemoteException {
        // Failure and success post different dismiss tasks, both on the main looper.
        mainHandler.post(new ContactAddDismissTask(this));
    }

    @Override
    public void onSuccess() throws RemoteException {
        mainHandler.post(new ContactAddDismissRetryTask(this));
    }
}
