/*
 * Dismisses the progress dialog on the adapter's context, which is cast to BaseActivity; a null
 * context makes it do nothing.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.BaseActivity;

class ContactAddDismissRetryTask implements Runnable {
    final SearchResultAdapter holder;

    ContactAddDismissRetryTask(SearchResultAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (this.holder.context != null) {
            ((BaseActivity) this.holder.context).dismissProgressDialog();
        }
    }
}
