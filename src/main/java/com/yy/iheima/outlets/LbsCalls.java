/*
 * Wraps calls to the location service manager for service selection, connection state, PIN request
 * and check, detected-phone check and version check. Each method fetches the manager from the
 * global holder, which throws the unbound exception when no service is bound, and that exception
 * passes straight to the caller. A null manager or a RemoteException becomes a failure answer with
 * code 9, posted through MainThreadDispatcher, so async callers still hear back on that path.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.lbs.AppInfo;
import com.yy.sdk.lbs.ILbsManager;
import com.yy.sdk.lbs.LinkdByteCallback;
import com.yy.sdk.callback.RawDataCallback;
import com.yy.sdk.service.AppInfoWrapper;
import com.yy.sdk.service.IVersionCheckCallback;

public class LbsCalls {
    /**
     * Returns true only when selectLbs was delivered without a RemoteException; the result says
     * nothing about whether the selection took effect.
     */
    public static boolean setLbsFlag(int lbsFlag) throws YYServiceUnboundException {
        boolean success = false;
        // getLbs returns null when the service's own getLbs call failed remotely, which is why
        // this null check is needed on top of the thrown exception.
        ILbsManager lbs = YYGlobals.getLbs();
        if (lbs != null) {
            try {
                lbs.selectLbs(lbsFlag);
                success = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * False is returned both when LBS is not connected and when the query failed.
     */
    public static boolean isConnected() throws YYServiceUnboundException {
        boolean success = false;
        ILbsManager lbs = YYGlobals.getLbs();
        if (lbs != null) {
            try {
                success = lbs.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public static void getPin(long phone, final int smsType, AppInfo info) throws YYServiceUnboundException {
        ILbsManager lbs = YYGlobals.getLbs();
        if (lbs == null) {
            // The failure is posted with 0 and 9 for the given AppInfo; the info is wrapped in
            // AppInfoWrapper for the binder only on the path that calls the service.
            MainThreadDispatcher.postChannelPairResult(info, 0, 9);
        } else {
            try {
                lbs.getPin(phone, smsType, new AppInfoWrapper(info));
            } catch (RemoteException ex) {
                BigoLog.error("bigo-app", "LbsLet getPin fail", ex);
                MainThreadDispatcher.postChannelPairResult(info, 0, 9);
            }
        }
    }

    public static void checkPin(long phone, int pinCode, RawDataCallback callbackB) throws YYServiceUnboundException {
        ILbsManager lbs = YYGlobals.getLbs();
        if (lbs == null) {
            MainThreadDispatcher.postRawDataWithCode(callbackB, 9, null);
        } else {
            try {
                // The caller's callback is wrapped in LinkdByteCallback so the service can reply
                // through a binder. Both failure paths post to the unwrapped callback.
                lbs.checkPin(phone, pinCode, new LinkdByteCallback(callbackB));
            } catch (RemoteException ex) {
                BigoLog.error("bigo-app", "LbsLet checkPin fail", ex);
                MainThreadDispatcher.postRawDataWithCode(callbackB, 9, null);
            }
        }
    }

    public static void checkDetectedPhone(long phone, RawDataCallback callbackB)
            throws YYServiceUnboundException {
        ILbsManager lbs = YYGlobals.getLbs();
        if (lbs == null) {
	    MainThreadDispatcher.postRawDataWithCode(callbackB, 9, null);
        } else {
            try {
                lbs.checkDetectedPhone(phone, new LinkdByteCallback(callbackB));
            } catch (RemoteException ex) {
                BigoLog.error("bigo-app", "LbsLet checkDetectedPhone fail", ex);
		MainThreadDispatcher.postRawDataWithCode(callbackB, 9, null);
            }
        }
    }

    public static void checkVersion(int appId, int version, String md5, IVersionCheckCallback callback) throws YYServiceUnboundException {
        ILbsManager lbs = YYGlobals.getLbs();
        if (lbs == null) {
            MainThreadDispatcher.postFileIntResult(callback, 9);
        } else {
            try {
                // Unlike the other async methods, the callback is handed to the service as it is,
                // since it is already the service's callback type.
                lbs.checkVersionAsync(appId, version, md5, callback);
            } catch (RemoteException e) {
                // The failure is posted before the stack trace is printed, and this catch does not
                // log through the shared logger as the PIN methods do.
                MainThreadDispatcher.postFileIntResult(callback, 9);
                e.printStackTrace();
            }
        }
    }
}
