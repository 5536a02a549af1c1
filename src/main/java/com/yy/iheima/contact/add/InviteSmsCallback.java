/*
 * Receives the invite text from the user service for the invite-from-contact screen. Both outcomes
 * clear the progress dialog. A non-empty result is appended to the share text, handed to
 * CallUtils.sendSms for the stored number, and the activity then finishes. On error a no-network
 * toast appears only when not logged in.
 */
package com.yy.iheima.contact.add;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.MyApplication;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.util.CallUtils;

import com.yy.sdk.service.NameCallback;

import sg.bigo.R;

class InviteSmsCallback implements NameCallback {
    final InviteFromContactActivity activity;
    final String phoneNumber;

    InviteSmsCallback(InviteFromContactActivity activity, String str) {
        this.activity = activity;
        this.phoneNumber = str;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int i) throws RemoteException {
        this.activity.dismissProgressDialog();
        if (!LinkdFacade.isLoggedIn()) {
            Toast.makeText(this.activity, this.activity.getString(R.string.nonetwork), 0).show();
        }
    }

    @Override
    public void onSuccess(byte[] result) throws RemoteException {
        this.activity.dismissProgressDialog();
        // A null or empty result leaves the screen open and sends nothing.
        if (result != null && result.length != 0) {
            // The bytes are decoded with the platform's default charset.
            String str = new String(result);
            CallUtils.sendSms(this.activity, this.phoneNumber, MyApplication.getContext().getString(R.string.share_invite_sms) + str);
            this.activity.finish();
        }
    }
}
