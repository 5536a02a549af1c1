/*
 * Binder interface, in the standard AIDL layout, through which a user-info lookup reports either a
 * uid with its gender and verify type, or an error code. Stub is the receiving side.
 * Stub.asInterface returns the local object when caller and receiver share a process, and
 * otherwise wraps the binder in Proxy, which packs each call into a Parcel. Both calls are
 * one-way, so the caller neither waits nor gets a reply.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FetchUserInfoListener extends IInterface {

    void onError(int errorCode) throws RemoteException;

    void onUserInfo(int uid, int gender, int verifyType) throws RemoteException;

    public static abstract class Stub extends Binder implements FetchUserInfoListener {
        /**
         * Proxy sends 1 for onUserInfo and 2 for onError, and onTransact dispatches on the same
         * numbers, so both sides must keep this mapping.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onUserInfo = 1;
        /**
         * Written first into every parcel and checked by enforceInterface on receipt, so both
         * processes must use this exact string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IFetchUserInfoListener";

        private static class Proxy implements FetchUserInfoListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onUserInfo(int uid, int gender, int verifyType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(gender);
                    _data.writeInt(verifyType);
                    // Flag 1 is IBinder.FLAG_ONEWAY: no reply parcel is passed and transact
                    // returns without waiting for the receiver.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    // The parcel comes from a pool and is recycled even if transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(errorCode);
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static FetchUserInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof FetchUserInfoListener)) {
                return new Proxy(obj);
            }
            return (FetchUserInfoListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy wrote them: uid, gender, then verify
                    // type.
                    onUserInfo(data.readInt(), data.readInt(), data.readInt());
                    _result = true;
                    break;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    _result = true;
                    break;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    _result = true;
                    break;
                default:
                    // Codes not listed here fall through to Binder's default handling.
                    _result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return _result;
        }
    }
}
