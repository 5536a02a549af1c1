/*
 * Receives the rates answered for a batch of numbers and reports every number of the pending set
 * to the batch listener, whether it was answered or not. Each reported number's rate is also
 * written to CallChargeCache.
 */
package com.yy.iheima.util;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.dialback.QueryTelRateResListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

final class DialbackBatchCallbackStub implements QueryTelRateResListener {
    final CallUtils.CallChargeCache.BatchChargeListener listener;
    /**
     * The numbers that were asked for; its elements must be Strings, because they are copied into
     * a String array.
     */
    final Set pending;

    DialbackBatchCallbackStub(Set pending, CallUtils.CallChargeCache.BatchChargeListener listener) {
        this.pending = pending;
        this.listener = listener;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onTelRates(String[] calls, int[] rates) throws RemoteException {
        // calls and rates are parallel arrays, and rates must be at least as long as calls.
        // Answered numbers come first in the output, then the rest. For example, pending {A, B, C}
        // with calls [A, C] and rates [30, -1] yields phones [A, C, B], statuses [0, 1, 1] and
        // rates [30, -1, -1].
        List<String> all = new ArrayList(Arrays.asList(this.pending.toArray(new String[0])));
        List<String> result = new ArrayList(Arrays.asList(calls));
        // numbers without an answer are reported as failed with rate -1
        all.removeAll(result);
        List<String> phones = new ArrayList();
        List<Integer> statuses = new ArrayList();
        List<Integer> ratesWrapper = new ArrayList();
        for (int i = 0; i < result.size(); i++) {
            phones.add((String) result.get(i));
            // A negative rate gives status 1; any other rate gives status 0.
            statuses.add(Integer.valueOf(rates[i] >= 0 ? 0 : 1));
            ratesWrapper.add(Integer.valueOf(rates[i]));
            CallUtils.CallChargeCache.putCache((String) result.get(i), Integer.valueOf(rates[i]));
        }
        for (int i2 = 0; i2 < all.size(); i2++) {
            phones.add((String) all.get(i2));
            statuses.add(Integer.valueOf(1));
            ratesWrapper.add(Integer.valueOf(-1));
            CallUtils.CallChargeCache.putCache((String) all.get(i2), Integer.valueOf(-1));
        }
        if (this.listener != null) {
            this.listener.onBatchResult((String[]) phones.toArray(new String[0]), (Integer[]) statuses.toArray(new Integer[0]), (Integer[]) ratesWrapper.toArray(new Integer[0]));
        }
    }

    @Override
    public void onError(int resCode) throws RemoteException {
    }
}
