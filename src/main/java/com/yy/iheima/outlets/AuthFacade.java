package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.auth.AuthService;

/**
 * Both calls return false when the manager is null or the remote call fails. A failed call
 * therefore looks the same as a failed check or patch.
 */
public class AuthFacade {
    public static boolean check(String workingDir) throws YYServiceUnboundException {
        boolean result = false;
        // The AuthService is taken from getPatchManager.
        AuthService m = YYGlobals.getPatchManager();
        if (m != null) {
            try {
                result = m.check(workingDir);
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    public static boolean patch(String workingDir, String newApkPath, String patchPath)
            throws YYServiceUnboundException {
        boolean result = false;
        AuthService m = YYGlobals.getPatchManager();
        if (m != null) {
            try {
                result = m.patch(workingDir, newApkPath, patchPath);
            } catch (RemoteException e) {
            }
        }
        return result;
    }
}
