/*
 * Bound service that loads the video native libraries and gives in-process clients a LocalBinder
 * that returns the service itself. Below API 18, onCreate first looks up the foreground methods by
 * reflection and then puts the service in the foreground. It prefers startForeground and
 * stopForeground, and falls back to setForeground when those are not found. The argument arrays
 * are allocated once and reused for each reflective call.
 */
package com.lorlator.mobile.videosdk;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YYVideoService extends Service {

	private Method setForegroundMethod;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private static final Class<?>[] SET_FOREGROUND_ARGS = new Class<?>[] {
		boolean.class
    };
	private Object[] startArgs;
	private Object[] stopArgs;
	private static final Class<?>[] START_FOREGROUND_ARGS = new Class<?>[] {
		int.class, Notification.class
	};
	private static final Class<?>[] STOP_FOREGROUND_ARGS = new Class<?>[] {
		boolean.class
	};
	private Object[] boolArgs;
	
	private final IBinder binder = new LocalBinder();
	public class LocalBinder extends Binder {
		YYVideoService getService() {
			return YYVideoService.this;
		}
	}
	
	public YYVideoService() {
		boolArgs = new Object[1];
		startArgs = new Object[2];
		stopArgs = new Object[1];
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// initForegroundMethods must run first, because startForegroundCompat picks its branch
		// from the fields it fills.
		if (Build.VERSION.SDK_INT < 18) {
			initForegroundMethods();
			startForegroundCompat();
		}

		// A library that fails to link is logged instead of thrown, so the service still starts
		// and can be bound.
		try {
			CPUFeatures.init(this);
			YYVideo.loadNativeLibraries(this);
		}
		catch (UnsatisfiedLinkError e) {
			Logger.e("yy-media", "### load library failed in YYVideoService!!!", e);
		}
	}

	@Override
	public void onDestroy() {
		Logger.info("yy-video", "### YYVideoService onDestroy()");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Logger.info("yy-video", "### YYVideoService onBind()");
		return binder;
	}
	
	protected void startForegroundCompat() {
		if (startForegroundMethod != null) {
			// Uses notification id 1024 with a default-constructed Notification.
			startArgs[0] = 1024;
			startArgs[1] = new Notification();
			invokeMethod(startForegroundMethod, startArgs);
		}
		else {
	        boolArgs[0] = Boolean.TRUE;
	        invokeMethod(setForegroundMethod, boolArgs);
		}
	}
	
	protected void stopForegroundCompat() {
		if (stopForegroundMethod != null) {
			stopArgs[0] = Boolean.TRUE;
			invokeMethod(stopForegroundMethod, stopArgs);
		}
		else {
	        boolArgs[0] = Boolean.FALSE;
	        invokeMethod(setForegroundMethod, boolArgs);
		}
	}
	
	private void initForegroundMethods() {
    	try {
	        startForegroundMethod = getClass().getMethod("startForeground", START_FOREGROUND_ARGS);
	        stopForegroundMethod = getClass().getMethod("stopForeground", STOP_FOREGROUND_ARGS);
	        // Returning here skips the setForeground lookup once both newer methods have been
	        // found.
	        return;
    	} catch (NoSuchMethodException e) {
            // Both are cleared together so start and stop use the same mechanism, even when only
            // one of the pair was found.
            startForegroundMethod = stopForegroundMethod = null;
            Logger.e("yy-biz", "", e);
    	}
    	
    	try {
	    	setForegroundMethod = getClass().getMethod("setForeground", SET_FOREGROUND_ARGS);
    	} catch (NoSuchMethodException e) {
    		Logger.e("yy-biz", "", e);
    	}
	}
	
    /**
     * Only these two reflection exceptions are logged; unchecked ones such as
     * IllegalArgumentException still propagate to the caller.
     */
    private void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Logger.e("yy-biz", "invokeMethod", e);
        } catch (IllegalAccessException e) {
            Logger.e("yy-biz", "invokeMethod", e);
        }
    }
}
