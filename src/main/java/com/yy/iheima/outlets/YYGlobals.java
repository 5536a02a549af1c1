/*
 * Keeps the single process-wide binding to the background service and hands out its manager
 * interfaces. bind starts an asynchronous bind. When the connection callback arrives, it stores
 * the proxy, onServiceBound runs one-time setup (link-state registration, dialback callbacks,
 * session restore), and bind listeners are told. Every manager getter first calls ensureBound,
 * throws the unbound exception while no proxy is held, and returns null when the remote call
 * fails. State lives in static fields tied to one application context: a different context resets
 * it, and unbindAndStop tears it down and stops the service.
 */
package com.yy.iheima.outlets;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.yy.iheima.MyApplication;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.SessionUtil;
import com.yy.sdk.client.ClientService;
import com.yy.sdk.config.IConfig;
import com.yy.sdk.dialback.IDialbackCallManager;
import com.yy.sdk.call.CallManager;
import com.yy.sdk.linkd.ILinkdManager;
import com.yy.sdk.lbs.ILbsManager;
import com.yy.sdk.module.friend.IAppBuddyManager;
import com.yy.sdk.module.friend.IAppUserQuerier;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.module.msg.MsgManager;
import com.yy.sdk.module.purchase.IPurchaseManager;
import com.yy.sdk.module.userinfo.AppUserManager;
import com.yy.sdk.auth.AuthService;
import com.yy.sdk.service.YYService;

import java.util.ArrayList;

public class YYGlobals {

    public static final String APP_ID = "your-app-id";
    public static final String APP_KEY = "M0AGBMBpKIScDYG5AX2rKjMaPDMTNHEqOPZbBVaGNXV8YgHt";

    /**
     * Told true after each connection and its setup; nothing in this code sends false.
     */
    public interface BindListener {
        void onBindChanged(boolean ok);
    }

    /**
     * Written by the connection callback and cleared by bind on a context change and by
     * unbindAndStop; null means no binding has connected yet.
     */
    static ClientService yyService;

    public final static ServiceConnection serviceConnection = new GlobalsServiceConnection();

    /**
     * Application context of the last bind. ensureBound uses it to rebind, and isBound compares it
     * with the current application.
     */
    private static Context appContext;
    /**
     * A plain list with no locking; the contains check in addListener keeps each listener in it
     * once.
     */
    private static ArrayList<BindListener> listeners = new ArrayList<BindListener>();
    private static LinkdClient stateManager = new LinkdClient();
    /**
     * True from the first onServiceBound until onServiceUnbound, so setup runs once per binding
     * even if the connect callback arrives again.
     */
    private static boolean initialized;
    private static DialbackHub dialbackHub = new DialbackHub();
    
    public static void addListener(BindListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(BindListener listener) {
        listeners.remove(listener);
    }

    /**
     * Aliases of addListener and removeListener; both names act on the same list.
     */
    public static void addBindListener(BindListener listener) {
        addListener(listener);
    }

    public static void removeBindListener(BindListener listener) {
        removeListener(listener);
    }

    static void notifyListeners(boolean ok) {
        // Iterates a copy so a listener may add or remove listeners during its callback. The
        // contains check skips a listener removed earlier in the same pass: with A and B
        // registered, if A removes B, then B is not called.
        ArrayList<BindListener> copy = new ArrayList<BindListener>();
        copy.addAll(listeners);
        for (BindListener listener : copy) {
            if (listeners.contains(listener))
                listener.onBindChanged(ok);
        }
    }

    /**
     * Only starts binding: bindService returns before the connect callback runs, so yyService is
     * still null when this returns, and a second call made before the callback binds again.
     */
    public static synchronized void bind(Context context) {
        // a new application (as each test's) binds its own service
        if (appContext != null && context.getApplicationContext() != appContext) {
            // Dropping the proxy and the setup flag makes isBound false and lets onServiceBound
            // run its setup again for the new application.
            yyService = null;
            initialized = false;
        }
        if (isBound()) {
            BigoLog.warn("bigo-biz", "YYGlobals.bound but already bound");
            return;
        }
        Log.d("mark", "YYGlobals.bind YYService...");
        // The stored application context is the object later rebinds use and the one isBound
        // compares against.
        appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, YYService.class);
        // BIND_ABOVE_CLIENT exists only from API level 14, so older systems bind with
        // BIND_AUTO_CREATE alone. A false return is only logged and nothing is retried.
        if (Build.VERSION.SDK_INT < 14) {
            boolean success = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (success == false) {
                Log.e("mark", "YYGlobals.bind YYService return false!");
            }
        } else {
            boolean success = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE
                    | Context.BIND_ABOVE_CLIENT);
            if (success == false) {
                Log.e("mark", "YYGlobals.bind YYService return false!");
            }
        }
    }
 
    public static synchronized void unbindAndStop(Context context) {
        Log.e("mark", "YYGlobals.unbindAndStop YYService...");
        // unbindService does not deliver onServiceDisconnected, so the teardown runs here. The
        // initialized check keeps it from running twice after a disconnect already ran it, and
        // bind listeners are not told.
        context.unbindService(serviceConnection);
        if (initialized) {
            onServiceUnbound();
        }
        yyService = null;
        // The service is stopped after the binding is released, using an Intent for the same
        // service class that bind targets.
        context.stopService(new Intent(context, YYService.class));
    }

    static void onServiceBound() {

        if (!initialized) {

            initialized = true;
            // Registers the link-state client against the stored application context;
            // onServiceUnbound undoes this.
            stateManager.register(appContext);

            // This must run after the service is bound.
            dialbackHub.registerCallbacks();
            
            try {
                // uid and phone are handed to SessionUtil before the login check, so they are set
                // even when no session starts. If a config read throws the unbound exception, the
                // rest of the restore is skipped, but initialized stays true.
                int savedUid = ConfigOutlets.getUid();
                String savedPhone = ConfigOutlets.getPhone();
                SessionUtil.init(savedUid, savedPhone);
                
                byte[] savedToken = ConfigOutlets.getCookie();
                // The session is started only when both a logged-in flag and a stored key exist;
                // otherwise only uid and phone are set.
                if (ConfigOutlets.isLoggedIn() && savedToken != null) {
                    SessionUtil.setKey(savedToken);

                    SessionUtil.start();
                } 
            } catch (YYServiceUnboundException e1) {
                e1.printStackTrace();
            }
        }
    }

    static void onServiceUnbound() {
        // Clears the link-state registration and the group controller's ready mark, and resets
        // initialized so the next connection reruns setup. yyService is left for the caller to
        // clear.
        stateManager.unregister();
        GroupController.getInstance(appContext).clearReady();
        initialized = false;
    }

    public static boolean isBound() {
        // a service bound for an earlier application (as an earlier test's) is not this one's
        if (appContext != null && MyApplication.getContext() != null && appContext != MyApplication.getContext()) {
            return false;
        }
        // isBinderAlive makes a proxy whose service process died report unbound even though the
        // field is still set.
        return yyService != null && yyService.asBinder().isBinderAlive();
    }

    public static boolean isServiceBound() {
        return isBound();
    }

    /**
     * False while the service is unbound, so callers never see YYServiceUnboundException.
     */
    public static boolean isLoggedIn() {
        try {
            return isBound() && ConfigOutlets.isLoggedIn();
        } catch (YYServiceUnboundException e) {
            return false;
        }
    }

    /**
     * Rebinds only after an earlier bind has stored a context; before that the getters simply
     * throw. Because binding is asynchronous, the getter that triggers a rebind still finds
     * yyService null and throws.
     */
    private static void ensureBound() {
        if (!isBound() && appContext != null)
            bind(appContext);
    }
     
    public static ClientService getService() {
        ensureBound();
        return yyService;
    }

    /**
     * Each getter follows the same rule: the unbound exception when no proxy is held, and null
     * when the remote call throws, so callers must handle both outcomes.
     */
    public static IConfig getConfig() throws YYServiceUnboundException {
        ensureBound();
        IConfig ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("config YYService is not bound yet");
        }
        try {
            ret = yyService.getConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static ILinkdManager getLinkd() throws YYServiceUnboundException {
        ensureBound();
        ILinkdManager ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("linkd YYService is not bound yet");
        }
        try {
            ret = yyService.getLinkd();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The link-state client and the dialback hub are created once with the class and are reused
     * across rebinds.
     */
    public static LinkdClient getStateManager() {
        return stateManager;
    }
    
    public static DialbackHub getDialbackHub() { 
        return dialbackHub;
    }

    public static ILbsManager getLbs() throws YYServiceUnboundException {
        ensureBound();
        ILbsManager ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("lbs YYService is not bound yet");
        }
        try {
            ret = yyService.getLbs();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static GroupManager getGroupManager() throws YYServiceUnboundException {
        ensureBound();
        GroupManager ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("groupManager YYService is not bound yet");
        }
        try {
            ret = yyService.getGroupManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static MsgManager getMsgManager() throws YYServiceUnboundException {
        ensureBound();
        MsgManager ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("msgManager YYService is not bound yet");
        }
        try {
            ret = yyService.getMsgManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static IPurchaseManager getPurchaseManager() throws YYServiceUnboundException {
        ensureBound();
        IPurchaseManager ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("purchaseManager YYService is not bound yet");
        }
        try {
            ret = yyService.getPurchaseManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public static CallManager getCallManager() throws YYServiceUnboundException {
        ensureBound();
        CallManager ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("callmanager YYService is not bound!");
        }
        try {
            ret = yyService.getCallManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static IDialbackCallManager getDialbackCallManager() throws YYServiceUnboundException {
        ensureBound();
        IDialbackCallManager ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("dialbackcallmanager YYService is not bound!");
        }
        try {
            ret = yyService.getDialbackCallManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public static AppUserManager getAppUserManager() throws YYServiceUnboundException {
        ensureBound();
        AppUserManager ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("appUserManager YYService is not bound!");
        }
        try {
            ret = yyService.getAppUserManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public static IAppBuddyManager getAppBuddyManager() throws YYServiceUnboundException {
        ensureBound();
        IAppBuddyManager ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("appBuddyManager YYService is not bound!");
        }
        try {
            ret = yyService.getAppBuddyManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public static IAppUserQuerier getAppUserQuerier() throws YYServiceUnboundException {
        ensureBound();
        IAppUserQuerier ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("appUserQuerier YYService is not bound!");
        }
        try {
            ret = yyService.getAppUserQuerier();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Returns the AuthService from the proxy's getPatchManager call, under the same rules as the
     * other getters.
     */
    public static AuthService getPatchManager() throws YYServiceUnboundException {
        ensureBound();
        AuthService ret = null;
        if (yyService == null) {
            throw new YYServiceUnboundException("patchManager YYService is not bound!");
        }
        try {
            ret = yyService.getPatchManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
