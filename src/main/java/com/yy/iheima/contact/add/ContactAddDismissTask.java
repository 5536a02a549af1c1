/*
 * Clears the progress dialog of the adapter's context, cast to BaseActivity, and skips the call
 * when that context is null.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.BaseActivity;

class ContactAddDismissTask implements Runnable {
    final SearchResultAdapter holder;

    ContactAddDismissTask(SearchResultAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (this.holder.context != null) {
            ((BaseActivity) this.holder.context).dismissProgressDialog();
        }
    }
}
