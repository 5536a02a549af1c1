/*
 * Handles the reply to a name request made before an invite SMS. On success it builds the message
 * from a localized prefix plus the returned name, sends it to the stored phone and finishes the
 * activity.
 */
package com.yy.iheima.contact;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.MyApplication;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.util.CallUtils;
import com.yy.sdk.service.NameCallback;

import sg.bigo.R;

class InviteSmsCallback implements NameCallback {

    final String                       phone;
    final PhoneBookContactInfoActivity activity;

    InviteSmsCallback(PhoneBookContactInfoActivity activity2, String phone2) {
        this.activity = activity2;
        this.phone = phone2;
    }

    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int errCode) throws RemoteException {
        // The progress dialog is dismissed on every error, but the no-network toast appears only
        // when LinkdFacade reports the user is not logged in.
        this.activity.dismissProgressDialog();
        if (!LinkdFacade.isLoggedIn()) {
            Toast.makeText(this.activity, this.activity.getString(R.string.nonetwork), 0).show();
        }
    }

    @Override
    public void onSuccess(byte[] name) throws RemoteException {
        this.activity.dismissProgressDialog();
        // A null or empty name only dismisses the dialog: no SMS is sent and the activity stays
        // open.
        if (name != null && name.length != 0) {
            // The bytes are decoded with the platform default charset.
            String contactName = new String(name);
            String sms = MyApplication.getContext().getString(R.string.share_invite_sms) + contactName;
            CallUtils.sendSms(this.activity, this.phone, sms);
            this.activity.finish();
        }
    }
}
