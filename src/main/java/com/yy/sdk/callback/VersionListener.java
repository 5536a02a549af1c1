/*
 * Binder callback contract for version checks, delivering an AppVersion object on success or an
 * int error code otherwise.
 */
package com.yy.sdk.callback;

import android.os.IInterface;
import android.os.RemoteException;

import com.yy.sdk.config.AppVersion;

/** Result of a version check: the newest version, or an error code. */
public interface VersionListener extends IInterface {
    void onVersion(AppVersion version) throws RemoteException;

    void onError(int code) throws RemoteException;
}
