/*
 * Two one-way-in-meaning calls of a Binder interface, onGetPINSucceed and onGetPINFailed. A holder
 * of an IBinder gets an AppInfo from AppInfoStub.asInterface and calls one of the methods on it.
 * The Proxy writes the arguments into a Parcel, and the remote stub's onTransact reads them back
 * in the same order before calling its own implementation. The descriptor string, the transaction
 * numbers and the field order are the contract both ends must share.
 */
package com.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of a pin code request: the request's seq with the sms template and reply type
 * the server chose, or the seq with a reason code.
 */
public interface AppInfo extends IInterface {

    void onGetPINSucceed(int seq, String smsTemplate, int replyType) throws RemoteException;

    void onGetPINFailed(int seq, int reason) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class AppInfoStub extends Binder implements AppInfo {
        /**
         * Interface token written first into every call and checked by enforceInterface. It is
         * also the key attachInterface registers, which is how asInterface finds the local object.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.lbs.AppInfo";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_onGetPINSucceed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetPINFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public AppInfoStub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it in the
            // same process, so calls made there skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AppInfo asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // Example: in the stub's own process queryLocalInterface returns this stub, and it is
            // used directly. From another process it returns null, the instanceof test fails and a
            // Proxy wraps the binder.
            return (iin instanceof AppInfo) ? (AppInfo) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetPINSucceed: {
                    // Throws SecurityException if the caller's token is not DESCRIPTOR, before any
                    // field is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order: int seq, then the template
                    // string, then the int reply type.
                    int seq0 = data.readInt();
                    String smsTemplate1 = data.readString();
                    int replyType2 = data.readInt();
                    this.onGetPINSucceed(seq0, smsTemplate1, replyType2);
                    // Marks success in the reply, so the Proxy's readException finds no error and
                    // returns.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGetPINFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int seq0 = data.readInt();
                    int reason1 = data.readInt();
                    this.onGetPINFailed(seq0, reason1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not define go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements AppInfo {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onGetPINSucceed(int seq, String smsTemplate, int replyType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(seq);
                    _data.writeString(smsTemplate);
                    _data.writeInt(replyType);
                    // Flags 0 makes this a two-way call: transact blocks until the remote
                    // onTransact has run and filled _reply.
                    this.remote.transact(AppInfoStub.TRANSACTION_onGetPINSucceed, _data, _reply, 0);
                    // Rethrows on this side an exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGetPINFailed(int seq, int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(seq);
                    _data.writeInt(reason);
                    this.remote.transact(AppInfoStub.TRANSACTION_onGetPINFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
