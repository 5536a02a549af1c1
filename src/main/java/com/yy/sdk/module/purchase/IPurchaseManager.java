/*
 * Carries purchase requests from a client process to the service over Binder. A caller gets an
 * IPurchaseManager from asInterface. Each Proxy method writes the interface token, its arguments
 * and the callback's binder, then makes a blocking transact. On the service side, Stub.onTransact
 * reads the same fields in the same order, calls the subclass's method, and writes back a
 * no-exception marker plus the int result. The real answer arrives later on the callback object,
 * which travels as a binder and is wrapped again by its own adapter's asInterface.
 */
package com.yy.sdk.module.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder view of the service's purchase module (PurchaseManager): products, orders and their
 * verification, history. Each call returns 0 and answers through its callback.
 */
public interface IPurchaseManager extends IInterface {

    int getProductList(ProductListCallback callback) throws RemoteException;

    int getOrderId(String productId, String price, int fee, String title, String payload, OrderIdCallback callback) throws RemoteException;

    int cancelOrder(long orderId, CancelOrderCallback callback) throws RemoteException;

    int verifyOrder(long orderId, String receiptToken, String packageName, String productName, VerifyOrderCallback callback) throws RemoteException;

    int queryHistoryOrders(int beginTime, int endTime, HistoryOrderCallback callback) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements IPurchaseManager {
        private static final String DESCRIPTOR = "com.yy.sdk.module.purchase.IPurchaseManager";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_getProductList = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getOrderId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancelOrder = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_verifyOrder = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_queryHistoryOrders = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Registering the descriptor makes queryLocalInterface return this object, which is how
         * asInterface avoids a Proxy for callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPurchaseManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A null binder gives null; a binder from another process, or one registered under
            // another descriptor, is wrapped in a new Proxy on every call.
            return (iin instanceof IPurchaseManager) ? (IPurchaseManager) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This case is handled before any enforceInterface, because the query carries no
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getProductList: {
                    // Every call case first checks the token written by writeInterfaceToken, and a
                    // mismatch throws before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a strong binder; a null binder gives a null
                    // callback, which is passed to the implementation unchanged.
                    ProductListCallback callback0 = ProductListCallback.ProductListCallbackAdapter.asInterface(data.readStrongBinder());
                    int _result = this.getProductList(callback0);
                    // writeNoException must come before the result, because Proxy calls
                    // readException before readInt; swapping them would misread the reply.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getOrderId: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must mirror Proxy.getOrderId exactly: productId, price, fee,
                    // title and payload, then the callback.
                    String productId0 = data.readString();
                    String price1 = data.readString();
                    int fee2 = data.readInt();
                    String title3 = data.readString();
                    String payload4 = data.readString();
                    OrderIdCallback callback5 = OrderIdCallback.OrderIdCallbackAdapter.asInterface(data.readStrongBinder());
                    int _result = this.getOrderId(productId0, price1, fee2, title3, payload4, callback5);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_cancelOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    long orderId0 = data.readLong();
                    // The cancel, verify and history requests follow the same pattern, with plain
                    // arguments first and the callback binder last.
                    CancelOrderCallback callback1 = CancelOrderCallback.CancelOrderCallbackAdapter.asInterface(data.readStrongBinder());
                    int _result = this.cancelOrder(orderId0, callback1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_verifyOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    long orderId0 = data.readLong();
                    String receiptToken1 = data.readString();
                    String packageName2 = data.readString();
                    String productName3 = data.readString();
                    VerifyOrderCallback callback4 = VerifyOrderCallback.VerifyOrderCallbackAdapter.asInterface(data.readStrongBinder());
                    int _result = this.verifyOrder(orderId0, receiptToken1, packageName2, productName3, callback4);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_queryHistoryOrders: {
                    data.enforceInterface(DESCRIPTOR);
                    int beginTime0 = data.readInt();
                    int endTime1 = data.readInt();
                    // beginTime and endTime are plain ints here, and nothing in this layer checks
                    // that begin comes before end.
                    HistoryOrderCallback callback2 = HistoryOrderCallback.HistoryOrderCallbackAdapter.asInterface(data.readStrongBinder());
                    int _result = this.queryHistoryOrders(beginTime0, endTime1, callback2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Any code outside the five call codes and the interface query goes to Binder's
            // default, which handles the system codes it knows and otherwise reports false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements IPurchaseManager {
            /**
             * asBinder returns this raw binder, not the Proxy, so it can be sent on in another
             * Parcel.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getProductList(ProductListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than rejected here.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Flag 0 makes this a blocking call that waits for Stub.onTransact to finish
                    // and fill _reply.
                    this.remote.transact(Stub.TRANSACTION_getProductList, _data, _reply, 0);
                    // readException rethrows an exception written by the service side before the
                    // result is read; after writeNoException the result follows directly.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    // Both parcels go back to the pool on every path, including when transact
                    // throws RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getOrderId(String productId, String price, int fee, String title, String payload, OrderIdCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This argument order is the wire format that Stub.onTransact reads, so
                    // reordering or adding a field needs the same change on both sides.
                    _data.writeString(productId);
                    _data.writeString(price);
                    _data.writeInt(fee);
                    _data.writeString(title);
                    _data.writeString(payload);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_getOrderId, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int cancelOrder(long orderId, CancelOrderCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // orderId travels as a 64-bit long on both sides.
                    _data.writeLong(orderId);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_cancelOrder, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int verifyOrder(long orderId, String receiptToken, String packageName, String productName, VerifyOrderCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(orderId);
                    // Strings may be null: writeString sends null, and readString returns null on
                    // the other side.
                    _data.writeString(receiptToken);
                    _data.writeString(packageName);
                    _data.writeString(productName);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_verifyOrder, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryHistoryOrders(int beginTime, int endTime, HistoryOrderCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The time range is sent as two ints, begin first and end second.
                    _data.writeInt(beginTime);
                    _data.writeInt(endTime);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_queryHistoryOrders, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
