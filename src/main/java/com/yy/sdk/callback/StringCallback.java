/*
 * Binder callback contract with three result shapes: a bare int code, a string with a boolean, or
 * two strings, whichever the service sends back.
 */
package com.yy.sdk.callback;

import android.os.IInterface;
import android.os.RemoteException;

/** Result of a device request of the service: a code, a text with a flag, or two texts. */
public interface StringCallback extends IInterface {
    void onIntResult(int code) throws RemoteException;

    void onTextFlag(String text, boolean flag) throws RemoteException;

    void onTextPair(String first, String second) throws RemoteException;
}
