/*
 * Holds an optional AppUserInfoListener and forwards results to it, printing and dropping any
 * RemoteException. With a null listener both methods do nothing. Otherwise the batch method splits
 * a map into parallel uid and info arrays.
 */
package com.yy.sdk.module.userinfo;

import android.os.RemoteException;

import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class AppUserInfoNotifier {
    private AppUserInfoListener listener;

    public AppUserInfoNotifier(AppUserInfoListener l) {
        this.listener = l;
    }

    public void notifyUserInfos(HashMap<Integer, AppUserInfoMap> app_users) {
        // A null map throws here, even when no listener is set.
        int userCount = app_users.size();
        Set<Integer> k = app_users.keySet();
        Collection<AppUserInfoMap> v = app_users.values();
        if (this.listener != null) {
            int[] uids = new int[userCount];
            int idx = 0;
            // keySet and values of the same unchanged HashMap iterate in the same order, so
            // uids[i] pairs with slot i of the values array.
            for (Integer i : k) {
                int idx2 = idx + 1;
                uids[idx] = i.intValue();
                idx = idx2;
            }
            try {
                this.listener.onUserInfoBatchChanged(uids, v.toArray(new AppUserInfoMap[userCount]));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyUserInfoChanged(int uid) {
        if (this.listener != null) {
            try {
                this.listener.onUserInfoChanged(uid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
