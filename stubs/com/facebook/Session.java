/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook). Signing in to Facebook is a service
 * that can't be had here: opening a session always ends as cancelled, reported to the status
 * callback on the main thread with state CLOSED_LOGIN_FAILED.
 */
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        final Activity activity;
        StatusCallback callback;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session activeSession;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    /**
     * The activity is ignored, where the SDK's constructor uses the context to load a cached
     * token.
     */
    public Session(Activity activity) {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public synchronized SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return getState().isOpened();
    }

    public boolean isClosed() {
        return getState().isClosed();
    }

    public synchronized void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** Starts a sign-in for reading; it ends cancelled. */
    public void openForRead(OpenRequest request) {
        addCallback(request.callback);
        synchronized (this) {
            state = SessionState.OPENING;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<StatusCallback> copy;
                synchronized (Session.this) {
                    state = SessionState.CLOSED_LOGIN_FAILED;
                    copy = new ArrayList<StatusCallback>(callbacks);
                }
                Exception cancelled = new FacebookOperationCanceledException("Facebook sign-in is not available");
                for (StatusCallback c : copy) {
                    c.call(Session.this, SessionState.CLOSED_LOGIN_FAILED, cancelled);
                }
            }
        });
    }

    /** Makes a new active session for the activity and opens it when allowLoginUI is set. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        // Without allowLoginUI the SDK returns null unless a cached token lets it open; this
        // always returns a session, made active and left in CREATED.
        if (allowLoginUI) {
            session.openForRead(new OpenRequest(activity).setCallback(callback));
        } else {
            session.addCallback(callback);
        }
        return session;
    }
}
