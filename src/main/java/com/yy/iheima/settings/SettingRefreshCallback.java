/*
 * After a successful refresh, reloads the fragment's header from config: the head icon from the
 * stored URL and gender, the nickname, and the phone. All three steps share one try block. If one
 * throws because the service is unbound, the steps after it are skipped.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.service.ServiceCallback2;

class SettingRefreshCallback implements ServiceCallback2 {

    final SettingFragment fragment;

    SettingRefreshCallback(SettingFragment intent) {
        fragment = intent;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        try {
            fragment.headIcon.loadHeadIcon(ConfigOutlets.getHeadIconUrl(), ConfigOutlets.getGender(),
                    2);
            fragment.nameView.setText(ConfigOutlets.getNickName());
            fragment.refreshPhone();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed refresh leaves the header as it was.
     */
    @Override
    public void onFailure(int errCode) throws RemoteException {
    }
}
