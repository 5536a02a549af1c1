/*
 * Fans dialback events from the service out to local listeners. Two binder stubs are registered
 * with DialbackCallLet, and each incoming call is repeated to every listener in the matching set.
 * Each listener set is guarded by its own monitor: dispatch takes a snapshot under the lock and
 * calls listeners outside it. registerCallbacks needs a bound service, and the global holder calls
 * it during its one-time setup after binding.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.DialbackCallBillPushData;
import com.yy.sdk.dialback.DialbackCallListener;
import com.yy.sdk.dialback.PushInviteListener;
import com.yy.sdk.outlet.DialbackCallLet;

import java.util.HashSet;

public class DialbackHub {
    
    /**
     * Receives the call-bill, call-event and call-state callbacks. Being a HashSet, adding the
     * same listener twice keeps one entry, and delivery order is unspecified.
     */
    final HashSet<DialbackCallListener> callBillListeners = new HashSet<DialbackCallListener>();
    private final CallBillCallback callBillCallback = new CallBillCallback();
    
    /**
     * Push-invite listeners, locked separately from the call listeners so the two kinds of
     * dispatch never wait on each other.
     */
    final HashSet<PushInviteListener> dialbackListeners = new HashSet<PushInviteListener>();
    private final DialbackStateCallback dialbackCallback = new DialbackStateCallback();
    
    private class CallBillCallback extends DialbackCallListener.Stub {
        
        @Override
        public void onBillPush(DialbackCallBillPushData data) {
            // Taking a snapshot under the lock means a listener that adds or removes listeners
            // during its callback does not change the set being iterated. It also means no lock is
            // held across the remote calls.
            HashSet<DialbackCallListener> copy = new HashSet<DialbackCallListener>();
            synchronized (callBillListeners) {
                copy.addAll(callBillListeners);
            }

            for (DialbackCallListener listener : copy) {
                try {
                    // Each listener's RemoteException is caught on its own, so one failed listener
                    // does not stop delivery to the rest.
                    listener.onBillPush(data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCallEvent(int callId, int eventCode) {
            HashSet<DialbackCallListener> copy = new HashSet<DialbackCallListener>();
            synchronized (callBillListeners) {
                copy.addAll(callBillListeners);
            }

            for (DialbackCallListener listener : copy) {
                try {
                    listener.onCallEvent(callId, eventCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCallState(int callId, int stateCode) {
            HashSet<DialbackCallListener> copy = new HashSet<DialbackCallListener>();
            synchronized (callBillListeners) {
                copy.addAll(callBillListeners);
            }

            for (DialbackCallListener listener : copy) {
                try {
                    listener.onCallState(callId, stateCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    private class DialbackStateCallback extends PushInviteListener.Stub {
        
        @Override
        public void onPushInvite() {
            // The same snapshot-then-dispatch pattern as the call callbacks, applied to the
            // push-invite set.
            HashSet<PushInviteListener> copy = new HashSet<PushInviteListener>();
            synchronized (dialbackListeners) {
                copy.addAll(dialbackListeners);
            }

            for (PushInviteListener listener : copy) {
                try {
                    listener.onPushInvite();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }

    public void registerCallbacks() {
        // Both registrations share one try block, so if the first throws the unbound exception,
        // the call listener is never registered, and nothing here retries.
        try {
            DialbackCallLet.registerCallStateListener(dialbackCallback);
            DialbackCallLet.registerCallListener(callBillCallback);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners added before or after registerCallbacks both receive later events, because the
     * stubs read the sets at dispatch time.
     */
    public void addCallBillListener(DialbackCallListener listener) {
        synchronized (callBillListeners) {
            callBillListeners.add(listener);
        }
    }

    public void removeCallBillListener(DialbackCallListener listener) {
        synchronized (callBillListeners) {
            callBillListeners.remove(listener);
        }
    }

    public void addDialbackListener(PushInviteListener listener) {
        synchronized (dialbackListeners) {
            dialbackListeners.add(listener);
        }
    }

    public void removeDialbackListener(PushInviteListener listener) {
        synchronized (dialbackListeners) {
            dialbackListeners.remove(listener);
        }
    }
    
}
