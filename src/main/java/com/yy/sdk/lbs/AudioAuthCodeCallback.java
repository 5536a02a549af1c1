/*
 * A single-method Binder callback that carries an int result code and an auth code string between
 * processes. The side waiting for the result hands out a Stub implementation. Whoever holds its
 * binder calls onResult through the Proxy, which parcels the two values for Stub.onTransact to
 * unpack in the same order.
 */
package com.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the lbs audio auth code request: the result code and the auth code.
 */
public interface AudioAuthCodeCallback extends IInterface {

    void onResult(int resCode, String authCode) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements AudioAuthCodeCallback {
        /**
         * Token checked on every call, and the key under which the constructor registers the local
         * object.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.lbs.AudioAuthCodeCallback";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AudioAuthCodeCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process this returns the registered stub itself; any other binder is
            // wrapped in a Proxy.
            return (iin instanceof AudioAuthCodeCallback) ? (AudioAuthCodeCallback) iin : new Proxy(binder);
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
                case TRANSACTION_onResult: {
                    // A token other than DESCRIPTOR makes this throw SecurityException before the
                    // fields are read.
                    data.enforceInterface(DESCRIPTOR);
                    // Fields come in the Proxy's order: result code first, then the auth code. The
                    // auth code reads back as null if the sender wrote null.
                    int resCode0 = data.readInt();
                    String authCode1 = data.readString();
                    this.onResult(resCode0, authCode1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements AudioAuthCodeCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(int resCode, String authCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    _data.writeString(authCode);
                    // Blocking call with flags 0; readException then rethrows an exception the
                    // remote side wrote into the reply.
                    this.remote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so the parcels return to the pool on every path.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
