/*
 * Binder interface that delivers one linkd packet per call: a uri, the packet bytes and a flag.
 * Stub receives calls and Proxy makes them, and both must agree on DESCRIPTOR, the transaction
 * code and the order of the arguments in the Parcel.
 */
package com.yy.sdk.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that receives the linkd packets of the uris it was registered for.
 */
public interface UriDataHandler extends IInterface {

    void onData(int uri, byte[] data, boolean isFromService) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements UriDataHandler {
        private static final String DESCRIPTOR = "com.yy.sdk.linkd.UriDataHandler";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_onData = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it within
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UriDataHandler asInterface(IBinder binder) {
            // A null binder gives null rather than a Proxy.
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof UriDataHandler) ? (UriDataHandler) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, answered with
                // DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onData: {
                    // enforceInterface rejects, with a SecurityException, a Parcel whose interface
                    // token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy writes: the int uri, the byte array, then the flag
                    // as an int where any value other than zero means true.
                    int uri0 = data.readInt();
                    byte[] data1 = data.createByteArray();
                    boolean isFromService2 = 0 != data.readInt();
                    this.onData(uri0, data1, isFromService2);
                    // writeNoException lets the caller's readException see that the call completed
                    // normally.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements UriDataHandler {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onData(int uri, byte[] data, boolean isFromService) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeByteArray(data);
                    _data.writeInt(isFromService ? 1 : 0);
                    // Flags 0 make the call synchronous: it blocks until the other side returns,
                    // and readException rethrows any exception written there.
                    this.remote.transact(Stub.TRANSACTION_onData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
