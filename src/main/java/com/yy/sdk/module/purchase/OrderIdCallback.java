/*
 * Defines the one-way binder callback for a new order id. Proxy writes a result code into a
 * Parcel, plus the order id on success, and the adapter's onTransact reads them back in the same
 * order and calls the implementation. The descriptor and codes 1 and 2 must match on both sides.
 */
package com.yy.sdk.module.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of asking the server for a new order id.
 */
public interface OrderIdCallback extends IInterface {

    void onSuccess(int resCode, long orderId) throws RemoteException;

    void onFailed(int resCode) throws RemoteException;

    /**
     * Receivers extend this class; because the constructor attaches the interface, asInterface
     * returns the same object within the process instead of wrapping it.
     */
    public static abstract class OrderIdCallbackAdapter extends Binder implements OrderIdCallback {
        private static final String DESCRIPTOR = "com.yy.sdk.module.purchase.OrderIdCallback";
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onFailed = 2;

        public OrderIdCallbackAdapter() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static OrderIdCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds only objects attached under this descriptor; any other
            // binder, including a remote one, is wrapped in a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OrderIdCallback) {
                return (OrderIdCallback) iin;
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
                    data.enforceInterface(DESCRIPTOR);
                    // The int code is read before the long id, mirroring Proxy.onSuccess; reading
                    // them in the other order would mix the bytes of both values.
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    onSuccess(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onFailed(_arg0);
                    return true;
                }
                // This answers the framework's descriptor query and is the only case here that
                // writes to reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements OrderIdCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(int resCode, long orderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    _data.writeLong(orderId);
                    // Sent one-way with a null reply parcel, so this returns before the receiver
                    // runs, and exceptions on the receiver side are not reported back.
                    remote.transact(TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled parcel is returned even if transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    remote.transact(TRANSACTION_onFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
