/*
 * A Binder callback interface; each method may throw RemoteException because the listener can live
 * in another process.
 */
package com.yy.sdk.callback;

import android.os.IInterface;
import android.os.RemoteException;

/** Raw answer of the lbs server: its bytes, or a code with whatever bytes came. */
public interface BytesListener extends IInterface {
    void onData(byte[] data) throws RemoteException;

    void onDataWithCode(int code, byte[] data) throws RemoteException;
}
