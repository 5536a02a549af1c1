/*
 * Carries the two ints of an activation code answer across processes as a one-way Binder callback.
 * The receiving side extends Stub and implements onResult. The sending side wraps the binder with
 * asInterface and calls onResult on the Proxy, which writes the token and both ints.
 * Stub.onTransact reads them back in the same order.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of an activation code request: the status of the request and the code it returned.
 */
public interface ActivationCodeResListener extends IInterface {

    void onResult(int status, int code) throws RemoteException;

    public static abstract class Stub extends Binder implements ActivationCodeResListener {
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.ActivationCodeResListener";
        /**
         * This is the only code the Proxy sends, and Stub and Proxy must agree on it.
         */
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in the same process return
            // this object, so calls there skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static ActivationCodeResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ActivationCodeResListener) {
                return (ActivationCodeResListener) iin;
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
                case TRANSACTION_onResult: {
                    // Throws SecurityException when the parcel's token does not match the
                    // descriptor, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onResult(_arg0, _arg1);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ActivationCodeResListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int status, int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(code);
                    // With FLAG_ONEWAY this returns without waiting for onResult to run, and there
                    // is no reply parcel. An exception thrown by the receiver never reaches this
                    // caller.
                    remote.transact(TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
