/*
 * Opens an action sheet with a single delete entry when a friend-request row is long-pressed. The
 * row position is kept so ContactDeleteDialogListener can find the request later, and touching
 * outside the sheet cancels it.
 */
package com.yy.iheima.contact.add;

import android.view.View;

import com.yy.iheima.widget.dialog.ActionSheetDialog;

import sg.bigo.R;

class ContactLongClickListener implements View.OnLongClickListener {
    final AddFriendFragment.FriendListAdapter parent;
    final int position;

    ContactLongClickListener(AddFriendFragment.FriendListAdapter parent, int i) {
        this.parent = parent;
        this.position = i;
    }

    @Override
    public boolean onLongClick(View view) {
        ActionSheetDialog dialog = new ActionSheetDialog(this.parent.activity);
        dialog.setTitleText(this.parent.activity.getString(R.string.please_choose));
        dialog.addMenuItem(R.string.delete);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setItemClickListener(new ContactDeleteDialogListener(this, dialog));
        dialog.show();
        return false;
    }
}
