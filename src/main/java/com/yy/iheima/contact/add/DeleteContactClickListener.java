/*
 * Opens the input confirmation dialog for a friend-request row; the confirmed text reaches
 * DeleteConfirmListener, which passes it on with this request.
 */
package com.yy.iheima.contact.add;

import android.view.View;

import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.widget.dialog.ConfirmDialog;

class DeleteContactClickListener implements View.OnClickListener {
    final FriendRequest contact;
    final AddFriendFragment.FriendListAdapter.RequestViewHolder holder;

    DeleteContactClickListener(AddFriendFragment.FriendListAdapter.RequestViewHolder requestViewHolder, FriendRequest friendRequest) {
        this.holder = requestViewHolder;
        this.contact = friendRequest;
    }

    @Override
    public void onClick(View v) {
        // The flag is true only when the fragment's pending count in scrollPosition is above 1;
        // for example, 2 gives true and 1 gives false.
        ConfirmDialog.showInputDialog(this.holder.parent.activity, this.holder.parent.fragment.scrollPosition > 1, new DeleteConfirmListener(this));
    }
}
