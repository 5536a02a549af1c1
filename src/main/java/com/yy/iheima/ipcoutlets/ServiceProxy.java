/*
 * Forwards app-side requests to the client service that YYGlobals holds, a remote interface whose
 * calls can throw RemoteException. Each method except checkContacts fetches the service again on
 * every call, so the class keeps no state, and each first checks that the service is non-null.
 * Methods that take a ServiceCallback2 wrap it in a StatusCallbackWrapper before passing it on.
 * The register and login methods post a failure with code 9 through MainThreadDispatcher when the
 * service is missing or the call throws. Value-returning methods fall back to false, -1 or 0 in
 * those same two cases, and the void ones simply return.
 */
package com.yy.iheima.ipcoutlets;

import android.content.Context;
import android.os.RemoteException;

import com.yy.iheima.fgservice.FgWorkService;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.MainThreadDispatcher;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.client.ClientService;
import com.yy.sdk.module.msg.TransparentTransmitListener;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.service.StatusCallbackWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that forward calls to the bound client service.
 */
public class ServiceProxy {

	/**
	 * Flattens the parameter map into two parallel arrays, so key and value at the same index form
	 * one pair.
	 */
	public static void registerWithPhone(long phone, boolean registerAgain, HashMap<String,String> params,
			ServiceCallback2 callback) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			return;
		}
		// Null or empty params leave both arrays null, and the service receives null rather than
		// empty arrays.
		String[] keys = null;
		String[] values = null;
		if((params != null) && !params.isEmpty()){
			keys = new String[params.size()];
			values = new String[params.size()];
			int i = 0;
			// The shared index keeps pairs aligned in the map's iteration order: {a=1, b=2}
			// becomes keys [a, b] and values [1, 2], though the order itself is whatever the
			// HashMap yields.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				keys[i] = entry.getKey();
				values[i] = entry.getValue();
				++i;
			}
		}
		
		try {
			
			service.registerWithPhone(phone,registerAgain,new StatusCallbackWrapper(callback),keys,values);
		} catch (RemoteException e) {
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same flattening and failure reporting as registerWithPhone, with the session id passed last to
	 * the service.
	 */
	public static void registerWithPinCode(long phone, byte[] pinCode, boolean registerAgain,
			HashMap<String, String> params, String sessionID, ServiceCallback2 callback) {
		ClientService service = YYGlobals.getService();
        if (service == null) {
        	MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        String[] keys = null;
        String[] values = null;
        if ((params != null) && !params.isEmpty()) {
            keys = new String[params.size()];
            values = new String[params.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                ++i;
            }
        }

        try {
            service.registerWithPinCode(phone, pinCode, registerAgain, new StatusCallbackWrapper(callback), keys, values, sessionID);
        } catch (RemoteException e) {
        	MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            e.printStackTrace();
        }
	}
	
	/**
	 * The following login methods all report an unbound service or a remote failure as a
	 * failed callback with code 9.
	 */
	public static void loginWithPassword(String name, String pwd, ServiceCallback2 callback) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			return;
		}
		try {
			service.loginWithPassword(name,pwd, new StatusCallbackWrapper(callback));
		} catch (RemoteException e) {
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			e.printStackTrace();
		}
	}
	
	public static void loginDirectly(String name, ServiceCallback2 callback) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			return;
		}
		try {
			service.loginDirectly(name, new StatusCallbackWrapper(callback));
		} catch (RemoteException e) {
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			e.printStackTrace();
		}
	}
	
	public static void loginWithPinCode(long phone, byte[] pinCode,boolean registerAgain, ServiceCallback2 callback) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			return;
		}
		try {
			service.loginWithPinCode(phone, pinCode, registerAgain, new StatusCallbackWrapper(callback));
		} catch (RemoteException e) {
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			e.printStackTrace();
		}		
	}
	
	public static void loginToResetPassword(long phone, byte[] pinCode, ServiceCallback2 callback) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			return;
		}
		try {
			service.loginToResetPassword(phone, pinCode, new StatusCallbackWrapper(callback));
		} catch (RemoteException e) {
			MainThreadDispatcher.postFlagOrCode(callback, false, 9);
			e.printStackTrace();
		}	
	}
	
	/**
	 * Unlike the login methods, failure is reported only through the return value: the callback is
	 * passed on only when the service is bound, and nothing is posted to it on an unbound service
	 * or a remote failure.
	 */
	public static boolean logout(ServiceCallback2 callback) {
		ClientService service = YYGlobals.getService();
		boolean result = false;
		if(service == null){
			return false;
		}
		try {
			service.logout(new StatusCallbackWrapper(callback));
			result = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * True means start was dispatched without a RemoteException; the delta sync is launched only
	 * in that case, because a throw skips the line after start.
	 */
	public static boolean startWorkService(Context context) {
		ClientService service = YYGlobals.getService();
		boolean result = false;
		if(service == null)return result;
		try {
			service.start();
			result = true;
			FgWorkService.startDeltaSync(context);
		} catch (RemoteException e) {			
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean setLoginFlag(int status) {
		ClientService service = YYGlobals.getService();
		boolean result = false;
		if(service == null){
			return result;
		}
		try {
			service.setLoginFlag(status);
			result = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean setDebugMode(boolean debug) {
		ClientService service = YYGlobals.getService();
		boolean result = false;
		if(service == null){
			return result;
		}
		try {
			service.setDebugMode(debug);
			result = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void enableContactSync() {
		ClientService service = YYGlobals.getService();
		if(service == null){
			return;
		}
		try {
			service.setContactSyncEnabled(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An unbound service returns before the sync schedule changes, but a RemoteException does not
	 * stop it: enabling still schedules a delta sync and disabling still cancels pending work.
	 */
	public static void setContactSyncEnabled(Context context,boolean enable) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			return;
		}
		try {
			service.setContactSyncEnabled(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		if (enable) {
			FgWorkService.scheduleDeltaSync(context, 10000L);
		} else {
			FgWorkService.cancelPending(context);
		}
	}
	
	public static void setPushPingEnabled(boolean b) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			return;
		}
		try {
			// A remote failure here is ignored without logging.
			service.setPushPingEnabled(b);
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * The sync-enabled flag comes from ConfigOutlets, not from this class's service lookup, and
	 * reading it can throw YYServiceUnboundException. That exception skips the dirty mark and only
	 * prints a stack trace.
	 */
	public static void checkContacts(Context context, boolean force) {
		try {
			BigoLog.debug("bigo-contact", "ClientLet.checkContactDirty,force:" + force + ",enabled:" + ConfigOutlets.isContactSyncEnabled());
			if ( ConfigOutlets.isContactSyncEnabled()) {
				FgWorkService.markContactDirty(context, force);
			}
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * With no bound service the callback is never invoked, so callers waiting on it get no answer.
	 */
	public static void setPushPingEnabledWithCallback(boolean enable,ServiceCallback2 callback) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			return;
		}
		
		try {
			service.setPushPingEnabledWithCallback(enable,new StatusCallbackWrapper(callback));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The listener is handed to the service unchanged; with no bound service the registration is
	 * silently skipped.
	 */
	public static void addMsgListener(TransparentTransmitListener listener) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			return;
		}
		
		try {
			service.addMsgListener(listener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void removeMsgListener(TransparentTransmitListener listener) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			return;
		}
		
		try {
			service.removeMsgListener(listener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void setLanguage(int value) {
		ClientService service = YYGlobals.getService();
		if(service == null){
			return;
		}
		try {
			service.setLanguage(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 both when no service is bound and when the call throws, so callers cannot tell
	 * those apart from a message id of -1.
	 */
	public static int sendTransparentMsg(int uid, String json) {
		ClientService service = YYGlobals.getService();
		int result = -1;
		if(service == null)return result;
		try {
			result = service.sendTransparentMsg(uid,json);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * False means either another number or unknown, since an unbound service and a remote failure also
	 * return false.
	 */
	public static boolean isMyPhone(long phone) {
		ClientService service = YYGlobals.getService();
		boolean result = false;
		if(service == null){
			return false;
		}
		try {
			result = service.isMyPhone(phone);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same contract as startWorkService, but no delta sync follows the start.
	 */
	public static boolean tryStart() {
		ClientService service = YYGlobals.getService();
		boolean result = false;
		if(service == null)return result;
		try {
			service.tryStart();
			result = true;
		} catch (RemoteException e) {			
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns 0 when the service is unbound or the call throws, so 0 cannot be told apart from a
	 * real value.
	 */
	public static long getServerTime() {
		ClientService service = YYGlobals.getService();
		long result = 0;
		if(service == null)return result;
		try {
			result = service.getServerTime();		
		} catch (RemoteException e) {			
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns 0 on an unbound service or a remote failure, the same fallback as getServerTime.
	 */
	public static long getSessionId() {
		ClientService service = YYGlobals.getService();
		long result = 0;
		if(service == null)return result;
		try {
			result = service.getSessionId();		
		} catch (RemoteException e) {			
			e.printStackTrace();
		}
		return result;
	}
	
}
