/*
 * Binder callback contract reporting either a long value with a text on success or an int error
 * code.
 */
package com.yy.sdk.callback;

import android.os.IInterface;
import android.os.RemoteException;

/** Result of a request that answers with a uid (or time stamp) and a text, or an error code. */
public interface UidListener extends IInterface {
    void onResult(long uid, String text) throws RemoteException;

    void onError(int code) throws RemoteException;
}
