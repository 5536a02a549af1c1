/*
 * Defines a two-method binder callback for an order cancellation, together with its plumbing. The
 * adapter is the receiving side and turns incoming transactions into onSuccess or onFailed calls;
 * Proxy is the sending side and packs the order id into a Parcel. Both sides must agree on the
 * descriptor string and on transaction codes 1 and 2.
 */
package com.yy.sdk.module.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of cancelling an order.
 */
public interface CancelOrderCallback extends IInterface {

    void onSuccess(long orderId) throws RemoteException;

    void onFailed(long orderId) throws RemoteException;

    /**
     * Implementations extend this class and supply onSuccess and onFailed; the constructor
     * registers the object so that queryLocalInterface finds it in its own process.
     */
    public static abstract class CancelOrderCallbackAdapter extends Binder implements CancelOrderCallback {
        private static final String DESCRIPTOR = "com.yy.sdk.module.purchase.CancelOrderCallback";
        /**
         * Codes start at 1, which equals IBinder.FIRST_CALL_TRANSACTION, so they match what a
         * Proxy sends.
         */
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onFailed = 2;

        public CancelOrderCallbackAdapter() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static CancelOrderCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A remote binder gives null here, which fails the instanceof test and leads to a new
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof CancelOrderCallback) {
                return (CancelOrderCallback) iin;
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
                    // enforceInterface rejects a parcel whose token is not this descriptor before
                    // the order id is read.
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    onSuccess(_arg0);
                    // No reply is written, because these calls arrive one-way.
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    onFailed(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements CancelOrderCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(long orderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(orderId);
                    // FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is
                    // passed and a failure inside the receiver's onSuccess never reaches this
                    // caller.
                    remote.transact(TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(long orderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(orderId);
                    remote.transact(TRANSACTION_onFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
