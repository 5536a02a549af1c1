/*
 * After a successful bind, clears the progress dialog. It stores the new id for the current uid in
 * local contact info and as the configured user name, then finishes the activity with that id.
 */
package com.yy.iheima.settings;

import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;

class IdBindSuccessRunnable implements Runnable {
    final IdBindCallback callback;

    IdBindSuccessRunnable(IdBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgressDialog();
        // If the service is unbound the local updates are skipped, but the activity still finishes
        // with the new id.
        try {
            ContactInfoUtils.updateHuanjuId(
                    callback.activity.getApplicationContext(), ConfigOutlets.getUid(), callback.id);
            ConfigOutlets.setUserName(callback.id);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        callback.activity.finishWithId(callback.id);
    }
}
