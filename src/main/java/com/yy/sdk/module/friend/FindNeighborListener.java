/*
 * Binder interface, in the standard AIDL layout, for reporting a neighbor search: a batch of found
 * neighbors, completion, or failure with an error code. Unlike FetchUserInfoListener, all three
 * calls are synchronous. Proxy sends with flag 0, waits for a reply parcel, and rethrows any
 * exception the receiver recorded in it. Stub.asInterface returns the local object in-process and
 * a Proxy otherwise, and onTransact unpacks each code into the matching method.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.protocol.friend.NeighborInfo;

public interface FindNeighborListener extends IInterface {

    public static abstract class Stub extends Binder implements FindNeighborListener {
        /**
         * Mapping is 1 complete, 2 neighbors found and 3 failed; Proxy and onTransact must agree
         * on it.
         */
        static final int TRANSACTION_onFindComplete = 1;
        static final int TRANSACTION_onFindFailed = 3;
        static final int TRANSACTION_onNeighborsFound = 2;
        /**
         * Written first into each parcel and checked by enforceInterface, so sender and receiver
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IFindNeighborListener";

        private static class Proxy implements FindNeighborListener {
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
            public void onFindComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes the call block until the receiver returns; readException then
                    // rethrows an exception the receiver wrote, or returns normally after
                    // writeNoException.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both pooled parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNeighborsFound(NeighborInfo[] neighbors) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Each NeighborInfo is written with flags 0; a null array is also encoded, and
                    // createTypedArray on the receiving side turns it back into null.
                    _data.writeTypedArray(neighbors, 0);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFindFailed(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(errorCode);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FindNeighborListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof FindNeighborListener)) {
                return new Proxy(obj);
            }
            return (FindNeighborListener) iin;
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
                    onFindComplete();
                    // Marks success in the reply so the caller's readException returns normally.
                    reply.writeNoException();
                    _result = true;
                    break;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the array with NeighborInfo.CREATOR, the reverse of writeTypedArray
                    // in Proxy.
                    onNeighborsFound(data.createTypedArray(NeighborInfo.CREATOR));
                    reply.writeNoException();
                    _result = true;
                    break;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    onFindFailed(data.readInt());
                    reply.writeNoException();
                    _result = true;
                    break;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    _result = true;
                    break;
                default:
                    _result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return _result;
        }
    }

    void onFindComplete() throws RemoteException;

    void onFindFailed(int errorCode) throws RemoteException;

    void onNeighborsFound(NeighborInfo[] neighbors) throws RemoteException;
}
