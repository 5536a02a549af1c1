package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.auth.AuthService;

/**
 * Both checks return false when the manager is null or the remote call fails. A failed call
 * therefore looks the same as a rejected check.
 */
public class AuthFacade {
    public static boolean verifyToken(String token) throws YYServiceUnboundException {
        boolean result = false;
        // The AuthService is taken from getPatchManager.
        AuthService m = YYGlobals.getPatchManager();
        if (m != null) {
            try {
                result = m.verifyToken(token);
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    public static boolean verifyCredentials(String pin, String email, String pwd)
            throws YYServiceUnboundException {
        boolean result = false;
        AuthService m = YYGlobals.getPatchManager();
        if (m != null) {
            try {
                result = m.verifyCredentials(pin, email, pwd);
            } catch (RemoteException e) {
            }
        }
        return result;
    }
}
