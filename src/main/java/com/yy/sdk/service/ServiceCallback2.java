/*
 * Defines a binder callback for a plain success or a failure with a reason code, together with its
 * transport. asInterface returns a Proxy for a remote binder, or the stub itself in the same
 * process. The Proxy writes the interface token, plus the reason for a failure, and waits in
 * transact. onTransact checks the token, reads any argument and calls onSuccess or onFailure.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback for a request that either succeeds or fails with a reason code.
 */
public interface ServiceCallback2 extends IInterface {

    void onSuccess() throws RemoteException;

    void onFailure(int reason) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class ServiceCallbackAdapter extends Binder implements ServiceCallback2 {
        /**
         * enforceInterface checks each parcel's token against this string, and queryLocalInterface
         * looks a local object up by it.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.service.ServiceCallback2";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;

        public ServiceCallbackAdapter() {
            // Registers the object so that asInterface in this process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ServiceCallback2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A Proxy is built only when no local object is attached under this descriptor.
            return (iin instanceof ServiceCallback2) ? (ServiceCallback2) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // No argument follows the token, so nothing is read before onSuccess is
                    // called.
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reason is the only value after the token.
                    int reason0 = data.readInt();
                    this.onFailure(reason0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements ServiceCallback2 {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Both parcels are pooled and recycled in finally, even when the call throws.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The parcel holds only the interface token. Flags 0 make the caller wait for
                    // the remote side.
                    this.remote.transact(ServiceCallbackAdapter.TRANSACTION_onSuccess, _data, _reply, 0);
                    // Rethrows an exception that the remote onTransact wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // The reason written above is read back with readInt in onTransact.
                    this.remote.transact(ServiceCallbackAdapter.TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
