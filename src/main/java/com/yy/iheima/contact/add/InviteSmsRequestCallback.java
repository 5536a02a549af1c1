/*
 * Service reply for an SMS invite started from the add-friend fragment. Both outcomes first check
 * that the activity has not finished, so a late reply does nothing; otherwise the progress dialog
 * is cleared. On success a non-empty result is decoded, appended to the share text and passed to
 * CallUtils.sendSms for the stored number. On error a no-network toast appears only when not
 * logged in.
 */
package com.yy.iheima.contact.add;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.MyApplication;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.util.CallUtils;

import com.yy.sdk.service.NameCallback;

import sg.bigo.R;

class InviteSmsRequestCallback implements NameCallback {
    final AddFriendFragment fragment;
    final BaseActivity activity;
    final String phoneNumber;

    InviteSmsRequestCallback(AddFriendFragment addFriendFragment, BaseActivity baseActivity, String str) {
        this.fragment = addFriendFragment;
        this.activity = baseActivity;
        this.phoneNumber = str;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int i) throws RemoteException {
        if (!this.activity.isFinished()) {
            this.activity.dismissProgressDialog();
            if (!LinkdFacade.isLoggedIn()) {
                Toast.makeText(this.activity, this.fragment.getString(R.string.nonetwork), 0).show();
            }
        }
    }

    @Override
    public void onSuccess(byte[] result) throws RemoteException {
        if (!this.activity.isFinished()) {
            this.activity.dismissProgressDialog();
            if (result != null && result.length != 0) {
                // The SMS goes through the fragment's current activity, not the stored one.
                CallUtils.sendSms(this.fragment.getActivity(), this.phoneNumber, MyApplication.getContext().getString(R.string.share_invite_sms) + new String(result));
            }
        }
    }
}
