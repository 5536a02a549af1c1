/*
 * Carries the server's verdict on a paid order over binder, one-way from a Proxy to the local
 * adapter. A success holds a status, an amount and a timestamp; a failure holds a status and a
 * timestamp. Proxy writes the interface token and then the fields, and onTransact checks the
 * token, reads the fields in the same order and calls the subclass. Because both calls are
 * FLAG_ONEWAY, the sender never waits for the receiver and cannot learn whether the receiver
 * handled the call. Adding a field means changing the Proxy writer and the onTransact reader
 * together.
 */
package com.yy.sdk.module.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of the server checking a paid order: the order status and the credit it gave.
 */
public interface VerifyOrderCallback extends IInterface {

    void onSuccess(int status, int amount, long timestamp) throws RemoteException;

    void onFailed(int status, long timestamp) throws RemoteException;

    public static abstract class VerifyOrderCallbackAdapter extends Binder implements VerifyOrderCallback {
        /**
         * Proxy writes this token before the arguments, and onTransact refuses a Parcel that lacks
         * it; attachInterface also uses it as the key for same-process lookup.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.purchase.VerifyOrderCallback";
        /**
         * Both sides share these numbers; onTransact passes any other code to Binder's default
         * handling.
         */
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onFailed = 2;

        public VerifyOrderCallbackAdapter() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static VerifyOrderCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // If the binder was created in this process, the adapter comes back directly and calls
            // do not cross a Parcel.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof VerifyOrderCallback) {
                return (VerifyOrderCallback) iin;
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
                case TRANSACTION_onSuccess: {
                    // The reads must match the Proxy's int, int, long order exactly; swapping
                    // amount and status on one side would go unnoticed, since both are ints.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // The timestamp is read as a full 64-bit long; on this path, writing it as an
                    // int would shift the read past the data.
                    long _arg2 = data.readLong();
                    onSuccess(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    onFailed(_arg0, _arg1);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements VerifyOrderCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(int status, int amount, long timestamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(amount);
                    _data.writeLong(timestamp);
                    // The reply is null because FLAG_ONEWAY calls return nothing, so errors in the
                    // receiver's onSuccess stay on the receiving side.
                    remote.transact(TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(int status, long timestamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The failure path has no amount, so the timestamp follows the status
                    // directly.
                    _data.writeInt(status);
                    _data.writeLong(timestamp);
                    remote.transact(TRANSACTION_onFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
