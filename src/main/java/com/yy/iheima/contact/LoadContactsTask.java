package com.yy.iheima.contact;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.content.ContactInfoUtils;

import java.util.ArrayList;
import java.util.List;

/** Loads contact infos for the friend requests, then refreshes the list on the UI thread. */
class LoadContactsTask implements Runnable {
	final FriendRequestAdapter owner;
	final List contactList;

	LoadContactsTask(FriendRequestAdapter owner, List contactList) {
		this.owner = owner;
		this.contactList = contactList;
	}

	@Override
	public void run() {
		List<Integer> uids = new ArrayList();

		// Counts the incoming requests that are still pending (type 0, status 0).
		// ShowDialogClickListener reads this count. It is reset before the loop because the task
		// may run again.
		owner.selectedIndex = 0;
		for (FriendRequest contact : (List<FriendRequest>) contactList) {
			if (contact != null) {
				uids.add(Integer.valueOf(contact.uid));
				if ((contact.type == 0) && (contact.hasHandled == 0)) {
					owner.selectedIndex++;
				}
			}
		}

		// Infos are merged into contactInfos and existing entries are never cleared. Uids missing
		// from the result keep their old info.
		List<ContactInfoStruct> infos = ContactInfoUtils.getContactInfosByUids(owner.context, uids);
		for (ContactInfoStruct info : infos) {
			owner.contactInfos.put(info.uid, info);
		}

		// Assumes the adapter context is a BaseActivity. Adapter changes must be made on the UI
		// thread.
		final BaseActivity activity = (BaseActivity) owner.context;
		if (activity != null) {
			activity.runOnUiThread(new NotifyDataChangedTask(this));
		}
	}
}
