/*
 * Delivers the answer to a dial-back activation request as a one-way Binder callback with two
 * entry points. onActiveResult carries the granted seconds, the fee flag, the rate JSON text and
 * the two spec values; onStatus carries a bare status code. The receiving side extends Stub. The
 * sender wraps the binder with asInterface and calls the Proxy, which writes the interface token
 * and the arguments, and onTransact reads them back in exactly that order.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of activating dial-back calls for this account: the free call seconds granted and the
 * rates, or a status code when the request failed or timed out (13).
 */
public interface ActiveResListener extends IInterface {

    void onActiveResult(int freeCallSeconds, int feeFlag, String rateJson, int specSeconds, int specFlag) throws RemoteException;

    void onStatus(int status) throws RemoteException;

    public static abstract class Stub extends Binder implements ActiveResListener {
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.ActiveResListener";
        static final int TRANSACTION_onActiveResult = 1;
        /**
         * Codes 1 and 2 decide which method onTransact dispatches to. If they changed on one side
         * only, onTransact would read the wrong arguments.
         */
        static final int TRANSACTION_onStatus = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static ActiveResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ActiveResListener) {
                // In the same process the caller gets this very object, and the calls run on its
                // own thread with no parcel.
                return (ActiveResListener) iin;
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
                case TRANSACTION_onActiveResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // The one string sits between the int pairs. readString returns null if the
                    // sender passed a null rateJson.
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    // Five reads in write order: for example, (600, 1, "{}", 0, 0) is read back as
                    // the same five values.
                    int _arg4 = data.readInt();
                    onActiveResult(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onStatus(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which answers the framework's own
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ActiveResListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onActiveResult(int freeCallSeconds, int feeFlag, String rateJson, int specSeconds, int specFlag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(freeCallSeconds);
                    _data.writeInt(feeFlag);
                    _data.writeString(rateJson);
                    _data.writeInt(specSeconds);
                    _data.writeInt(specFlag);
                    // One-way: the sender does not block and gets no error back if onActiveResult
                    // throws. One-way calls to one binder arrive in the order they were sent.
                    remote.transact(TRANSACTION_onActiveResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    // Sent the same way as onActiveResult, so a status sent after a result reaches
                    // the receiver after it.
                    remote.transact(TRANSACTION_onStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
