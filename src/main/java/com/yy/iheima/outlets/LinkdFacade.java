/*
 * Static wrappers that fetch the ILinkdManager from YYGlobals on every call and forward to it. A
 * YYServiceUnboundException while fetching, a null service or a RemoteException is printed and
 * turned into a default: 0 for state queries, false for boolean calls, no action for sends and
 * push registration, and a failure posted to the callback for connect. Callers therefore cannot
 * tell a missing service from a negative answer.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.linkd.ILinkdManager;
import com.yy.sdk.linkd.UriDataHandler;
import com.yy.sdk.linkd.RoomLinkListener;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.service.StatusCallbackWrapper;

public class LinkdFacade {
	
    /**
     * True only when getConnState returns 2; an unbound or failing service yields 0 and therefore
     * false.
     */
    public static boolean isLoggedIn() {
        return getConnState() == 2;
    }

    public static int getConnState() {
        ILinkdManager service = null;
        try {
            service = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
        }
        if (service == null) {
            return 0;
        }
        int stat = 0;
        try {
            stat = service.getConnectState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return stat;
    }

    /**
     * Reads the same getConnectState value as getConnState, with the same default of 0 when the
     * service is missing or the call fails.
     */
    public static int getSessionState() {
        ILinkdManager service = null;
        try {
            service = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        if (service == null) {
            return 0;
        }
        int state = 0;
        try {
            state = service.getConnectState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Every failure path ends in MainThreadDispatcher.postFlagOrCode with false and code 9;
     * success is reported only through the wrapped callback.
     */
    public static void connect(ServiceCallback2 callback) {
        ILinkdManager service = null;
        try {
            service = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
        }
        if (service == null) {
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }

        try {
            service.connect(new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            e.printStackTrace();
        } catch (Exception e) {
        	BigoLog.verbose("demo-app", "LinkdLet.connect error", e);
        	MainThreadDispatcher.postFlagOrCode(callback, false, 9);
        }
    }

    /**
     * Returns true as soon as the reconnect request is made without a RemoteException; it neither
     * waits for nor reports the resulting connection.
     */
    public static boolean reconnect() {
        ILinkdManager service = null;
        try {
            service = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
        }
        if (service == null) {
            return false;
        }

        boolean ret = false;
        try {
            service.reconnect();
            ret = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Connection listeners are held by YYGlobals.getStateManager(), not by the linkd service.
     */
    public static void addConnListener(RoomLinkListener listener) {
    	YYGlobals.getStateManager().addConnListener(listener);
    }
    
    public static void removeConnListener(RoomLinkListener listener) {
    	YYGlobals.getStateManager().removeConnListener(listener);
    }

    public static boolean isConnected() {
        ILinkdManager service = null;
        try {
            service = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        if (service == null) {
            return false;
        }

        boolean result = false;
        try {
            result = service.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the service's own result, or false when the service is missing or the call throws.
     */
    public static boolean sendPacket(byte[] packet) {
        ILinkdManager service = null;
        try {
            service = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        if (service == null) {
            return false;
        }

        boolean result = false;
        try {
            result = service.send(packet);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Gives no result; failures are only printed, and resUri is passed to the service unchanged.
     */
    public static void sendRaw(byte[] packet, int resUri) {
        ILinkdManager service = null;
        try {
            service = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        if (service == null) {
            return;
        }
        try {
            service.send(packet, resUri);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * LinkdClient calls this each time a handler is added, passing the shared holder for msgId; if
     * the service is missing, the registration is skipped and not retried here.
     */
    public static void registerPushCallback(int msgId, UriDataHandler cb) {
        ILinkdManager service = null;
        try {
            service = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
        }
        if (service == null) {
            return;
        }

        try {
            service.regUriHandler(msgId, cb);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * LinkdClient calls this only once the holder for msgId has no handlers left.
     */
    public static void unregisterPushCallback(int msgId, UriDataHandler cb) {
        ILinkdManager service = null;
        try {
            service = YYGlobals.getLinkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        if (service == null) {
            return;
        }

        try {
            service.unregUriHandler(msgId, cb);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
