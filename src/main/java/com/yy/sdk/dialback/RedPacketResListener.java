/*
 * Binder contract that returns the outcome of opening a red packet across processes.
 * Stub.asInterface wraps an IBinder as the local Stub or as a Proxy. The Proxy writes the
 * arguments into a one-way Parcel, and onTransact on the receiving Stub reads them back in the
 * same order and calls the implementation. Both sides rely on the transaction codes and descriptor
 * declared in Stub.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of opening a red packet: the credit it gave, the result code and the server's message,
 * or a status code (13 on time-out).
 */
public interface RedPacketResListener extends IInterface {

    /**
     * Sent as two ints followed by a string. Changing the order on one side would misread every
     * field on the other.
     */
    void onRedPacketResult(int fee, int resCode, String errMsg) throws RemoteException;

    void onStatus(int status) throws RemoteException;

    public static abstract class Stub extends Binder implements RedPacketResListener {
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.RedPacketResListener";
        /**
         * Numbering starts at 1, the value of IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onRedPacketResult = 1;
        static final int TRANSACTION_onStatus = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static RedPacketResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within one process this returns the Stub attached in the constructor, so calls skip
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RedPacketResListener) {
                return (RedPacketResListener) iin;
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
                case TRANSACTION_onRedPacketResult: {
                    // Throws SecurityException if the sender wrote a different interface token.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // readString yields null when the Proxy wrote a null errMsg, so
                    // implementations may receive no message.
                    String _arg2 = data.readString();
                    onRedPacketResult(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onStatus(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    // Replies with the descriptor to a peer asking which interface this binder
                    // implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RedPacketResListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRedPacketResult(int fee, int resCode, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fee);
                    _data.writeInt(resCode);
                    _data.writeString(errMsg);
                    // FLAG_ONEWAY returns without waiting for the receiver, so there is no reply
                    // Parcel.
                    remote.transact(TRANSACTION_onRedPacketResult, _data, null, IBinder.FLAG_ONEWAY);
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
                    remote.transact(TRANSACTION_onStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The Parcel goes back to the pool even when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
