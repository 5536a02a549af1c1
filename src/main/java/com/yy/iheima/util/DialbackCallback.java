/*
 * Receives host lookup answers. When the status is 0 and at least one address came back, it stores
 * the first address, formatted by FileUploadHelper.formatIp, under the domain in both URL caches.
 */
package com.yy.iheima.util;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.dialback.HostRsp;

import java.util.List;

final class DialbackCallback implements HostRsp {

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onHostResponse(int msgId, String domain, int opStatus, List ips) throws RemoteException {
        if (opStatus == 0 && ips != null && ips.size() >= 1) {
            // The list is raw, so its elements must be Integer or the cast throws
            // ClassCastException.
            int ip = (Integer) ips.get(0);
            String ipAddress = FileUploadHelper.formatIp(ip);

            FileUploadHelper.freshUrlCache.put(domain, ipAddress);
            FileUploadHelper.staleUrlCache.put(domain, ipAddress);
        }
    }
}
