/*
 * Defines a one-method binder callback that carries a single int status across processes. The
 * Proxy writes the status after the interface token and sends it with TRANSACTION_onStatus.
 * Stub.onTransact checks the token, reads the int and calls onStatus on the implementation, so
 * both ends must agree on DESCRIPTOR and the code.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that receives a single status value.
 */
public interface StatusListener extends IInterface {

    void onStatus(int status) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements StatusListener {
        /**
         * Written at the head of every call Parcel and checked on receipt; attachInterface also
         * registers the Stub under it.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.service.StatusListener";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_onStatus = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Lets queryLocalInterface return this object, so asInterface in the same process
            // skips marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static StatusListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A null binder gives null above; anything else becomes either the local
            // StatusListener or a fresh Proxy around the binder.
            return (iin instanceof StatusListener) ? (StatusListener) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStatus: {
                    // A token mismatch throws before the status is read.
                    data.enforceInterface(DESCRIPTOR);
                    int status0 = data.readInt();
                    this.onStatus(status0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the two handled above fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements StatusListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    // Blocks until onStatus has run on the remote side, since flag 0 asks for a
                    // reply.
                    this.remote.transact(Stub.TRANSACTION_onStatus, _data, _reply, 0);
                    // Surfaces any exception the remote side wrote to the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
