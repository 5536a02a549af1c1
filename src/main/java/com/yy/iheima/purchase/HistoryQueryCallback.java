/*
 * Passes the server's order history reply to a HistoryListener. ret 200 gives result 0 with the
 * orders, and any other success code produces no callback. A failure gives null orders, with 101
 * for code 1999 and 100 for any other code.
 */
package com.yy.iheima.purchase;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.purchase.HistoryOrderCallback;
import com.yy.sdk.protocol.purchase.HistoryOrderInfo;

final class HistoryQueryCallback
        implements HistoryOrderCallback {
    final BillingManager.HistoryListener listener;

    HistoryQueryCallback(BillingManager.HistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess(int ret, HistoryOrderInfo[] histories) throws RemoteException {
        BigoLog.debug("GPlayBillingManager", " QueryHistoryPurchase sus ret:" + ret);
        if (ret == 200) {
            if (this.listener != null)
                this.listener.onHistoryResult(0, histories);
        }
    }

    @Override
    public void onFailed(int ret) throws RemoteException {
        BigoLog.debug("GPlayBillingManager", " QueryHistoryPurchase error ret:" + ret);
        // For example, onFailed(1999) calls onHistoryResult(101, null) and onFailed(500) calls
        // onHistoryResult(100, null). With no listener nothing happens.
        if (this.listener != null)
            if (1999 == ret) {
                int errRet = 100;
                if ((1999 == ret)) {
                    errRet = 101;
                }
                this.listener.onHistoryResult(errRet, null);
            } else {
                this.listener.onHistoryResult(100, null);
            }
    }
}
