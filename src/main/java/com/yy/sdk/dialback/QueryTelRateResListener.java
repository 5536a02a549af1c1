/*
 * Declares a Binder callback for telephone-rate query results: onTelRates delivers a String array
 * and an int array, and onError delivers an int code. asInterface returns the local Stub or a
 * Proxy around a remote binder. A Proxy call writes the token and arguments and transacts one-way.
 * The Stub's onTransact checks the token, rebuilds the arrays and calls the implementation.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QueryTelRateResListener extends IInterface {
    public static abstract class Stub extends Binder implements QueryTelRateResListener {
        /**
         * Shared token written by the Proxy and enforced by onTransact; a mismatch throws
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.IQueryTelRateResListener";
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onTelRates = 1;

        private static class Proxy implements QueryTelRateResListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * The two arrays travel separately, so nothing here checks that crates and orates have
             * equal lengths.
             */
            public void onTelRates(String[] crates, int[] orates) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeStringArray and writeIntArray write a length before the elements; a
                    // null array is written as length -1 and rebuilt as null by the create* calls
                    // in onTransact.
                    _data.writeStringArray(crates);
                    _data.writeIntArray(orates);
                    // Flag 1 makes the transaction one-way, so the call returns without waiting
                    // and no reply is read.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onError(int err) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(err);
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local implementation when this binder was created in-process,
         * and a Proxy otherwise.
         */
        public static QueryTelRateResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return (iInterface == null || !(iInterface instanceof QueryTelRateResListener)) ? new Proxy(obj) : (QueryTelRateResListener) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The create* readers allocate new arrays sized from the lengths written by
                    // the Proxy.
                    onTelRates(data.createStringArray(), data.createIntArray());
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    return true;
                // IBinder.INTERFACE_TRANSACTION: reply carries DESCRIPTOR back.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onError(int err) throws RemoteException;

    void onTelRates(String[] crates, int[] orates) throws RemoteException;
}
