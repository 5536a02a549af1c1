/*
 * Carries a settings query's outcome over binder: parallel key and int-value arrays, or an error
 * code. The sending side gets a Proxy, which writes the interface token and then the arguments
 * into a one-way Parcel; onTransact checks the token, reads the arguments in the same order and
 * calls the Stub subclass. UserInfoManager builds the values array in the same order as the keys
 * it sent, so index i of values belongs to keys[i].
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of a query of the user's settings: keys with their values, or an error code.
 */
public interface QueryResultCallback extends IInterface {

    void onFetchSuccess(String[] keys, int[] values) throws RemoteException;

    void onFetchFailed(int code) throws RemoteException;

    public static abstract class Stub extends Binder implements QueryResultCallback {
        /**
         * The Proxy writes this token first, and enforceInterface checks it before the arrays are
         * read; attachInterface uses it for same-process lookup.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.QueryResultCallback";
        /**
         * Proxy and onTransact must agree on these numbers; any other code falls through to
         * Binder's own handling.
         */
        static final int TRANSACTION_onFetchSuccess = 1;
        static final int TRANSACTION_onFetchFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static QueryResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A Stub in this process comes back directly, and its calls skip parceling.
            if (iin instanceof QueryResultCallback) {
                return (QueryResultCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onFetchSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Either array may arrive as null if the sender wrote null, since
                    // createStringArray and createIntArray return null for it.
                    String[] _arg0 = data.createStringArray();
                    int[] _arg1 = data.createIntArray();
                    onFetchSuccess(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onFetchFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onFetchFailed(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements QueryResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFetchSuccess(String[] keys, int[] values) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(keys);
                    _data.writeIntArray(values);
                    // FLAG_ONEWAY with a null reply means the sender neither waits for the
                    // receiver nor learns whether the receiver failed.
                    remote.transact(TRANSACTION_onFetchSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The finally block recycles the Parcel even if transact throws
                    // RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void onFetchFailed(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    remote.transact(TRANSACTION_onFetchFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
