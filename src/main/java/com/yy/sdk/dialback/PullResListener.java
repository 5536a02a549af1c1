/*
 * Binder contract that carries the result of an account pull back across processes.
 * Stub.asInterface turns an IBinder into a listener, either the local Stub or a Proxy. The Proxy
 * writes each call into a one-way Parcel, and onTransact on the receiving Stub reads the values
 * back in the same order before calling the implementation. Both sides share the transaction codes
 * and the descriptor declared in Stub.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.Map;

/**
 * Result of pulling the dial-back account: total, used, remaining and lasting credit with the
 * details per kind, or a status code (13 on time-out).
 */
public interface PullResListener extends IInterface {

    /**
     * The four ints and the Map go over the wire as a fixed sequence. Adding a field means
     * changing the Proxy's writes and the reads in onTransact together.
     */
    void onPullResult(int total, int used, int remain, int forever, Map details) throws RemoteException;

    void onStatus(int status) throws RemoteException;

    public static abstract class Stub extends Binder implements PullResListener {
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.PullResListener";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. They must match between
         * sender and receiver.
         */
        static final int TRANSACTION_onPullResult = 1;
        static final int TRANSACTION_onStatus = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static PullResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within one process this finds the Stub attached in the constructor, so no Parcel is
            // built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PullResListener) {
                return (PullResListener) iin;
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
                case TRANSACTION_onPullResult: {
                    // A token naming another interface makes this throw SecurityException before
                    // any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The counts arrive as total, used, remain and forever, matching the Proxy's
                    // write order.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    // The class loader of the concrete Stub subclass rebuilds the map's keys and
                    // values. readHashMap always yields a HashMap, whatever Map type the sender
                    // passed.
                    Map _arg4 = data.readHashMap(getClass().getClassLoader());
                    onPullResult(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onStatus(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    // Replies with the descriptor when a peer asks which interface this binder
                    // implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PullResListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPullResult(int total, int used, int remain, int forever, Map details) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(total);
                    _data.writeInt(used);
                    _data.writeInt(remain);
                    _data.writeInt(forever);
                    // Written after the four ints because the receiver reads the map last.
                    _data.writeMap(details);
                    // FLAG_ONEWAY sends without waiting for the receiver, so there is no reply
                    // Parcel.
                    remote.transact(TRANSACTION_onPullResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the Parcel to the pool even if transact throws.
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
                    _data.recycle();
                }
            }
        }
    }
}
