/*
 * After a friend is deleted, either hands off to a blacklist update or closes the activity with
 * result 1.
 */
package com.yy.iheima.contact;

import com.yy.iheima.contacts.phonebook.ContactManager;

class DeleteFriendSuccessRunnable implements Runnable {

    final DeleteFriendCallback callback;

    DeleteFriendSuccessRunnable(DeleteFriendCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public void run() {
        this.callback.activity.dismissProgressDialog();
        // If the id is still blacklisted, the activity is not finished here; setBlacklisted is
        // called with false and true instead.
        if (ContactManager.getInstance().isInBlacklist(this.callback.contactId)) {
            this.callback.activity.setBlacklisted(this.callback.contactId, false, true);
            return;
        }
        this.callback.activity.setResult(1);
        this.callback.activity.finish();
    }
}
