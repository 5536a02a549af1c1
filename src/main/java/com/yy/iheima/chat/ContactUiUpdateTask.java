/*
 * Runs on the UI thread after ContactLoadTask and switches the timeline into one-to-one mode. With
 * contact info, it sets the title, profile button and peer uid. Without it, the name is requested
 * by uid instead.
 */
package com.yy.iheima.chat;

import com.yy.iheima.R;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.StringUtils;

class ContactUiUpdateTask implements Runnable {
    final ContactLoadTask outer;
    final ContactInfoStruct contact;
    final int uid;

    ContactUiUpdateTask(ContactLoadTask pOuter, ContactInfoStruct pContact, int pUid) {
        this.outer = pOuter;
        this.contact = pContact;
        this.uid = pUid;
    }

    @Override
    public void run() {
        // Setting one-to-one mode happens first, whether or not contact info was found.
        this.outer.activity.p2pMediaLayout.setVisibility(0);
        this.outer.activity.chatFragment.setGroupMode(false);
        if (this.contact != null) {
            // Prefer the local phonebook name over the remote one
            SimpleContactStruct simpleContact = ContactManager.getInstance().getSimpleContact(this.uid);
            // A phonebook entry for the uid overrides the name carried in the contact info.
            String realName = simpleContact != null ? simpleContact.name : this.contact.name;
            // An empty name is shown as the no_name string, so the title is never left blank.
            if (StringUtils.isEmpty(realName)) {
                this.outer.activity.groupName = this.outer.activity.getString(R.string.no_name);
            } else {
                this.outer.activity.groupName = realName;
            }
            this.outer.activity.topBar.setTitle(this.outer.activity.groupName);
            this.outer.activity.rightImage.setBackgroundResource(sg.bigo.R.drawable.btn_profile_icon);
            this.outer.activity.rightImage.setVisibility(0);
            this.outer.activity.chatFragment.setPeerUid(this.uid);
            // Contact type 1 marks the peer as a chat room: isChatRoom is set and
            // showHasPasswordDialog is called.
            if (this.contact.type == 1) {
                this.outer.activity.isChatRoom = true;
                this.outer.activity.showHasPasswordDialog();
                return;
            }
            return;
        }
        // A null contact reaches this point. If the service is unbound, the exception is only
        // printed and the title stays unchanged.
        try {
            this.outer.activity.loadContactName(this.uid);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
