/*
 * After a confirmed unblock, removes the contact whose uid equals requestId from the adapter's
 * list, refreshes the rows and clears the progress dialog.
 */
package com.yy.iheima.settings;

import com.yy.iheima.contacts.SimpleContactStruct;

import java.util.Iterator;

class UnblockSuccessRunnable implements Runnable {
    final UnblockCallback callback;

    UnblockSuccessRunnable(UnblockCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        for (Iterator<SimpleContactStruct> iter = callback.adapter.contacts.iterator();
                iter.hasNext(); ) {
            if (iter.next().uid == callback.requestId) {
                iter.remove();
                // Stops at the first match, so with duplicate uids only one entry is removed; with
                // no match the list is just refreshed.
                break;
            }
        }
        callback.adapter.notifyDataSetChanged();

        callback.activity.dismissProgressDialog();
    }
}
