/*
 * Delivers tel-rate query results as a String array and an int array to onTelRates when run
 * executes; both arrays are held by reference and not checked for null or length.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.QueryTelRateResListener;

final class TelRatesCall implements Runnable {

    final QueryTelRateResListener target;
    final String[] stringArgs;
    final int[] ints;

    TelRatesCall(QueryTelRateResListener target, String[] stringArgs, int[] ints) {
        this.target = target;
        this.stringArgs = stringArgs;
        this.ints = ints;
    }

    @Override
    public void run() {
        try {
            target.onTelRates(stringArgs, ints);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
