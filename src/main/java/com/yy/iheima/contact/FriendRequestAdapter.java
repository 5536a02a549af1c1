/*
 * Holds a private copy of the request list and the profiles loaded for its users, and turns each
 * request into a recycled row through FriendRequestViewHolder. setContacts replaces the list,
 * redraws at once with whatever profiles are already in contactInfos, and then posts a background
 * load for the new list. Each bind picks the row's name, reason and state, and wires the accept
 * button to a listener that gets the holder itself. The holder's sendAcceptRequest and
 * acceptFriend show the progress dialog around the server request; hideLoading is what closes it.
 */
package com.yy.iheima.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.R;

/**
 * The friend requests and suggestions: who, why (the message, a shared contact or common friends)
 * and what became of it. A pending request someone sent is accepted at once; a suggestion gets a
 * request with a message. A tap opens the profile, a long press offers to delete the row.
 */
public class FriendRequestAdapter extends BaseAdapter {

    final Context context;
    /** The profiles of the rows' users, loaded in the background. */
    final Map<Integer, ContactInfoStruct> contactInfos = new HashMap<Integer, ContactInfoStruct>();
    /** How many requests someone sent are still pending; the message dialog asks for one or several. */
    int selectedIndex;
    ActionSheetDialog loadingDialog;
    private List<FriendRequest> requests = new ArrayList<FriendRequest>();
    private boolean showActionButton = true;

    public FriendRequestAdapter(Context context) {
        this.context = context;
    }

    public void setContacts(List<FriendRequest> list) {
        // The list is copied so that later changes to the caller's list cannot change rows under
        // the adapter. A null list becomes an empty one, giving zero rows.
        requests = list == null ? new ArrayList<FriendRequest>() : new ArrayList<FriendRequest>(list);
        notifyDataSetChanged();
        // The load gets the same copy that the rows are built from, so it works on exactly the
        // users shown.
        MainHandler.getWorkerHandler().post(new LoadContactsTask(this, requests));
    }

    /** Without the button the rows only tell the state (as in the people-you-may-know list). */
    public void setShowActionButton(boolean show) {
        this.showActionButton = show;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list gives null rather than an exception.
        return position >= 0 && position < requests.size() ? requests.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendRequestViewHolder holder;
        // A new row is inflated only when none is offered for reuse; a recycled row brings its
        // holder back through the view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_friend_request, null);
            holder = new FriendRequestViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendRequestViewHolder) convertView.getTag();
        }
        FriendRequest request = requests.get(position);
        holder.bind(request);
        // Both listeners are created again on every bind, because a recycled row may now stand at
        // a different position.
        convertView.setOnClickListener(new ContactClickListener(this, position));
        convertView.setOnLongClickListener(new ContactLongClickListener(this, position));
        return convertView;
    }

    public static class FriendRequestViewHolder {
        final FriendRequestAdapter owner;
        final YYAvatar avatar;
        final TextView nameView;
        final TextView reasonView;
        final TextView handledView;
        final Button acceptButton;

        FriendRequestViewHolder(FriendRequestAdapter owner, View root) {
            this.owner = owner;
            avatar = (YYAvatar) root.findViewById(R.id.iv_avatar);
            nameView = (TextView) root.findViewById(R.id.tv_name);
            reasonView = (TextView) root.findViewById(R.id.tv_request);
            handledView = (TextView) root.findViewById(R.id.tv_hasHandle);
            acceptButton = (Button) root.findViewById(R.id.btn_accept);
            // A focusable button inside a list row takes the row's focus, and taps on the row
            // would then not reach the list.
            acceptButton.setFocusable(false);
        }

        void bind(FriendRequest request) {
            ContactInfoStruct info = owner.contactInfos.get(request.uid);
            // The phone-book name comes first. Next is the name in the loaded profile, and last
            // the name carried by the request. A row can therefore change its name once the
            // background load fills contactInfos.
            String name = ContactManager.getInstance().getContactNameByUid(request.uid);
            if (TextUtils.isEmpty(name)) {
                name = info != null && !TextUtils.isEmpty(info.name) ? info.name : request.name;
            }
            nameView.setText(name);
            // Until the profile is loaded, url and gender are both null.
            avatar.setImageUrl(info == null ? null : info.headIconUrl, info == null ? null : info.gender);
            reasonView.setText(reason(request));
            // 0 is pending, 1 accepted and 2 denied; any other value reads as waiting for the
            // other side's answer.
            int state = request.hasHandled;
            if (state == 0 && owner.showActionButton) {
                handledView.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                // Type 0 is a request someone sent, which is accepted directly. Every other type
                // is a suggestion and first opens the message dialog.
                if (request.type == 0) {
                    acceptButton.setText(R.string.friendrequest_pass_verify);
                    acceptButton.setOnClickListener(new GroupClickListener(this, request));
                } else {
                    acceptButton.setText(R.string.str_friendreq_add_to_friend);
                    acceptButton.setOnClickListener(new ShowDialogClickListener(this, request));
                }
            } else {
                acceptButton.setVisibility(View.GONE);
                // A pending row without the button shows nothing at all. For example, with state 0
                // and showActionButton false, the label is hidden even though its text is set to
                // the waiting string.
                handledView.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
                handledView.setText(state == 1 ? R.string.friendrequest_has_accepted
                        : state == 2 ? R.string.friendrequest_has_denied : R.string.str_friendreq_wait_response);
            }
        }

        private CharSequence reason(FriendRequest request) {
            if (request.type == 0) {
                // An empty message falls back to the default text.
                return TextUtils.isEmpty(request.leaveMsg) ? owner.context.getString(R.string.friendrequest_default) : request.leaveMsg;
            }
            if (request.type == 6) {
                // For type 6, weight is put into the common-friends text.
                return owner.context.getString(R.string.str_friendreq_have_common_friends, request.weight);
            }
            String contactName = ContactManager.getInstance().getContactNameByUid(request.uid);
            if (request.type == 1) {
                return TextUtils.isEmpty(contactName) ? owner.context.getString(R.string.str_friendreq_both_contact)
                        : owner.context.getString(R.string.str_friendreq_both_contact_param, contactName);
            }
            // Type 1 and every other type mention the phone-book name when there is one, and
            // otherwise use the text without a name.
            return TextUtils.isEmpty(contactName) ? owner.context.getString(R.string.str_friendreq_phone_contact)
                    : owner.context.getString(R.string.str_friendreq_phone_contact_param, contactName);
        }

        private void showLoading() {
            // Outside a BaseActivity no dialog is shown, and hideLoading then has nothing to
            // close.
            if (owner.context instanceof BaseActivity) {
                ((BaseActivity) owner.context).showProgressDialog(R.string.sending_request);
            }
        }

        void hideLoading() {
            if (owner.context instanceof BaseActivity) {
                ((BaseActivity) owner.context).dismissProgressDialog();
            }
        }

        /** Accepts the request the user sent. */
        void sendAcceptRequest(int uid) {
            if (owner.context instanceof BaseActivity) {
                showLoading();
                // The task runs at once on the calling thread rather than being posted. Outside a
                // BaseActivity nothing is sent.
                new AcceptRequestTask(this, uid, (BaseActivity) owner.context).run();
            }
        }

        /** Asks the suggested user to be friends, with the message typed. */
        void acceptFriend(FriendRequest request, String comment) {
            showLoading();
            try {
                UserOutlets.requestAddBuddy(request.uid, request.name, ConfigOutlets.getNickName(), comment,
                        new GroupRequestCallback(this));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                hideLoading();
            }
        }
    }
}
