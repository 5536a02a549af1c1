/*
 * Binder callback contract for phone registration: success carries only the server's extra bytes,
 * while failure pairs them with an int code.
 */
package com.yy.sdk.callback;

import android.os.IInterface;
import android.os.RemoteException;

/** Result of registering a phone number: the server's extra data, or an error code with it. */
public interface RegisterCallback extends IInterface {
    void onRegisterSucceed(byte[] extra) throws RemoteException;

    void onRegisterFailed(int code, byte[] extra) throws RemoteException;
}
