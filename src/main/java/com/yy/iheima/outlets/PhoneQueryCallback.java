/*
 * Listener for a phone lookup by uid. A single change is forwarded straight to the
 * PhoneLookupCallback on the calling thread, without a handler. A batch whose first uid matches
 * expectedUid yields the normalized "current_phone" value.
 */
package com.yy.iheima.outlets;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

class PhoneQueryCallback implements AppUserInfoListener {
    final UserInfoPuller.PhoneLookupCallback callback;
    final int expectedUid;
    final UserInfoPuller outlet;

    PhoneQueryCallback(UserInfoPuller userInfoPuller, int i, UserInfoPuller.PhoneLookupCallback phoneLookupCallback) {
        this.outlet = userInfoPuller;
        this.expectedUid = i;
        this.callback = phoneLookupCallback;
    }

    @Override
    public void onUserInfoChanged(int i) throws RemoteException {
        if (this.callback != null) {
            this.callback.onUid(i);
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] appUserInfoMapArr) throws RemoteException {
        // Only index 0 is checked, so the batch must be non-empty. Other entries are ignored, and
        // a mismatch reports nothing to the callback.
        if (uids[0] == this.expectedUid) {
            String phone = PhoneNumUtil.normalizePhone(appUserInfoMapArr[0].infos.get("current_phone"));
            if (this.callback != null) {
                this.callback.onPhone(phone);
            }
        }
    }
}
