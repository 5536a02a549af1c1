/*
 * Receives the invite URL lookup result for AboutActivity and starts a QRCodeGenTask in every
 * case: with the decoded URL, with null, or with no argument on error.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.NameCallback;

class InviteUrlCallback implements NameCallback {

    final AboutActivity activity;

    InviteUrlCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int code) throws RemoteException {
        activity.new QRCodeGenTask().execute(new String[]{});
    }

    @Override
    public void onSuccess(byte[] value) throws RemoteException {
        String invite_url;
        if (value != null && value.length > 0) {
            // A non-empty result is decoded with the platform default charset and saved under
            // User_Private_Invite_bigo_Url before the QR task runs.
            invite_url = new String(value);
            activity.invitePrefs.edit().putString("User_Private_Invite_bigo_Url", invite_url).commit();
        } else {
            invite_url = null;
        }

        activity.new QRCodeGenTask().execute(new String[]{invite_url});
    }
}
