/*
 * Carries a phone-number lookup's outcome over binder: an array of phones with an array of uids,
 * or a single error code. A Proxy on the sending side writes the interface token and the two
 * arrays into a one-way Parcel, and onTransact on the receiving side checks the token, rebuilds
 * the arrays and calls the Stub subclass. The long array goes before the int array in both
 * directions, and since FLAG_ONEWAY is set, the sender gets no confirmation that the receiver
 * handled the call.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of looking up the users of phone numbers: the numbers with their uids, or an error code
 * (13 on time-out).
 */
public interface IUserInfoCallback extends IInterface {

    void onPhoneQueryResult(long[] phones, int[] uids) throws RemoteException;

    void onPhoneQueryError(int code) throws RemoteException;

    public static abstract class Stub extends Binder implements IUserInfoCallback {
        /**
         * Every Proxy call writes this token first, and enforceInterface checks it on receipt;
         * attachInterface also registers it, so queryLocalInterface finds a Stub in the same
         * process.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IUserInfoCallback";
        /**
         * These codes pick the method on the receiving side, so both classes must number them the
         * same way.
         */
        static final int TRANSACTION_onPhoneQueryResult = 1;
        static final int TRANSACTION_onPhoneQueryError = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static IUserInfoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A Stub in this process is returned as is, and its calls run directly instead of
            // being parceled.
            if (iin instanceof IUserInfoCallback) {
                return (IUserInfoCallback) iin;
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
                case TRANSACTION_onPhoneQueryResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // createLongArray and createIntArray return null for arrays written as null,
                    // so onPhoneQueryResult must allow null phones or uids.
                    long[] _arg0 = data.createLongArray();
                    int[] _arg1 = data.createIntArray();
                    onPhoneQueryResult(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onPhoneQueryError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onPhoneQueryError(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUserInfoCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPhoneQueryResult(long[] phones, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(phones);
                    _data.writeIntArray(uids);
                    // The one-way transact returns without waiting, so an exception thrown by the
                    // remote handler is never seen here.
                    remote.transact(TRANSACTION_onPhoneQueryResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel even when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onPhoneQueryError(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    remote.transact(TRANSACTION_onPhoneQueryError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
