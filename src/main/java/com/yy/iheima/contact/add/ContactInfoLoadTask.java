/*
 * Gathers the uid of every suggested request, counts the pending ones into the fragment's
 * scrollPosition and bulk-loads their contact infos into the adapter's map, keyed by uid. It then
 * posts NotifyAdapterTask to the UI thread so the list redraws.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.content.ContactInfoUtils;

import java.util.ArrayList;
import java.util.List;

class ContactInfoLoadTask implements Runnable {
    final AddFriendFragment.FriendListAdapter parent;

    ContactInfoLoadTask(AddFriendFragment.FriendListAdapter parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        List<Integer> requestUids = new ArrayList();
        // Reset before counting so repeated runs do not add up; for example, three requests with
        // type 0 and hasHandled 0 leave it at 3.
        this.parent.fragment.scrollPosition = 0;
        for (FriendRequest request : this.parent.fragment.suggestedContacts) {
            requestUids.add(Integer.valueOf(request.uid));
            if (request.type == 0 && request.hasHandled == 0) {
                this.parent.fragment.scrollPosition++;
            }
        }
        for (ContactInfoStruct info : ContactInfoUtils.getContactInfosByUids(this.parent.activity, requestUids)) {
            this.parent.contactInfos.put(info.uid, info);
        }
        this.parent.activity.runOnUiThread(new NotifyAdapterTask(this));
    }
}
