package com.yy.iheima.outlets;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.yy.sdk.client.ClientService;

/**
 * Receives the service binding callbacks for the global holder. On connect it stores the service
 * proxy, runs the one-time setup after binding and then tells bind listeners true. On disconnect
 * it only runs the teardown.
 */
final class GlobalsServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("mark", "YYGlobals.onServiceConnected");
        YYGlobals.yyService = ClientService.Stub.asInterface(service);

        // Setup runs before listeners are told, so the dialback and link-state registrations are
        // already in place when they hear of the bind.
        YYGlobals.onServiceBound();
        YYGlobals.notifyListeners(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("mark", "YYGlobals.onServiceDisconnected");
        // The proxy is not cleared and listeners are not notified here; isBound turns false once
        // the stored binder is no longer alive.
        YYGlobals.onServiceUnbound();
    }
}
